package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK Platform: no platform client is installed or signed in, so authorize(),
 * showUser() and share() answer the listener with onError on the main thread. Only a test that has
 * called ShareSDK.setSignedIn for this platform gets onComplete, with that account in getDb().
 */
public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private ShareParams lastShared;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.clear();
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		lastShared = params;
		if (ShareSDK.getSignedIn(name) != null) {
			complete(ACTION_SHARE);
		} else {
			fail(ACTION_SHARE);
		}
	}

	/** Test hook: what the last share() call was given, or null. */
	public ShareParams getLastShared() {
		return lastShared;
	}

	private void signIn(int action) {
		String[] account = ShareSDK.getSignedIn(name);
		if (account != null) {
			db.set(account[0], account[1], account[2], account[3]);
			complete(action);
		} else {
			fail(action);
		}
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	private void fail(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final Throwable t;
		if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
			t = new WechatClientNotExistException();
		} else {
			t = new Throwable(name + " is not installed or signed in");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, t);
			}
		});
	}

	/** What to share. Nothing is sent; the texts are kept for reading back. */
	public static class ShareParams {
		private String title, titleUrl, text, url, imageUrl;

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageData(Bitmap imageData) {
		}
	}
}
