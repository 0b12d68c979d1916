/*
 * Lets the user choose a reward amount for a video, either with one of three preset buttons or by
 * typing one, after reading the video's title and id from the launching Intent. The click and
 * touch listeners share the selection flags and the videoMoney string. Each preset button sets its
 * flag and the amount text, while touching the input box only sets the input flag, so the amount
 * is read from the box on submit. Submit checks the typed text, trimming leading zeros through
 * removeStartZeroOfMoney, and logs the accepted amount. GetDataAsync wraps background work in a
 * progress dialog and shows any exception message afterwards.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

public class RewardMoneySelectActivity extends BaseActivity {

	private final String TAG = RewardMoneySelectActivity.class
			.getSimpleName();
	
	/**
	 * Keys for the Intent extras; initData reads the title and id under these names.
	 */
	public static String video_title = "video_title";
	public static String video_id = "video_id";
	public static String video_money = "video_money";

	private Button btnSubmit = null; //提交打赏

	private String videoTitle = ""; //视频标题
	private String videoId = ""; //视频ID
	/**
	 * Starts at "1" to agree with isSelect1 being the initial choice before any button is pressed.
	 */
	private String videoMoney = "1"; //可选打赏金额
	private boolean isSelect1 = true;//选中1元
	private boolean isSelect5 = false;//选中5元
	private boolean isSelect10 = false;//选中10元
	private boolean isSelectInput = false;//选中输入框

	private Button btnMoney1;//选人1元
	private Button btnMoney5;//选中5元
	private Button btnMoney10;//选中10元
	private EditText editMoney; //输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewardmoney_select);
	}

	
	
	@Override
	protected void initView() {
		
		btnSubmit =  (Button) findViewById(R.id.rewardmoney_btn_submit);//提交打赏
		
		btnMoney1 =  (Button) findViewById(R.id.rewardmoney_btn_money_1);//选中1元
		btnMoney5 =  (Button) findViewById(R.id.rewardmoney_btn_money_5);//选中5元
		btnMoney10 =  (Button) findViewById(R.id.rewardmoney_btn_money_10);//选中10元
		editMoney = (EditText) findViewById(R.id.rewardmoney_edit_money);//输入框
		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		videoTitle = intent.getStringExtra(video_title);
		videoId = intent.getStringExtra(video_id);

		Logger.i(TAG, "videoTitle="+videoTitle);
		Logger.i(TAG, "videoId="+videoId);
		
		// The id must be non-null and at least two characters long, so null or "7" both show the
		// missing-id message and close the screen before any selection happens.
		if (null==videoId || videoId.length()<=1) {
			ToastAlone.showToast(this, R.string.reward_money_un_id, Toast.LENGTH_LONG);
			finish();
			return;
		}
		
	}

	@Override
	protected void setListener() {
		
		btnMoney1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelect1 = true;
				isSelect5 = false;
				isSelect10 = false;
				isSelectInput = false;
				videoMoney = "1";
			}
		});
		btnMoney5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelect1 = false;
				isSelect5 = true;
				isSelect10 = false;
				isSelectInput = false;
				videoMoney = "5";
			}
		});
		btnMoney10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelect1 = false;
				isSelect5 = false;
				isSelect10 = true;
				isSelectInput = false;
				videoMoney = "10";
			}
		});
		// Returning false leaves the touch unconsumed, so the box still takes focus and handles
		// input as usual.
		editMoney.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				isSelect1 = false;
				isSelect5 = false;
				isSelect10 = false;
				isSelectInput = true;
				return false;
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Only a typed amount is checked here; after a preset button the amount already
				// sits in videoMoney and submit does nothing further.
				if (isSelectInput) {
					videoMoney = editMoney.getText().toString();
					
					// Amounts with a decimal point are checked in pieces, but videoMoney itself is
					// left as typed; only the whole-number branch rewrites it.
					if(videoMoney.contains(".")){
						//12.36
						int index = videoMoney.indexOf(".");
						String moneyRight = videoMoney.substring(index+1);
						// More than two decimals is refused: "12.345" leaves a three-digit
						// fraction and fails, while "12.36" passes.
						if(moneyRight.length()>2){
							ToastAlone.showToast(RewardMoneySelectActivity.this, "您输入的打赏金额格式有误~", Toast.LENGTH_LONG);
							return;
						}else{
							String moneyLeft = videoMoney.substring(0,index);
							// Type 1 reduces an all-zero whole part to "0" instead of "", so
							// "00.5" gives "0" and the zero check below applies.
							moneyLeft = removeStartZeroOfMoney(moneyLeft,1);
							Logger.i(TAG, "moneyLeft=="+moneyLeft);
							// 小数点前为空时按0处理
							if(moneyLeft.length()==0 || new BigDecimal(moneyLeft).signum()<=0){
								if(moneyRight.length()==1){
									if(moneyRight.contains("0")){
										ToastAlone.showToast(RewardMoneySelectActivity.this, "您输入的打赏金额格式有误~", Toast.LENGTH_LONG);
										return;
									}
								}else{
									if(moneyRight.endsWith("0")&&moneyRight.startsWith("0")){
										ToastAlone.showToast(RewardMoneySelectActivity.this, "您输入的打赏金额格式有误~", Toast.LENGTH_LONG);
										return;
									}
								}
							}
						}
						Logger.i(TAG, "videoMoney1111111=="+videoMoney);
					}else{
						// Without a point, leading zeros are dropped and type -1 turns all zeros
						// into "". For example "0050" becomes "50", and "000" becomes "", so the
						// empty-amount prompt below fires.
						videoMoney = removeStartZeroOfMoney(videoMoney,-1);
					}
					
					if (videoMoney.length()<=0) {
						ToastAlone.showToast(RewardMoneySelectActivity.this, "请输入打赏金额~", Toast.LENGTH_LONG);
					}else{
						Logger.i(TAG, "videoMoney="+videoMoney);
					}
					
				}
				
			}
		});
		
	}
	
	/**
	 * 去掉打赏金额开头的0
	 * @param money
	 * @param type 为-1时全是0则返回空串，否则返回"0"
	 * @return
	 */
	private String removeStartZeroOfMoney(String money,int type){
		
		//去前面的0
		while (money.startsWith("0")) {
			Logger.i(TAG, "money="+money);
			Logger.i(TAG, "money.length()="+money.length());
			
			if (money.startsWith("0")) {
				Logger.i(TAG, "111111");
				// Strips one zero per pass while more characters remain; a lone "0" ends the loop
				// as "" for type -1 or "0" otherwise. For example "007" becomes "7", and "000"
				// becomes "" or "0". Empty input comes back unchanged.
				if (money.length()>1) {
					//长度大于1
					money = money.substring(1);
				}else{
					if (type==-1) {
						money = "";
					}else{
						money = "0";
					}
					break;
				}
				
			}
		}
		return money;
	}
	
	/**
	 * Shows a progress dialog before the background step and, once it ends, cancels the dialog and
	 * toasts any error message caught in doInBackground.
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		/**
		 * Stays "" unless doInBackground catches an exception, so onPostExecute toasts only after
		 * a failure.
		 */
		private String errorMsg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(
					RewardMoneySelectActivity.this,
					getResources().getString(R.string.get_data), this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine net = new NetEngine();
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (!errorMsg.equals(""))
				toast(errorMsg);
		}
	}
}
