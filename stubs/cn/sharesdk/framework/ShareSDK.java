package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK entry point: hands out one Platform per name. No platform is signed in
 * or installed; only a test can sign one in, with setSignedIn, and sign all out with clearSignedIn.
 */
public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static final HashMap<String, String[]> signedIn = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/**
	 * Test hook: the platform's client is signed in with this account. The platform is valid at
	 * once, and authorize(), showUser() and share() complete with this account from then on, also
	 * after removeAccount().
	 */
	public static synchronized void setSignedIn(String name, String token, String userId, String userName,
			String userIcon) {
		signedIn.put(name, new String[] { token, userId, userName, userIcon });
		getPlatform(name).getDb().set(token, userId, userName, userIcon);
	}

	/** Test hook: signs every platform out again. */
	public static synchronized void clearSignedIn() {
		signedIn.clear();
		for (Platform platform : platforms.values()) {
			platform.removeAccount();
		}
	}

	static synchronized String[] getSignedIn(String name) {
		return signedIn.get(name);
	}

	private static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
