/*
 * Collects a username and password, checks their format, and runs the network login on a worker
 * thread while a second thread acts as a 30-second timeout. Both threads report back through the
 * handler, which belongs to the thread that built the activity. The login thread posts what 0 with
 * itself as msg.obj, and the timer posts what 1 only if isLoginSuccess is still false. A success
 * reply stops the timer, and a timeout drops loginThread so that a late reply no longer matches
 * and is ignored. On a login code of "1" the result is saved, and jumpTo picks the next screen
 * from the loginFlag extra.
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

import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtTitle;// 标题标签
	private ProgressDialog progDialog;
	private EditText editText_username, editText_password;
	private Button button_Login;
	/**
	 * Set by the handler when a login reply arrives and reset at the start of each attempt; the
	 * timeout thread reads it after its sleep to decide whether to report failure.
	 */
	private boolean isLoginSuccess;
	private Thread checkLoginThread, loginThread;
	/**
	 * Caller-supplied mode read from the intent, defaulting to 0; in jumpTo only 0 and 1 lead to
	 * MainPageActivity.
	 */
	private int loginFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginFlag = getIntent().getIntExtra("loginFlag", 0);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		super.initView();
		txtTitle = (TextView) findViewById(R.id.tv_title);
		editText_username = (EditText) findViewById(R.id.editText_username);
		editText_password = (EditText) findViewById(R.id.editText_password);
		button_Login = (Button) findViewById(R.id.button_login);
	
	}

	@Override
	protected void initData() {
		super.initData();
		txtTitle.setText("登录");
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.lay_result).setOnClickListener(this);
		button_Login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_login:
			login();
			break;
		case R.id.lay_result:  //返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks in this order: non-empty username, non-empty password, username length of 4 to 20 GBK
	 * bytes, username pattern, password length of 6 to 20 characters, then connectivity. Only when
	 * every check passes does it start the login thread, the timer and the progress dialog. Any
	 * exception thrown here, such as an unsupported encoding, is printed and no login starts.
	 */
	private void login() {
		try {
			String username = editText_username.getText().toString();
			String password = editText_password.getText().toString();

			if (username == null || username.equals("")) {
				ToastAlone.showToast(this, "请输入用户名", Toast.LENGTH_SHORT);
			} else if (password == null || password.equals("")) {
				ToastAlone.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
			} else {

				if (username.equals("")) {
					Logger.i(TAG, "用户名格式错误 11111111");
					Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
				} else {
					// 用户名长度按 GBK 字节数计算
					byte[] b = username.getBytes("GBK");
					if (b != null) {
						// GBK takes two bytes per Chinese character and one per ASCII letter, so
						// two Chinese characters (4 bytes) pass, "abc" (3 bytes) fails, and eleven
						// Chinese characters (22 bytes) are too long.
						if (b.length < 4 || b.length > 20) {
							Logger.i(TAG, "用户名格式错误 2222222222222");
							Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						} else {
							Pattern p = Pattern
									.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+[a-zA-Z0-9_\u4e00-\u9fa5@.]+$");
							Matcher m = p.matcher(username);
							boolean b1 = m.matches();

							if (!b1) {
								Logger.i(TAG, "用户名格式错误 4444444444444444");
								Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
							} else {
								Pattern p2 = Pattern
										.compile("[_a-zA-Z][_a-zA-Z0-9]");
								Matcher m2 = p2.matcher(password);
								boolean b2 = m2.matches();
								// Passwords shorter than 6 or longer than 20 characters end the
								// method here without a login.
								if (password.length() < 6
										|| password.length() > 20 || b2) {
									Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT)
											.show();
									return;
								}

								if (!Utility.isConnected(this))
									Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT)
											.show();
								else {
									// The login thread, the timeout thread and the dialog start
									// together; the handler dismisses the dialog in either
									// outcome.
									loginThread();
									checkLogin();
									showLoginDialog();
									
								}
							}
						}

					} else {
						Logger.i(TAG, "用户名格式错误 3333333333");
						Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginThread() {
		MobclickAgent.onEvent(this, "login_id");  //统计用户点击登录
		isLoginSuccess = false;
		loginThread = new Thread() {
			public void run() {
				try {
					NetEngine engine = new NetEngine();
					// The handler reads the outcome from the LoginInfo singleton after this call
					// returns, not from the message.
					engine.getLoginInfo(LoginActivity.this,
							editText_username.getText().toString(),
							editText_password.getText().toString());
					Message msg = new Message();
					msg.what = 0;
					// Inside this anonymous Thread, this is the thread object itself, which the
					// handler compares with loginThread to drop replies from an older or abandoned
					// attempt.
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A reply from a thread that is no longer loginThread, for example after the
				// timeout set it to null or a newer attempt replaced it, is dropped.
				if (msg.obj != loginThread) {
					break;
				}
				isLoginSuccess = true;
				if (checkLoginThread != null && checkLoginThread.isAlive()) {
					checkLoginThread.interrupt();
					checkLoginThread = null;
				}

				// Only code "1" counts as success; any other code, including null, shows the text
				// from getMsg instead.
				if (LoginInfo.getInstance().getCode() != null
						&& LoginInfo.getInstance().getCode().equals("1")) {
					Logger.i("LoginInfo", "下面执行SettingLoginActivity方saveInstance2222222方法");
					LoginInfo.getInstance().saveInstance(LoginActivity.this);
					jumpTo();
				} else {
					Toast.makeText(LoginActivity.this,
							LoginInfo.getInstance().getMsg(), Toast.LENGTH_SHORT).show();
				}
				clearLoginDialog();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				// After the timeout the login thread is interrupted and forgotten, so a reply that
				// still arrives fails the check in case 0.
				if (loginThread != null && loginThread.isAlive()) {
					loginThread.interrupt();
				}
				loginThread = null;
				clearLoginDialog();
				break;
			}
		};
	};

	private void checkLogin() {
		checkLoginThread = new Thread() {
			public void run() {
				try {
					// An interrupt from a successful reply ends the sleep early, and because
					// isLoginSuccess was set before the interrupt, no failure message follows.
					Thread.sleep(30000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				
				}
				if (!isLoginSuccess) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			};
		};
		checkLoginThread.start();
	}

	private void showLoginDialog() {
		progDialog = Utils.getProgressDialog(this,
				"正在登录……");
		progDialog.show();
	}

	private void clearLoginDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
		// Nulling the field makes the second call harmless, as when jumpTo dismisses the dialog
		// and the handler then calls this again.
		progDialog = null;
	}

	private void jumpTo() {

		switch (loginFlag) {
		// Flags 0 and 1, including a missing extra, replace this screen with MainPageActivity.
		case 0:
		case 1:
			Intent mainMyPage = new Intent();
			mainMyPage.setClass(this, MainPageActivity.class);
			startActivity(mainMyPage);
			finish();
			break;
		default: // 10 and the other callers' flags (2, 4, 7 ...): back to the caller
			setResult(RESULT_OK);
			clearLoginDialog();
			finish();
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts a page view each time the screen resumes, not only on first creation.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "loginPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
