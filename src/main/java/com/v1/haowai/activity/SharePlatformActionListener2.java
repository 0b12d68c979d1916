/*
 * Turns share-SDK outcomes into toasts and an analytics event. onComplete, onError and onCancel
 * pack each outcome into a Message (arg1 is 1 for success, 2 for error, 3 for cancel; arg2 is the
 * action; obj is the platform or the throwable) and pass it to UIHandler with this as callback, so
 * it reaches handleMessage, which picks the text. handleMessage reads strings from context, so a
 * context must be given through the constructor or init before any result arrives. processOfShare
 * and processOfLogin are separate entry points that only toast and clear Constant's share or login
 * flag.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.Logger;

import java.util.HashMap;

/**
 * 统一的分享处理类
 * 
 */
public class SharePlatformActionListener2 implements PlatformActionListener,
		Handler.Callback {

	public static final String SHARE_ACTION_NAME = "com.v1.haowai.zhuanfaplus";
	public static final String SHARE_ACTION_NAME_YAOQING = "com.v1.haowai.yaoqing.sina";
	private String stype;
	private Context context;
	private final String TAG = "SharePlatformActionListener2";
	
	public SharePlatformActionListener2() {
	}

	public SharePlatformActionListener2(Context context) {
		this.context = context;
	}
	
	public interface SharePlatformCallback {
		public void success();
	}
	
	private SharePlatformCallback onSharePlatformCallback;
	
	public void setOnSharePlatformCallback(SharePlatformCallback onSharePlatformCallback) {
		this.onSharePlatformCallback = onSharePlatformCallback;
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Success is code 1; the platform object lets handleMessage name the site in the text.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors obj is the throwable rather than the platform, so handleMessage chooses the
		// text from its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// This text is only used in the error log below; every case replaces it before toasting.
		String text = actionToString(msg.arg2);
		Logger.i(TAG, "分享成功后的回调执行了1111111111111111");
		switch (msg.arg1) {
		case 1: {
			Logger.i(TAG, "分享成功后的回调执行222222222222");
			// 成功
			Platform plat = (Platform) msg.obj;
			if (SinaWeibo.NAME.equals(plat.getName())) {
				text = "新浪微博 " + context.getString(R.string.share_completed);
			} else if (QQ.NAME.equals(plat.getName())) {
				text = "QQ好友 " + context.getString(R.string.share_completed);
			} 
			else if (QZone.NAME.equals(plat.getName())) {
				text = "QQ空间 " + context.getString(R.string.share_completed);
			} else {
				text = context.getString(R.string.share_completed);
			}
			// The analytics event is logged for every successful share, whatever the platform.
			MobclickAgent.onEvent(context,"photographerVideoShare_id");
			Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 2: {
			Logger.i("shareinfo", "error=" + text);
			// 失败
			if ("WechatClientNotExistException".equals(msg.obj.getClass()
					.getSimpleName())) {
				text = context.getString(R.string.wechat_client_inavailable);
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				text = context.getString(R.string.wechat_client_inavailable);
			} else {
				Throwable t = (Throwable) msg.obj;
				Logger.i("shareinfo", "errorMessage=" + t.getMessage());
				text = context.getString(R.string.share_failed);
			}

			Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 3: {
			Platform plat = (Platform) msg.obj;
			text = context.getString(R.string.share_canceled);
			// A null platform falls back to the plain canceled text.
			if (plat != null) {
				if (SinaWeibo.NAME.equals(plat.getName())) {
					text = "新浪微博 " + context.getString(R.string.share_canceled);
				} else if (QQ.NAME.equals(plat.getName())) {
					text = "QQ好友 " + context.getString(R.string.share_canceled);
				} 
				else if (QZone.NAME.equals(plat.getName())) {
					text = "QQ空间 " + context.getString(R.string.share_canceled);
				}
			}
			Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_LONG)
					.show();
			break;
		}
		}

		return false;
	}

	/**
	 * Maps the platform action code to a readable name for the error log; 3, 4 and any other
	 * unlisted code give "UNKNOWN".
	 */
	private String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	public void shareSuccessProcess() {
	}

	public void init(Activity context, String stype) {
		// keep an already set context, otherwise take the given one
		this.context = this.context != null ? this.context : context;
		this.stype = stype;
	}

	/**
	 * Type 0 is success, 1 canceled, 2 failed; any other value shows nothing, but the share flag
	 * is cleared in every case.
	 */
	public void processOfShare(Context context, int type) {
		if (type == 0) {
			Toast.makeText(AppContext.getInstance(),
					"分享成功", Toast.LENGTH_LONG).show();
		} else if (type == 1) {
			Toast.makeText(AppContext.getInstance(),
					"分享取消", Toast.LENGTH_LONG).show();
		} else if (type == 2) {
			Toast.makeText(AppContext.getInstance(),
					"分享失败", Toast.LENGTH_LONG).show();
		}
		Constant.setShare(false);
	}

	/**
	 * Type 1 is canceled, 2 failed; type 0 shows no toast, and the login flag is cleared
	 * regardless.
	 */
	public void processOfLogin(Activity context, int type) {
		if (type == 1) {
			Toast.makeText(AppContext.getInstance(),
					"授权已取消", Toast.LENGTH_LONG).show();
		} else if (type == 2) {
			Toast.makeText(AppContext.getInstance(),
					"授权失败", Toast.LENGTH_LONG).show();
		}
		Constant.setLogin(false);
	}
}
