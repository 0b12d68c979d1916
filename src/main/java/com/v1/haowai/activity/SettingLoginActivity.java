/*
 * Registration screen that also offers password login and Sina Weibo, QQ and WeChat sign-in, and
 * finishes by either opening MainPageActivity or returning the saved LoginInfo to the caller as
 * JSON. Phone registration asks the server for a verification code and runs a 60-second resend
 * countdown on a worker thread that reports through mHandler. It then posts the form and saves the
 * returned LoginInfo. Sina Weibo and QQ go through ShareSDK: the Listener callback hands the
 * authorized Platform to handler, which starts LoingSSOAsync to log in to the app server with that
 * platform's stored token. WeChat sends an auth request through IWXAPI, and the reply comes back
 * through the public LoginProcessWeixin, which runs GetWeixinDataWithToken and then LoingSSOAsync
 * with the WeChat data. loginFlag from the starting intent decides where jumpTo goes and what
 * result a back press leaves.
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

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.iss.view.common.ToastAlone;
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
import com.v1.haowai.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingLoginActivity extends BaseActivity implements View.OnClickListener{
	
	private final static String TAG = "SettingLoginActivity";
	/**
	 * Request code for the LoginActivity started from go_login; onActivityResult matches on it.
	 */
	private static final int LOGIN_LOCAL = 1009;
	private EditText mEtPhonem;

	private EditText mEtVerify,mEtPwd;
	
	private TextView userXieyi;
	
	private Button mBtnVerify;
	
	/**
	 * True while the resend countdown runs. The worker thread polls it to stop, the phone
	 * TextWatcher reads it to cancel the countdown, and closeTimer clears it.
	 */
	private boolean mIsExecute = false;

	/**
	 * LOGIN_SSO_FAIL is also passed as the type of LoingSSOAsync, where it selects the branch that
	 * logs in from WeChat page and person data instead of a ShareSDK Platform.
	 */
	private static final int LOGIN_SSO_FAIL = 1001;
	private static final int LOGIN_SSO_CANCEL = 1002;
	private static final int LOGIN_SSO = 1000;
	private static final int VERIFY_DATA = 1003;
	private static final int REGISTER = 1004;

	private ImageView img_tongyi;
	
	/**
	 * Agreement checkbox state. It starts checked, img_tongyi toggles it, and registration is
	 * refused while it is false.
	 */
	private boolean isTongyi = true;
	
	/**
	 * Countdown length in milliseconds: 60 * 1000 = 60000, so the resend button stays disabled for
	 * one minute.
	 */
	private static final long INTERVAL_TIME = 60 * 1000L;
	
	/**
	 * mPd is shared by the verification code, registration and login requests and is set to null
	 * once dismissed. bindingPd covers third-party authorization until a Listener callback or
	 * LoginProcessWeixin cancels it.
	 */
	private ProgressDialog mPd, bindingPd;
	
	private Button mBtnRegister;
	
	/**
	 * Read from the starting intent, default 0. 0 and 1 make jumpTo open MainPageActivity, any
	 * other value returns the login as a result, and 10 also makes MyFinish set result -10.
	 */
	private int loginFlag;
	
	private ImageView ll_sina, ll_qq, ll_weixin;
	
	/**
	 * Static handle to the live instance, set in onCreate and cleared at the end of onDestroy.
	 */
	public static SettingLoginActivity loginActivity = null;
	
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity.
	 * Listener.onComplete posts the authorized Platform here, and the LoingSSOAsync task is then
	 * created and started from this handler's thread.
	 */
	Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SSO:
                    new LoingSSOAsync((Platform) msg.obj).execute();
                    break;
                case LOGIN_SSO_FAIL:
                    if(bindingPd!=null && bindingPd.isShowing()){
                        bindingPd.cancel();
                    }
                    break;
                default:
                    break;
            }
        };
    };
	
	private TextView txtTitle,go_login;
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Only results from the go_login LoginActivity are handled. On RESULT_OK the LoginInfo
	    	// singleton is serialized to JSON under "loginstr" and passed on to whoever started
	    	// this screen, the same shape jumpTo returns.
	    	if (requestCode == LOGIN_LOCAL) {
	    		
	    		if (resultCode == RESULT_OK) {
	    			Intent intent = new Intent();
					String loginstr = new Gson().toJson(LoginInfo.getInstance(), LoginInfo.class);
					intent.putExtra("loginstr", loginstr);
					setResult(RESULT_OK, intent);
					finish();
				} 
			}
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialized before any platform lookup in sinaLogin or qqLogin.
		ShareSDK.initSDK(this);
		loginActivity = this;
		loginFlag = getIntent().getIntExtra("loginFlag", 0);

		setContentView(R.layout.activity_setting_login2);
				
	}
	
	@Override
    public void onBackPressed() {
    	// MyFinish sets the result and calls finish before the default back handling runs.
    	MyFinish();
    	super.onBackPressed();
    }
    
    private void MyFinish(){
		
		// Only loginFlag 10 gets an explicit result code, -10, so that caller can tell the screen
		// was left without logging in.
		if (loginFlag == 10) {
			setResult(-10);
		}
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		userXieyi = (TextView)findViewById(R.id.txt_xianyi);
		txtTitle = (TextView)findViewById(R.id.tv_title);
		go_login = (TextView)findViewById(R.id.go_login);
		// The switch-to-login link is hidden in the layout and is always shown on this screen.
		go_login.setVisibility(View.VISIBLE);
		mEtPhonem = (EditText) findViewById(R.id.et_phone);
		mEtVerify = (EditText) findViewById(R.id.et_verify);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		img_tongyi = (ImageView) findViewById(R.id.img_tongyi);
		img_tongyi.setBackgroundResource(R.drawable.zhuce_tongyi);

		ll_sina = (ImageView) findViewById(R.id.layout_sina);    //新浪微博
		ll_qq   = (ImageView) findViewById(R.id.login_btn_qq);   //qq
		ll_weixin = (ImageView) findViewById(R.id.login_btn_weixin); //微信登录
	}

	@Override
	protected void initData() {

		txtTitle.setText("注册");
		String agreementStr = userXieyi.getText().toString();
		// Colors from index 3 up to, but not including, the last character.
		setAgreementText(agreementStr, 3, agreementStr.length()-1);

		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		go_login.setOnClickListener(this);
		mBtnVerify.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		img_tongyi.setOnClickListener(this);
		mEtPhonem.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            
            @Override
            public void afterTextChanged(Editable s){
                // Editing the phone number during a countdown posts message 2, which stops the
                // timer and restores the button label.
                if(mIsExecute){
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
                
                String phoneNum = mEtPhonem.getText().toString();
                
                // The verify button is enabled only for a number that passes checkPhoneNum.
                // Clearing the field or typing an invalid number disables it again.
                if(TextUtils.isEmpty(phoneNum)
                        || !checkPhoneNum(phoneNum)){
                    setBtnVerifyState(false);
                    return;
                }
                setBtnVerifyState(true);
            }
        });
		userXieyi.setOnClickListener(this); 
		ll_sina.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
	}
	
	/**
	 * For example, a 10-character text with start 3 and end 9 colors characters 3 to 8 blue and
	 * leaves the last one plain. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end pick up
	 * the color.
	 */
	private void setAgreementText(String text ,int start , int end){
  	  SpannableString sp = new SpannableString(text);
  	  sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, end,
  	  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
  	  userXieyi.setText(sp);
    }

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button is only enabled for a valid number, so getVcode sends the field as it is.
		case R.id.btn_verify:
			String phoneNum = mEtPhonem.getText().toString();
			getVcode(phoneNum);
			break;
		case R.id.img_tongyi:
			if(isTongyi){
                isTongyi=false;
                img_tongyi.setBackgroundResource(R.drawable.zhuce_butongyi);
            }else{
                isTongyi=true;
                img_tongyi.setBackgroundResource(R.drawable.zhuce_tongyi);
            }
			break;
		case R.id.txt_xianyi:
			Intent intent_protocol = new Intent(this, WebViewActivity.class);
			intent_protocol.putExtra("title", "用户协议");
			intent_protocol.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=protocal");
			
			startActivity(intent_protocol);
			break;
		case R.id.btn_register:
			// Checks run in order (phone, code, password, agreement). Each failing check shows its
			// own toast and returns, so the user sees only the first problem.
			String mobile = mEtPhonem.getText().toString();
			if (!checkMobile(mobile)) {
				return;
			}
			String mobilecode = mEtVerify.getText().toString();
			if (!checkVerifyCode(mobilecode)) {
				return;
			}
			String pwd = mEtPwd.getText().toString();
			if (!checkPassWord(pwd, true)) {
				return;
			}
			
			if(!isTongyi){
				Toast.makeText(SettingLoginActivity.this, "请您同意号外用户协议后再注册。", Toast.LENGTH_SHORT).show();
				return;
			}
			userRegister(mobile,mobilecode,pwd);
			break;
		case R.id.login_btn_qq:              //qq登录
			StatService.onEvent(this, "thridLogin_QQ", "pass", 1);
			qqLogin();
			break;
		case R.id.layout_sina:            //新浪
			StatService.onEvent(this, "thirdLogin_sina", "pass", 1);
			sinaLogin();
			break;
		case R.id.login_btn_weixin:     //微信
			StatService.onEvent(this, "thirdLogin_wechat", "pass", 1);
			weChatLogin();	
			break;
		case R.id.lay_result:
			MyFinish();
			break;
		
		case R.id.go_login:
			StatService.onEvent(this, "selfLogin", "pass", 1);
			Intent intent_login = new Intent(this, LoginActivity.class);
			intent_login.putExtra("loginFlag", loginFlag);
			// Started for a result so that a successful login there comes back through
			// onActivityResult and closes this screen too.
			startActivityForResult(intent_login, LOGIN_LOCAL);
			break;

		default:
			break;
		}
	}
	
	/** 登录sina微博 **/
	private void sinaLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_sinaweibo_id", "登录_" + SinaWeibo.NAME);
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		thirdPartyLogin(weibo);
	}

	/** 登录QQ **/
	private void qqLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_qq_id", "登录_" + QQ.NAME);
		Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
		thirdPartyLogin(plat);
	}
	
	private IWXAPI api;
	
	/** 登录微信 **/
	private void weChatLogin() {
		MobclickAgent.onEvent(this, "android_thirdparty_weixin_id", "登录_" + Wechat.NAME);
		// Without the WeChat app installed, only a toast is shown and no authorization dialog is
		// opened.
		if(api!=null && api.isWXAppInstalled()){
			thirdPartyLoginOfWeixin();	
		}else{
			ToastAlone.showToast(this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
		}
	}
	
	/** 开始授权 **/
	private void thirdPartyLogin(Platform weibo) {
		// The dialog stays up until a Listener callback cancels it.
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		// A previously authorized account is removed first, so every tap goes through
		// authorization again instead of reusing an old token.
		if (weibo.isValid()) {
			weibo.removeAccount();
		}
		if (weibo.getName().equals(TencentWeibo.NAME)) {
			weibo.SSOSetting(true);
		}
		weibo.setPlatformActionListener(new Listener());
		// showUser(null) requests the authorized user's own profile. Its outcome reaches Listener
		// as ACTION_USER_INFOR, the only action Listener handles.
		weibo.showUser(null);
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}
	private void thirdPartyLoginOfWeixin() {
		bindingPd = Utils.getProgressDialog(this, "正在授权...", null);
		bindingPd.show();
		final SendAuth.Req req = new SendAuth.Req();
		// Asks for user-info scope so the returned code can later be exchanged for an access token
		// and openid in GetWeixinDataWithToken.
		req.scope = "snsapi_userinfo";
		req.state = "none";
		api.sendReq(req);
		// Marks a WeChat login as in progress. LoginProcessWeixin resets the flag when the reply
		// arrives.
		Constant.setLogin(true);
		MobclickAgent.onEvent(this, "thirdLogin_id");
	}
	/**
	 * Receives the WeChat auth reply. Only type 0 starts a token exchange with the given token.
	 * For any type the authorization dialog is cancelled and the in-progress flag is cleared.
	 */
	public void LoginProcessWeixin(int type, String token){
		if (type == 0) {
		    // Both branches start a fresh task. An earlier task is only dropped from the field,
		    // not cancelled.
		    if(tastGetWeixinToken == null){
	            tastGetWeixinToken = new GetWeixinDataWithToken(token);
	            tastGetWeixinToken.execute();
	        }else{
	            tastGetWeixinToken = null;
	            tastGetWeixinToken = new GetWeixinDataWithToken(token);
	            tastGetWeixinToken.execute();
	        }
		}
		if(bindingPd!=null && bindingPd.isShowing()){
            bindingPd.cancel();
        }
		Constant.setLogin(false);
    }
	/**
	 * 校验密码：6--20位字母或数字
	 */
	private boolean checkPassWord(String pwd,boolean state){
		boolean result=false;
		if(!TextUtils.isEmpty(pwd)){
			// Letters and digits only. Together with the length check, "abc12" (5 characters) and
			// "abc_123" (underscore) are both rejected.
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher matcher = pattern.matcher(pwd);
			boolean isMatch=matcher.matches();
			if(pwd.length() < 6 || pwd.length() > 20 || !isMatch){
				Toast.makeText(SettingLoginActivity.this, "请输入6--20位字母或数字作为密码", Toast.LENGTH_SHORT).show();
			}else{
				result=true;
			}
		}else{
			Toast.makeText(SettingLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Only emptiness is checked here. Whether the code is correct is decided by the server on
	 * registration.
	 */
	private boolean checkVerifyCode(String code){
		boolean result = false;
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkMobile(String phoneNum){
		boolean result = false;
		if (!TextUtils.isEmpty(phoneNum)) {
			if (!checkPhoneNum(phoneNum)) {
				Toast.makeText(this, "手机号格式错误，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		} else {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	private boolean checkPhoneNum(String phoneNum) {
		// An optional 0, 86 or 17951 prefix, one of the listed three-digit prefixes, then exactly
		// 8 digits. For example, 13812345678 matches as 138 plus 12345678, 8613812345678 matches
		// with the 86 prefix, and 12012345678 fails because 120 is not listed.
		Pattern pattern = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher matcher = pattern.matcher(phoneNum);
		return matcher.matches();
	}	
	/**
	 * 获取验证码
	 * @param phoneNum
	 */
	private void getVcode(String phoneNum){
		mPd = Utils.getProgressDialog(this, "正在获取验证码...");
		mPd.show();

		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("mobileno",phoneNum));

		RequestManager.getInstance().postRequest(this, "http://api.newsapp.example/appsite_api/index/get_mobile_code", params, Integer.valueOf(VERIFY_DATA),
				new RequestManager.OnResponseListener(){

					@Override
					public void onSuccess(Object object, int id, String errorcode,
							String message) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						if(object != null){
							Gson gson = new Gson();
							VcodeEntry entry = gson.fromJson(object.toString(),VcodeEntry.class);
							// Result code 1 means the code was sent, and only then does the resend
							// countdown start. Any other code shows the server's message and
							// leaves the button enabled.
							if (entry.getResult().getCode() == 1) {
								Logger.i("login", "mobile code sent");
								resendThread();
							}else{
								Toast.makeText(SettingLoginActivity.this, entry.getResult().getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int id, String message) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						Toast.makeText(SettingLoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	private Thread mTimerThread;
	
	// 60秒倒计时，每50毫秒刷新一次按钮文字
	private void resendThread(){
		mIsExecute = true;
		setBtnVerifyState(false);
		mTimerThread = new Thread(){
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while(mIsExecute && System.currentTimeMillis()-startTime < INTERVAL_TIME){
					Message msg = new Message();
					msg.what = 0;
					// Integer division truncates. With 59500 ms left it shows 59, and in the last
					// second it shows 0.
					msg.arg1 = (int) ((startTime+INTERVAL_TIME-System.currentTimeMillis())/1000);
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Message 1 is sent only when the full interval ran out. Stopping through
				// closeTimer clears mIsExecute, so no re-enable message is posted.
				if(mIsExecute && System.currentTimeMillis()-startTime > INTERVAL_TIME){
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		};
		mTimerThread.start();
	}
	
	/**
	 * Disabling leaves the text as it is, so a countdown label stays visible. Only enabling resets
	 * the label.
	 */
	private void setBtnVerifyState(boolean isState){
		if(isState){
			mBtnVerify.setText("获取验证码");
			mBtnVerify.setEnabled(true);
			mBtnVerify.setTextColor(getResources().getColor(R.color.blue));
		}else{
			mBtnVerify.setEnabled(false);
			mBtnVerify.setTextColor(getResources().getColor(R.color.grey));
		}
	}
	
	private Handler mHandler = new Handler(){

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 0 updates the countdown label, 1 ends the countdown and re-enables the button,
				// and 2 stops it early after a phone edit, resetting only the label.
				case 0:
					mBtnVerify.setText("重新发送("+msg.arg1+"秒)");
					break;
				case 1:
					closeTimer();
					setBtnVerifyState(true);
					break;
				case 2:
					closeTimer();
					mBtnVerify.setText("获取验证码");
					break;
				default:
					break;
			}
		}
		
	};
	
	private void closeTimer(){
		mIsExecute = false;
		// The interrupt cuts the 50 ms sleep short. Clearing mIsExecute first makes the loop exit
		// instead of posting more ticks.
		if(mTimerThread != null && mTimerThread.isAlive()){
			mTimerThread.interrupt();
			mTimerThread = null;
		}
	}
	
	private void userRegister(final String mobile,final String mobilecode,final String pwd){

		mPd = Utils.getProgressDialog(this, "正在提交信息...");
		mPd.show();
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("action", "register"));
		params.add(new ParamList.Parameter("mobile",mobile));
		params.add(new ParamList.Parameter("mobilecode",mobilecode));
		params.add(new ParamList.Parameter("pwd",pwd));
		RequestManager.getInstance().postRequest(this, "http://api.newsapp.example/appsite_api/index/register", params, Integer.valueOf(REGISTER),
				new RequestManager.OnResponseListener(){
					@Override
					public void onSuccess(Object object, int id, String errorcode,
							String message) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						if(object != null){
							Logger.i("register", "mobilecode submitted");
							Logger.i("register", object.toString());
							Gson gson = new Gson();
							LoginInfo login = gson.fromJson(object.toString(),LoginInfo.class);
							// Success is the string code "1". The user is flagged as logged in
							// with login state 0, saved, and routed by jumpTo. Otherwise the
							// server's message is shown, or a generic failure toast if there is
							// none.
							if (login != null && !TextUtils.isEmpty(login.getResult().getCode()) && login.getResult().getCode().equals("1")) {
								login.setLogin(true);
								login.setLoginState(0);
								login.setSetUserName(true);
							
							    login.saveInstance(SettingLoginActivity.this);
							    jumpTo();
							}else if(login != null && !TextUtils.isEmpty(login.getResult().getMessage()) ){
								Toast.makeText(SettingLoginActivity.this, login.getResult().getMessage(), Toast.LENGTH_SHORT).show();

							}else{
								Toast.makeText(SettingLoginActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
					@Override
					public void onFailure(int id, String message) {
						if (mPd != null) {
							mPd.dismiss();
							mPd = null;
						}
						Toast.makeText(SettingLoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Logs in with the phone and password fields on a background thread. An exception is printed
	 * and leaves the result null. onPostExecute only closes the progress dialog.
	 */
	private void userLogin(){
		new AsyncTask<Void, Void, LoginInfo>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mPd = Utils.getProgressDialog(SettingLoginActivity.this, "正在登录……", this);
				mPd.show();

			}

			@Override
			protected LoginInfo doInBackground(Void... params) {
				LoginInfo loginInfo = null;
				try {
					loginInfo = new NetEngine().getLoginInfo(SettingLoginActivity.this, mEtPhonem.getText().toString(), mEtPwd.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return loginInfo;
			}

			@Override
			protected void onPostExecute(LoginInfo result) {
				super.onPostExecute(result);

				if (mPd != null && mPd.isShowing()) {
					mPd.dismiss();
				}
				mPd = null; 
			}
		}.execute();
	}
	/**
	 * Flags 0 and 1 open MainPageActivity. Every other flag returns the saved LoginInfo as JSON
	 * under "loginstr" with RESULT_OK.
	 */
	private void jumpTo(){
 		switch (loginFlag){
         case 0:
         case 1:
 			Intent mainMyPage1 = new Intent();
			mainMyPage1.setClass(SettingLoginActivity.this, MainPageActivity.class);
			SettingLoginActivity.this.startActivity(mainMyPage1);
			SettingLoginActivity.this.finish();
             break;
 		default: // 10 and the other callers' flags (2, 4, 7 ...): back to the caller with the login
 			Intent intent = new Intent();
			String loginstr = new Gson().toJson(LoginInfo.getInstance(), LoginInfo.class);
			intent.putExtra("loginstr", loginstr);
			setResult(RESULT_OK, intent);	
			finish();
			break;
         }
     }
	 GetWeixinDataWithToken tastGetWeixinToken;
	 /**
	  * Two network steps run in the background: the auth code is exchanged for an access token and
	  * openid, and the profile is fetched with them. Both must succeed before the app-server login
	  * starts.
	  */
	 public class GetWeixinDataWithToken extends AsyncTask<Void,Void,Void>{
			
			WeiXinPersonInfo persionInfo;
			WeiXinPageInfo pageInfo;
			private String errorMsg;
			private ProgressDialog pd;
			String token = "";
			public GetWeixinDataWithToken(){
				
			}
			public GetWeixinDataWithToken(String token){
				this.token = token;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = Utils.getProgressDialog(SettingLoginActivity.this, "正在获取授权信息", this);
				pd.show();

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					NetEngine engine = new NetEngine();
					pageInfo=engine.getAccessToken(token);
					// The profile request is skipped when the exchange returned nothing, which
					// onPostExecute then reports as a failure.
					if(pageInfo!=null){
						persionInfo=engine.getWeixinInfo(pageInfo.getAccess_token(), pageInfo.getOpenid());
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
				if(TextUtils.isEmpty(errorMsg) && pageInfo != null && persionInfo != null){
					// LOGIN_SSO_FAIL is used as the branch selector, making LoingSSOAsync log in
					// with the WeChat token, openid, nickname and avatar.
					new LoingSSOAsync(LOGIN_SSO_FAIL,pageInfo,persionInfo).execute();
				}else{
					// An exception message is shown when there was one. Otherwise a missing page
					// or person result gets a generic failure text.
					ToastAlone.showToast(SettingLoginActivity.this, TextUtils.isEmpty(errorMsg) ? "获取授权信息失败" : errorMsg, Toast.LENGTH_LONG);
					
				}
			}
		}			 
			 
	/**
	 *三方在本系统的注册和登录 
	 */
	private class LoingSSOAsync extends AsyncTask<Void, Void, Void> {
		private Platform plat;
		private LoginInfo loginInfo;
		private ProgressDialog pd;
		private String errorMsg;
		/**
		 * Stays 0 when built from a Platform, which selects the PlatformDb branch. The WeChat
		 * constructor sets LOGIN_SSO_FAIL.
		 */
		int type=0;
		WeiXinPersonInfo persionInfo;
		WeiXinPageInfo weiXinInfo;
		public LoingSSOAsync(int type,WeiXinPageInfo weiXinInfo,WeiXinPersonInfo persionInfo){
			this.type=type;
			this.weiXinInfo=weiXinInfo;
			this.persionInfo=persionInfo;
		}
		public LoingSSOAsync(Platform plat) {
			this.plat = plat;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingLoginActivity.this, "正在登录...", this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				if(type==0){
					PlatformDb db = plat.getDb();
					Logger.i(TAG, "db.getPlatformNname()=="+db.getPlatformNname());
					// The engine call is picked by the platform name stored in the PlatformDb.
					// Each call sends the same token, expiry, user id, name and icon fields, so a
					// platform matching none of the four names leaves loginInfo null.
					if(SinaWeibo.NAME.equals(db.getPlatformNname())){
						loginInfo = engine.sinaWeiboLoginSSO(SettingLoginActivity.this, db.getToken(), db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}else if(TencentWeibo.NAME.equals(db.getPlatformNname())){
						loginInfo = engine.tencentWeiboLoginSSO(SettingLoginActivity.this, db.getToken(), db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}else if(QQ.NAME.equals(db.getPlatformNname())){
					   Logger.i(TAG, "db.getExpiresIn()="+db.getExpiresIn()
							   +";db.getUserId()="+db.getUserId()+";db.getExpiresTime()="+db.getExpiresTime()+";db.getUserName()="+db.getUserName()
							   +"db.getUserIcon()="+db.getUserIcon());
						loginInfo = engine.QQHuLianLoginSSO(SettingLoginActivity.this, db.getToken(), db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}else if(Wechat.NAME.equals(db.getPlatformNname())){
						Logger.i(TAG, "db.getExpiresIn()="+db.getExpiresIn()
								   +";db.getUserId()="+db.getUserId()+";db.getExpiresTime()="+db.getExpiresTime()+";db.getUserName()="+db.getUserName());
						loginInfo = engine.wechatLoginSSO(SettingLoginActivity.this, db.getToken(), db.getExpiresIn(), db.getUserId(), "192.168.1.100", db.getExpiresTime(), db.getUserName(), db.getUserIcon());
					}
				}else if(type==LOGIN_SSO_FAIL){
					// The WeChat expires_in value is passed for both the expires-in and
					// expires-time arguments, and the openid is passed as the user id.
					loginInfo=engine.wechatLoginSSO(SettingLoginActivity.this, weiXinInfo.getAccess_token(), weiXinInfo.getExpires_in(),
							weiXinInfo.getOpenid(), "192.168.1.100", weiXinInfo.getExpires_in(),
							persionInfo.getNickname(), persionInfo.getHeadimgurl());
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
			if(TextUtils.isEmpty(errorMsg)&& loginInfo != null){
				// Code "1" means the server accepted the login. Any other code removes the
				// ShareSDK authorization, when a Platform was used, and shows the server's
				// message.
				if(loginInfo.getCode()!=null && loginInfo.getCode().equals("1")){
					loginInfo.saveInstance(SettingLoginActivity.this);
					// If the saved avatar has neither "jpg" nor "png" in it (an empty string, for
					// example), the first bind entry's avatar path is used instead, as long as it
					// is longer than 6 characters, and the info is saved again.
					if(!loginInfo.getUserImg().contains("jpg")&&!loginInfo.getUserImg().contains("png")){
						List<BindInfo> bangdinglist = loginInfo.getBangdinglist();
						if(bangdinglist != null && bangdinglist.size()>0){
							BindInfo bindInfo = bangdinglist.get(0);
							if(bindInfo != null && bindInfo.getAvatar_path().length() > 6){
								loginInfo.setUserImg(bindInfo.getAvatar_path());
								loginInfo.saveInstance(SettingLoginActivity.this);
							}
						}
					}
					jumpTo();
				}else{
					if (plat != null) {
					  plat.removeAccount();
					}
					ToastAlone.showToast(SettingLoginActivity.this, loginInfo.getMsg(), Toast.LENGTH_LONG);
				}
			}else{
				ToastAlone.showToast(SettingLoginActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown thread is stopped and queued handler messages are dropped, so no tick
		// reaches the button of a destroyed activity.
		closeTimer();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		loginActivity = null;
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 *三方登录的回收
	 */
	private class Listener implements PlatformActionListener {
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			switch (action) {
			// 用户资料
			case Platform.ACTION_USER_INFOR: {
				if(bindingPd!=null && bindingPd.isShowing()){
					bindingPd.cancel();
				}
				plat.removeAccount();
				Logger.i(TAG, "授权失败");
				t.printStackTrace();
				Logger.i(TAG, "t.printStackTrace()="+String.valueOf(t.getMessage()));
				ToastAlone.showToast(SettingLoginActivity.this, plat.getName() + "授权错误", Toast.LENGTH_LONG);
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			switch (action) {
			// 用户资料
			case Platform.ACTION_USER_INFOR: {
				// The Platform is passed through handler instead of starting LoingSSOAsync
				// directly from this callback.
				Message message = Message.obtain();
				message.what = LOGIN_SSO;
				message.obj = plat;
				handler.sendMessage(message);
				if(bindingPd!=null && bindingPd.isShowing()){
					bindingPd.cancel();
				}
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			switch (action) {
			// 用户资料
			case Platform.ACTION_USER_INFOR: {
				if(bindingPd!=null && bindingPd.isShowing()){
					bindingPd.cancel();
				}
				ToastAlone.showToast(SettingLoginActivity.this, plat.getName() + "授权取消", Toast.LENGTH_LONG);
				// Cancelling also drops the authorization, so the next tap starts a fresh login.
				plat.removeAccount();

			}
				break;
			default:
				break;
			}
		}
	}
}
