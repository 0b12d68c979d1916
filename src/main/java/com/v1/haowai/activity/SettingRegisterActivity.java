/*
 * Collects a phone number for registration and, once it passes a format check and the device is
 * online, asks the server for a verification code and hands the number to
 * SettingRegisterActivity2; alternatively it signs the user in through a ShareSDK platform. A
 * third-party sign-in runs in stages: thirdPartyLogin requests the user profile,
 * Listener.onComplete posts a LOGIN_SSO message to handler, and handler starts LoingSSOAsync,
 * which sends the platform's stored token and profile to the server through NetEngine. bindingPd
 * is shared between thirdPartyLogin and Listener, which cancels it when the profile request
 * completes, fails or is cancelled. MobclickAgent records events on registration, third-party
 * sign-in and page resume and pause.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.iss.view.common.ToastAlone;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SettingRegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtTitle = null;
	private TextView textView_agreement;
	private TextView textView_forget;
	private EditText editText_phone;
	private ProgressDialog progDialog;
	private String phoneNum;
	/**
	 * Message code that Listener.onComplete posts and handler matches to start the server sign-in;
	 * it is the only code handler acts on.
	 */
	private final static int LOGIN_SSO = 1000;
	/**
	 * Authorization dialog created in thirdPartyLogin and cancelled by the Listener callbacks, so
	 * each new attempt replaces the reference the callbacks will cancel.
	 */
	private ProgressDialog bindingPd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_login_register);
	}

	@Override
	protected void initView() {
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		textView_agreement = (TextView) findViewById(R.id.textView_agreement);
		textView_forget = (TextView) findViewById(R.id.textView_forget);

		txtTitle = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void initData() {
		txtTitle.setText(getResources().getString(R.string.regist_label));
		String agreementStr = getString(R.string.setting_login_agreement);
		// Colors the agreement text from index 11 to its end, so only that tail looks like a link;
		// setSpan throws if the string is shorter than 11 characters.
		setAgreementText(agreementStr, 11, agreementStr.length());

		String forgetStr = getString(R.string.setting_login_login);
		// The whole string is colored; clicking it just finishes this screen, returning to
		// whatever opened it.
		setForgetText(forgetStr, 0, forgetStr.length());
	}

	@Override
	protected void setListener() {
		findViewById(R.id.button_register).setOnClickListener(this);
		findViewById(R.id.layout_sina).setOnClickListener(this);
		findViewById(R.id.layout_tencent).setOnClickListener(this);
		findViewById(R.id.login_btn_qq).setOnClickListener(this);
		findViewById(R.id.login_btn_weixin).setOnClickListener(this);
		textView_agreement.setOnClickListener(this);
		textView_forget.setOnClickListener(this);
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingRegisterActivity.this.finish();
			}
		});
	}

	private void setAgreementText(String text, int start, int end) {
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.setting_login_text_link)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView_agreement.setText(sp);
	}

	private void setForgetText(String text, int start, int end) {
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.setting_login_text_link)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView_forget.setText(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sina:
			// 新浪微博登录
			sinaLogin();
			break;
		case R.id.login_btn_qq:
			// QQ登录
			qqLogin();
			break;
		case R.id.login_btn_weixin:
			// 微信登录
			weChatLogin();
			break;
		case R.id.layout_tencent:
			// 腾讯微博登录
			tencentLogin();
			break;
		case R.id.textView_agreement:
			// 用户协议
			Intent intent_protocol = new Intent(SettingRegisterActivity.this, AboutUserProtocolActivity.class);
			startActivity(intent_protocol);
			break;
		case R.id.textView_forget:
			// 登录
			finish();
			break;
		case R.id.button_register:

			// 获取手机号
			phoneNum = editText_phone.getText().toString();
			// Checks run in order (empty, then format, then connectivity), and only when all pass
			// is the dialog shown and a code requested, each failure getting its own toast.
			if (phoneNum != null && !phoneNum.equals("")) {
				if (checkPhoneNum()) {
					// 获取验证码
					// 是否有网络
					if (!Utility.isConnected(this)) {
						Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
					} else {
						// Non-cancelable, so the user cannot leave it open by mistake; getVcode's
						// background task dismisses it and clears the field.
						progDialog = ProgressDialog.show(this, null, "请稍候", true, false);
						getVcode(phoneNum);
					}
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the field again rather than phoneNum. Accepts an optional 0, 86 or 17951 prefix, then
	 * a listed three-digit prefix and exactly eight more digits; e.g. 13812345678 matches as 138 +
	 * 12345678, 8613812345678 matches with the 86 prefix, while 12012345678 fails because 120 is
	 * not listed, and any space fails the anchors.
	 */
	private boolean checkPhoneNum() {
		Pattern p = Pattern
				.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(editText_phone.getText().toString());
		return m.matches();
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 */
	private void getVcode(final String phoneNum) {
		// 友盟统计用户在注册界面的点击次数
		MobclickAgent.onEvent(this, "register_id");
		new AsyncTask<Void, Void, BaseInfo>() {

			@Override
			protected BaseInfo doInBackground(Void... params) {
				BaseInfo baseInfo = null;
				try {
					NetEngine engine = new NetEngine();
					// The second argument is the fixed type "1", the same one
					// SettingRegisterActivity2 sends when resending.
					baseInfo = engine.getVcode(phoneNum, "1");
				} catch (NetException e) {
					// Network and JSON failures are swallowed here and leave baseInfo null, which
					// onPostExecute reports as a generic failure.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progDialog.dismiss();
				progDialog = null;
				return baseInfo;
			}

			@Override
			protected void onPostExecute(BaseInfo result) {
				super.onPostExecute(result);
				// Only a reply whose code is "1" counts as success; any other reply shows the
				// server's msg, and a null reply shows the generic failure toast.
				if (result != null && result.getCode() != null && result.getCode().equals("1")) {
					// 跳转到输入界面
					Intent intent_yanzheng = new Intent(SettingRegisterActivity.this, SettingRegisterActivity2.class);
					intent_yanzheng.putExtra("phoneNum", phoneNum);
					// The toggle's checked state travels as the addressBook extra, which
					// SettingRegisterActivity2 reads with a default of false.
					intent_yanzheng.putExtra("addressBook",
							((ToggleButton) findViewById(R.id.toggleButton_wifi)).isChecked());
					startActivity(intent_yanzheng);
					// This screen closes here; going back from SettingRegisterActivity2 starts it
					// again.
					finish();
				} else if (result != null) {
					Toast.makeText(SettingRegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingRegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();

				}
			}
		}.execute();
	}

	/**
	 * Runs SSO authorization through AuthHelper with the given app id and secret. All four
	 * callbacks unregister the helper; the not-installed and version-mismatch cases then open the
	 * Authorize screen instead, and a pass saves the token, expiry, open id and configured
	 * APP_KEY.
	 */
	private void auth(long appid, String app_secket) {
		final Context context = this.getApplicationContext();
		AuthHelper.register(this, appid, app_secket, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {
				Toast.makeText(SettingRegisterActivity.this, "onWeiBoNotInstalled", 1000).show();
				AuthHelper.unregister(SettingRegisterActivity.this);

				Intent i = new Intent(SettingRegisterActivity.this, Authorize.class);
				startActivity(i);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				Toast.makeText(SettingRegisterActivity.this, "onWeiboVersionMisMatch", 1000).show();
				AuthHelper.unregister(SettingRegisterActivity.this);

				Intent i = new Intent(SettingRegisterActivity.this, Authorize.class);
				startActivity(i);
			}

			@Override
			public void onAuthFail(int result, String err) {
				Toast.makeText(SettingRegisterActivity.this, "result : " + result, 1000).show();
				AuthHelper.unregister(SettingRegisterActivity.this);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Toast.makeText(SettingRegisterActivity.this, "passed", 1000).show();

				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				// The refresh token is stored as an empty string, replacing any earlier value.
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", com.tencent.weibo.sdk.android.api.util.Util.getConfig()
						.getProperty("APP_KEY"));
				// Authorization time in whole seconds since the epoch, since the millisecond clock
				// is divided by 1000.
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));

				AuthHelper.unregister(SettingRegisterActivity.this);

			}
		});
		AuthHelper.auth(this, "");
	}

	/**
	 * 新浪微博登录
	 */
	private void sinaLogin() {
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		thirdPartyLogin(sina);
	}

	/**
	 * 腾讯微博登录
	 */
	private void tencentLogin() {

		Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		thirdPartyLogin(tencent);
	}

	/**
	 * qq登录
	 */
	private void qqLogin() {
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		thirdPartyLogin(qq);
	}

	/**
	 * 微信登录
	 */
	private void weChatLogin() {
		Platform weChat = ShareSDK.getPlatform(this, Wechat.NAME);
		thirdPartyLogin(weChat);
	}

	/**
	 * Shared by all four platform entry points. An account the platform still reports as valid is
	 * removed before the request, and only the TencentWeibo platform is switched to SSO mode.
	 * showUser(null) asks for the signed-in user's own profile, whose outcome arrives in Listener.
	 */
	private void thirdPartyLogin(Platform weibo) {
		bindingPd = Utils.getProgressDialog(SettingRegisterActivity.this, "正在授权...", null);
		bindingPd.show();
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		if (weibo.getName().equals(TencentWeibo.NAME)) {
			weibo.SSOSetting(true);
		}
		weibo.setPlatformActionListener(new Listener());
		weibo.showUser(null);
		// 友盟统计事件
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}

	/**
	 * Acts only on ACTION_USER_INFOR; callbacks for any other action are logged and otherwise
	 * ignored.
	 */
	private class Listener implements PlatformActionListener {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Logger.i("plat", "onerror action=" + action);
			switch (action) {
			case Platform.ACTION_USER_INFOR:
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				{
					// Removing the account makes the next attempt authorize again; the toast names
					// the failing platform.
					plat.removeAccount();
					t.printStackTrace();
					ToastAlone.showToast(SettingRegisterActivity.this, plat.getName() + "授权错误", 1);
					break;
				}

			}
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> values) {
			Logger.i("plat", "oncomplete action=" + action);

			// 获取用户资料
			switch (action) {
			case Platform.ACTION_USER_INFOR: {
				// 服务器登录
				Message message = Message.obtain();
				message.what = LOGIN_SSO;
				message.obj = plat;
				handler.sendMessage(message);
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}

			}
				break;

			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Logger.i("plat", "oncancel action=" + action);
			switch (action) {
			case Platform.ACTION_USER_INFOR:
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				ToastAlone.showToast(SettingRegisterActivity.this, plat.getName() + "授权取消", 1);
				plat.removeAccount();
				break;
			}
		}
	}

	/**
	 * Picks the NetEngine sign-in call by the platform's name and passes it the stored token,
	 * expiry, user id, expiry time, user name and icon; a name matching none of the four branches
	 * leaves loginInfo null.
	 */
	private class LoingSSOAsync extends AsyncTask<Void, Void, Void> {
		private String errorMsg;
		private Platform plat;
		private ProgressDialog pd;
		private LoginInfo loginInfo;

		public LoingSSOAsync(Platform plat) {
			this.plat = plat;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingRegisterActivity.this, "正在登录...", this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				PlatformDb db = plat.getDb();
				if (SinaWeibo.NAME.equals(db.getPlatformNname())) {

					// 新浪登录
					loginInfo = engine.sinaWeiboLoginSSO(SettingRegisterActivity.this, db.getToken(),
							db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(),
							db.getUserIcon());
				} else if (TencentWeibo.NAME.equals(db.getPlatformNname())) {
					// 腾讯微博登录
					loginInfo = engine.tencentWeiboLoginSSO(SettingRegisterActivity.this, db.getToken(),
							db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(),
							db.getUserIcon());
				} else if (QQ.NAME.equals(db.getPlatformNname())) {
					// qq登录
					loginInfo = engine.QQHuLianLoginSSO(SettingRegisterActivity.this, db.getToken(),
							db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(),
							db.getUserIcon());
				} else if (Wechat.NAME.equals(db.getPlatformNname())) {
					// 微信登录
					loginInfo = engine.wechatLoginSSO(SettingRegisterActivity.this, db.getToken(), db.getExpiresIn(),
							db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
				}

			} catch (ServicesException e) {
				e.printStackTrace();
				// The exception's message is kept so onPostExecute shows it as the toast text.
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
			// Success needs no error message, a non-null reply, code "1" and a non-empty binding
			// list; then the login is saved, the main page opens and this screen closes. Code "1"
			// with a null or empty list shows a busy message, any other code removes the platform
			// account and shows the server's msg, and otherwise errorMsg is shown.
			if (TextUtils.isEmpty(errorMsg) && loginInfo != null) {
				if (loginInfo.getCode() != null && loginInfo.getCode().equals("1")) {
					if (loginInfo.getBangdinglist() != null && loginInfo.getBangdinglist().size() > 0) {
						loginInfo.saveInstance(SettingRegisterActivity.this);
						startActivity(new Intent(SettingRegisterActivity.this, MainPageNewActivity.class));
						finish();
					} else {
						ToastAlone.showToast(SettingRegisterActivity.this, "服务器繁忙，请稍后再试！", 1);
					}
				} else {
					plat.removeAccount();
					ToastAlone.showToast(SettingRegisterActivity.this, loginInfo.getMsg(), 1);
				}
			} else {
				ToastAlone.showToast(SettingRegisterActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage and the task it starts run
	 * there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_SSO:
				new LoingSSOAsync((Platform) msg.obj).execute();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计界面
		MobclickAgent.onPageStart("注册页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页");
		MobclickAgent.onPause(this);
	}
}
