/*
 * Second registration step: shows the phone number passed from SettingRegisterActivity, allows the
 * verification code to be requested again after a 60-second countdown, and submits the entered
 * code to the server through NetEngine. The countdown runs on a background thread that posts the
 * remaining seconds to handler, which relabels resendButton and finally re-enables it on the main
 * thread. Going back, by key or the title-bar layout, reopens SettingRegisterActivity and closes
 * this screen.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;

import org.json.JSONException;

public class SettingRegisterActivity2 extends BaseActivity implements
		View.OnClickListener {

	private TextView txtTitle = null;

	/**
	 * Length of the resend countdown in milliseconds, i.e. 60 seconds.
	 */
	private static final long INTERVAL_TIME = 60 * 1000;
	private Button resendButton;
	private TextView textView_PhoneNum;
	private EditText editText_Vcode;

	private String phoneNum;
	private boolean addressBook;
	private ProgressDialog progDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_login_register2);

	}

	@Override
	protected void initView() {
		resendButton = (Button) findViewById(R.id.button_resend);
		textView_PhoneNum = (TextView) findViewById(R.id.regist_testing_phone_num);
		// The code field reuses the editText_phone id within this layout.
		editText_Vcode = (EditText) findViewById(R.id.editText_phone);

		txtTitle = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		addressBook = intent.getBooleanExtra("addressBook", false);
		textView_PhoneNum.setText(phoneNum);

		txtTitle.setText(getResources().getString(
				R.string.regist_phone_testing_title));

		// The countdown starts at once because the previous screen has just requested a code.
		resendThread();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.right_btn_next).setVisibility(View.VISIBLE);
		findViewById(R.id.right_btn_next).setOnClickListener(this);
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingRegisterActivity2.this.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_resend:
			// 重新发送
			getVcode(phoneNum);
			resendThread();
			break;
		case R.id.right_btn_next:
			// 点击完成
			sendVcode(phoneNum, editText_Vcode.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent startRegist = new Intent();
		startRegist.setClass(SettingRegisterActivity2.this,
				SettingRegisterActivity.class);
		// With both flags, a SettingRegisterActivity already in the task is brought to the top
		// instead of a second copy being stacked; otherwise a new one starts.
		startRegist.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startRegist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startRegist);
		finish();
	}

	private void resendThread() {
		resendButton.setClickable(false);
		resendButton.setBackgroundResource(R.drawable.button_normal);
		resendButton.setOnClickListener(null);
		resendButton.setTextColor(getResources().getColor(R.color.dark_gray));
		new Thread() {
			public void run() {

				long startTime = System.currentTimeMillis();
				// Stops early once the activity is finishing, but the final message below is still
				// posted.
				while (!isFinishing() && System.currentTimeMillis() - startTime < INTERVAL_TIME) {
					Message msg = new Message();
					msg.what = 0;
					// Remaining whole seconds, truncated: after 1,500 ms, (60000 - 1500) / 1000 =
					// 58, so the label reads 58 seconds; with a message every 50 ms, each value is
					// sent about 20 times.
					msg.arg1 = (int) ((INTERVAL_TIME - System.currentTimeMillis() + startTime) / 1000);
					handler.sendMessage(msg);
					try {
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				resendButton.setText("重新发送(" + msg.arg1 + "秒)");
				break;
			// Restores the label and the click listener that resendThread removed.
			case 1:
				resendButton.setText("获取验证码");
				resendButton.setClickable(true);
				resendButton.setOnClickListener(SettingRegisterActivity2.this);
				break;
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getVcode(final String phoneNum) {

		new AsyncTask<Void, Void, BaseInfo>() {

			@Override
			protected BaseInfo doInBackground(Void... params) {
				BaseInfo baseInfo = null;
				try {
					NetEngine engine = new NetEngine();
					baseInfo = engine.getVcode(phoneNum, "1");
				} catch (NetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return baseInfo;
			}

			@Override
			protected void onPostExecute(BaseInfo result) {
				// A null result is a network or parse failure; any reply shows the server's
				// message, so a refused code says why.
				if (result == null) {
					Toast.makeText(SettingRegisterActivity2.this, "发送失败",
							Toast.LENGTH_SHORT).show();
				} else {
					super.onPostExecute(result);
					Toast.makeText(SettingRegisterActivity2.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 发送验证码
	 * 
	 * @param phoneNum
	 * @param vcode
	 */
	private void sendVcode(final String phoneNum, final String vcode) {
		// An empty code is refused before any dialog is shown or request made.
		if (vcode == null || vcode.equals("")) {
			Toast.makeText(SettingRegisterActivity2.this, "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		progDialog = ProgressDialog.show(this, null, "请稍候", true, false);
		new AsyncTask<Void, Void, BaseInfo>() {

			@Override
			protected BaseInfo doInBackground(Void... params) {
				BaseInfo baseInfo = null;
				try {
					NetEngine engine = new NetEngine();
					baseInfo = engine.sendVcode(phoneNum, vcode, "1");
				} catch (NetException e) {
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
				// A null reply means a network or JSON failure; any reply shows the server's msg
				// whatever its code, and the screen stays open either way.
				if (result == null) {
					Toast.makeText(SettingRegisterActivity2.this, "发送失败",
							Toast.LENGTH_SHORT).show();
				} else {
					super.onPostExecute(result);
					Toast.makeText(SettingRegisterActivity2.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
