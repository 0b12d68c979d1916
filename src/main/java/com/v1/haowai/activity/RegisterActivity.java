/*
 * Registers a user by phone number, verification code and password, and also offers Weibo, QQ and
 * WeChat sign-in as alternatives. Asking for a code starts a 60-second background countdown that
 * updates the button only through mHandler. Phone registration and each third-party path both end
 * by saving a LoginInfo and calling jumpTo, which picks the next screen from the loginFlag extra.
 * Weibo and QQ run through ShareSDK's Listener, then handler, then LoingSSOAsync. WeChat runs
 * through the WeChat SDK, then LoginProcessWeixin, then GetWeixinDataWithToken, then
 * LoingSSOAsync. initView must bind the views before initData and setListener use them.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.VcodeEntry;
import com.v1.haowai.domain.WeiXinPageInfo;
import com.v1.haowai.domain.WeiXinPersonInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.PhoneUtil;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so code
	 * elsewhere can reach this screen while it exists.
	 */
	public static RegisterActivity Login2Activity = null;
	/**
	 * Caller-supplied routing code read from the "loginFlag" extra, defaulting to 0; jumpTo,
	 * MyFinish and the Login2Activity hand-off all read it.
	 */
	private int loginFlag;
	private static final String TAG = "SettingLogin2Activity";
	private Button mBtnVerify; // 获取验证码
	private Button mBtnRegister; // 用户注册
	private EditText mEtPhonem; // 手机号
	private EditText mEtVerify; // 验证码
	private EditText mEtPwd; // 用户密码
	private ProgressDialog mPd; // 进度对话框
	private TextView userXieyi;
	private ImageView ll_sina, ll_qq, ll_weixin;// 新浪、腾讯、微信
	private IWXAPI api;
	private ProgressDialog bindingPd;
	/** 是否可以继续执行 计时器 **/
	private boolean mIsExecute = false;
	private Thread mTimerThread;
	private TextView go_login;
	private TextView txtTitle;
	private TextView tv_gologin;
	/**
	 * Countdown length in milliseconds; the remaining seconds shown on the button are derived from
	 * it.
	 */
	private final static long INTERVAL_TIME = 60 * 1000; // 60s
	/**
	 * Request codes passed to RequestManager to tag the code request and the registration request.
	 */
	private final static int VERIFY_DATA = 1003;// 获取校验码
	private final static int REGISTER = 1004;

	/**
	 * Routes after a successful login or registration: flags 0 and 1 open MainActivity, 3 and 10
	 * return the saved LoginInfo as JSON under "loginstr", and 13 returns an empty OK result. Any
	 * other flag leaves this screen open.
	 */
	private void jumpTo() {
		switch (loginFlag) {
		case 0:
		case 1:
			Intent mainMyPage1 = new Intent();
			mainMyPage1.setClass(this, MainActivity.class);
			this.startActivity(mainMyPage1);
			finish();

			break;
		case 3:
		case 10:
			Intent intent = new Intent();
			Gson gson = new Gson();
			String loginstr = gson.toJson(LoginInfo.getInstance(), LoginInfo.class);
			intent.putExtra("loginstr", loginstr);
			this.setResult(RESULT_OK, intent);
			finish();// 关闭登陆页面
			break;

		case 13:
			Intent resultIntent = new Intent();
			this.setResult(RESULT_OK, resultIntent);
			finish();// 关闭登陆页面
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from Login2Activity is passed back to this screen's caller as
		// LoginInfo JSON, whatever loginFlag is.
		if (requestCode == LOGIN_LOCAL && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			Gson gson = new Gson();
			String loginstr = gson.toJson(LoginInfo.getInstance(), LoginInfo.class);
			intent.putExtra("loginstr", loginstr);
			this.setResult(RESULT_OK, intent);
			finish();// 关闭登陆页面
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here so that ShareSDK.getPlatform in sinaLogin and qqLogin has a
		// ready SDK.
		ShareSDK.initSDK(this);
		Login2Activity = this;
		Intent intent = getIntent();
		loginFlag = intent.getIntExtra("loginFlag", 0);
		setContentView(R.layout.activity_register);
	}

	@Override
	public void onBackPressed() {
		MyFinish();
		super.onBackPressed();
	}

	private void MyFinish() {
		// Flag 10 callers get result code -10 when the user leaves without logging in, which lets
		// them tell that case apart from RESULT_OK.
		if (loginFlag == 10) {
			setResult(-10);
		}
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		userXieyi = (TextView) findViewById(R.id.txt_xianyi);
		txtTitle = (TextView) findViewById(R.id.tv_title);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		iv_result = (ImageView) findViewById(R.id.iv_result);
		tv_gologin = (TextView) findViewById(R.id.tv_gologin);

		mEtPhonem = (EditText) findViewById(R.id.et_phone);
		mEtVerify = (EditText) findViewById(R.id.et_verify);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);

		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		mBtnRegister = (Button) findViewById(R.id.btn_register);

		img_tongyi = (ImageView) findViewById(R.id.img_tongyi);
		img_tongyi.setBackgroundResource(R.drawable.zhuce_tongyi);

		ll_sina = (ImageView) findViewById(R.id.layout_sina);
		ll_qq = (ImageView) findViewById(R.id.login_btn_qq);
		ll_weixin = (ImageView) findViewById(R.id.login_btn_weixin);

	}

	@Override
	protected void initData() {
		txtTitle.setText("注册");
		String agreementStr = userXieyi.getText().toString();
		// Colours from index 3 up to but not including the last character. For a 10-character
		// agreement text, indices 3 through 8 turn blue.
		setAgreementText(agreementStr, 3, agreementStr.length() - 1);
		// The WeChat API object is created and registered here; weChatLogin checks it for null and
		// for an installed client before sending an auth request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	protected void setListener() {
		mBtnVerify.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		img_tongyi.setOnClickListener(this);
		ll_result.setOnClickListener(this);
		tv_gologin.setOnClickListener(this);
		// Keeps the verify button in step with the phone field: enabled only while the text
		// matches checkPhoneNum.
		mEtPhonem.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the number during a countdown sends message 2, which stops the timer and
				// restores the button text before the enable state is recomputed.
				if (mIsExecute) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
				String phoneNum = mEtPhonem.getText().toString();
				if (!TextUtils.isEmpty(phoneNum)) {
					if (checkPhoneNum(phoneNum)) {
						// 如果手机号码格式正确则变为可点击按钮
						setBtnVerifyState(true);
					} else {
						setBtnVerifyState(false);
					}
				} else {
					setBtnVerifyState(false);
				}
			}
		});
		userXieyi.setOnClickListener(this);
		/* 第三方登录 */
		ll_sina.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
	}

	/**
	 * 设置协议文字
	 *
	 * @param str
	 */
	private void setAgreementText(String str, int start, int end) {
		// SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted at the end of the span.
		SpannableString spannable = new SpannableString(str);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		userXieyi.setText(spannable);
	}

	/**
	 * 检测用户是否同意浩外用户协议
	 */
	private boolean isTongyi = true;
	private ImageView img_tongyi;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_result:
			MyFinish();
			break;
		case R.id.tv_gologin:
			StatService.onEvent(this, "selfLogin", "pass", 1);
			// Opens the password login screen for a result under LOGIN_LOCAL and forwards
			// loginFlag; onActivityResult relays its success to this screen's caller.
			Intent intent_login = new Intent(this, Login2Activity.class);
			intent_login.putExtra("loginFlag", loginFlag);
			startActivityForResult(intent_login, LOGIN_LOCAL);
			break;
		case R.id.btn_verify:
			String phoneNum = mEtPhonem.getText().toString();
			getVcode(phoneNum);
			break;
		case R.id.img_tongyi:
			if (isTongyi) {
				isTongyi = false;
				img_tongyi.setBackgroundResource(R.drawable.zhuce_butongyi);
			} else {
				isTongyi = true;
				img_tongyi.setBackgroundResource(R.drawable.zhuce_tongyi);
			}
			break;
		case R.id.txt_xianyi:
			Intent intent_protocol = new Intent(this, WebViewActivity.class);
			intent_protocol.putExtra("title", "用户协议");
			// The agreement page URL carries the device id, version and product code as query
			// parameters.
			intent_protocol.putExtra("adLink", "http://api.newsapp.example/api/article/get_template"
					+ "?template=protocal&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
					+ Constant.PCODE);
			startActivity(intent_protocol);
			break;
		case R.id.btn_register:
			String mobile = mEtPhonem.getText().toString();
			// Checks run in order (phone, then code, then password, then agreement) and stop at
			// the first failure, so only one toast shows at a time.
			if (checkMobile(mobile)) {
				String mobilecode = mEtVerify.getText().toString();
				if (checkVerifyCode(mobilecode)) {
					String pwd = mEtPwd.getText().toString();
					if (checkPassWord(pwd, true)) {
						if (!isTongyi) {
							Toast.makeText(this, "请您同意号外用户协议后再注册。", Toast.LENGTH_SHORT).show();
							return;
						} else {
							userRegister(mobile, mobilecode, pwd);
						}
					}
				}
			}
			break;
		case R.id.login_btn_qq:
			StatService.onEvent(this, "thridLogin_QQ", "pass", 1);
			qqLogin();
			break;
		case R.id.layout_sina:
			StatService.onEvent(this, "thirdLogin_sina", "pass", 1);
			sinaLogin();
			break;
		case R.id.login_btn_weixin:
			StatService.onEvent(this, "thirdLogin_wechat", "pass", 1);
			weChatLogin();
			break;

		default:
			break;
		}
	}

	private void weChatLogin() {
		// 微信登录回调统计
		MobclickAgent.onEvent(this, "android_thirdparty_weixin_id", "登录_WEIXIN");
		// api is null until initData runs; without the WeChat client, only a toast is shown and no
		// progress dialog opens.
		if (api != null && api.isWXAppInstalled()) {
			thirdPartyLoginOfWeixin();// 微信登录
		} else {// 未安装微信
			ToastAlone.showToast(this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
		}
	}

	private void sinaLogin() {
		// 新浪微博登录回调统计
		MobclickAgent.onEvent(this, "android_thirdparty_sinaweibo_id", "登录_" + SinaWeibo.NAME);
		thirdPartyLogin(ShareSDK.getPlatform(this, SinaWeibo.NAME));
	}

	private void qqLogin() {
		// QQ登录回调统计
		MobclickAgent.onEvent(this, "android_thirdparty_qq_id", "登录_" + QQ.NAME);
		thirdPartyLogin(ShareSDK.getPlatform(this, QQ.NAME));
	}

	// 第三方登录
	private void thirdPartyLogin(Platform p) {
		// Existing authorization is removed first, so showUser always asks the user to authorize
		// again instead of reusing a stored token.
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		if (p.isValid()) {
			p.removeAccount();
		}
		String devMode = PhoneUtil.getModel();
		// Only on that one device model is SSO turned on for QQ; every other case keeps the
		// platform default.
		if (!TextUtils.isEmpty(devMode) && devMode.equals("HTC Z560e")) {
			if (p.getName().equals(QQ.NAME)) {
				p.SSOSetting(true);
			}
		}
		// showUser starts authorization; the results arrive in Listener, where only action 8 is
		// handled.
		p.setPlatformActionListener(new Listener());
		p.showUser(null);
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}

	private void thirdPartyLoginOfWeixin() {
		// The result of this request does not come back to this method; LoginProcessWeixin
		// receives the state and token afterwards.
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		// 微信登录
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		api.sendReq(req);
		Constant.setLogin(true);
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}

	/**
	 * Called from outside this class once WeChat answers. Only state 0 starts token exchange, and
	 * each call replaces the stored task with a new one. Whatever the state, it hides the
	 * authorizing dialog and sets Constant's login flag back to false.
	 */
	public void LoginProcessWeixin(int state, String token) {
		if (state == 0) {
			if (tastGetWeixinToken == null) {
				tastGetWeixinToken = new GetWeixinDataWithToken(token);
				tastGetWeixinToken.execute();
			} else {
				tastGetWeixinToken = null;
				tastGetWeixinToken = new GetWeixinDataWithToken(token);
				tastGetWeixinToken.execute();
			}
		}
		if (bindingPd != null && bindingPd.isShowing()) {
			bindingPd.cancel();
		}
		Constant.setLogin(false);
	}

	/**
	 * 检查密码是否正确
	 */
	private boolean checkPassWord(String pwd, boolean state) {
		if (!TextUtils.isEmpty(pwd)) {
			// Accepts 6 to 20 ASCII letters or digits, so "abc12" is rejected as too short and
			// "abc_123" because of the underscore.
			Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher m = p.matcher(pwd);

			if (pwd.length() < 6 || pwd.length() > 20 || !m.matches()) {
				Toast.makeText(this, "请输入6--20位字母或数字作为密码", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * 校验校验码
	 *
	 * @param code
	 * @return
	 */
	private boolean checkVerifyCode(String code) {
		// Only emptiness is checked here; whether the code is right is left to the register
		// request.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 检查用户输入手机号是否合法
	 *
	 * @return 如果合法则返回true
	 */
	private boolean checkMobile(final String phoneNum) {
		// Unlike checkPhoneNum, this shows a toast explaining why the number failed.
		if (!TextUtils.isEmpty(phoneNum)) {
			if (!checkPhoneNum(phoneNum)) {
				Toast.makeText(this, "手机号格式错误，请重新输入", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		} else {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Accepts an optional 0, 86 or 17951 prefix, then a listed three-digit block, then 8 digits.
	 * "13812345678" and "8613812345678" both match, and "12812345678" does not.
	 */
	private boolean checkPhoneNum(String phoneNum) {
		Pattern pattern = Pattern
				.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher matcher = pattern.matcher(phoneNum);
		return matcher.matches();
	}

	/**
	 * 获取验证码
	 *
	 * @param phoneNum
	 */
	private void getVcode(String phoneNum) {
		// The dialog is kept in mPd so both callbacks can dismiss it. A null response object only
		// closes the dialog.
		mPd = Utils.getProgressDialog(this, "正在获取验证码...");
		mPd.show();
		/* 进行网络请求 */
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("mobileno", phoneNum));
		params.add(new ParamList.Parameter("devid", Constant.DEVID));
		params.add(new ParamList.Parameter("version", Constant.PVERSION));
		params.add(new ParamList.Parameter("pcode", Constant.PCODE));
		RequestManager.getInstance().postRequest(this, "http://api.newsapp.example/api/user/get_mobile_code",
				params, VERIFY_DATA, new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int retcode, String retmsg, String extData) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						if (object != null) {
							Gson gson = new Gson();
							VcodeEntry entry = gson.fromJson(object.toString(), VcodeEntry.class);
							int vcode = entry.getResult().getCode();
							// A result code of 1 means the code was sent, which starts the
							// countdown; any other code shows the server's message instead.
							if (vcode == 1) {
								resendThread();
							} else {
								Toast.makeText(RegisterActivity.this, entry.getResult().getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int retcode, String retmsg) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						Toast.makeText(RegisterActivity.this, retmsg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 重新发送验证码线程
	 */
	private void resendThread() {
		// The button is disabled before the thread starts, so it cannot be pressed twice during
		// the countdown.
		mIsExecute = true;
		setBtnVerifyState(false);
		mTimerThread = new Thread() {
			@Override
			public void run() {
				// Every 50 ms the thread posts message 0 with the whole seconds left. After 12.3
				// s, arg1 is (60000 - 12300) / 1000 = 47.
				long startTime = System.currentTimeMillis();
				// 开始计时
				while (mIsExecute && System.currentTimeMillis() - startTime < INTERVAL_TIME) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = (int) ((INTERVAL_TIME - (System.currentTimeMillis() - startTime)) / 1000);

					mHandler.sendMessage(msg);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 倒计时结束
				if (mIsExecute && System.currentTimeMillis() - startTime > INTERVAL_TIME) {
					// Message 1 is sent only if the countdown was not stopped early and the time
					// has really passed.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		};
		mTimerThread.start();
	}

	/**
	 * Runs on the main thread, so all button changes from the timer thread go through here.
	 * Message 0 updates the countdown text, 1 ends the countdown and re-enables the button, and 2
	 * stops the countdown and resets the text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mBtnVerify.setText("重新发送(" + msg.arg1 + "秒)");
				break;
			case 1:
				closeTimer();
				setBtnVerifyState(true);
				break;
			case 2:
				closeTimer();
				mBtnVerify.setText("获取验证码");
				break;
			}
		}
	};

	/**
	 * Disabling leaves the text as it is, so the countdown text stays visible while the button is
	 * grey.
	 */
	private void setBtnVerifyState(boolean isState) {
		if (isState) {
			mBtnVerify.setText("获取验证码");
			mBtnVerify.setEnabled(true);
			mBtnVerify.setTextColor(getResources().getColor(R.color.blue));
		} else {
			mBtnVerify.setEnabled(false);
			mBtnVerify.setTextColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * 关闭计时线程和计时器
	 */
	private void closeTimer() {
		// Clearing the flag ends the loop, and interrupt wakes the thread from sleep. The caught
		// InterruptedException then falls back to the loop check, which exits.
		mIsExecute = false;
		if (mTimerThread != null && mTimerThread.isAlive()) {
			mTimerThread.interrupt();
			mTimerThread = null;
		}
	}

	/**
	 * Posts the action, mobile, code and password. Only a result code of the string "1" counts as
	 * success; otherwise the server message is shown, or "注册失败" when that message is empty.
	 */
	private void userRegister(String mobile, final String mobilecode, String pwd) {
		mPd = Utils.getProgressDialog(this, "正在提交信息...");
		mPd.show();
		// 进行网络请求
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("action", "register"));
		params.add(new ParamList.Parameter("mobile", mobile));
		params.add(new ParamList.Parameter("mobilecode", mobilecode));
		params.add(new ParamList.Parameter("pwd", pwd));
		RequestManager.getInstance().postRequest(this, "http://api.newsapp.example/api/user/register", params,
				REGISTER, new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int retcode, String retmsg, String extData) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						if (object != null) {
							Logger.i("register", object.toString());
							Gson gson = new Gson();
							LoginInfo login = gson.fromJson(object.toString(), LoginInfo.class);
							// 保存用户登录信息
							if (login != null && (!TextUtils.isEmpty(login.getResult().getCode()))
									&& login.getResult().getCode().equals("1")) {
								// The account is marked logged in and saved before jumpTo, so
								// callers that read LoginInfo.getInstance get the new account.
								login.setLogin(true);
								login.setLoginState(0);
								login.setSetUserName(true);
								login.saveInstance(RegisterActivity.this);
								// 登录成功后需要对页面进行跳转
								jumpTo();
							} else if (login != null && (!TextUtils.isEmpty(login.getResult().getMessage()))) {
								Toast.makeText(RegisterActivity.this, login.getResult().getMessage(),
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int retcode, String retmsg) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						Toast.makeText(RegisterActivity.this, retmsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped and pending messages are removed so that no queued message
		// touches this screen's views after it is destroyed.
		closeTimer();
		mHandler.removeCallbacksAndMessages(null);
		Login2Activity = null;
	}

	private ImageView iv_result;

	private LinearLayout ll_result;

	@Override
	public void onResume() {
		super.onResume();
		// The page is reported under the label "登录" to both analytics services; onPause ends the
		// same page.
		StatService.onPageStart(this, "登录");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "loginPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "登录");
		MobclickAgent.onPause(this);
	}

	/**
	 * LOGIN_SSO and LOGIN_SSO_FAIL are handler message codes, and LOGIN_SSO_FAIL also marks the
	 * WeChat path in LoingSSOAsync. LOGIN_LOCAL is the request code for Login2Activity.
	 */
	private final static int LOGIN_SSO = 1000;
	private final static int LOGIN_SSO_FAIL = 1001;
	private final static int LOGIN_SSO_CANCEL = 1002;
	private final static int LOGIN_LOCAL = 1009;

	/**
	 * Listener posts LOGIN_SSO here with the Platform as obj, so LoingSSOAsync is created and
	 * executed on the thread that owns this handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_SSO:

				LoingSSOAsync lsa = new LoingSSOAsync((Platform) msg.obj);
				lsa.execute();
				break;
			case LOGIN_SSO_FAIL:
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Exchanges third-party credentials for a LoginInfo in the background, then saves it and calls
	 * jumpTo on success. A ServicesException is kept in errorMsg and shown as a toast.
	 */
	private class LoingSSOAsync extends AsyncTask<Void, Void, Void> {
		private LoginInfo loginInfo;
		private String errorMsg;
		private ProgressDialog pd;
		private Platform plat;
		/**
		 * 0 when built from a Platform (Weibo or QQ); the WeChat constructor passes
		 * LOGIN_SSO_FAIL.
		 */
		int type = 0;
		WeiXinPageInfo weiXinInfo;
		WeiXinPersonInfo persionInfo;

		public LoingSSOAsync(int i, WeiXinPageInfo pageInfo, WeiXinPersonInfo personInfo) {
			this.type = i;
			this.weiXinInfo = pageInfo;
			this.persionInfo = personInfo;
		}

		public LoingSSOAsync(Platform plat) {
			this.plat = plat;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(RegisterActivity.this, "正在登录...", this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// The platform name stored in PlatformDb decides between the Weibo and QQ login
				// calls. Token, expiry, user id, name and icon all come from that db.
				if (type == 0) {
					PlatformDb db = plat.getDb();
					Logger.i(TAG, "db.getPlatformNname()==" + db.getPlatformNname());
					if (SinaWeibo.NAME.equals(db.getPlatformNname())) {
						loginInfo = engine.sinaWeiboLoginSSO(RegisterActivity.this, db.getToken(),
								db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(),
								db.getUserName(), db.getUserIcon());
					} else if (QQ.NAME.equals(db.getPlatformNname())) {
						Logger.i(TAG, "db.getExpiresIn()=" + db.getExpiresIn() + ";db.getUserId()="
								+ db.getUserId() + ";db.getExpiresTime()=" + db.getExpiresTime()
								+ ";db.getUserName()=" + db.getUserName() + "db.getUserIcon()=" + db.getUserIcon());
						loginInfo = engine.QQHuLianLoginSSO(RegisterActivity.this, db.getToken(),
								db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(),
								db.getUserName(), db.getUserIcon());
					}
				} else if (type == LOGIN_SSO_FAIL) {
					// WeChat provides only expires_in, so it fills both expiry arguments. Nickname
					// and avatar come from the separately fetched person info.
					loginInfo = engine.wechatLoginSSO(RegisterActivity.this, weiXinInfo.getAccess_token(),
							weiXinInfo.getExpires_in(), weiXinInfo.getOpenid(), "192.168.1.100",
							weiXinInfo.getExpires_in(), persionInfo.getNickname(),
							persionInfo.getHeadimgurl());
				}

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
			if (TextUtils.isEmpty(errorMsg) && loginInfo != null) {
				// A null code or anything other than "1" counts as failure. The platform's stored
				// authorization is dropped so that the next attempt starts fresh.
				if (loginInfo.getCode() == null || !loginInfo.getCode().equals("1")) {// //0：失败;1：成功
					if (plat != null) {
						plat.removeAccount();
					}
					ToastAlone.showToast(RegisterActivity.this, loginInfo.getMsg(), Toast.LENGTH_LONG);
				} else {
					loginInfo.saveInstance(RegisterActivity.this);
					// If the saved image URL has neither "jpg" nor "png", the avatar of the first
					// bound account is used instead, but only when its path is longer than 6
					// characters, and LoginInfo is saved again.
					if (loginInfo.getUserImg().contains("jpg") || loginInfo.getUserImg().contains("png")) {
					} else {
						List<BindInfo> bangdinglist = loginInfo.getBangdinglist();
						if (bangdinglist != null && bangdinglist.size() > 0) {
							BindInfo bindInfo = bangdinglist.get(0);
							if (bindInfo != null && bindInfo.getAvatar_path().length() > 6) {
								loginInfo.setUserImg(bindInfo.getAvatar_path());
								loginInfo.saveInstance(RegisterActivity.this);
							}
						}
					}
					jumpTo();

				}
			} else {// 三方登录异常情况
				ToastAlone.showToast(RegisterActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * ShareSDK callbacks for authorization. Each one acts only when action is 8; for any other
	 * action it does nothing.
	 */
	private class Listener implements PlatformActionListener {
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			switch (action) {
			case 8: {
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				plat.removeAccount();
				ToastAlone.showToast(RegisterActivity.this, plat.getName() + "授权错误", Toast.LENGTH_LONG);
			}
			}
		}

		@Override
		public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
			switch (action) {
			case 8: {
				// Only the Platform is passed on; the res map is not read, and LoingSSOAsync takes
				// the credentials from plat.getDb instead.
				Message message = Message.obtain();
				message.what = LOGIN_SSO;
				message.obj = plat;
				handler.sendMessage(message);
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
			}
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			switch (action) {
			case 8: {
				if (bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				ToastAlone.showToast(RegisterActivity.this, plat.getName() + "授权取消", Toast.LENGTH_LONG);
				plat.removeAccount();
			}
			}
		}
	}

	/**
	 * Holds the most recent WeChat token task; LoginProcessWeixin replaces it on every state-0
	 * call.
	 */
	GetWeixinDataWithToken tastGetWeixinToken;

	public class GetWeixinDataWithToken extends AsyncTask<Void, Void, Void> {
		WeiXinPageInfo pageInfo;
		WeiXinPersonInfo persionInfo;
		private String errorMsg;
		String token = "";
		private ProgressDialog pd;

		public GetWeixinDataWithToken() {
			super();
		}

		public GetWeixinDataWithToken(String toke) {
			super();
			this.token = toke;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(RegisterActivity.this, "正在获取授权信息", this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// The token from WeChat is first exchanged for an access token and openid, which
				// are then used to fetch the user's profile. Any exception ends up in errorMsg.
				pageInfo = engine.getAccessToken(token);
				if (pageInfo != null) {
					persionInfo = engine.getWeixinInfo(pageInfo.getAccess_token(), pageInfo.getOpenid());
				}
			} catch (Exception e) {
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
			// Both results must be present to go on; otherwise the toast shows errorMsg, or
			// "获取授权信息失败" when no error text was recorded.
			if (TextUtils.isEmpty(errorMsg) && pageInfo != null && persionInfo != null) {
				LoingSSOAsync lsa = new LoingSSOAsync(LOGIN_SSO_FAIL, pageInfo, persionInfo);
				lsa.execute();
			} else {
				ToastAlone.showToast(RegisterActivity.this, TextUtils.isEmpty(errorMsg) ? "获取授权信息失败" : errorMsg, Toast.LENGTH_LONG);
			}
		}

	}
}
