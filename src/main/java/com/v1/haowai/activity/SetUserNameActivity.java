/*
 * Collects a username, nickname and password to set credentials for an account signed in through a
 * bound login, checking every field on save before any network call. A valid form shows a blocking
 * progress dialog, and sendUserName calls NetEngine.updateUserBySSO on a worker thread, passing
 * the result to the handler on the main thread. The handler updates and saves the LoginInfo
 * singleton and closes the screen when the server accepts the name or reports it as already set;
 * otherwise it shows an error. progDialog is shown on the save path and is dismissed and cleared
 * by the catch block and by the handler.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetUserNameActivity extends BaseActivity implements
		View.OnClickListener {
	
	private final String TAG = SetUserNameActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_login_register3);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	

	/**
	 * Shown just before sendUserName and not cancelable, so input is blocked until the handler
	 * dismisses it.
	 */
	private ProgressDialog progDialog;
	private String userId;
	private String phoneNum;
	private EditText edit_userName;
	private EditText edit_nickName;
	private EditText edit_pwd;

        
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_result:
			onBackPressed();
			break;
		case R.id.button_save:
			try{
				// Each check toasts and breaks out of the switch at the first problem, so only one
				// message shows per tap.
				if (edit_userName.getText().toString().equals("")) {
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
					break;
				}
				if(edit_nickName.getText().toString().equals("")){
					Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
					break;
				}
				if (edit_pwd.getText().toString().equals("")) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				}
	
					String userName = edit_userName.getText().toString();
					if (userName.equals("")) {
						Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					// Length is counted in GBK bytes, where ASCII letters take one byte and
					// Chinese characters take two. "ab12" is 4 bytes and passes, while "abc" is 3
					// and fails. If GBK is unavailable, getBytes throws and control lands in the
					// catch below.
					byte[] name = userName.getBytes("GBK");
					if (name != null) {
						if (name.length < 4 || name.length > 20) {
							Toast.makeText(
									this,
									"用户名长度只能在4-20位数字和字符",
									Toast.LENGTH_SHORT).show();
							break;
						}
					} else {
						Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					// A letter first, then one or more letters or digits, so "a1b2" matches and
					// "1abc" or "ab_c" do not.
					Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]+$");
					Matcher m = p.matcher(userName);
					boolean b = m.matches();
					if (!b) {
						Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					String nameStr = edit_nickName.getText().toString();
					if (nameStr.equals("")) {
						Toast.makeText(this, "昵称格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					name = nameStr.getBytes("GBK");
					if (name != null) {
						if (name.length < 4 || name.length > 20) {
							Toast.makeText(
									this,
									"昵称长度只能在4-20位数字和字符",
									Toast.LENGTH_SHORT).show();
							break;
						}
					} else {
						Toast.makeText(this, "昵称格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					p = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
					m = p.matcher(nameStr);
					b = m.matches();
					if (!b) {
						Toast.makeText(this, "昵称格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					String nameStr2 = edit_pwd.getText().toString();
					// The password is counted in characters, not bytes: 6 to 20 letters or digits,
					// so "abc123" passes and "abc12" or "abc-123" fail.
					p = Pattern.compile("^[A-Za-z0-9]+$");
					m = p.matcher(nameStr2);
					b = m.matches();
					if (nameStr2.length() < 6 || nameStr2.length() > 20 || !b) {
						Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
	
					// The first bound login's type is sent as the login type; with no list, or an
					// empty one, the screen closes and asks the user to authorise again.
					if (LoginInfo.getInstance().getBangdinglist() != null) {
						if (LoginInfo.getInstance().getBangdinglist().size() > 0) {
							progDialog = ProgressDialog.show(this, null,
									"请稍候", true, false);
							sendUserName(LoginInfo.getInstance().getUserId(),LoginInfo.getInstance().getBangdinglist().get(0).getType(), edit_userName.getText().toString(), edit_pwd.getText().toString(),edit_nickName.getText().toString());
						} else {
							Toast.makeText(this, "授权异常，请重新授权！",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					} else {
						Toast.makeText(this, "授权异常，请重新授权！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
			
			} catch (Exception e) {
				// Dismisses the dialog if an exception came after it was shown, so it does not
				// stay on screen.
				if (progDialog != null) {
					progDialog.dismiss();
				}
				progDialog = null;
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}
    private TextView txtTitle = null;
	@Override
	protected void initView() {
		edit_userName = (EditText) findViewById(R.id.editText_username);
		edit_nickName = (EditText) findViewById(R.id.editText_nickname);
		edit_pwd = (EditText) findViewById(R.id.editText_password);
		findViewById(R.id.ll_thirdpart_content).setVisibility(View.INVISIBLE);
		txtTitle = (TextView) findViewById(R.id.tv_title);
		
		if(LoginInfo.getInstance().getLoginState() == 1){
			findViewById(R.id.iv_personal_headimg).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		txtTitle.setText(R.string.option_username_modify);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.button_save).setOnClickListener(this);
	}
	
	
    /**
     * Runs the request off the main thread. A returned BaseInfo, possibly null, reaches the
     * handler as what 0, and any exception as what 1 without details.
     */
    private void sendUserName(final String userId,final String logintype,final String username, final String pwd,final String nickName) {
		new Thread() {
			public void run() {
				try {
					NetEngine netEngine = new NetEngine();
					BaseInfo baseInfo = netEngine.updateUserBySSO(
							userId,logintype,username,pwd,nickName);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = baseInfo;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

    /**
     * Created along with the activity, so handleMessage runs on the main thread and can touch the
     * views and the dialog.
     */
    private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				BaseInfo result = (BaseInfo) msg.obj;
				if (result != null) {
					// Code "1" means success: the names and password are read back from the
					// fields, stored in LoginInfo with login state 0 and the set-username flag,
					// saved, and then the screen closes.
					if (result.getCode().equals("1")) {
						// 保存用户信息
						Toast.makeText(SetUserNameActivity.this, "用户名及密码设置成功",
								Toast.LENGTH_SHORT).show();
						LoginInfo.getInstance().setUserName(
								edit_userName.getText().toString());
		                LoginInfo.getInstance().setLoginName(edit_userName.getText().toString());
		                LoginInfo.getInstance().setLoginPw(edit_pwd.getText().toString());
		                LoginInfo.getInstance().setNickName(edit_nickName.getText().toString());
						LoginInfo.getInstance().setLoginState(0);
						LoginInfo.getInstance().setSetUserName(true);
						LoginInfo.getInstance().saveInstance(
								SetUserNameActivity.this);
						if (progDialog != null) {
							progDialog.dismiss();
						}
						progDialog = null;
						finish();
					} else if(result.getCode().equals("7")){
						if (progDialog != null) {
							progDialog.dismiss();
						}
						progDialog = null;
						LoginInfo.getInstance().setLoginState(0);
						LoginInfo.getInstance().setSetUserName(true);
						LoginInfo.getInstance().saveInstance(
								SetUserNameActivity.this);
						Toast.makeText(SetUserNameActivity.this, "亲，用户名已经设置过了！",
								Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(SetUserNameActivity.this, result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SetUserNameActivity.this, "用户名及密码设置失败",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 1) {
				Toast.makeText(SetUserNameActivity.this, "用户名及密码设置失败,请稍后再试！",
						Toast.LENGTH_SHORT).show();
			}
			// Runs for every message, so the dialog is gone whichever branch ran, including what 1
			// and a null result.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			progDialog = null;
		}
	};

}
