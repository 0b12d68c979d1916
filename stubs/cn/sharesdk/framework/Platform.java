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
		if (ShareSDK.getSignedIn(name) != null) {
			complete(ACTION_SHARE);
		} else {
			fail(ACTION_SHARE);
		}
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

	/** What to share. Nothing is sent, so the values are accepted and not kept. */
	public static class ShareParams {

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImageData(Bitmap imageData) {
		}
	}
}
