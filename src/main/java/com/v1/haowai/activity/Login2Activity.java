/*
 * Login screen that checks the typed user name and password, then runs the network login on one
 * thread while a second thread acts as a 30-second timeout. Both threads report to a main-thread
 * Handler. Message 0 from the current login thread marks success, stops the timer, saves the login
 * info on code "1" and routes by the loginFlag extra. Message 1 from the timer reports failure and
 * drops the login thread. The progress dialog is shown after both threads start, and it is
 * dismissed when either message is handled.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Login2Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv_quxiao, tv_register;
	// 登录参数
	private EditText editText_username, editText_password;
	private Button button_Login;
	private TextView txtTitle;

	/**
	 * Read from the launching intent's "loginFlag" extra, default 0; jumpTo uses it to decide
	 * where a successful login goes.
	 */
	private int loginFlag;
	// 是否登录成功 标识true为成功 false为 失败
	private boolean isLoginSuccess;
	// 登录的线程
	private Thread loginThread;
	/**
	 * Timeout thread; set to null once a successful reply interrupts it.
	 */
	private Thread checkLoginThread;
	private ProgressDialog progDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取登录成功后跳转方式的标识
		Intent intent = getIntent();
		loginFlag = intent.getIntExtra("loginFlag", 0);
		// 初始化布局
		setContentView(R.layout.activity_login2);

	}

	@Override
	protected void initView() {
		super.initView();

		tv_quxiao = (TextView) this.findViewById(R.id.tv_quxiao);
		tv_register = (TextView) this.findViewById(R.id.tv_register);
		// 用户名
		editText_username = (EditText) this.findViewById(R.id.editText_username);
		// 密码
		editText_password = (EditText) this.findViewById(R.id.editText_password);
		// 登录
		button_Login = (Button) this.findViewById(R.id.button_login);
	}

	protected void initData() {
		super.initData();
	}

	protected void setListener() {
		super.setListener();
		button_Login.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		tv_register.setOnClickListener(this);

	}

	/**
	 * 对应监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_quxiao:
			finish();
			break;
		case R.id.tv_register:
			// Returns result code 0 (RESULT_CANCELED) to the caller before closing.
			setResult(0);
			clearLoginDialog();
			finish();
			break;
		case R.id.button_login:
			login();
			break;

		default:
			break;
		}

	}

	private void login() {
		
		try {
			String username = editText_username.getText().toString();
			String password = editText_password.getText().toString();
			if(null==username||username.equals("")){
				ToastAlone.showToast(this, "请输入用户名", Toast.LENGTH_SHORT);
				return;
			}
			if (null==password||password.equals("")) {
				ToastAlone.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
				return ;
			}

			byte[] bs1 = null;
			if (username.equals("")) {
				Logger.i(TAG, "用户名格式错误 11111111");
				Toast.makeText(Login2Activity.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
			} else {
				// Length is counted in GBK bytes, where ASCII takes one byte and each Chinese
				// character two. So 4–20 bytes accepts "abcd" or two Chinese characters but
				// rejects "abc".
				bs1 = username.getBytes("GBK");
				if (bs1 != null) {
					if (bs1.length < 4 || bs1.length > 20) {
						Logger.i(TAG, "用户名格式错误 2222222222222");
						Toast.makeText(Login2Activity.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
					}

					else {
						// 用户名只能包含汉字 字母 数字 下划线，首字符之后还可包含@和.
						String regex = "^[a-zA-Z0-9_\u4e00-\u9fa5]+[a-zA-Z0-9_\u4e00-\u9fa5@.]+$";
						// The two + groups need at least two characters in total, so a
						// one-character name never matches.
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(username);
						boolean b = m.matches();

						if (!b) {
							Logger.i(TAG, "用户名格式错误 4444444444444444");
							Toast.makeText(Login2Activity.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						} else {
							Pattern p2 = Pattern.compile("[_a-zA-Z][_a-zA-Z0-9]");
							Matcher m2 = p2.matcher(password);
							boolean b2 = m2.matches();

							// The password is rejected when it is outside 6–20 characters, or when
							// p2 matches it; matches() must cover the whole input.
							if (password.length() < 6 || password.length() > 20 || b2) {
								Toast.makeText(Login2Activity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
							} else {
								if (!Utility.isConnected(this)) {
									Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
								} else {
									// Both threads start before the dialog appears, so the
									// 30-second timer counts from the request.
									loginThread();
									checkLogin();
									showLoginDialog();

								}
							}
						}
					}

				} else {
					Logger.i(TAG, "用户名格式错误 3333333333");
					Toast.makeText(Login2Activity.this, "用户名格式错误", Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		

	}

	/**
	 * 线程监听 登陆接口
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A reply from a request that is no longer current is ignored.
				if (msg.obj != loginThread) {
					break;
				}
				// Set before the timer is interrupted, so that when its sleep is cut short it sees
				// success and sends no timeout message.
				isLoginSuccess = true;
				// 如果登陆超时线程没销毁
				if (checkLoginThread != null && checkLoginThread.isAlive()) {
					checkLoginThread.interrupt();
					checkLoginThread = null;
				}
				// 登录 code为1 代表成功
				if (LoginInfo.getInstance().getCode() != null && LoginInfo.getInstance().getCode().equals("1")) {
					Logger.i("LoginInfo", "下面执行SettingLoginActivity方saveInstance2222222方法");
					LoginInfo.getInstance().saveInstance(Login2Activity.this);
					// 解决登陆的跳转
					jumpTo();
				} else {
					// 登陆失败 显示返回的信息
					Toast.makeText(Login2Activity.this, LoginInfo.getInstance().getMsg(), Toast.LENGTH_SHORT).show();
				}
				// 将显示登陆过程的dialog销毁
				clearLoginDialog();
				break;
			// Sent by the timeout thread, including when the login thread ended with a
			// NetException or JSONException and posted nothing.
			case 1:
				Toast.makeText(Login2Activity.this, "登录失败", Toast.LENGTH_SHORT).show();
				// 如果用户登陆超时 则将登陆的线程销毁
				if (loginThread != null && loginThread.isAlive()) {
					loginThread.interrupt();
				}
				loginThread = null;
				// 将显示登陆过程的dialog销毁
				clearLoginDialog();
				break;
			default:
				break;

			}
		};
	};

	/**
	 * 登陆接口的线程
	 */
	private void loginThread() {
		// Records the login attempt in analytics and resets the success flag for this attempt.
		MobclickAgent.onEvent(this, "login_id");
		isLoginSuccess = false;
		loginThread = new Thread() {
			@Override
			public void run() {
				try {
					// Reads the fields again on the worker thread; the handler then reads the
					// outcome from the LoginInfo singleton.
					new NetEngine().getLoginInfo(Login2Activity.this, editText_username.getText().toString(),
							editText_password.getText().toString());
					Message msg = new Message();
					msg.what = 0;
					// The thread itself is the message object, so the handler can tell the current
					// attempt from an older one.
					msg.obj = this;
					handler.sendMessage(msg);
				} catch (NetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		loginThread.start();
	}

	// 检查登陆接口超时
	private void checkLogin() {
		checkLoginThread = new Thread() {
			@Override
			public void run() {
				try {
					// 登陆30s超时
					Thread.sleep(1000 * 30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs even after an interrupt; it sends nothing then, because success was already
				// set.
				if (!isLoginSuccess) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		checkLoginThread.start();
	}

	/**
	 * 显示登陆过程的dialog
	 */
	private void showLoginDialog() {
		progDialog = Utils.getProgressDialog(Login2Activity.this, "正在登录……");
		progDialog.show();
	}

	/**
	 * 销毁登陆过程的dialog
	 */
	private void clearLoginDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
		progDialog = null;
	}

	/**
	 * 登陆成功后的跳转
	 */
	private void jumpTo() {

		// Flags 0 and 1 open the main screen. Flags 3, 10 and 13 return RESULT_OK (-1) to the
		// caller. Any other flag leaves this screen open once the handler dismisses the dialog.
		switch (loginFlag) {
		case 0:
		case 1:
			// 跳转到首页
			Intent mainMyPage1 = new Intent();
			mainMyPage1.setClass(this, MainActivity.class);
			startActivity(mainMyPage1);
			finish();
			break;
		case 3:
		case 10:
			setResult(-1);
			clearLoginDialog();
			finish();
			break;
		case 13:
			setResult(-1);
			clearLoginDialog();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "loginPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
