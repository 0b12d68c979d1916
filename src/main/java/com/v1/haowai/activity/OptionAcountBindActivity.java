/*
 * Shows and changes the account bindings of the logged-in user: one phone number and four
 * third-party platforms, Sina Weibo, Tencent Weibo, QQ and WeChat. Each time the screen resumes,
 * initUserInfo fills the rows from the LoginInfo singleton. A row click does one of three things:
 * it sends a logged-out user to the login screen, it offers to remove an existing binding, or it
 * starts a ShareSDK authorization, sometimes after a server check on the user name. ShareSDK
 * callbacks return through the shared handler, which starts BindSSOAsync; that task stores the new
 * binding in LoginInfo. The handler, the bindingPd progress dialog, the isJudge flag and the
 * binding list shared with LoginInfo tie these steps together.
 */
package com.v1.haowai.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.BindResultInfo;
import com.v1.haowai.domain.IsEditUserNameInfo;
import com.v1.haowai.domain.IsuserInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements OnClickListener only for the two buttons of the phone-unbinding dialog built by
 * createDialog(String); every row uses its own anonymous listener set in setListener.
 */
public class OptionAcountBindActivity extends BaseActivity implements
		OnClickListener {
	private final String TAG = "OptionAcountBindActivity";

	RelativeLayout layout_phone_num = null;
	RelativeLayout layout_sina_weibo = null;
	RelativeLayout layout_qq_weibo = null;
	/**
	 * Becomes true after a SendDataAsync call finishes without an exception and false after one
	 * that fails; while true, the row handlers skip the server check and go straight to
	 * gotoSetUserName when the local user-name flag is unset.
	 */
	private boolean isJudge = false;
	RelativeLayout layout_qq_account = null;
	RelativeLayout layout_weixin_account = null;
	private ImageView view_btn_return;
	TextView text_title;
	private TextView mobileNoTv;
	private TextView sinaUserNameTv;
	private TextView qqWeiboNameTv;
	private TextView qqNameTv;
	private TextView weiXinNameTv;

	private boolean sinaBind, tencentBind, phoneBind;
	/**
	 * The same object as this, stored in onCreate; the handler and the async tasks use it as the
	 * Context for their intents.
	 */
	private OptionAcountBindActivity instance;
	/**
	 * Holds the phone-unbinding confirmation; onClick dismisses it and then sets it to null, so
	 * its buttons expect it to have been created and shown first.
	 */
	private Dialog dialog;

	private MyDialog bindDialog;

	/**
	 * Shared progress dialog for phone unbinding and third-party binding; every path that finishes
	 * such a flow cancels it only if it is still showing.
	 */
	private ProgressDialog bindingPd;
	private byte bindFlag;

	/**
	 * After initUserInfo this is the same list object that LoginInfo holds, so removing an entry
	 * here also changes the stored list.
	 */
	private List<BindInfo> bangdinglist;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * background threads and ShareSDK callbacks pass UI work back through it by message code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what=1 comes from Listener.onComplete, with the authorized Platform in obj; the
			// server bind starts only if the user is still logged in.
			case 1:
				// 与服务器绑定
				if (LoginInfo.getInstance().isLogin()) {
					new BindSSOAsync(LoginInfo.getInstance()
							.getUserId(), (Platform) msg.obj).execute();
				}
				break;

			// what=2 expects an IsEditUserNameInfo in obj: a false flag opens the phone-number
			// screen and a true flag opens the user-name screen.
			case 2:
				if (!((IsEditUserNameInfo) msg.obj).isIseditusername()) { // 没有设置用户名
					Intent mobileIntent = new Intent();
					mobileIntent.setClass(instance,
							AcountPhoneAddressActivity.class);
					startActivity(mobileIntent);
				} else {
					// 已经设置过用户名
					Intent userNameIntent = new Intent();
					userNameIntent
							.setClass(instance, SetUserNameActivity.class);
					startActivity(userNameIntent);
				}

				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				break;

			// what=3 carries the result of removemobile; obj is null when the request threw, and
			// that case ends in the failure toast.
			case 3:
				BaseInfo baseInfo = (BaseInfo) msg.obj;
				// Success clears the stored number and the user-name flag and saves them, so
				// initUserInfo stops showing the number and the next click on the phone row starts
				// binding instead of unbinding.
				if (baseInfo != null && baseInfo.getCode().equals("1")) { // 成功
					LoginInfo.getInstance().getIsuser().setMobileno("");
					LoginInfo.getInstance().getIsuser()
							.setIseditusername(false);
					LoginInfo.getInstance().saveInstance(
							OptionAcountBindActivity.this);
					// Calling onResume directly re-runs initUserInfo, so every row is read again
					// from the saved LoginInfo.
					onResume();
					mobileNoTv.setText("未绑定");
				} else {
					Toast.makeText(OptionAcountBindActivity.this, "解除手机绑定失败",
							Toast.LENGTH_SHORT).show();
				}
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				break;
			// what=4 always opens the user-name screen and ends any binding progress.
			case 4:
				Intent userNameIntent = new Intent();
				userNameIntent.setClass(instance, SetUserNameActivity.class);
				startActivity(userNameIntent);
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before any click handler calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_option_acount);
		instance = this;
	}

	@Override
	protected void initView() {
		layout_phone_num = (RelativeLayout) findViewById(R.id.option_account_phone_bg);
		layout_sina_weibo = (RelativeLayout) findViewById(R.id.option_account_sina_bg);
		layout_qq_weibo = (RelativeLayout) findViewById(R.id.option_account_qqweibo_bg);
		layout_qq_account = (RelativeLayout) findViewById(R.id.option_account_qq_bg);
		layout_weixin_account = (RelativeLayout) findViewById(R.id.option_account_weixin_bg);
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);

		mobileNoTv = (TextView) findViewById(R.id.option_account_phone_num);
		sinaUserNameTv = (TextView) findViewById(R.id.option_account_sina_num);
		qqWeiboNameTv = (TextView) findViewById(R.id.option_account_qqweibo_num);
		qqNameTv = (TextView) findViewById(R.id.option_account_qq_num);
		weiXinNameTv = (TextView) findViewById(R.id.option_account_weixin_num);
	}

	@Override
	protected void initData() {
		text_title.setText(R.string.account_title_account_manage);

	}

	/**
	 * 获取用户信息
	 */
	private void initUserInfo() {
		// 更改是否设置过用户名
		if (LoginInfo.getInstance().getLoginState() == 1
				&& !LoginInfo.getInstance().isSetUserName()) {
			// Only in login state 1 without the local user-name flag does this ask the server;
			// type 0 updates the flag and opens no other screen.
			new SendDataAsync(0).execute();
		}

		if (!LoginInfo.getInstance().isLogin())
			return;

		IsuserInfo info = LoginInfo.getInstance().getIsuser();
		// The phone row shows the number only when the user-name flag is set; the phone row's
		// click handler uses the same flag as the sign that the phone is bound.
		if (info != null && info.isIseditusername()) {
			mobileNoTv.setText(info.getMobileno());
		}
		bangdinglist = LoginInfo.getInstance().getBangdinglist();
		// A null or empty list is replaced by a new list that is registered on LoginInfo, so later
		// adds and removes all work on one object.
		if (bangdinglist == null || bangdinglist.size() <= 0) {
			bangdinglist = new ArrayList<BindInfo>();
			LoginInfo.getInstance().setBangdinglist(bangdinglist);
		} else {
			// Each type code maps to one row: app1006 to Sina, app1002 to Tencent Weibo, app1001
			// to QQ and app1003 to WeChat, the same codes the row click handlers search for. A row
			// with no matching entry keeps the text it already shows.
			for (BindInfo bindinfo : bangdinglist) {
				if (bindinfo != null && "app1006".equals(bindinfo.getType())) {
					sinaUserNameTv.setText(bindinfo.getNickname());
				}
				if (bindinfo != null && "app1002".equals(bindinfo.getType())) {
					qqWeiboNameTv.setText(bindinfo.getNickname());
				}
				if (bindinfo != null && "app1001".equals(bindinfo.getType())) {
					Logger.i(TAG, "此处执行了...");
					Logger.i(TAG, "bindinfo.getNickname()="
							+ bindinfo.getNickname());
					qqNameTv.setText(bindinfo.getNickname());
				}
				if (bindinfo != null && "app1003".equals(bindinfo.getType())) {
					weiXinNameTv.setText(bindinfo.getNickname());
				}
			}

		}

	}

	@Override
	protected void setListener() {
		layout_phone_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					startActivity(new Intent(OptionAcountBindActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2));
					return;
				}
				// With a bound phone, unbinding is offered only when at least one third-party
				// binding exists. For example, phone plus QQ gives the confirmation dialog, while
				// phone alone gives the notice that it cannot be removed.
				if (LoginInfo.getInstance().getIsuser().isIseditusername()) {
					if (LoginInfo.getInstance().getBangdinglist() != null
							&& LoginInfo.getInstance().getBangdinglist().size() > 0) {
						dialog = createDialog("是否解除此绑定？");
						dialog.show();
					} else {
						// 如果没有第三方绑定,则不可以删除手机绑定
						createDialog();
					}
				} else { // 手机绑定
					// Only login state 1 needs the user-name check before the phone screen opens;
					// every other login state opens the screen directly.
					if (LoginInfo.getInstance().getLoginState() == 1) {
						if (LoginInfo.getInstance().isSetUserName()) { // 设置过用户名
							Intent mobileIntent = new Intent();
							mobileIntent.setClass(instance,
									AcountPhoneAddressActivity.class);
							startActivity(mobileIntent);
						} else { // 没有设置过用户名
							// Before the server has answered once, SendDataAsync type 1 asks it
							// and then continues to the phone screen or to the user-name screen.
							if (!isJudge) { // 此用户没有设置过用户名,调接口判断是否设置过用户名
								new SendDataAsync(1).execute();
							} else {// 没有设置过用户名
								gotoSetUserName();
							}
						}
					} else {
						Intent mobileIntent = new Intent();
						mobileIntent.setClass(instance,
								AcountPhoneAddressActivity.class);
						startActivity(mobileIntent);
					}

				}

			}

		});
		// An existing app1006 entry turns the click into an unbind request; otherwise binding
		// starts, after a user-name check with SendDataAsync type 2 when the login state needs
		// one.
		layout_sina_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!LoginInfo.getInstance().isLogin()) {
					startActivity(new Intent(OptionAcountBindActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2));
					return;
				}
				final Platform weibo = ShareSDK.getPlatform(
						OptionAcountBindActivity.this, SinaWeibo.NAME);

				
				// The first entry with a matching type wins, and the return stops the binding
				// steps below from running for an account that is already bound.
				if (bangdinglist != null && bangdinglist.size() > 0) {
					for (BindInfo bindinfo : bangdinglist) {
						if ("app1006".equals(bindinfo.getType())) {
							removeBinding(weibo, bindinfo); // 弹出框解除绑定
							return;
						}
					}

				}

				if (LoginInfo.getInstance().getLoginState() == 1) {
					if (LoginInfo.getInstance().isSetUserName()) { // 设置过用户名
						onclickBinding(weibo);
					} else { // 没有设置过用户名
						if (!isJudge) { // 此用户没有设置过用户名,调接口判断是否设置过用户名
							new SendDataAsync(2).execute();
						} else {// 没有设置过用户名
							gotoSetUserName();
						}
					}
				} else {
					
					onclickBinding(weibo);
				}
			}
		});

		// Same flow as the Sina row, with type code app1002 and SendDataAsync type 3.
		layout_qq_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					startActivity(new Intent(OptionAcountBindActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2));
					return;
				}
				final Platform weibo = ShareSDK.getPlatform(
						OptionAcountBindActivity.this, TencentWeibo.NAME);

				if (bangdinglist != null && bangdinglist.size() > 0) {
					for (BindInfo bindinfo : bangdinglist) {
						if ("app1002".equals(bindinfo.getType())) {
							removeBinding(weibo, bindinfo); // 弹出框解除绑定
							return;
						}
					}

				}

				if (LoginInfo.getInstance().getLoginState() == 1) {
					if (LoginInfo.getInstance().isSetUserName()) { // 设置过用户名
						onclickBinding(weibo);
					} else { // 没有设置过用户名
						if (!isJudge) { // 此用户没有设置过用户名,调接口判断是否设置过用户名
							new SendDataAsync(3).execute();
						} else {// 没有设置过用户名
							gotoSetUserName();
						}
					}
				} else {
					onclickBinding(weibo);
				}

			}

		});

		// Same flow as the Sina row, with type code app1001 and SendDataAsync type 4.
		layout_qq_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					startActivity(new Intent(OptionAcountBindActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2));
					return;
				}
				final Platform weibo = ShareSDK.getPlatform(
						OptionAcountBindActivity.this, QQ.NAME);

				if (bangdinglist != null && bangdinglist.size() > 0) {
					for (BindInfo bindinfo : bangdinglist) {
						if ("app1001".equals(bindinfo.getType())) {
							removeBinding(weibo, bindinfo);
							return;
						}
					}

				}

				if (LoginInfo.getInstance().getLoginState() == 1) {
					if (LoginInfo.getInstance().isSetUserName()) { // 设置过用户名
						onclickBinding(weibo);
					} else { // 没有设置过用户名
						if (!isJudge) { // 此用户没有设置过用户名,调接口判断是否设置过用户名
							new SendDataAsync(4).execute();
						} else {// 没有设置过用户名
							gotoSetUserName();
						}
					}
				} else {
					onclickBinding(weibo);
				}
			}

		});
		// Same flow as the Sina row, with type code app1003 and SendDataAsync type 5.
		layout_weixin_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					startActivity(new Intent(OptionAcountBindActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2));
					return;
				}
				final Platform weibo = ShareSDK.getPlatform(
						OptionAcountBindActivity.this, Wechat.NAME);

				if (bangdinglist != null && bangdinglist.size() > 0) {
					for (BindInfo bindinfo : bangdinglist) {
						if ("app1003".equals(bindinfo.getType())) {
							removeBinding(weibo, bindinfo);
							return;
						}
					}

				}

				if (LoginInfo.getInstance().getLoginState() == 1) {
					if (LoginInfo.getInstance().isSetUserName()) { // 设置过用户名
						onclickBinding(weibo);
					} else { // 没有设置过用户名
						if (!isJudge) { // 此用户没有设置过用户名,调接口判断是否设置过用户名
							new SendDataAsync(5).execute();
						} else {// 没有设置过用户名
							gotoSetUserName();
						}
					}
				} else {
					onclickBinding(weibo);
				}
			}

		});
		// The title-bar return area closes the screen.
		findViewById(R.id.lay_result).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * Shows an OK-only notice that the only binding cannot be removed; it is used when the phone
	 * is bound and no third-party binding is stored. The notice is not kept in the dialog field,
	 * so onClick never handles its button.
	 */
	private void createDialog() {

		// 确定按钮
		MyDialog dialog = Utility.createMyDialog(this, R.style.dialog_custom,
				R.layout.dialog_title_done);// 第二个参数为自定义的Dialog的样式，第三个为Dialog的布局
		dialog.findViewById(R.id.tv_dialog_title).setVisibility(View.INVISIBLE);
		((TextView) dialog.findViewById(R.id.tv_dialog_content))
				.setText("唯一绑定不可解除");
		final MyDialog finalDialog = dialog;
		TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
		ok.setOnClickListener(new OnClickListener() { // 确定

					@Override
					public void onClick(View v) {
						finalDialog.dismiss();

					}
				});

		dialog.show();

	}

	/**
	 * Sends the phone-unbinding request on a plain thread with the stored user id and number, then
	 * posts what=3 to handler with the BaseInfo. On NetException or JSONException it posts an
	 * empty what=3 instead, so the handler shows the failure toast; in both cases the handler
	 * cancels the progress dialog shown here.
	 */
	private void removemobile() {
		bindingPd = Utils.getProgressDialog(this, "解除手机号绑定...", null);
		bindingPd.show();
		new Thread() {

			@Override
			public void run() {
				try {
					BaseInfo baseInfo = new NetEngine().removeMobile(
							LoginInfo.getInstance().getUserId(), LoginInfo
									.getInstance().getIsuser().getMobileno());

					Message msg = new Message();
					msg.what = 3;
					msg.obj = baseInfo;

					handler.sendMessage(msg);
				} catch (NetException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		}.start();
	}

	/**
	 * Starts ShareSDK authorization for the given platform after dropping any valid local
	 * authorization, so a fresh token is fetched. Listener gets the result, and its onComplete
	 * hands off to BindSSOAsync through the handler; the progress dialog shown here stays up until
	 * that chain ends. The analytics event is counted when the attempt starts, not when it
	 * succeeds.
	 */
	private void onclickBinding(final Platform weibo) {
		bindingPd = Utils.getProgressDialog(this, "正在绑定第三方平台...", null);
		bindingPd.show();
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		if (weibo.getName().equals(TencentWeibo.NAME))
		{
			weibo.SSOSetting(true);
		}
		weibo.setPlatformActionListener(new Listener(weibo));
		weibo.authorize();
		MobclickAgent.onEvent(this, "accountBinding_id");
	}

	/**
	 * Counts the current bindings: one for the phone when the user-name flag is set, plus the size
	 * of the stored list. With more than one, for example phone plus Sina giving 2, it asks for
	 * confirmation and on OK runs RemoveBindAsync; with one or fewer it shows the cannot-remove
	 * notice. When not logged in it does nothing.
	 */
	private void removeBinding(final Platform weibo, final BindInfo bindinfo) {
		if (LoginInfo.getInstance().isLogin()) {

			final LoginInfo loginInfo = LoginInfo.getInstance();
			IsuserInfo isuser = loginInfo.getIsuser();
			List<BindInfo> bindList = loginInfo.getBangdinglist();

			int BindCount = 0;
			if (isuser != null && isuser.isIseditusername()) { // 包括手机绑定
				BindCount++;
			}

			if (bindList != null && !bindList.isEmpty()) {
				BindCount += bindList.size();
			}

			if (BindCount > 1) {
				View contentView = View.inflate(this,
						R.layout.dialog_promt_cancel_action, null);
				final Dialog dialog = new Dialog(this, R.style.dialog_custom);
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				// Both dialog variants are 90% of the display width, for example 972 px on a 1080
				// px screen.
				ViewGroup.LayoutParams l = new ViewGroup.LayoutParams((int) (width * 0.9),
						ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.setContentView(contentView, l);
				dialog.setCancelable(true);
				TextView content = (TextView) contentView
						.findViewById(R.id.tv_dialog_content);
				content.setText("是否解除此绑定");
				View cancel = contentView.findViewById(R.id.tv_dialog_cancel);

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				TextView ok = (TextView) contentView
						.findViewById(R.id.tv_dialog_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new RemoveBindAsync(loginInfo.getUserId(), weibo,
								bindinfo).execute();
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				View contentView = View.inflate(this,
						R.layout.dialog_title_done, null);
				final Dialog dialog = new Dialog(this, R.style.dialog_custom);
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				ViewGroup.LayoutParams l = new ViewGroup.LayoutParams((int) (width * 0.9),
						ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.setContentView(contentView, l);
				dialog.setCancelable(true);
				TextView title = (TextView) contentView
						.findViewById(R.id.tv_dialog_title);
				title.setVisibility(View.INVISIBLE);
				TextView content = (TextView) contentView
						.findViewById(R.id.tv_dialog_content);
				content.setText("唯一绑定不可解除");
				TextView ok = (TextView) contentView
						.findViewById(R.id.tv_dialog_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Builds the two-button confirmation but does not show it; both buttons go to this activity's
	 * onClick, which tells them apart by view id.
	 */
	private Dialog createDialog(String alertStr) {
		MyDialog dialog = Utility.createDialog(this, R.style.dialog_custom);
		TextView content = (TextView) dialog
				.findViewById(R.id.tv_dialog_content);
		content.setText(alertStr);
		TextView cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return dialog;
	}

	/**
	 * Reached only from the createDialog(String) buttons; OK starts removemobile before the dialog
	 * is dismissed and the field is cleared.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_dialog_cancel:
			dialog.dismiss();
			dialog = null;
			break;
		case R.id.tv_dialog_ok:
			removemobile();
			dialog.dismiss();
			dialog = null;
			break;

		default:
			break;
		}

	}

	/**
	 * Analytics page tracking is paired with onPause, and the rows are refreshed each time the
	 * screen returns, for example from the phone or user-name screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("账号绑定页");
		MobclickAgent.onResume(this);
		initUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("账号绑定页");
		MobclickAgent.onPause(this);
	}

	/**
	 * sso异步绑定
	 */
	private class BindSSOAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * errorMsg stays null unless a ServicesException is caught; bindsso stays null when the
		 * platform name matches none of the four branches.
		 */
		private String userId, errorMsg;
		private BindResultInfo bindsso;
		private Platform plat;

		public BindSSOAsync(String userId, Platform plat) {
			this.plat = plat;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Picks the NetEngine bind call by the platform name in the PlatformDb. All four calls
		 * pass the same fields in the same order: token, expiry, platform user id, a fixed string,
		 * expiry time, app user id, platform user name and icon.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine ne = new NetEngine();
				PlatformDb db = plat.getDb();
				if (SinaWeibo.NAME.equals(db.getPlatformNname()))// 微博
				{

					bindsso = ne.sinaWeiboBind(db.getToken(),
							db.getExpiresIn(), db.getUserId(),
							"192.168.1.100", db.getExpiresTime(),
							userId, db.getUserName(),
							db.getUserIcon());
				} else if (TencentWeibo.NAME.equals(db.getPlatformNname())) {// 腾讯微博
					bindsso = ne.tencentWeiboBind(db.getToken(),
							db.getExpiresIn(), db.getUserId(),
							"192.168.1.100", db.getExpiresTime(),
							userId, db.getUserName(),
							db.getUserIcon());
				} else if (QQ.NAME.equals(db.getPlatformNname())) {// QQ登陆
					bindsso = ne.qqBind(db.getToken(), db.getExpiresIn(),
							db.getUserId(), "192.168.1.100",
							db.getExpiresTime(), userId, db.getUserName(),
							db.getUserIcon());
				} else if (Wechat.NAME.equals(db.getPlatformNname())) {// 微信登陆
					bindsso = ne.weixinBind(db.getToken(),
							db.getExpiresIn(), db.getUserId(),
							"192.168.1.100", db.getExpiresTime(),
							userId, db.getUserName(),
							db.getUserIcon());
				}

				return null;
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		/**
		 * On result code 1 the returned BindResultInfo is appended to the LoginInfo list and
		 * saved, so it later serves as the BindInfo that unbinding looks up. Any other code resets
		 * the row text, drops the local ShareSDK authorization and shows the server message.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bindingPd != null && bindingPd.isShowing()) {
				bindingPd.cancel();
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (bindsso == null) {
					ToastAlone.showToast(OptionAcountBindActivity.this,
							errorMsg, 1);
					return;
				}
				if ("1".equals(bindsso.getResult().getCode())) {
					if (SinaWeibo.NAME.equals(plat.getName())) {
						sinaUserNameTv.setText(bindsso.getNickname());
					} else if (TencentWeibo.NAME.equals(plat.getName())) {
						qqWeiboNameTv.setText(bindsso.getNickname());
					} else if (QQ.NAME.equals(plat.getName())) {
						qqNameTv.setText(bindsso.getNickname());
					} else if (Wechat.NAME.equals(plat.getName())) {
						weiXinNameTv.setText(bindsso.getNickname());
					}
					List<BindInfo> list = LoginInfo.getInstance()
							.getBangdinglist();
					// A null list is created and registered on LoginInfo before the add, so the
					// saved state always holds the new binding.
					if (list == null) {
						list = new ArrayList<BindInfo>();
						LoginInfo.getInstance().setBangdinglist(list);
					}
					list.add(bindsso);
					LoginInfo.getInstance().saveInstance(
							OptionAcountBindActivity.this);
					ToastAlone.showToast(OptionAcountBindActivity.this, "绑定成功",
							1);
				} else {
					if (SinaWeibo.NAME.equals(plat.getName())) {
						sinaUserNameTv.setText(R.string.account_label_bind_no);
					} else if (TencentWeibo.NAME.equals(plat.getName())) {
						qqWeiboNameTv.setText(R.string.account_label_bind_no);
					} else if (QQ.NAME.equals(plat.getName())) {
						qqNameTv.setText(R.string.account_label_bind_no);
					} else if (Wechat.NAME.equals(plat.getName())) {
						weiXinNameTv.setText(R.string.account_label_bind_no);
					}
					plat.removeAccount();
					ToastAlone.showToast(OptionAcountBindActivity.this,
							bindsso.getResult().getMessage(), 1);

				}
			} else {
				ToastAlone.showToast(OptionAcountBindActivity.this, errorMsg, 1);
			}
		}
	}

	/**
	 * Asks the server to remove one third-party binding by the entry's ssoid. On true it drops the
	 * entry from bangdinglist, saves LoginInfo, resets the platform's row and removes the local
	 * ShareSDK authorization; on false it shows a failure toast, and a ServicesException shows its
	 * message instead. It uses its own progress dialog, not bindingPd.
	 */
	private class RemoveBindAsync extends AsyncTask<Void, Void, Void> {

		private String userId, errorMsg;
		private Boolean removeBind;
		private Platform plat;
		private ProgressDialog pd;
		private BindInfo bindInfo;

		public RemoveBindAsync(String userId, Platform plat, BindInfo bindInfo) {
			this.plat = plat;
			this.userId = userId;
			this.bindInfo = bindInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(OptionAcountBindActivity.this,
					getResources().getString(R.string.remove_binding), this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine ne = new NetEngine();
				removeBind = ne.removBind(userId, bindInfo.getSsoid());

				return null;
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (removeBind == null) {
					ToastAlone.showToast(OptionAcountBindActivity.this,
							errorMsg, 1);
					return;
				}
				if (removeBind != null) {
					if (removeBind) {
						// This list object is the one shared with LoginInfo by initUserInfo; saving
						// keeps the removal across restarts, as binding does.
						bangdinglist.remove(bindInfo);
						LoginInfo.getInstance().saveInstance(OptionAcountBindActivity.this);
						if (SinaWeibo.NAME.equals(plat.getName())) {
							sinaUserNameTv
									.setText(R.string.account_label_bind_no);
						} else if (TencentWeibo.NAME.equals(plat.getName())) {
							qqWeiboNameTv
									.setText(R.string.account_label_bind_no);
						} else if (QQ.NAME.equals(plat.getName())) {
							qqNameTv.setText(R.string.account_label_bind_no);
						} else if (Wechat.NAME.equals(plat.getName())) {
							weiXinNameTv
									.setText(R.string.account_label_bind_no);
						}
						plat.removeAccount();

					} else {
						ToastAlone
								.showToast(OptionAcountBindActivity.this,
										"解绑失败", 1);
					}
				}
			} else {
				ToastAlone.showToast(OptionAcountBindActivity.this, errorMsg, 1);
			}
		}
	}

	private class SendDataAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		/**
		 * An empty string marks success; onPostExecute compares against it rather than checking
		 * editInfo.
		 */
		private String errorMsg = "";
		IsEditUserNameInfo editInfo = null;
		public int type = 0; // 0 仅刷新 1 手机绑定 2 sina 3 Tencent 4 qq 5 weixin

		public SendDataAsync(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(OptionAcountBindActivity.this,
					getResources().getString(R.string.get_data), this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				// This task checks whether the user must still set a user name, then continues the
				// action that started it.
				Logger.i(TAG,
						"判断是否设置过用户名的用户id="
								+ LoginInfo.getInstance().getUserId());
				editInfo = new NetEngine().isEditUserName(LoginInfo
						.getInstance().getUserId());
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception sets a non-empty message, using toString when getMessage is null,
				// so the failure branch is always taken after a throw.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			// The Boolean result is always false, and onPostExecute does not use it.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (errorMsg.equals("")) {
				// Any answer from the server, even one with a non-1 code, marks the question as
				// settled, so later clicks use the local flag.
				isJudge = true;
				if (editInfo.getCode().equals("1")) {
					// A false isIseditusername from this call sets the local flag to true and
					// continues the pending action by type; a true value sets the flag to false
					// and, unless type is 0, opens the user-name screen.
					if (!editInfo.isIseditusername()) { // 设置过用户名（true 表示还须设置用户名）
						LoginInfo.getInstance().setSetUserName(true);
						LoginInfo.getInstance().saveInstance(
								OptionAcountBindActivity.this);
						// 手机绑定
						if (type == 1) {
							Intent mobileIntent = new Intent();
							mobileIntent.setClass(instance,
									AcountPhoneAddressActivity.class);
							startActivity(mobileIntent);
						} else if (type == 2) { // sina
							final Platform weibo = ShareSDK.getPlatform(
									OptionAcountBindActivity.this,
									SinaWeibo.NAME);
							onclickBinding(weibo);
						} else if (type == 3) { // Tencent
							final Platform weibo = ShareSDK.getPlatform(
									OptionAcountBindActivity.this,
									TencentWeibo.NAME);
							onclickBinding(weibo);
						} else if (type == 4) { // qq
							final Platform weibo = ShareSDK.getPlatform(
									OptionAcountBindActivity.this, QQ.NAME);
							onclickBinding(weibo);
						} else if (type == 5) { // weixin
							final Platform weibo = ShareSDK.getPlatform(
									OptionAcountBindActivity.this, Wechat.NAME);
							onclickBinding(weibo);
						}
					} else { // 没有设置过用户名
						LoginInfo.getInstance().setSetUserName(false);
						LoginInfo.getInstance().saveInstance(
								OptionAcountBindActivity.this);
						if (type != 0)
							gotoSetUserName(); // 跳转到设置用户名界面
					}
				} else {
					// A non-1 code only shows the server's message; the pending action is dropped.
					ToastAlone.showToast(OptionAcountBindActivity.this,
							editInfo.getMsg(), 1);
				}
			} else {
				isJudge = false;
				ToastAlone.showToast(OptionAcountBindActivity.this, errorMsg, 1);
			}
		}

	}

	/**
	 * Passes ShareSDK authorization callbacks back to this screen and reacts only to
	 * ACTION_AUTHORIZING. The Platform given to the constructor is the one whose local
	 * authorization is dropped on error or cancel.
	 */
	private class Listener implements PlatformActionListener {
		private Platform weibo;

		public Listener(final Platform weibo) {
			this.weibo = weibo;
		}

		@Override
		public void onError(final Platform plat, int action, final Throwable t) {
			Logger.i("plat", "onerror action=" + action);
			switch (action) {
			case Platform.ACTION_AUTHORIZING:
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				weibo.removeAccount();
				t.printStackTrace();
				ToastAlone.showToast(OptionAcountBindActivity.this,
						plat.getName() + " 绑定错误", 1);
				break;
			default:
				break;
			}

		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> arg2) {
			Logger.i("plat", "oncomplete action=" + action);
			switch (action) {
			case Platform.ACTION_AUTHORIZING:
				// Posting to handler means BindSSOAsync is created and executed on the handler's
				// thread rather than the callback's thread.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = plat;
				handler.sendMessage(msg);
				break;
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Logger.i("plat", "oncancel action=" + action);
			switch (action) {
			case Platform.ACTION_AUTHORIZING:
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				ToastAlone.showToast(OptionAcountBindActivity.this, plat
						.getName() + " 绑定取消", 1);
				weibo.removeAccount();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Opens SetUserNameActivity; row handlers call it when the local flag says no user name is set
	 * and isJudge shows the server has already answered.
	 */
	private void gotoSetUserName() {
		Intent userNameIntent = new Intent();
		userNameIntent.setClass(instance, SetUserNameActivity.class);
		startActivity(userNameIntent);
	}
}
