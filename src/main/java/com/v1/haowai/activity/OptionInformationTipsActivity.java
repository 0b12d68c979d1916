/*
 * Runs a settings screen of notification switches, each tied to a boolean field, an on/off image
 * and a flag in the OptionInfo singleton. initData copies the stored flags into the fields and
 * images, and setListener wires a click handler on each row layout. Server-backed rows check
 * connectivity, then start a SendDataAsync that asks the server for the opposite of the current
 * state ("0" for off, "1" for on). Only when the server answers with code "0" does
 * updataSendResult flip the field, swap the image and save OptionInfo. Two rows, message alerts
 * and do-not-disturb, are local only: they change and save their flag at once with no network
 * call.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MessageSwitchPageInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.ResultInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

/**
 * initData dereferences the views looked up in initView, and setListener attaches handlers to
 * them, so initView must run before both.
 */
public class OptionInformationTipsActivity extends BaseActivity {
	private final String TAG = "OptionInformationTipsActivity";
	private OptionInformationTipsActivity instance;
	private ImageView view_btn_return;
	TextView text_title;

	private ImageView btnInfoReceive, btnInfoComment, btnInfoCircleSiXin,
			btnInfoTips, btnInfoDisturb, btnInfoTidaoMe, btnInfoMYSiXin, btnInfoFocusXintie;
	private RelativeLayout layoutInfoReceive, layoutInfoComment,
			layoutCircleSixin, layoutInfoDisturb, layoutInfoTips, layoutTidaoMe, layoutMySixin, layoutFocusXintie;
	/**
	 * These fields mirror what each switch shows. The click handlers read them to pick the value
	 * to send, so they must stay in step with the images and with OptionInfo. The initial values
	 * here are replaced by initData.
	 */
	public boolean isReceiveInfo = true, isReceiveCommentInfo = true,
			isReceiveTidaoMe = true,isReceiveSixin = true, isReceiveTipsInfo = false, isReceiveMySixin = true, isReceiveFocusXintie = true; 
	/**
	 * Holds the do-not-disturb state, which only the local do-not-disturb handler changes.
	 */
	public boolean isInfoDisturbOn = false;
	SendDataAsync task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_tips);
		instance = this;
	}

	@Override
	protected void initView() {
		// The back arrow image is looked up here, but the close handler in setListener is attached
		// to the enclosing lay_result view.
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);
		btnInfoReceive = (ImageView) findViewById(R.id.info_btn_receive);
		btnInfoComment = (ImageView) findViewById(R.id.info_btn_comment);
		btnInfoCircleSiXin = (ImageView) findViewById(R.id.info_btn_circle_sixin);
		btnInfoTips = (ImageView) findViewById(R.id.info_btn_tips);
		btnInfoDisturb = (ImageView) findViewById(R.id.info_btn_disturb);
		layoutInfoReceive = (RelativeLayout) findViewById(R.id.info_receive_info_back);
		layoutInfoComment = (RelativeLayout) findViewById(R.id.info_comment_info_back);
		layoutCircleSixin = (RelativeLayout) findViewById(R.id.info_circle_sixin_back);
		layoutInfoTips = (RelativeLayout) findViewById(R.id.info_info_tips_back);
		layoutInfoDisturb = (RelativeLayout) findViewById(R.id.info_disturb_back);
		layoutTidaoMe = (RelativeLayout) findViewById(R.id.info_tidaome_back);
		btnInfoTidaoMe = (ImageView) findViewById(R.id.info_btn_tidaome);
		layoutMySixin = (RelativeLayout) findViewById(R.id.info_my_sixin);
		btnInfoMYSiXin = (ImageView) findViewById(R.id.info_btn_my_sixin);
		layoutFocusXintie = (RelativeLayout) findViewById(R.id.info_my_focous_xintie);
		btnInfoFocusXintie = (ImageView) findViewById(R.id.info_btn_focous_xintie);
	}

	@Override
	protected void initData() {
		// Each block below sets both the image and the field from the same OptionInfo getter, so
		// view and field start in agreement. For example, if isCommentNotice() returns false, the
		// comment switch shows switch_off and isReceiveCommentInfo becomes false.
		text_title.setText(R.string.info_title_tips);
		if (OptionInfo.getInstance(this).isFocusNotice()) {
			btnInfoReceive.setImageResource(R.drawable.switch_on);
			isReceiveInfo = true;
		} else {
			btnInfoReceive.setImageResource(R.drawable.switch_off);
			isReceiveInfo = false;
		}
		if (OptionInfo.getInstance(this).isCommentNotice()) {
			btnInfoComment.setImageResource(R.drawable.switch_on);
			isReceiveCommentInfo = true;
		} else {
			btnInfoComment.setImageResource(R.drawable.switch_off);
			isReceiveCommentInfo = false;
		}
		if (OptionInfo.getInstance(this).isCircleTidaoMe()) {
			btnInfoTidaoMe.setImageResource(R.drawable.switch_on);
			isReceiveTidaoMe = true;
		} else {
			btnInfoTidaoMe.setImageResource(R.drawable.switch_off);
			isReceiveTidaoMe = false;
		}
		if (OptionInfo.getInstance(this).isCircleSiXin()) {
			btnInfoCircleSiXin.setImageResource(R.drawable.switch_on);
			isReceiveSixin = true;
		} else {
			btnInfoCircleSiXin.setImageResource(R.drawable.switch_off);
			isReceiveSixin = false;
		}
		if (OptionInfo.getInstance(this).isMySiXin()) {
			btnInfoMYSiXin.setImageResource(R.drawable.switch_on);
			isReceiveMySixin = true;
		} else {
			btnInfoMYSiXin.setImageResource(R.drawable.switch_off);
			isReceiveMySixin= false;
		}
		//关注新帖
		if (OptionInfo.getInstance(this).isFocousXinTie()) {
			btnInfoFocusXintie.setImageResource(R.drawable.switch_on);
			isReceiveFocusXintie =  true;
		} else {
			btnInfoFocusXintie.setImageResource(R.drawable.switch_off);
			isReceiveFocusXintie = false;
		}
		if (OptionInfo.getInstance(this).isNoticeAlarm()) {
			btnInfoTips.setImageResource(R.drawable.switch_on);
			isReceiveTipsInfo = true;
		} else {
			btnInfoTips.setImageResource(R.drawable.switch_off);
			isReceiveTipsInfo = false;
		}
		if (OptionInfo.getInstance(this).isNoticeDisturb()) {
			btnInfoDisturb.setImageResource(R.drawable.switch_on);
			isInfoDisturbOn = true;
		} else {
			btnInfoDisturb.setImageResource(R.drawable.switch_off);
			isInfoDisturbOn = false;
		}
	}

	@Override
	protected void setListener() {
		// Closing the screen needs no save step, because every toggle writes OptionInfo at the
		// moment it changes.
		this.findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OptionInformationTipsActivity.this.finish();
			}
		});
		// Registers the click handlers for all eight rows, not only the receive row.
		btnInfoReceiveOnclick();
	}

	private void btnInfoReceiveOnclick() {
		// 关注提醒的“接收信息提醒”
		layoutInfoReceive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The connectivity check comes first. When offline, a toast appears and nothing
				// else happens, so the field and image keep their previous value.
				if (!Helper.checkConnection(OptionInformationTipsActivity.this)) {
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							getResources().getString(R.string.net_no),
							Toast.LENGTH_LONG);
					return;
				}
				// The request asks for the opposite of the current state: a switch that is on
				// (true) sends "0" to turn it off, and one that is off sends "1". The field is not
				// touched here; updataSendResult flips it only after the server accepts.
				if (isReceiveInfo) {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openFocuson", "0").execute();
				} else {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openFocuson", "1").execute();
				}
			}
		});
		// 评论提醒
		layoutInfoComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Helper.checkConnection(OptionInformationTipsActivity.this)) {
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							getResources().getString(R.string.net_no),
							Toast.LENGTH_LONG);
					return;
				}
				// Same pattern with type "openComment". Each type string sent must match a branch
				// in updataSendResult, or a successful reply changes nothing on screen.
				if (isReceiveCommentInfo) {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openComment", "0").execute();
				} else {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openComment", "1").execute();
				}
			}
		});
		// 消息免打扰的事件
		layoutInfoDisturb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Do-not-disturb responds only while message alerts are on. With alerts off, taps
				// are ignored. There is no connectivity check and no request: the image, field and
				// stored flag change together, and saveData persists them.
				if (isReceiveTipsInfo) {
					if (isInfoDisturbOn) {// 回到关的状态
						btnInfoDisturb.setImageResource(R.drawable.switch_off);
						isInfoDisturbOn = false;
						OptionInfo.getInstance(
								OptionInformationTipsActivity.this)
								.setNoticeDisturb(false);
						OptionInfo.getInstance(
								OptionInformationTipsActivity.this).saveData(
								OptionInformationTipsActivity.this);
					} else {// 变为开的状态
						btnInfoDisturb.setImageResource(R.drawable.switch_on);
						isInfoDisturbOn = true;
						OptionInfo.getInstance(
								OptionInformationTipsActivity.this)
								.setNoticeDisturb(true);
						OptionInfo.getInstance(
								OptionInformationTipsActivity.this).saveData(
								OptionInformationTipsActivity.this);
					}
				}
			}
		});
		// 圈子私信提醒
		layoutCircleSixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Helper.checkConnection(OptionInformationTipsActivity.this)) {
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							getResources().getString(R.string.net_no),
							Toast.LENGTH_LONG);
					return;
				}
				// Sends "openGroupMessage", which updataSendResult maps to the circle switch and
				// setCircleSiXin.
				if (isReceiveSixin) {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openGroupMessage", "0").execute();
				} else {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openGroupMessage", "1").execute();
				}
			}
		});
		// 提到我的提醒
		layoutTidaoMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Helper.checkConnection(OptionInformationTipsActivity.this)) {
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							getResources().getString(R.string.net_no),
							Toast.LENGTH_LONG);
					return;
				}
				// Sends "openAt", which updataSendResult maps to btnInfoTidaoMe and
				// setCircleTidaoMe.
				if (isReceiveTidaoMe) {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openAt", "0").execute();
				} else {
					new SendDataAsync(LoginInfo.getInstance()
							.getUserId(), "openAt", "1").execute();
				}
			}
		});
		//我的私信
		layoutMySixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Helper.checkConnection(OptionInformationTipsActivity.this)){
					ToastAlone.showToast(OptionInformationTipsActivity.this, getResources().getString(R.string.net_no), Toast.LENGTH_LONG);
					return;
				}
				Logger.i(TAG, "我的私信");
				// Sends "openPrivateLetter", which updataSendResult maps to btnInfoMYSiXin and
				// setMySiXin.
				if(isReceiveMySixin){
					new SendDataAsync(LoginInfo.getInstance().getUserId(), "openPrivateLetter", "0").execute();
				}else{
					new SendDataAsync(LoginInfo.getInstance().getUserId(), "openPrivateLetter", "1").execute();
				}
			}
	}); 
		//关注新贴提醒
		layoutFocusXintie.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				if(!Helper.checkConnection(OptionInformationTipsActivity.this)){
					ToastAlone.showToast(OptionInformationTipsActivity.this, getResources().getString(R.string.net_no), Toast.LENGTH_LONG);
					return;
				}
			Logger.i(TAG, "关注新贴");
			// Sends "openVideoNew", which updataSendResult maps to btnInfoFocusXintie and
			// setFocousXinTie.
			if(isReceiveFocusXintie){
			  new SendDataAsync(LoginInfo.getInstance().getUserId(), "openVideoNew", "0").execute();
			}else{
			  new SendDataAsync(LoginInfo.getInstance().getUserId(), "openVideoNew", "1").execute();
			}
		  } 
	    });
		// 消息提醒
		layoutInfoTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The message-alert row is local: it flips the image, the field and OptionInfo's
				// alarm flag, then saves. Turning alerts off leaves the do-not-disturb flag at its
				// saved value; it only stops that row from responding.
				if (isReceiveTipsInfo) {
					btnInfoTips.setImageResource(R.drawable.switch_off);
					isReceiveTipsInfo = false;
					OptionInfo.getInstance(OptionInformationTipsActivity.this)
							.setNoticeAlarm(false);
					OptionInfo.getInstance(OptionInformationTipsActivity.this)
							.saveData(OptionInformationTipsActivity.this);
				} else {
					btnInfoTips.setImageResource(R.drawable.switch_on);
					isReceiveTipsInfo = true;
					OptionInfo.getInstance(OptionInformationTipsActivity.this)
							.setNoticeAlarm(true);
					OptionInfo.getInstance(OptionInformationTipsActivity.this)
							.saveData(OptionInformationTipsActivity.this);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	
	/** 更新发送数据后的结果 */
	private void updataSendResult(String type, String typeId) {
		// Runs after the server accepts a change. It picks the switch by the type string; typeId
		// "0" means off and any other value means on. For example, type "openAt" with typeId "1"
		// shows switch_on, sets isReceiveTidaoMe to true, calls setCircleTidaoMe(true) and saves.
		// A type that matches no branch changes nothing. It touches views, so it is reached only
		// from onPostExecute, which AsyncTask runs on the UI thread.
		if (type.equals("openFocuson")) {
			if (typeId.equals("0")) {
				btnInfoReceive.setImageResource(R.drawable.switch_off);
				isReceiveInfo = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setFocusNotice(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoReceive.setImageResource(R.drawable.switch_on);
				isReceiveInfo = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setFocusNotice(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
		} else if (type.equals("openComment")) {
			if (typeId.equals("0")) {
				btnInfoComment.setImageResource(R.drawable.switch_off);
				isReceiveCommentInfo = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCommentNotice(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoComment.setImageResource(R.drawable.switch_on);
				isReceiveCommentInfo = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCommentNotice(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
		} else if (type.equals("openGroupMessage")) {// 获取圈子信的提醒
			// Setting the flag before saveData matters, because saveData writes whatever the
			// singleton holds at that moment.
			if (typeId.equals("0")) {
				btnInfoCircleSiXin.setImageResource(R.drawable.switch_off);
				isReceiveSixin = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCircleSiXin(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoCircleSiXin.setImageResource(R.drawable.switch_on);
				isReceiveSixin = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCircleSiXin(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
		}else if(type.equals("openGroupNew")){
			
		}else if(type.equals("openAt")){
			if (typeId.equals("0")) {
				btnInfoTidaoMe.setImageResource(R.drawable.switch_off);
				isReceiveTidaoMe = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCircleTidaoMe(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoTidaoMe.setImageResource(R.drawable.switch_on);
				isReceiveTidaoMe = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setCircleTidaoMe(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
		}else if(type.equals("openVideoNew")){//关注新帖提醒
			if (typeId.equals("0")) {
				btnInfoFocusXintie.setImageResource(R.drawable.switch_off);
				isReceiveFocusXintie = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setFocousXinTie(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoFocusXintie.setImageResource(R.drawable.switch_on);
				isReceiveFocusXintie = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setFocousXinTie(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
			
		}else if(type.equals("openPrivateLetter")){ // 获取私信的提醒
			if (typeId.equals("0")) {
				btnInfoMYSiXin.setImageResource(R.drawable.switch_off);
				isReceiveMySixin = false;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setMySiXin(false);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			} else {
				btnInfoMYSiXin.setImageResource(R.drawable.switch_on);
				isReceiveMySixin = true;
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.setMySiXin(true);
				OptionInfo.getInstance(OptionInformationTipsActivity.this)
						.saveData(OptionInformationTipsActivity.this);
			}
		}
	}
	
	/**
	 * 发送信息的辅助类
	 * 
	 */
	private class SendDataAsync extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The progress dialog is created and shown in onPreExecute and cancelled in onPostExecute,
		 * so it covers exactly the time the request is in flight.
		 */
		private ProgressDialog pd;
		/**
		 * Starts empty and is replaced only by a caught ServicesException's message. onPostExecute
		 * uses an unchanged value to tell that the request did not throw.
		 */
		private String errorMsg = "";
		/**
		 * Written on the worker thread in doInBackground and read on the UI thread in
		 * onPostExecute. AsyncTask orders these two steps, so no extra locking is used.
		 */
		ResultInfo resultInfo = null;
		private String userId;
		private String typeId;
		private String type;

		/**
		 * The parameters arrive as (userId, type, value), matching every call in the click
		 * handlers. type and typeId are later passed unchanged to updataSendResult.
		 */
		public SendDataAsync(String userId, String type, String typeId) {
			this.userId = userId;
			this.typeId = typeId;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(OptionInformationTipsActivity.this,
					getResources().getString(R.string.get_data), this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// Runs off the UI thread. The server call gets the user id, the setting's type
				// string and the requested value. A ServicesException is printed and its message
				// kept, and resultInfo then stays null.
				resultInfo = engine.sendTipsOfMessage(this.userId,
						type, typeId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is acted on, whatever the outcome, so a
			// failed request does not leave the screen blocked.
			if ((pd != null) && pd.isShowing()) {
				pd.cancel();
			}
			// There are three outcomes. An exception shows its message. A reply code "0" applies
			// the change through updataSendResult. Any other code shows the server's message and
			// leaves the switch as it was.
			if (errorMsg.equals("")) {
				if (resultInfo.getCode().equals("0")) {
					OptionInformationTipsActivity.this.updataSendResult(type, typeId);
				} else {
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							resultInfo.getMessage(), Toast.LENGTH_LONG);
				}
			} else {
				ToastAlone.showToast(OptionInformationTipsActivity.this,
						errorMsg, Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Follows the same flow as SendDataAsync but calls sendTipsOfMessage2. It receives a
	 * MessageSwitchPageInfo whose code is an integer and whose message comes from getMsg.
	 */
	private class SendDataAsync2 extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		private String errorMsg = "";
		MessageSwitchPageInfo resultInfo = null;
		private String userId;
		private String typeId;
		private String type;

		/**
		 * pageName is stored as type and status as typeId, so a success hands them to
		 * updataSendResult in the same form SendDataAsync does. Callers must therefore pass one of
		 * the type strings that method knows, with "0" for off.
		 */
		public SendDataAsync2(String userId, String pageName, String status) {
			this.userId = userId;
			this.typeId = status;
			this.type = pageName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(OptionInformationTipsActivity.this,
					getResources().getString(R.string.get_data), this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				// As in SendDataAsync, a ServicesException is caught, its message is kept and
				// resultInfo stays null.
				resultInfo = engine.sendTipsOfMessage2(this.userId,
						type, typeId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// The dialog is cancelled first, so every branch below runs with the dialog closed.
			if ((pd != null) && pd.isShowing()) {
				pd.cancel();
			}
			if (errorMsg.equals("")) {
				// A null result with no recorded error shows a fixed toast text instead of reading
				// the reply, so no switch changes.
				if (resultInfo != null) {
					// The code is an int here, so it is compared with == against 0 rather than by
					// string equality.
					if (resultInfo.getCode()==0) {
						OptionInformationTipsActivity.this.updataSendResult(type, typeId);
					} else {
						ToastAlone.showToast(OptionInformationTipsActivity.this,
								resultInfo.getMsg(), Toast.LENGTH_LONG);
					}
				}else{
					// Reached when the call returned without throwing but produced no result
					// object. The switch and stored flag stay unchanged.
					ToastAlone.showToast(OptionInformationTipsActivity.this,
							"未知错误", Toast.LENGTH_LONG);
				}
			} else {
				ToastAlone.showToast(OptionInformationTipsActivity.this,
						errorMsg, Toast.LENGTH_LONG);
			}
		}
	}

}
