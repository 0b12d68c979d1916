/*
 * Collects a feedback message, a contact string and a chosen operator label, and submits them. The
 * send button first checks connectivity and rejects empty text, then starts a SendDataAsync that
 * calls NetEngine.sendAboutIdea off the UI thread. A result code of "0" opens a result dialog
 * whose button closes the screen; any other result shows a toast. The mobileSel index is shared by
 * initData, the operator dialog's highlighting and its row listeners. The dialogCommon field is
 * reused by both dialogs. initEdit caps input at 300 characters and keeps a remaining-count label
 * updated.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.ResultInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.TextNumLimitWatcher;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

public class AboutIdeaActivity extends BaseActivity {
	private final String TAG = "AboutIdeaActivity";
	private MyDialog dialogCommon;
	/**
	 * Index into mobileStrs, 0 to 3; it starts at 3, the last label, and the operator dialog reads
	 * it to choose which icon is lit.
	 */
	private int mobileSel = 3;
	private ImageView btnReturn;
	private TextView tvMobileSel;
	private TextView tvContact;
	private TextView textRemainNum;
	private RelativeLayout rlMobileSel;
	/**
	 * Order must match the indices the operator dialog rows assign: 0 for the dialog_mobile row, 1
	 * for lt, 2 for dx and 3 for other.
	 */
	private String[] mobileStrs = { "中国移动", "中国联通", "中国电信", "其他运营商" };
	private AboutIdeaActivity instance;
	EditText editTxt_idea=null;
	Button btnSend=null;
	private TextView txtTitle=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_idea);
		instance = this;
		// initView must run first because initData and setListener dereference the views it looks
		// up; any other order throws NullPointerException.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		rlMobileSel = (RelativeLayout) findViewById(R.id.rl_about_idea_mobile_sel);
		tvMobileSel = (TextView) findViewById(R.id.tv_about_idea_mobile_sel);
		tvContact = (TextView) findViewById(R.id.about_idea_contact_input);
		btnReturn = (ImageView) findViewById(R.id.iv_result);
		btnSend= (Button) findViewById(R.id.person_sign_btn_save);
		textRemainNum=(TextView) findViewById(R.id.about_idea_text_number);
		editTxt_idea=(EditText) findViewById(R.id.about_idea_edit_input);
		txtTitle=(TextView) findViewById(R.id.tv_title);
	}
	
	@Override
	protected void initData() {
		txtTitle.setText(R.string.about_label_idea_feedback);
		//键盘事件处理
		editTxt_idea.addTextChangedListener(new TextNumLimitWatcher(
				(TextView) findViewById(R.id.about_idea_text_number), editTxt_idea, this));
		
		editTxt_idea.setDrawingCacheEnabled(true);// 将该视图绘制缓存设置为true
		// setFilters replaces any earlier filters, so the 300-character limit from initEdit is the
		// only input filter on the field.
		initEdit();
		mobileSel = 3;
		tvMobileSel.setText(mobileStrs[mobileSel]);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!Helper.checkConnection(AboutIdeaActivity.this)) {
					ToastAlone.showToast(AboutIdeaActivity.this, AboutIdeaActivity.this.getResources().getString(R.string.net_no), Toast.LENGTH_LONG);
				} else {
					Logger.i(TAG, "发送按钮执行了");
					String opinion=editTxt_idea.getText().toString();
					String contact=tvContact.getText().toString();
					String operator=tvMobileSel.getText().toString();
					// Only a zero-length message is rejected; whitespace-only text such as "  "
					// passes and is sent.
					if(opinion.equals("")||opinion.length()<=0){
						ToastAlone.showToast(AboutIdeaActivity.this, getResources().getString(R.string.about_idea_no_con),Toast.LENGTH_LONG);
					}else{
						// A new task is created for every tap because an AsyncTask instance can
						// execute only once.
						new SendDataAsync(opinion,contact,operator).execute();
					}
				}

			}
		});
		rlMobileSel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mobileSelectShow();
			}
		});

	}

	// 反馈意见之反馈结果窗口
	private void aboutIdeaResult() {
		if (dialogCommon != null) {
			dialogCommon = null;
		}
		// A fresh dialog is built on each call and stored in the shared field, replacing whatever
		// the operator dialog last put there.
		dialogCommon = new MyDialog(this, R.style.dialog_custom);
		RelativeLayout dialogView = (RelativeLayout) ((LayoutInflater) 
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_aboutidea_result,null);
		// The minimum width far exceeds any screen width, so the content grows as wide as the
		// dialog window permits.
		dialogView.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(dialogView);
		// Non-cancelable, and the later false overrides the earlier true for outside touches, so
		// only the back row closes this dialog.
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		RelativeLayout layoutSure = (RelativeLayout) dialogCommon
				.findViewById(R.id.aboutidea_btn_back);
		layoutSure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// shortDelay blocks the UI thread for 200 ms before the dialog is dismissed and
				// the activity finishes.
				shortDelay();
				dialogCommon.dismiss();
				finish();
			}
		});
		dialogCommon.show();

	}

	/**
	 * 显示手机号选择框[中国移动/中国联通/中国电信/其他运营商]
	 */
	private void mobileSelectShow() {
		if (dialogCommon != null) 
			dialogCommon = null;
		
		dialogCommon = new MyDialog(this, R.style.dialog_custom);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) 
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_person_mobile, null);
		dialogView.setMinimumWidth(10000);
		WindowManager.LayoutParams wmlp = dialogCommon.getWindow()
				.getAttributes();

		wmlp.x = 0;
		wmlp.y = -1000;
		// Bottom gravity anchors the selector at the bottom edge of the screen.
		wmlp.gravity = android.view.Gravity.BOTTOM;
		dialogCommon.onWindowAttributesChanged(wmlp);
		dialogCommon.setCanceledOnTouchOutside(true);
		
		dialogCommon.setContentView(dialogView);
		ImageView btnDX = (ImageView) dialogCommon
				.findViewById(R.id.dialog_mobile_dx_btn);
		
		ImageView btnLT = (ImageView) dialogCommon
				.findViewById(R.id.dialog_mobile_lt_btn);
		
		ImageView btnOther = (ImageView) dialogCommon
				.findViewById(R.id.dialog_mobile_other_btn);
		
		ImageView btnMobile = (ImageView) dialogCommon
				.findViewById(R.id.dialog_mobile_btn);

		// 点亮对应的运营商----如果默认为中国移动则让中国移动的图标点亮
		if (mobileSel == 0) {
			btnMobile.setImageResource(R.drawable.btn_select_on_option);
			btnLT.setImageResource(R.drawable.btn_select_down_option);
			btnOther.setImageResource(R.drawable.btn_select_down_option);
			btnDX.setImageResource(R.drawable.btn_select_down_option);
			
		} else if (mobileSel == 1) {
			btnDX.setImageResource(R.drawable.btn_select_down_option);
			btnLT.setImageResource(R.drawable.btn_select_on_option);
			btnOther.setImageResource(R.drawable.btn_select_down_option);
			btnMobile.setImageResource(R.drawable.btn_select_down_option);
			
		} else if (mobileSel == 2) {
			btnDX.setImageResource(R.drawable.btn_select_on_option);
			btnLT.setImageResource(R.drawable.btn_select_down_option);
			btnOther.setImageResource(R.drawable.btn_select_down_option);
			btnMobile.setImageResource(R.drawable.btn_select_down_option);
			
		} else if (mobileSel == 3) {
			btnDX.setImageResource(R.drawable.btn_select_down_option);
			btnLT.setImageResource(R.drawable.btn_select_down_option);
			btnOther.setImageResource(R.drawable.btn_select_on_option);
			btnMobile.setImageResource(R.drawable.btn_select_down_option);
		}


		// Each row stores its index and updates the label; for example, tapping dx sets 2, and the
		// next dialog opening then lights btnDX.
		dialogCommon.findViewById(R.id.dialog_mobile_dx).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						shortDelay();
						dialogCommon.dismiss();
						mobileSel = 2;
						tvMobileSel.setText(mobileStrs[mobileSel]);
					}
				});
		
		dialogCommon.findViewById(R.id.dialog_mobile_lt).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						shortDelay();
						dialogCommon.dismiss();
						mobileSel = 1;
						tvMobileSel.setText(mobileStrs[mobileSel]);
					}
				});
		
		dialogCommon.findViewById(R.id.dialog_mobile_other).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						shortDelay();
						dialogCommon.dismiss();
						mobileSel = 3;
						tvMobileSel.setText(mobileStrs[mobileSel]);
					}
				});
		
		dialogCommon.findViewById(R.id.dialog_mobile_mobile).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						shortDelay();
						dialogCommon.dismiss();
						mobileSel = 0;
						tvMobileSel.setText(mobileStrs[mobileSel]);
					}
				});
		
		dialogCommon.show();
	}

	
	/**
	 * Message code 1 hides the soft keyboard using the focused view's window token; other codes do
	 * nothing. Because dispatchMessage is overridden, handleMessage is never reached.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				InputMethodManager imm = (InputMethodManager) 
					getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};

	//按下返回健需要执行的方法

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	// 阻塞200毫秒
	private void shortDelay() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	//最大输入文字数
	public int maxInput = 300;

	private void initEdit() {
		// The filter is a LengthFilter of 300 that also refreshes the counter. It reads the text
		// before the pending edit is applied, so with 120 characters present it shows 180 while
		// the 121st is filtered; at 300 or more it shows "0". The TextNumLimitWatcher from
		// initData writes to the same label.
		InputFilter[] filters = { new InputFilter.LengthFilter(300) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, 
					Spanned dest, int dstart, int dend) {
				final int strLength = editTxt_idea.getText().toString().length();
				textRemainNum.setText((300 - strLength <= 0) ? "0" : 300 - strLength+"");
				return super.filter(source, start, end, dest, dstart, dend);
			}
		} };
		editTxt_idea.setFilters(filters);
	}
	
	
	
	/**
	 * 发送意见反馈异步请求
	 */
	private class SendDataAsync extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog pd;
		/**
		 * An empty string means the request raised no ServicesException; onPostExecute branches on
		 * this value.
		 */
		private String errorMsg = "";
		ResultInfo resultInfo=null;
		private String opinion="";
		private String contact="";
		private String operator="";
		
		public SendDataAsync(String opinion,String contact,String operator) {
			this.opinion=opinion;
			this.contact=contact;
			this.operator=operator;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is built by Utils with this task passed in and is closed in
			// onPostExecute.
			pd=Utils.getProgressDialog(AboutIdeaActivity.this, 
					AboutIdeaActivity.this.getResources().getString(R.string.get_data),this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// On success resultInfo holds the server reply; on ServicesException it stays null
				// and errorMsg takes the exception message.
				resultInfo=engine.sendAboutIdea(opinion, contact, operator);
			} catch (ServicesException e) {
				e.printStackTrace();
				// 记录错误信息
				errorMsg = e.getMessage();
			}

			// The return value is always false, and onPostExecute ignores it in favour of errorMsg
			// and resultInfo.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if(errorMsg.equals("")){
				// Code "0" opens the result dialog; any other code shows the server's message as a
				// toast.
				if(resultInfo.getCode().equals("0")){
					aboutIdeaResult();
				}else{
					ToastAlone.showToast(AboutIdeaActivity.this, resultInfo.getMessage(), Toast.LENGTH_LONG);
				}
			}else{
				ToastAlone.showToast(AboutIdeaActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		
		}
	}
	
}
