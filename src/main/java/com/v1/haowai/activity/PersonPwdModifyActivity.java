/*
 * Checks an old, new and repeated password form, then submits the change on a worker thread while
 * a non-cancelable progress dialog waits. A second thread sleeps ten seconds and posts a timeout
 * message if the request has not returned by then. Both threads report to a main-thread Handler
 * with code 0 (server accepted), 1 (server rejected) or 2 (timeout). The Handler dismisses the
 * dialog, interrupts the other thread, and shows either a success dialog or a toast. The shared
 * flag successful decides whether the timeout message is sent.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Utility;
import com.v1.haowai.widgets.MyDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 密码修改界面
 */
public class PersonPwdModifyActivity extends BaseActivity {
	
	private final String	TAG = PersonPwdModifyActivity.class.getSimpleName();
	
	TextView				text_title;
	private ImageView		view_btn_return;
	private Button			btnSave  = null;
	
	private EditText		oldPwEdit = null;
	private EditText		newPwEdit = null;
	private EditText		newPeRepeatEdit = null;
	
	private ProgressDialog	progDialog = null;
	private Thread			modifyThread = null;
	private Thread			checkThread = null;
	/**
	 * The worker sets this true as soon as updatePwd returns, whatever the response code; the
	 * timeout thread reads it after its sleep.
	 */
	private boolean			successful = false;
	
	/**
	 * Copied from the fields in saveNewPw, so the worker can still read them after modifyPwd
	 * clears the inputs.
	 */
	private String			oldPassword = null;
	private String			newPassowrd = null;
	private String			newPasswordRepeat = null;
	
	private BaseInfo baseInfo;

	private PersonPwdModifyActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_pwd_modify);
		
		instance = this;
		
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);
		btnSave  = (Button) findViewById(R.id.person_pwd_btn_save);
		
		oldPwEdit = (EditText) findViewById(R.id.person_pwd_cur_input);
		newPwEdit = (EditText) findViewById(R.id.person_pwd_new_input);
		newPeRepeatEdit = (EditText) findViewById(R.id.person_pwd_sure_input);
		
	}

    protected void initData() {
    	text_title.setText(R.string.person_pwd_modify);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonPwdModifyActivity.this.finish();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewPw();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void saveNewPw() {
		oldPassword = oldPwEdit.getText().toString();
		newPassowrd = newPwEdit.getText().toString();
		newPasswordRepeat = newPeRepeatEdit.getText().toString();

			// Checks run in order: old password present, new present, repeat present, the two new
			// entries match, then the format. A mismatch clears all three fields.
			if (oldPassword != null && !oldPassword.equals("")) {
				if (newPassowrd != null && !newPassowrd.equals("")) {
					if(newPasswordRepeat != null && !newPasswordRepeat.equals("")) {
					if (!newPassowrd.equals(newPasswordRepeat)) {
						Toast.makeText(instance,
										"两次输入新密码不一致",
										Toast.LENGTH_SHORT).show();
						oldPwEdit.setText("");
						newPwEdit.setText("");
						newPeRepeatEdit.setText("");
					} else {
						// 密码限制为6-20位的数字、字母组合
						Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
						Matcher m = p.matcher(newPassowrd);
						boolean b = m.matches();
						// For example, "abc12" fails the length check, and "abc_1234" fails the
						// pattern because of the underscore.
						if (newPassowrd.length() >= 6
								&& newPassowrd.length() <= 20 && b) {
							modifyPwd();
						} else {
							Toast.makeText(this, "密码格式错误",
									Toast.LENGTH_SHORT).show();
						}
					}
					} else {
						Toast.makeText(instance,
								"请再次输入新密码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(instance, "请输入新密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(instance, "请输入旧密码",
						Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Both threads start before the fields are cleared, and the passwords were already copied into
	 * fields.
	 */
	private void modifyPwd() {
		modifyPwdThread();
		checkThread();
		
		oldPwEdit.setText("");
		newPwEdit.setText("");
		newPeRepeatEdit.setText("");
		
		progDialog = ProgressDialog.show(this, null, "请稍候", true, false);
	}
	
	private void modifyPwdThread() {
		// Resetting the flag stops a success from an earlier attempt from suppressing this
		// attempt's timeout.
		successful = false;
		
		modifyThread = new Thread() {
			@Override
			public void run() {
				try {
					NetEngine netEngine = new NetEngine();
					
					baseInfo = netEngine.updatePwd(LoginInfo.getInstance().getUserId(), oldPassword, newPassowrd);
					successful = true;
					
					// 发送信息
					Message msg = new Message();
					// Only code "1" counts as success. A null baseInfo or any other code goes to
					// case 1, which shows the server message. On NetException or JSONException no
					// message is sent here, successful stays false, and only the timeout dismisses
					// the dialog.
					if (null != baseInfo && baseInfo.getCode().equals("1")) {
						msg.what = 0;
					} else {
						msg.what = 1;
					}
					
					handler.sendMessage(msg);
				} catch (NetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		modifyThread.start();
	}
	
	private void checkThread() {
		checkThread = new Thread() {
			@Override
			public void run() {
				try {
					// An interrupt from the Handler ends the sleep early; by then successful is
					// already true, so no timeout message follows.
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (!successful) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		};
		
		checkThread.start();
	}
	
	/**
	 * Runs on the main thread, so the dialog and toasts are handled safely for the UI even though
	 * messages come from the two worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				if (checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				
				if (progDialog != null) {
					progDialog.dismiss();
					progDialog = null;
				}
				
				createDialog();
				break;
				
			case 1:
				Toast.makeText(PersonPwdModifyActivity.this,
						(null != baseInfo) ? baseInfo.getMsg() : "修改失败",
						Toast.LENGTH_SHORT).show();
				
				if (checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				
				if (progDialog != null) {
					progDialog.dismiss();
					progDialog = null;
				}
				break;
				
			case 2:
				Toast.makeText(PersonPwdModifyActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				
				// On timeout, the worker is interrupted and its reference dropped before the
				// dialog closes.
				if (modifyThread.isAlive()) {
					modifyThread.interrupt();
					modifyThread = null;
				}
				
				progDialog.dismiss();
				progDialog = null;
				break;
			}
		}
	};
	
	/**
	 * Pressing the dialog's OK button closes the dialog and also finishes the activity.
	 */
	private void createDialog() {
		final MyDialog dialog = Utility.createMyDialog(this, R.style.dialog_custom, R.layout.dialog_title_done);
		TextView tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText("密码修改成功");
		TextView tv_dialog_content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText("下次登录请使用新密码");
		TextView tv_dialog_ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
		tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PersonPwdModifyActivity.this.finish();
			}
		});
		dialog.show();
	}
	
}
