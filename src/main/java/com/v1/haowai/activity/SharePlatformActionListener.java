/*
 * Receives ShareSDK results, moves them through UIHandler into handleMessage, and turns each one
 * into a toast plus, on success, broadcasts and a server report. The three callbacks pack a
 * Message with arg1 as the outcome (1 complete, 2 error, 3 cancel), arg2 as the action code and
 * obj as the platform or throwable. On completion, SendShareInfoAsync posts the share through
 * NetEngine in the background and then notifies the optional SharePlatformCallback. Context and
 * stype must be set, by the constructor or init, before a completion arrives, because
 * handleMessage calls context.getString without a null check.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.iss.view.common.ToastAlone;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;

import java.util.HashMap;

/**
 * 处理分享平台的回调方法和数据
 */
public class SharePlatformActionListener implements PlatformActionListener, Handler.Callback{
	
	private final String TAG = "SharePlatformActionListener";
	//分享完成后发送的广播
	public final static String SHARE_ACTION_NAME = "com.v1.haowai.zhuanfaplus";

	/**
	 * Broadcast sent instead of the server report when stype is "2"; it carries the videoId extra.
	 */
	public final static String SHARE_ACTION_NAME_YAOQING = "com.v1.haowai.yaoqing.sina";

	
	/**
	 * Optional; when null, SendShareInfoAsync finishes without notifying anyone.
	 */
	private SharePlatformCallback onSharePlatformCallback;
	
	private String userId;
	private String videoId;
	private Activity context;
	/**
	 * stype picks the path: "0" news report, "1" paike report, "2" invite broadcast only; any
	 * other value starts the task, which then returns null without a network call.
	 */
	private String comment, stype;// 转发内容
	/**
	 * Only sent with the "0" report; init leaves this field as it was.
	 */
	private String mChannelVideoInfoJson;
	
	

	public SharePlatformActionListener(Activity context, String stype, String comment, String userId, String videoId, String channelVideoInfoJson) {
		this.context = context;
		this.stype = stype;
		this.comment = comment;
		this.userId = userId;
		this.videoId = videoId;
		mChannelVideoInfoJson = channelVideoInfoJson;
		Logger.i(TAG, "context=" + context + ",stype==" + stype + ",comment="
				+ comment + ",userid=" + userId + ",videoId="+videoId);
	}

	/**
	 * Leaves every field null, so init must run before a completion or cancel reaches
	 * handleMessage.
	 */
	public SharePlatformActionListener() {
	}

	public void setOnSharePlatformCallback(SharePlatformCallback onSharePlatformCallback) {
		this.onSharePlatformCallback = onSharePlatformCallback;
	}

	@Override
	public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
		// The result map is dropped; only the platform goes in obj, and UIHandler hands the
		// message back to handleMessage through this Callback.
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
		// Errors put the throwable, not the platform, in obj, so case 2 can only inspect the
		// exception.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	public boolean handleMessage(Message msg) {
		// Starts as the action name (9 gives "ACTION_SHARE"); each case replaces it before the
		// toast, and only the error case logs it first.
		String text = actionToString(msg.arg2);
		Logger.i(TAG, "分享成功后的回调执行了1111111111111111");
		switch (msg.arg1) {
			case 1: {
				Logger.i(TAG, "分享成功后的回调执行222222222222");
				Platform plat = (Platform) msg.obj;
				// A Chinese platform label is prefixed to the completed string; unknown platforms
				// get the bare string.
				if (SinaWeibo.NAME.equals(plat.getName())) {
					text = ("新浪微博 "+context.getString(R.string.share_completed));
				} else if (TencentWeibo.NAME.equals(plat.getName())) {
					text = ("腾讯微博 "+context.getString(R.string.share_completed));
				} else if (Wechat.NAME.equals(plat.getName())) {
					text = ("微信 "+context.getString(R.string.share_completed));
				} else if (QQ.NAME.equals(plat.getName())) {
					text = ("QQ好友 "+context.getString(R.string.share_completed));
				}else if (QZone.NAME.equals(plat.getName())) {
					text = ("QQ空间 "+context.getString(R.string.share_completed));
				}else if (WechatMoments.NAME.equals(plat.getName())) {
					text = ("朋友圈 "+context.getString(R.string.share_completed));
				} else {
					text = context.getString(R.string.share_completed);
				}
				Logger.i("shareinfo", "TextUtils.isEmpty(userId)="
						+ TextUtils.isEmpty(userId));
				// Invite shares only broadcast and skip the server report.
				if ("2".equals(stype)) {
					Intent mIntent = new Intent(SHARE_ACTION_NAME_YAOQING);
					mIntent.putExtra("videoId", videoId);
					context.sendBroadcast(mIntent);
				} else {
					// Both branches report the share; a logged-out user or empty userId sends "0",
					// and the field stays "0" for later reports.
					if (LoginInfo.getInstance().isLogin()
							&& !TextUtils.isEmpty(userId)) {

						new SendShareInfoAsync().execute();
					} else {
						userId = "0";
						new SendShareInfoAsync().execute();
					}
					// The forward broadcast goes out only when a videoId is known.
					if(!TextUtils.isEmpty(videoId) && context!=null){
						// 发送广播:发送转发成功的消息
						Intent mIntent = new Intent(SHARE_ACTION_NAME);
						mIntent.putExtra("videoId", videoId);
						context.sendBroadcast(mIntent);
					}
				}
				MobclickAgent.onEvent(context, "photographerVideoShare_id");
				ToastAlone.showToast(context, text, Toast.LENGTH_LONG);

			}
				break;
			case 2: {
				Logger.i("shareinfo", "error=" + text);
				// Exceptions are matched by simple class name; both Wechat cases show the same
				// client-unavailable message.
				if ("WechatClientNotExistException".equals(msg.obj.getClass()
						.getSimpleName())) {
					text = context.getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException"
						.equals(msg.obj.getClass().getSimpleName())) {
					text = (context.getString(R.string.wechat_client_inavailable));
				} else {
					Throwable errorInfor = (Throwable) msg.obj;
					Logger.i("shareinfo", "errorMessage="
							+ errorInfor.getMessage());
					text = (context.getString(R.string.share_failed));
				}
				ToastAlone.showToast(context, text, Toast.LENGTH_LONG);
			}
				break;
			case 3: {
				Platform plat = (Platform) msg.obj;
				text = context.getString(R.string.share_canceled);
				// Without a platform the generic cancel text is kept.
				if (null != plat) {
					if (SinaWeibo.NAME.equals(plat.getName())) {
						text = ("新浪微博 "+context.getString(R.string.share_canceled));
					} else if (TencentWeibo.NAME.equals(plat.getName())) {
						text = ("腾讯微博 "+context.getString(R.string.share_canceled));
					}  else if (QQ.NAME.equals(plat.getName())) {
						text = ("QQ好友 "+context.getString(R.string.share_canceled));
					} else if (QZone.NAME.equals(plat.getName())) {
						text = ("QQ空间 "+context.getString(R.string.share_canceled));
					} else if (Wechat.NAME.equals(plat.getName())) {
						text = ("微信 "+context.getString(R.string.share_canceled));
					}else if (WechatMoments.NAME.equals(plat.getName())) {
						text = ("朋友圈 "+context.getString(R.string.share_canceled));
					}
				}
				ToastAlone.showToast(context, text, Toast.LENGTH_LONG);
			}
				break;
		}
		return false;
	}

	/**
	 * Turns a ShareSDK action code into a name for the error log; codes 3, 4 and anything above 9
	 * give "UNKNOWN".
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

	/**
	 * Reads the outer stype, userId, videoId, comment and mChannelVideoInfoJson when it runs, so
	 * an init call before doInBackground changes what is sent.
	 */
	private class SendShareInfoAsync extends AsyncTask<Void, Void, Boolean>{
		private String errorMsg;
		public SendShareInfoAsync() {
			Logger.i("shareinfo", "测试SendShareInfoAsync");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Logger.i("shareinfo", "doInBackground");
			try {
				NetEngine engine=new NetEngine();
				//0 精彩资讯 ;1 拍客精选;2 邀请
				if("0".equals(stype)){
					//精彩资讯
					return engine.shareForwardVideoByNews(userId,videoId,comment,mChannelVideoInfoJson);
				}else if("1".equals(stype)){
					//拍客精选
					return engine.shareForwardVideoByPaike(userId,videoId,comment);
				}
				// Reached for any stype other than "0" or "1"; onPostExecute then only logs.
				return null;
			} catch (ServicesException e) {
				e.printStackTrace();
				// The server error is kept just for logging in onPostExecute.
				errorMsg=e.getMessage();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Logger.i("shareinfo", "onPostExecute");
			if(result!=null)
			Logger.i("shareinfo","通知服务器"+result);
			if(!TextUtils.isEmpty(errorMsg))//有错误消息忽略掉
				Logger.i("shareinfo","errormsg="+errorMsg);
			// success() fires whatever the outcome, including a null result or a
			// ServicesException.
			if(onSharePlatformCallback != null){
				onSharePlatformCallback.success();
			}
		}
	}
	
	
	/**
	 * 分享成功后处理:通知服务器
	 */
	public void shareSuccessProcess(){
		// Same report as the completion path, but without toasts, broadcasts or the stype "2"
		// check.
		if (LoginInfo.getInstance().isLogin()
				&& !TextUtils.isEmpty(userId)) {
			new SendShareInfoAsync().execute();
		} else {
			userId = "0";
			new SendShareInfoAsync().execute();
		}
	}
	
	
	/**
	 * 重置
	 * @param context
	 * @param stype
	 * @param comment
	 * @param userId
	 * @param videoId
	 * @param channelVideoInfoJson
	 */
	public void init(Activity context, String stype, String comment, String userId, String videoId, String channelVideoInfoJson){
		// Replaces the constructor's values for reuse; the channel JSON is not reset here.
		this.context = context;
		this.stype = stype;
		this.comment = comment;
		this.userId = userId;
		this.videoId = videoId;
	}
	
	/**
	 * 显示分享结果提示并重置分享状态
	 */
	public void processOfShare(Activity context, int type){
		//分享成功
		if (type == 0) {
			// Types 0, 1 and 2 show fixed texts; any other type shows nothing but still clears the
			// flag.
			ToastAlone.showToast(context,"分享成功",Toast.LENGTH_LONG);
		} else if(type == 1){//分享取消
			ToastAlone.showToast(context,"分享取消",Toast.LENGTH_LONG);
		}else if(type == 2){//分享失败
			ToastAlone.showToast(context,"分享失败",Toast.LENGTH_LONG);
		}
		// The global share flag is cleared in every case.
		Constant.setShare(false);
	}
	
	/**
	 * 显示授权结果提示并重置登录状态
	 */
	public void processOfLogin(Activity context, int type){
		if(type == 1){//授权取消
			ToastAlone.showToast(context,"授权已取消",Toast.LENGTH_LONG);
		}else if(type == 2){//授权失败
			ToastAlone.showToast(context,"授权失败",Toast.LENGTH_LONG);
		}
		// The global login flag is cleared in every case; type 0 or any other value shows no
		// toast.
		Constant.setLogin(false);
	}

	/**
	 * Invoked from onPostExecute, so it runs on the main thread.
	 */
	public interface SharePlatformCallback{
		void success();
	}
}
