/*
 * Logs the user in with a username and password, or through Sina Weibo, Tencent Weibo, QQ or
 * WeChat, and on success sets a result chosen by the "loginFlag" extra and finishes. Password
 * login runs NetEngine.getLoginInfo on a worker thread while a second thread acts as a 30-second
 * timeout; both post to the shared handler, which tags each message with its sending thread so
 * only the current attempt counts. ShareSDK platforms report through Listener, whose success
 * message makes the handler start LoingSSOAsync. WeChat goes through IWXAPI, and its result comes
 * back via LoginProcessWeixin, then GetWeixinDataWithToken, then LoingSSOAsync; each successful
 * path saves the login info and calls jumpTo.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.WeiXinPageInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SettingLoginActivityOld extends BaseActivity implements View.OnClickListener {
	private final static String TAG="SettingLoginActivity";
	private EditText editText_username;//用户名
	private EditText editText_password;//密码
	private Button button_Login;//登录按钮
	private TextView textView_agreement;//登录协议
	private TextView textView_forget;//忘记密码
	private TextView register;//注册
	
	/**
	 * Holds the most recent WeChat token task; LoginProcessWeixin replaces it with a new task on
	 * each successful authorisation.
	 */
	GetWeixinDataWithToken tastGetWeixinToken;
	
	private ImageView	ll_sina;
	private ImageView	ll_tencent;
	private ImageView	ll_qq;
	private ImageView	ll_weixin;
	private IWXAPI		api;

	/**
	 * Read from the intent's "loginFlag" extra, defaulting to 0; jumpTo uses it to pick the result
	 * set before finishing.
	 */
	private int loginFlag = 0;
	private ProgressDialog progDialog;//登录进度
	//退出
	private ImageView back_Button;
	/**
	 * Exposes the live instance to other classes; it is set in onCreate and cleared in onDestroy,
	 * so readers must expect null once the page is gone.
	 */
	public static SettingLoginActivityOld loginActivity = null;

	private TextView txtTitle;
	/**
	 * Progress dialog for third-party authorisation; it is cancelled by Listener callbacks, by
	 * handler message 1001 or by LoginProcessWeixin.
	 */
	private ProgressDialog bindingPd;
	/**
	 * 标记是否登陆成功
	 */
	private boolean isLoginSuccess;
	/**
	 * The handler compares incoming messages against these two fields, so replacing or nulling
	 * them makes results from older threads be ignored.
	 */
	private Thread loginThread;
	private Thread checkLoginThread;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before any platform is fetched in the login methods.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_setting_login);
		loginActivity = this;
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void initView() {
		editText_username = (EditText) findViewById(R.id.editText_username);
		editText_password = (EditText) findViewById(R.id.editText_password);
		button_Login = (Button) findViewById(R.id.button_login);
		textView_agreement = (TextView) findViewById(R.id.textView_agreement);
		textView_forget = (TextView) findViewById(R.id.textView_forget);
		register =  (TextView) findViewById(R.id.textView_register);
		
		ll_sina	= (ImageView) findViewById(R.id.layout_sina) ;
		ll_tencent	= (ImageView) findViewById(R.id.layout_tencent) ;
		ll_qq	= (ImageView) findViewById(R.id.login_btn_qq) ;
		ll_weixin	= (ImageView) findViewById(R.id.login_btn_weixin) ;

		txtTitle= (TextView) findViewById(R.id.tv_title);
		
		// Tapping this view closes the login page without setting a result.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		String agreementStr = getString(R.string.setting_login_agreement2);
		setAgreementText(agreementStr, 13, agreementStr.length()); 
		loginFlag = getIntent().getIntExtra("loginFlag",0);
		txtTitle.setText(getResources().getString(R.string.login_account_login_label));
		
	    // The same app id is used both to create the API and to register it, and weChatLogin
	    // relies on this api to check whether WeChat is installed.
	    api	=	WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
	    api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	@Override
	protected void setListener() {
		editText_username.setOnClickListener(this);
		editText_password.setOnClickListener(this);
		button_Login.setOnClickListener(this);
		textView_agreement.setOnClickListener(this);
		textView_forget.setOnClickListener(this);
		register.setOnClickListener(this);
		
		ll_sina.setOnClickListener(this);
		ll_tencent.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		
		// The login button's text is white while it has focus and headline blue otherwise.
		button_Login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					button_Login.setTextColor(getResources().getColor(R.color.white));
				}else{
					button_Login.setTextColor(getResources().getColor(R.color.headline_blue));
				}
			}
		});
	}

	/**
	 * 
	 * 说明： 设置协议的字体的颜色
	 * @param str
	 * @param int1
	 * @param int2
	 */
	private void setAgreementText(String str, int int1, int int2) {
		// Colours the characters from index int1 up to int2; with start 13 and end equal to the
		// length, a 20-character text has characters 13 to 19 coloured. SPAN_EXCLUSIVE_INCLUSIVE
		// makes text appended at the end also take the colour.
		SpannableString sp = new SpannableString(str);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.setting_login_text_link)), int1, int2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView_agreement.setText(sp);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_login:
				// 登录
				login();
				break;
			case R.id.layout_sina:
				sinaLogin();
				break;
			case R.id.login_btn_qq:
				qqLogin();
				break;
			case R.id.login_btn_weixin:
				weChatLogin();
				break;
			case R.id.layout_tencent:
				tencentLogin();
				break;
			case R.id.textView_agreement:
				// 用户协议
				Intent intent_protocol=new Intent(this,AboutUserProtocolActivity.class);
				startActivity(intent_protocol);
				break;
			case R.id.textView_register:
				// 注册
				Intent intent_register=new Intent(this,UserRegisterActivity.class);
				startActivity(intent_register);
				break;
			case R.id.textView_forget:
				//忘记密码
				Intent intent_forget=new Intent(this,SettingForget1Activity.class);
				startActivity(intent_forget);
				break;
			default:
				break;
		}
	}
	/**
	 * 登录成功跳转
	 */
	private void jumpTo() {
		// Flags 0, 1, 6 and 7 set a result naming MainPageNewActivity; 3 names
		// SettingMessageActivity; 5 names OptionSearchActivity; 130 also adds "loginState" true.
		// Flag 2 returns "login" true and then runs case 4's finish as well. Any other value, such
		// as 8, leaves the page open with no result.
		switch (loginFlag) {
		case 0:
			Intent mainMyPage1 = new Intent();
			mainMyPage1.setClass(this, MainPageNewActivity.class);
			setResult(RESULT_OK, mainMyPage1);
			finish();
			break;
		case 1:
			Intent mainMyPage2=new Intent();
			mainMyPage2.setClass(this, MainPageNewActivity.class);
			setResult(RESULT_OK, mainMyPage2);
			finish();
			break;
		case 2:
			Intent result = new Intent().putExtra("login", true);
			setResult(RESULT_OK, result);
			finish();
			// 未 break，继续执行下一分支
		case 4:
			finish();
			break;
		case 3:
			Logger.i("111", "这块执行，返回设置-消息-评论/关注");
			Intent message = new Intent();
			message.setClass(this, SettingMessageActivity.class);
			setResult(RESULT_OK, message);

			finish();
			break;
		case 5:// 搜索
			Logger.i("111", "这块执行，返回设置-消息-评论/关注");
			Intent search = new Intent();
			search.setClass(this, OptionSearchActivity.class);
			setResult(RESULT_OK, search);
			finish();
			break;
		case 6:
			Intent mainAttentionPage = new Intent();
			mainAttentionPage.setClass(this, MainPageNewActivity.class);
			setResult(RESULT_OK, mainAttentionPage);
			finish();
			break;
		case 7:
			Intent mainMyPage = new Intent();
			mainMyPage.setClass(this, MainPageNewActivity.class);
			setResult(RESULT_OK, mainMyPage);
			finish();
			break;
		case 130:
			Intent shouye = new Intent();
			shouye.putExtra("loginState", true);
			shouye.setClass(this, MainPageNewActivity.class);
			setResult(RESULT_OK, shouye);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 说明： 登录
	 */
	private void login() {
		// Checks run in order and the first failure shows a toast and stops: empty username, empty
		// password, username byte length, username characters, password length, then network. Any
		// exception, such as an unsupported encoding, is only printed.
		try {
			String userName = editText_username.getText().toString();
			String password = editText_password.getText().toString();
			if (userName==null||userName.equals("")) {
				ToastAlone.showToast(this, "请输入手机号/用户名/邮箱", Toast.LENGTH_SHORT);
			}else{
			if (password!=null&&!password.equals("")) {
				if (userName.equals("")) {
					Logger.i(TAG, "用户名格式错误 11111111");
					Toast.makeText(SettingLoginActivityOld.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
				} else {
					// Length is counted in GBK bytes, where a Chinese character takes two bytes,
					// so a two-character Chinese name gives 4 bytes and passes, while "abc" gives
					// 3 and fails; the allowed range is 4 to 20 bytes.
					byte[] b2 = userName.getBytes("GBK");
					if (b2 != null) {
						if (b2.length < 4 || b2.length > 20) {
							Logger.i(TAG, "用户名格式错误 2222222222222");
							Toast.makeText(SettingLoginActivityOld.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						} else {
							// 用来判断用户名为汉字，常规字符，常规字符+特殊字符，邮箱的数字字母下划线
							String regexEmail = "^[a-zA-Z0-9_\u4e00-\u9fa5]+[a-zA-Z0-9_\u4e00-\u9fa5@.]+$";
							Pattern pEmail = Pattern.compile(regexEmail);
							Matcher mEmail = pEmail.matcher(userName);
							boolean bEmail = mEmail.matches();
							if (!bEmail) {
								Logger.i(TAG, "用户名格式错误 4444444444444444");
								Toast.makeText(SettingLoginActivityOld.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
							} else {
								String regexNumFirst = "[_a-zA-Z][_a-zA-Z0-9]";
								Pattern pNumFirst = Pattern.compile(regexNumFirst);
								Matcher mNumFirst = pNumFirst.matcher(password);
								boolean bNumFirst = mNumFirst.matches();
								// Passwords must be 6 to 20 characters; the regex above matches
								// only two-character strings, so for those lengths bNumFirst is
								// false.
								if (password.length() < 6 || password.length() > 20 || bNumFirst) {
									Toast.makeText(SettingLoginActivityOld.this, "密码格式错误", Toast.LENGTH_SHORT).show();
								} else {
									if (!Utility.isConnected(this)) {
										Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
									} else {
										// The login thread starts before the timeout thread, and
										// the inputs stay disabled until the handler calls
										// clearLoginDialog on either result.
										loginThread();
										checkLogin();
										showLoginDialog();
									}

								}
							}
						}
					} else {
						Logger.i(TAG, "用户名格式错误 3333333333");
						Toast.makeText(SettingLoginActivityOld.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				ToastAlone.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets isLoginSuccess, then runs the network login off the UI thread and posts message 0
	 * with the thread itself as obj, so the handler can tell whether it is still the current
	 * attempt. On NetException or JSONException no message is sent and only the timeout ends the
	 * wait.
	 */
	private void loginThread() {
		MobclickAgent.onEvent(SettingLoginActivityOld.this, "login_id");
		isLoginSuccess = false;
		loginThread = new Thread() {
			@Override
			public void run() {
				try {
					NetEngine netengine = new NetEngine();
					netengine.getLoginInfo(SettingLoginActivityOld.this, editText_username
							.getText().toString(), editText_password.getText()
							.toString());
					Message msg = new Message();
					msg.what = 0;
					msg.obj = this;
					handler.sendMessage(msg);
				} catch (NetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		loginThread.start();
	}
	
	/**
	 * Sleeps 30 seconds and posts message 1 only if no result has arrived; when the handler
	 * interrupts it after a result, the caught interruption falls through to the check, which then
	 * sees isLoginSuccess set and sends nothing.
	 */
	private void checkLogin() {
		checkLoginThread = new Thread() {
			@Override
			public void run() {
				try {
					//开辟线程去判断是否登陆成功，设置超时时间为30秒
					Thread.sleep(1000 * 30);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isLoginSuccess) {
					Message msg = new Message();
					//Show登陆失败
					msg.what = 1;
					msg.obj = this;
					handler.sendMessage(msg);
				}
			};
		};
		checkLoginThread.start();
	}
	
	/**
	 * 登录结果、超时及第三方授权消息的处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread the handler was created on: 0 is a password-login result, 1 the
			// timeout, 1000 a completed third-party authorisation carrying its Platform, and 1001
			// cancels the authorisation dialog.
			switch (msg.what) {
			case 0:
				// A result from a thread that is no longer the current loginThread, for example
				// one that arrives after the timeout nulled it, is dropped.
				if (msg.obj != loginThread) {
					break;
				}
				// Marking success and stopping the timeout thread keeps message 1 from being sent
				// for this attempt.
				isLoginSuccess = true;
				if (checkLoginThread != null && checkLoginThread.isAlive()) {
					checkLoginThread.interrupt();
					checkLoginThread = null;
				}
				// Code "1" is treated as success; the singleton filled by getLoginInfo is saved
				// before jumpTo, and on any other code its message is shown.
				if (LoginInfo.getInstance().getCode() != null && LoginInfo.getInstance().getCode().equals("1")) {
					//保存用户的登陆信息
					Logger.i("LoginInfo", "下面执行SettingLoginActivity方saveInstance2222222方法");
					LoginInfo.getInstance().saveInstance(SettingLoginActivityOld.this);
					jumpTo();
				}else {
					Toast.makeText(SettingLoginActivityOld.this, LoginInfo.getInstance().getMsg(), Toast.LENGTH_SHORT).show();
				}
				clearLoginDialog();
				break;
				
			case 1:
				// The timeout is acted on only if checkLoginThread is still the current timer; the
				// success branch above nulls it.
				if (msg.obj != checkLoginThread) {
					break;
				}
				Toast.makeText(SettingLoginActivityOld.this, "登录失败", Toast.LENGTH_SHORT).show();
				if (loginThread.isAlive()) {
					loginThread.interrupt();
				}
				// Nulling loginThread makes a late result from the abandoned thread fail the check
				// in case 0.
				loginThread = null;
				clearLoginDialog();
				break;
				
			case 1000:
				new LoingSSOAsync((Platform)msg.obj).execute();
				break;
			case 1001:
				if(bindingPd != null && bindingPd.isShowing()) {
					bindingPd.cancel();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 说明： 显示登录载入界面
	 */
	private void showLoginDialog() {
		// Every input and login entry is disabled so a second login cannot start while one is
		// running; clearLoginDialog enables the same views again.
		editText_username.setEnabled(false);
		editText_password.setEnabled(false);
		button_Login.setEnabled(false);
		textView_agreement.setEnabled(false);
		textView_forget.setEnabled(false);
		register.setEnabled(false);
		ll_sina.setEnabled(false);
		ll_tencent.setEnabled(false);
		ll_qq.setEnabled(false);
		ll_weixin.setEnabled(false);
		progDialog = Utils.getProgressDialog(SettingLoginActivityOld.this, "正在登录……");
	}

	/**
	 * 
	 * 说明： 隐藏登录载入界面
	 */
	private void clearLoginDialog() {
		editText_username.setEnabled(true);
		editText_password.setEnabled(true);
		button_Login.setEnabled(true);
		textView_agreement.setEnabled(true);
		textView_forget.setEnabled(true);
		register.setEnabled(true);
		ll_sina.setEnabled(true);
		ll_qq.setEnabled(true);
		ll_weixin.setEnabled(true);
		ll_tencent.setEnabled(true);
		// The password is cleared after every attempt, successful or not.
		editText_password.setText("");
		if (progDialog != null) {
			progDialog.dismiss();
		}
		progDialog = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginActivity = null;
	}
	
	private void sinaLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_sinaweibo_id", "登录_" + SinaWeibo.NAME);
		thirdPartyLogin(ShareSDK.getPlatform(SettingLoginActivityOld.this, SinaWeibo.NAME));
	}
	
	private void tencentLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_tencentweibo_id", "登录_" + TencentWeibo.NAME);
		thirdPartyLogin(ShareSDK.getPlatform(SettingLoginActivityOld.this, TencentWeibo.NAME));
	}
	
	private void qqLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_qq_id", "登录_" + QQ.NAME);
		thirdPartyLogin(ShareSDK.getPlatform(SettingLoginActivityOld.this, QQ.NAME));
	}
	
	private void weChatLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_weixin_id", "登录_" + Wechat.NAME);
		// Without an installed WeChat client no authorisation is sent and only a toast is shown.
		if(null != api && api.isWXAppInstalled())
			thirdPartyLoginOfWeixin();
		else
			ToastAlone.showToast(this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
	}
	
	/**
	 * Any stored authorisation is removed first so the platform always asks the user again. Only
	 * the SSOSetting call is governed by the if, so SSO is enabled for Tencent Weibo alone; the
	 * listener and showUser lines run for every platform.
	 */
	private void thirdPartyLogin(Platform weibo) {
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		if (weibo.getName().equals(TencentWeibo.NAME)) 
			weibo.SSOSetting(true);
			weibo.setPlatformActionListener(new Listener());
			
			// Requesting the user's own info triggers authorisation and ends in one of Listener's
			// ACTION_USER_INFOR callbacks.
			weibo.showUser(null);
			MobclickAgent.onEvent(this, "thirdLogin_id");// 第三方登录
	}
	
	/**
	 * The authorisation request asks for the user-info scope, and the Constant login flag is set
	 * while it is outstanding; LoginProcessWeixin clears it when the answer arrives.
	 */
	private void thirdPartyLoginOfWeixin() {
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		final SendAuth.Req req	= new SendAuth.Req();
		req.scope				= "snsapi_userinfo";
		req.state				= "none";
		api.sendReq(req); 
		Constant.setLogin(true);
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}
	
	/**
	 * Exchanges the WeChat data in token for a WeiXinPageInfo via NetEngine.getAccessToken, then
	 * hands it to LoingSSOAsync with type LOGIN_SSO_FAIL, which selects the WeChat branch there.
	 */
	public class GetWeixinDataWithToken extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private String errorMsg;
		WeiXinPageInfo pageInfo;
		String token = "";

		public GetWeixinDataWithToken(){

		}
		public GetWeixinDataWithToken(String token){
			this.token = token;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingLoginActivityOld.this, "正在获取授权信息", this);
			pd.show();
		};

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				NetEngine engine = new NetEngine();
				// Any exception leaves pageInfo null and stores its message, which onPostExecute
				// then shows.
				pageInfo=engine.getAccessToken(token);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pd != null && pd.isShowing())
				pd.cancel();
			// Moves on only when there is no error message and a page info came back; otherwise
			// the error, or a fixed text when the message is empty, is shown.
			if(TextUtils.isEmpty(errorMsg) && pageInfo != null){
				new LoingSSOAsync(LOGIN_SSO_FAIL, pageInfo).execute();
			}else{
				ToastAlone.showToast(SettingLoginActivityOld.this, TextUtils.isEmpty(errorMsg) ? "获取授权信息失败" : errorMsg, Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Public entry point for the WeChat authorisation answer: when i is 0, data is passed to a new
	 * token task, replacing any earlier one; for any other i no request is made. In all cases the
	 * authorisation dialog is closed and the Constant login flag cleared.
	 */
	public void LoginProcessWeixin(int i, String data) {
		if(i == 0){
			if(tastGetWeixinToken==null){
				tastGetWeixinToken=new GetWeixinDataWithToken(data);
				tastGetWeixinToken.execute();
			}else{
				tastGetWeixinToken=null;
				tastGetWeixinToken=new GetWeixinDataWithToken(data);
				tastGetWeixinToken.execute();
			} 
		}
		if(bindingPd != null && bindingPd.isShowing()) {
			bindingPd.cancel();
		}
		Constant.setLogin(false);
	}
	
	/**
	 * LOGIN_SSO and LOGIN_SSO_FAIL are the handler's message codes 1000 and 1001; LOGIN_SSO_FAIL
	 * also serves as the WeChat type in LoingSSOAsync.
	 */
	private static final int LOGIN_SSO = 1000;
	private static final int LOGIN_SSO_FAIL = 1001;
	private static final int LOGIN_SSO_CANCEL = 1002;
	
	/**
	 * Receives ShareSDK callbacks, which may arrive off the UI thread; success is therefore passed
	 * to the handler rather than starting the login task directly. Error and cancel remove the
	 * platform's stored account so the next attempt starts fresh.
	 */
	private class Listener implements PlatformActionListener {
		
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			switch (action) {
				
				case Platform.ACTION_USER_INFOR: {
					if(bindingPd != null && bindingPd.isShowing()) {
						bindingPd.cancel();
					}
					plat.removeAccount();
					Logger.i(TAG, "授权失败");
					t.printStackTrace();
					Logger.i(TAG, "t.printStackTrace()="+t.getMessage());
					ToastAlone.showToast(SettingLoginActivityOld.this, plat.getName()+"授权错误",
							Toast.LENGTH_LONG);
				}
				break;
			}
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
			switch (action) {
				

				case Platform.ACTION_USER_INFOR: {
					Message message = Message.obtain();
					message.what = LOGIN_SSO;
					message.obj = plat;
					handler.sendMessage(message);
					if(bindingPd != null && bindingPd.isShowing()) {
						bindingPd.cancel();
					}
				}
				break;
			}
		}
		@Override
		public void onCancel(Platform plat, int action) {
			switch (action) {
				case Platform.ACTION_USER_INFOR: {
					if(bindingPd != null && bindingPd.isShowing()) {
						bindingPd.cancel();
					}
					ToastAlone.showToast(SettingLoginActivityOld.this, plat.getName()+"授权取消",
							Toast.LENGTH_LONG);
					plat.removeAccount();
				}
				break;
			}
		}
		
	}
	
	/**
	 * Logs in to the app's server with third-party credentials: type 0, from the Platform
	 * constructor, reads the ShareSDK PlatformDb and picks the NetEngine call by platform name,
	 * while type LOGIN_SSO_FAIL uses the WeChat access token, expiry and openid.
	 */
	private class LoingSSOAsync extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private Platform plat;
		private LoginInfo loginInfo;
		private String errorMsg;
		WeiXinPageInfo weiXinInfo;
		int type=0;

		public LoingSSOAsync(int type,WeiXinPageInfo weiXinInfo) {
			this.type=type;
			this.weiXinInfo=weiXinInfo;
		}
		
		public LoingSSOAsync(Platform plat) {
			this.plat = plat;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingLoginActivityOld.this, "正在登录...", this);
			pd.show();
		};
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				PlatformDb db = null;
				NetEngine engine = new NetEngine();
				// A platform name matching none of the four leaves loginInfo null, and
				// onPostExecute then shows errorMsg.
				if (type==0) {
					db=plat.getDb();
					Logger.i(TAG, "db.getPlatformNname()=="+db.getPlatformNname());
					if(SinaWeibo.NAME.equals(db.getPlatformNname())) {
						loginInfo = engine.sinaWeiboLoginSSO(SettingLoginActivityOld.this, db.getToken(), db.getExpiresIn(), 
								db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}
					else if(TencentWeibo.NAME.equals(db.getPlatformNname())) {
						loginInfo = engine.tencentWeiboLoginSSO(SettingLoginActivityOld.this, db.getToken(), db.getExpiresIn(), 
								db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}
					else if(QQ.NAME.equals(db.getPlatformNname())) {
						Logger.i(TAG, "db.getExpiresIn()="+db.getExpiresIn()+
								";db.getUserId()="+db.getUserId()+";db.getExpiresTime()="+
								db.getExpiresTime()+";db.getUserName()="+db.getUserName()+"db.getUserIcon()="+db.getUserIcon());
						loginInfo = engine.QQHuLianLoginSSO(SettingLoginActivityOld.this, db.getToken(), db.getExpiresIn(), 
								db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}
					else if(Wechat.NAME.equals(db.getPlatformNname())) {
						Logger.i(TAG, "db.getExpiresIn()="+db.getExpiresIn()+
								";db.getUserId()="+db.getUserId()+";db.getExpiresTime()="+
								db.getExpiresTime()+";db.getUserName()="+db.getUserName());
						loginInfo = engine.wechatLoginSSO(SettingLoginActivityOld.this, db.getToken(), db.getExpiresIn(), 
								db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}
				}
				else if(type==LOGIN_SSO_FAIL){  
					// The expires_in value is passed for both expiry arguments, and "1" for both
					// the user name and the icon.
					loginInfo=engine.wechatLoginSSO(SettingLoginActivityOld.this, weiXinInfo.getAccess_token(), weiXinInfo.getExpires_in(),
							weiXinInfo.getOpenid(), "192.168.1.100", weiXinInfo.getExpires_in(),
							"1", "1");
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
			if(pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if(TextUtils.isEmpty(errorMsg) && loginInfo != null) {
				// Code "1" is success: the info is saved, and if the user image contains neither
				// "jpg" nor "png", the first bound account's avatar is used when its path is
				// longer than 6 characters, and the info is saved again. For example, an empty
				// image with a first binding whose path is 20 characters long takes that path.
				if(loginInfo.getCode() != null && loginInfo.getCode().equals("1")){
					loginInfo.saveInstance(SettingLoginActivityOld.this);
					
					// 头像不是图片时，使用第一个绑定账号的头像
					if(!loginInfo.getUserImg().contains("jpg") && !loginInfo.getUserImg().contains("png")){
						List<BindInfo> list=loginInfo.getBangdinglist();
						if (list!=null) {
							if (list.size()>0) {
								BindInfo bindInfo=list.get(0);
								if (bindInfo!=null) {
									if(bindInfo.getAvatar_path().length()>6){
										loginInfo.setUserImg(bindInfo.getAvatar_path());
										loginInfo.saveInstance(SettingLoginActivityOld.this);
									}
								}
							}
						}
					}
					jumpTo();
				} else {
					// On a server-side refusal the ShareSDK authorisation is removed so the next
					// attempt asks again; WeChat logins have no Platform here.
					if(plat != null) {
						plat.removeAccount();
					}
					ToastAlone.showToast(SettingLoginActivityOld.this, loginInfo.getMsg(), Toast.LENGTH_LONG);
				}
			}else{
				ToastAlone.showToast(SettingLoginActivityOld.this, errorMsg, Toast.LENGTH_LONG);
			}
		}
	}
	/**
	 * Sends an avatar URL for a user ID to the server; doInBackground always returns false, and
	 * the outcome is carried in result, where 0 means success and triggers saving the login info.
	 */
	private class SendHeadToServerAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		private String errorMsg="";
		int result=-1;
		String userId="";
		String headUrl="";
		public SendHeadToServerAsync(String userId,String headUrl) {
			this.userId=userId;
			this.headUrl=headUrl;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingLoginActivityOld.this, getResources().getString(R.string.get_data), this);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				result=engine.SendHeadToServer(userId, headUrl);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean resultBool) {
			super.onPostExecute(resultBool);
			if (pd != null && pd.isShowing())
				pd.cancel();
			if (errorMsg==null) {
				//0成功
				if (result==0) {
					LoginInfo.getInstance().saveInstance(SettingLoginActivityOld.this);
				}
			}else {
				errorMsg.equals("");
			}
			
		}

	}
	@Override
	public void onResume() {
		super.onResume();		
		// The Umeng page start and resume here pair with the page end and pause in onPause under
		// the same page name.
		MobclickAgent.onPageStart("登录页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();		
		MobclickAgent.onPageEnd("登录页");
		MobclickAgent.onPause(this);
	}
}
