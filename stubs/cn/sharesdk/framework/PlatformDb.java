package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK PlatformDb: the account a platform is signed in with. It stays empty
 * unless a test has called ShareSDK.setSignedIn for the platform and the platform then signed in.
 */
public class PlatformDb {

	private final String platformName;
	private String token;
	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void set(String token, String userId, String userName, String userIcon) {
		this.token = token;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	void clear() {
		set(null, null, null, null);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** The token's lifetime in seconds; no expiry is known here, so 0. */
	public long getExpiresIn() {
		return 0;
	}

	/** When the token expires, in milliseconds; no expiry is known here, so 0. */
	public long getExpiresTime() {
		return 0;
	}
}
