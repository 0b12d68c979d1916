/*
 * Lets a user enter a phone number, request an SMS code for it, then submit the number and code.
 * Both steps run through one background task, VcodeTask, whose vcode field decides between
 * requesting and checking. A checked code updates and saves the login user, then moves on to the
 * finish screen with the address-book choice from the checkbox. The phone field is read again on
 * every click, so the number bound is whatever the field holds when Bind is pressed.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

/**
 * Binds a phone number to the logged-in account: the number gets an SMS code (NetEngine.getVcode),
 * the code is sent back (NetEngine.sendVcode), and on code "1" AcountAddressFinishActivity
 * confirms with the extras "addressBook" (may friends find me through their address book) and
 * "userId".
 */
public class AcountPhoneAddressActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdit;
	private EditText vcodeEdit;
	private CheckBox addressBookBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_phone_address);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_caption)).setText(R.string.phone_title_num_bind);
		phoneEdit = (EditText) findViewById(R.id.et_bind_phone);
		vcodeEdit = (EditText) findViewById(R.id.et_bind_vcode);
		addressBookBox = (CheckBox) findViewById(R.id.cb_bind_address_book);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.btn_bind_vcode).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed before the switch so both buttons use the same value; the back button
		// ignores it.
		final String phoneNum = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_bind_vcode:
			// Optional prefix 0, 86 or 17951, then one of the listed three-digit mobile prefixes
			// and eight more digits: "13812345678" passes (138 plus 8 digits), "12812345678" fails
			// at the prefix.
			if (!phoneNum.matches("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				new VcodeTask(phoneNum, null).execute();
			}
			break;
		case R.id.btn_bind:
			String vcode = vcodeEdit.getText().toString().trim();
			// Both fields only need to be non-empty; the number is not tested against the pattern
			// again here.
			if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(vcode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new VcodeTask(phoneNum, vcode).execute();
			}
			break;
		}
	}

	/** Asks for a code when vcode is null, otherwise sends the code. */
	private class VcodeTask extends AsyncTask<Void, Void, BaseInfo> {
		private final String phoneNum;
		private final String vcode;

		VcodeTask(String phoneNum, String vcode) {
			this.phoneNum = phoneNum;
			this.vcode = vcode;
		}

		@Override
		protected BaseInfo doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				return vcode == null ? engine.getVcode(phoneNum, "1") : engine.sendVcode(phoneNum, vcode, "1");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseInfo result) {
			// Null means the request threw. A code other than "1" shows the server's message. A
			// successful code request (vcode null) ends here without any message.
			if (result == null) {
				Toast.makeText(AcountPhoneAddressActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			} else if (!"1".equals(result.getCode())) {
				Toast.makeText(AcountPhoneAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			} else if (vcode != null) {
				// the bind screen reads the bound phone from isuser
				LoginInfo.getInstance().getIsuser().setMobileno(phoneNum);
				LoginInfo.getInstance().getIsuser().setIseditusername(true);
				// Saved before the next screen starts, so the new number outlives this activity.
				LoginInfo.getInstance().saveInstance(AcountPhoneAddressActivity.this);
				Intent intent = new Intent(AcountPhoneAddressActivity.this, AcountAddressFinishActivity.class);
				intent.putExtra("addressBook", addressBookBox.isChecked());
				intent.putExtra("userId", LoginInfo.getInstance().getUserId());
				startActivity(intent);
				finish();
			}
		}
	}
}
