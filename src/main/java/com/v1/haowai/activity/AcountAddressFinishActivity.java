/*
 * Confirmation screen shown after a phone number or account binding. It reads the "addressBook"
 * flag and a "userId" from the launching intent. When the flag is absent or false, it replaces the
 * layout's tip with a phone-account-bound message. The return icon is hidden, but the back area
 * and the finish button both close the screen. initView must run before initData and setListener,
 * since those use the fields it sets.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.haowai.R;

public class AcountAddressFinishActivity extends BaseActivity {
	private final String TAG="AcountAddressFinishActivity";
	private AcountAddressFinishActivity instance;
	private ImageView view_btn_return;
	TextView text_title;
	Button btnFinish=null;
	private boolean addressBook;
	private String userId;
	private TextView successTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_address_success);
		instance = this;
	}
	@Override
	protected void initView() {
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title=(TextView) findViewById(R.id.tv_title) ;
		btnFinish=(Button) findViewById(R.id.address_success_btn_finish);
		successTip=(TextView) findViewById(R.id.address_success_tips);
		
	
	}

	@Override
	protected void initData() {
		// Only the icon is hidden; the lay_result click area still closes the screen through
		// setListener.
		view_btn_return.setVisibility(View.INVISIBLE);
		text_title.setText(R.string.phone_title_num_bind);
		Intent intent=this.getIntent();
		// A missing extra defaults to false, which selects the phone-binding text below; true
		// keeps the tip defined in the layout.
		addressBook=intent.getBooleanExtra("addressBook", false);
		userId=intent.getStringExtra("userId");
		if(!addressBook){
			successTip.setText("手机帐号绑定成功");
		}
		
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AcountAddressFinishActivity.this.finish();
			}
		});
		btnFinish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

}
