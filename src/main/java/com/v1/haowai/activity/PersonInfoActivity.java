/*
 * Shows and edits the signed-in user's profile: avatar, background image, nickname, user name,
 * sex, region, signature, password and account removal. Labels are filled from the LoginInfo
 * singleton in onResume, and edits write back to it, either saved locally through saveInstance or
 * sent to the server through udateUserInfoThread. Image changes run as a chain of activity
 * results: capture or pick, then startPicCut, then the crop result saved to the cache file held in
 * the file field, then uploadImg. The upload thread races a 15-second watchdog thread, and both
 * report to the main-thread handler. Region selection first makes sure city.db has been copied
 * from assets into app storage, then opens the city picker with the position the location listener
 * last reported.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.iss.view.common.ToastAlone;
import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.IsEditUserNameInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.ImageFileCache;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Implements OnClickListener so a single onClick switch serves all the profile rows registered in
 * setListener; dialog rows and the header return area use their own anonymous listeners.
 */
public class PersonInfoActivity extends BaseActivity implements OnClickListener {
	TextView text_title;
	TextView txtReturn = null;
	private ImageView view_btn_return;
	private RelativeLayout layout_headimg = null;
	private RelativeLayout layout_backImg = null;
	private RelativeLayout layout_nickname = null;
	private RelativeLayout layout_username = null;
	private RelativeLayout layout_sex = null;
	private TextView txt_sex = null;
	/**
	 * Sex code used by the sex dialog: 0 for 保密 or an empty label, 1 for 男, 2 for 女. It is
	 * recomputed from LoginInfo each time the dialog opens and updated when a choice is clicked.
	 */
	private int userSex = 0;
	private RelativeLayout layout_sign = null;
	private RelativeLayout layout_pwdSafe = null;
	private RelativeLayout layout_area = null;
	private TextView txt_area = null;
	private RelativeLayout layout_closeAccount = null;
	/**
	 * Set to this in onCreate and used as the Context for intents and toasts started from inner
	 * listeners.
	 */
	private PersonInfoActivity instance;
	private ImageView viewHead = null;
	ImageView btnBoy;
	ImageView btnGirl;
	ImageView btnSecret;

	/**
	 * Relative names passed to ImageFileCache. The avatar and the background each use one fixed
	 * name, so every avatar crop is written under the same cache name, and the same holds for
	 * every background crop.
	 */
	private static String imageFilaName = "/ImgCach/head.jpg";
	private static String imageBackFilaName = "/ImgCach/back.jpg";
	/**
	 * Shared between the crop-result branch and the upload thread. setPicToView or
	 * setPicToViewWithBack assigns it, and uploadPicThread reads it, so it must be assigned before
	 * uploadImg starts a thread.
	 */
	private File file;
	private ImageFileCache imgCacheUtil;
	/**
	 * Request codes for avatar capture and album pick. Their results are passed to the crop
	 * screen, which reports back under STATE_CAIJIAN.
	 */
	public static final int STATE_PAIZHAO = 101, STATE_ALBUM = 102;
	private final int STATE_CAIJIAN = 103;
	private MyDialog dialogCommon;

	private ProgressDialog progDialog;
	/**
	 * Handler message codes. HAND_AREA, HAND_NICKNAME and HAND_SIGN also serve as request codes
	 * for the city picker, the nickname screen and the signature screen.
	 */
	private final int HAND_HEAD = 201, HAND_SEX = 202, HAND_AREA = 203,
			HAND_AREA_OK = 207, HAND_AREA_FAIL = 208, HAND_NICKNAME = 204,
			HAND_SIGN = 205, HAND_PWD = 206;
	/**
	 * uploadThread does the network upload and checkThread is the 15-second watchdog. Whichever
	 * reports first has the handler interrupt the other and clear its reference.
	 */
	private Thread uploadThread;
	private Thread checkThread;
	/**
	 * Cleared by uploadImg and set by the handler when a success or failure reply arrives. The
	 * watchdog reads it after its sleep to decide whether to post a timeout.
	 */
	private boolean uploadSuccess;
	private TextView text_userName;
	private TextView text_nickName;
	private TextView txt_detail;
	/** 修改背景图片时拍照、相册的请求码 **/
	public static final int STATE_PAIZHAO_BACK = 210, STATE_ALBUM_BACK = 211;
	/** 背景图片裁剪完成的请求码 **/
	private final int STATE_CAIJIAN_BACK = 212, HAND_BACK = 213;
	/**
	 * Handler outcomes for the two upload kinds, plus the HAND_MODIFY_STATE_HEAD and
	 * HAND_MODIFY_STATE_BACK type tags that uploadImg, checkThread and uploadPicThread use to
	 * choose between avatar and background.
	 */
	private final int HAND_MODIFY_HEAD_SUCCESS = 214,
			HAND_MODIFY_HEAD_FAIL = 215, HAND_MODIFY_HEAD_TIMEOUT = 216,
			HAND_MODIFY_BACK_SUCCESS = 217, HAND_MODIFY_BACK_FAIL = 218,
			HAND_MODIFY_BACK_TIMEOUT = 219, HAND_MODIFY_STATE_HEAD = 220,
			HAND_MODIFY_STATE_BACK = 221;
	private ProgressDialog pd;
	/**
	 * Set true when SendDataAsync gets a reply with no error, and false when its request fails.
	 */
	private boolean isJudge = false;
	private TextView txtNameModity = null;

	private static final String TAG = "PersonInfoActivity";

	/**
	 * Request code for the CustomCameraActivity capture path, which backImgModify chooses when the
	 * device model contains the string it checks.
	 */
	private static final int REQUEST_CODE_PHOTO_SUMSUNG = 100;

	/**
	 * Location of the picture being edited. Before a capture it is inserted into MediaStore so the
	 * camera writes there, and it is then handed to the crop step. It is saved and restored across
	 * recreation, because the camera app can run while this activity is destroyed.
	 */
	private Uri imageFileUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If savedInstanceState carries the Uri string stored by onSaveInstanceState, it is parsed
		// back into imageFileUri. A capture result delivered after recreation therefore still
		// knows where the photo went. A missing or empty string leaves the field null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		instance = this;
		/** 恢复保存的拍照输出Uri **/
		if (savedInstanceState != null) {
			String demouri = savedInstanceState.getString("imageFileUri");
			if (!TextUtils.isEmpty(demouri)) {
				imageFileUri = Uri.parse(demouri);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the Uri as a string under the same key that onCreate reads. Nothing is stored
		// while it is null.
		super.onSaveInstanceState(outState);
		Logger.i(TAG, "onSaveInstanceState=============");
		if (imageFileUri != null) {
			outState.putString("imageFileUri", imageFileUri.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the current intent. If the new intent carries a non-empty imageFileUri extra,
		// that Uri becomes the picture location; otherwise the existing one is kept.
		setIntent(intent);
		if (intent != null) {
			String demouri = intent.getStringExtra("imageFileUri");
			if (!TextUtils.isEmpty(demouri)) {
				imageFileUri = Uri.parse(demouri);
			}
		}
	}

	@Override
	protected void onResume() {
		// Refreshes the text labels from LoginInfo on every resume, so values changed in child
		// screens show on return. The views must already be bound by initView.
		super.onResume();
		text_title.setText(R.string.person_info_title);
		txtReturn.setText("我");
		text_userName.setText(LoginInfo.getInstance().getUserName());
		text_nickName.setText(LoginInfo.getInstance().getNickName());
		txt_sex.setText(LoginInfo.getInstance().getSex());
		txt_area.setText(LoginInfo.getInstance().getRegion());
		setTextDetail(LoginInfo.getInstance().getDetail());
		// Login state 1 hides the password row. Other states leave its visibility unchanged, so a
		// row hidden once stays hidden for the life of this activity.
		if (LoginInfo.getInstance().getLoginState() == 1) {
			layout_pwdSafe.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		// Binds each profile row and its value label. onResume, the dialogs and onActivityResult
		// read these fields.
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);
		layout_headimg = (RelativeLayout) findViewById(R.id.person_info_headimg_back);
		layout_nickname = (RelativeLayout) findViewById(R.id.person_info_nickname_back);
		layout_sex = (RelativeLayout) findViewById(R.id.person_info_sex_back);
		layout_sign = (RelativeLayout) findViewById(R.id.person_info_personality_sign);
		layout_pwdSafe = (RelativeLayout) findViewById(R.id.person_info_pwd_back);
		layout_area = (RelativeLayout) findViewById(R.id.person_info_area_back);
		layout_closeAccount = (RelativeLayout) findViewById(R.id.person_info_cancel_account);
		layout_backImg = (RelativeLayout) findViewById(R.id.person_info_backimg_back);
		viewHead = (ImageView) findViewById(R.id.person_info_head_img);
		txt_sex = (TextView) findViewById(R.id.person_info_sex_name);
		txt_area = (TextView) findViewById(R.id.person_info_area_name);
		txt_detail = (TextView) findViewById(R.id.person_info_personality_hint);
		text_nickName = (TextView) findViewById(R.id.person_info_nickname_name);
		layout_username = (RelativeLayout) findViewById(R.id.person_info_username_back);
		text_userName = (TextView) findViewById(R.id.person_info_username_name);
		txtNameModity = (TextView) findViewById(R.id.person_info_username_modify);
		txtReturn = (TextView) findViewById(R.id.tv_result);
	}

	@Override
	protected void initData() {
		// The listener registered here fills locData and currentPosition as fixes arrive. The
		// client keeps running until finish unregisters the listener and stops the client.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		locData = new LocationData();

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2);
		mLocClient.setLocOption(option);
		mLocClient.start();
		imgCacheUtil = new ImageFileCache();
		// Shows the avatar from the bitmap cached in AppContext after a crop when there is one.
		// Otherwise SetHead is given the stored image value and sex to fill viewHead.
		if (AppContext.getHeadBitmap() != null) {
			Logger.i(TAG, "此处设置头像执行了。。。。。。。");
			viewHead.setImageBitmap(Utils.toRoundBitmap(AppContext
					.getHeadBitmap()));
		} else {
			Logger.i(TAG, "此处设置头像执行了。。。。。。1111111111111");
			SetHead sh = new SetHead();
			sh.setHead(LoginInfo.getInstance().getUserImg(), LoginInfo
					.getInstance().getSex(), viewHead);
		}

	}

	private ProgressDialog createDialog(Context context, String message) {
		// Builds a progress dialog that ignores touches outside it. The key listener cancels it on
		// Back and returns false, so the key event is not consumed.
		ProgressDialog pg = new ProgressDialog(context);

		pg.setMessage(message);
		pg.setCanceledOnTouchOutside(false);
		pg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					dialog.cancel();
					break;
				}
				return false;
			}
		});

		return pg;
	}

	@Override
	protected void setListener() {
		// Routes the profile rows, and the nickname label itself, to onClick. The header return
		// area calls onBackPressed directly, so LoginInfo is saved on the way out.
		layout_area.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_headimg.setOnClickListener(this);
		layout_sign.setOnClickListener(this);
		layout_nickname.setOnClickListener(this);
		layout_pwdSafe.setOnClickListener(this);
		layout_closeAccount.setOnClickListener(this);
		text_nickName.setOnClickListener(this);
		layout_backImg.setOnClickListener(this);
		layout_username.setOnClickListener(this);
		findViewById(R.id.lay_result).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The avatar, background, sex and region rows open in-page pickers.
		// The nickname and signature rows start child screens for a result, so onActivityResult
		// can store what they return. The password screen is started without a result.
		switch (v.getId()) {
		case R.id.person_info_headimg_back:
			headImgModify();
			break;
		case R.id.person_info_nickname_back: {
			Intent userNameIntent = new Intent();
			userNameIntent.setClass(instance, OptionModifyNickNameActivity.class);
			startActivityForResult(userNameIntent, HAND_NICKNAME);
		}
		break;
		case R.id.person_info_backimg_back: {
			Logger.i(TAG, "背景图片");
			backImgModify();
		}
		break;
		case R.id.person_info_sex_back:
			sexSelectShow();
			break;
		case R.id.person_info_area_back:
			areaSelectShow();
			break;
		case R.id.person_info_personality_sign: {
			Intent intent = new Intent();
			intent.setClass(this, PersonSignActivity.class);
			startActivityForResult(intent, HAND_SIGN);
		}
			break;
		case R.id.person_info_pwd_back: {
			Intent intentPwd = new Intent();
			intentPwd.setClass(this, PersonPwdModifyActivity.class);
			startActivity(intentPwd);
		}
			break;
		case R.id.person_info_cancel_account:
			// Asks for confirmation in a dialog before anything is removed.
			closeAccountProcess();

			break;
		case R.id.iv_result:
			onBackPressed();
			break;
		}
	}

	/**
	 * 判断是否需要跳转到设置用户名界面
	 */
	private boolean isGoSetUserName() {
		// Returns true only when login state is 1 and isSetUserName is false. State 0, or a user
		// name already set, gives false.
		if (LoginInfo.getInstance().getLoginState() == 1)
			if (!LoginInfo.getInstance().isSetUserName()) {
				return true;
			}
		return false;
	}

	/**
	 * 跳转到用户设置用户名页面
	 */
	private void goSetUsername() {
		// Starts SetUserNameActivity with startActivity, so nothing comes back through
		// onActivityResult.
		Intent userNameIntent = new Intent();
		userNameIntent.setClass(instance, SetUserNameActivity.class);
		startActivity(userNameIntent);
	}

	/***************************************************************************
	 * 地点跳转--------------
	 **************************************************************************/
	private String detailStr = "";

	/**
	 * The city picker relies on city.db, so the region flow first makes sure the database is in
	 * app storage. copyFile posts HAND_AREA_OK or HAND_AREA_FAIL, and the handler opens the picker
	 * for either code.
	 */
	private void areaSelectShow() {
		copyFile("city.db", this);
	}

	private void gotoCitySelect() {
		// Passes currentPosition, which holds the last located place or the placeholder message
		// when no address has arrived. The choice returns under HAND_AREA.
		Intent intent = new Intent(PersonInfoActivity.this,
				CityChoiceActivity.class);
		intent.putExtra("currentPosition", currentPosition);
		startActivityForResult(intent, HAND_AREA);
	}

	/**
	 * Main-thread receiver for the asset-copy thread and the image upload threads. For uploads, a
	 * success or failure from uploadThread stops the watchdog, and a timeout from checkThread
	 * stops the upload. Every upload outcome dismisses progDialog and clears it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A failed copy still opens the picker. The only difference is that copyFile has
			// already deleted the partial file.
			case HAND_AREA_OK:
				gotoCitySelect();
				break;
			case HAND_AREA_FAIL:
				gotoCitySelect();
				break;
			case HAND_MODIFY_HEAD_SUCCESS:
				// uploadSuccess is set before the watchdog is interrupted. The interrupted
				// watchdog then falls through its catch, sees true, and posts no timeout.
				uploadSuccess = true;
				if (checkThread != null && checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				// msg.obj is the non-empty reply from sendUserImg. It is stored as the user image
				// and saved at once.
				if (msg.obj != null) {
					LoginInfo.getInstance().setUserImg(msg.obj.toString());
					LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);
					Toast.makeText(PersonInfoActivity.this, "头像设置成功", 0).show();
				}
				if (progDialog != null)
					progDialog.dismiss();
				// Cleared even when already null, so a later outcome finds nothing to dismiss.
				progDialog = null;

				break;
			case HAND_MODIFY_HEAD_FAIL:
				uploadSuccess = true;
				if (checkThread != null && checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				Toast.makeText(PersonInfoActivity.this, "头像设置失败", 0).show();
				if (progDialog != null)
					progDialog.dismiss();
				progDialog = null;
				break;
			case HAND_MODIFY_HEAD_TIMEOUT:
				// A timeout interrupts the upload thread and clears its reference. uploadSuccess
				// stays false.
				if (uploadThread != null && uploadThread.isAlive()) {
					uploadThread.interrupt();
					uploadThread = null;
				}
				Toast.makeText(PersonInfoActivity.this, "头像设置超时", 0).show();
				if (progDialog != null)
					progDialog.dismiss();
				progDialog = null;
				break;

			// Background outcomes follow the avatar ones, but they store the reply through
			// setUserBackImg and use background wording in the toasts.
			case HAND_MODIFY_BACK_SUCCESS:
				uploadSuccess = true;
				if (checkThread != null && checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				if (msg.obj != null) {
					LoginInfo.getInstance().setUserBackImg(msg.obj.toString());
					LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);
					Toast.makeText(PersonInfoActivity.this, "背景设置成功", 0).show();
				}
				if (progDialog != null)
					progDialog.dismiss();
				progDialog = null;
				break;
			case HAND_MODIFY_BACK_FAIL:
				uploadSuccess = true;
				if (checkThread != null && checkThread.isAlive()) {
					checkThread.interrupt();
					checkThread = null;
				}
				Toast.makeText(PersonInfoActivity.this, "背景设置失败", 0).show();
				if (progDialog != null)
					progDialog.dismiss();
				progDialog = null;
				break;
			case HAND_MODIFY_BACK_TIMEOUT:
				if (uploadThread != null && uploadThread.isAlive()) {
					uploadThread.interrupt();
					uploadThread = null;
				}
				Toast.makeText(PersonInfoActivity.this, "背景设置超时", 0).show();
				if (progDialog != null)
					progDialog.dismiss();
				progDialog = null;
				break;
			}
		}

	};

	/**
	 * A non-empty copy of filename in the app files directory counts as done, and HAND_AREA_OK is
	 * posted immediately. A missing or zero-length file is copied from assets on a background
	 * thread, and the result is posted from there.
	 */
	private void copyFile(final String filename, Context context) {
		File file = new File(context.getFilesDir(), filename);
		if (file.exists() && file.length() > 0) {
			Logger.i("TAG", "数据库文件已经存在，不用拷贝");
			Message message = Message.obtain();
			message.what = HAND_AREA_OK;
			handler.sendMessage(message);
		} else {
			new Thread() {
				public void run() {
					// The static overload does the actual copy. A null return means it failed and
					// the partial destination was removed.
					File destfile = copyFile(context, filename,
							file.getAbsolutePath());
					Message message = Message.obtain();
					if (destfile != null) {
						message.what = HAND_AREA_OK;
					} else {
						message.what = HAND_AREA_FAIL;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	/**
	 * Streams the named asset to dest in 1024-byte chunks and returns the written File. On any
	 * IOException it closes both streams, deletes dest and returns null. For example, a 2500-byte
	 * asset is read as 1024, 1024 and 452 bytes, then read returns -1 and the loop ends.
	 */
	public static File copyFile(Context context, String fileName, String dest) {

		InputStream is = null;
		FileOutputStream fos = null;
		try {

			is = context.getAssets().open(fileName);
			Logger.i("PersonInfoActivity", "dest==" + dest);
			File file = new File(dest);
			fos = new FileOutputStream(file);
			// ------- 这里开始写入文件 --------------

			byte[] b = new byte[1024];

			int len = 0;

			while ((len = is.read(b)) != -1) {

				fos.write(b, 0, len);

			}

			// Output is closed before input. If either close throws, the catch closes both quietly
			// and deletes dest, so the caller sees null.
			fos.close();

			is.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(fos);
			closeQuietly(is);
			new File(dest).delete();
		}
		return null;
	}

	private static void closeQuietly(Closeable c) {
		// Closes c when it is non-null and logs any IOException instead of rethrowing, so cleanup
		// inside a catch block cannot throw again.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***************************************************************************
	 * 地点跳转结束--------------
	 **************************************************************************/

	private void closeAccountProcess() {
		// 注销提示
		final MyDialog dialog = Utility
				.createDialog(this, R.style.dialog_custom);
		((TextView) dialog.findViewById(R.id.tv_dialog_content))
				.setText("确定注销此帐号？");
		TextView cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
		// Confirming deletes the stored channel.gson file, then logout clears LoginInfo and
		// returns to the main page. Cancel only closes the dialog.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				File file = new File(getFilesDir(), "/channel.gson");
				if (file != null && file.exists()) {
					file.delete();
				}
				logout();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Receives fixes from the location client and keeps locData and currentPosition current. A
	 * null fix is ignored.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			locData.accuracy = location.getRadius();
			String addrStr = location.getAddrStr();
			Logger.i(TAG, "定位地址：addrStr=" + addrStr);

			// currentPosition changes only when the fix has an address string. If province and
			// city are the same name, the district replaces the repeated name. For example,
			// province P, city P and district D give "P D", while province P and city C give "P
			// C".
			if (!TextUtils.isEmpty(addrStr)) {
				if (location.getProvince().equals(location.getCity())) {
					currentPosition = location.getProvince() + " "
							+ location.getDistrict();
				} else {
					currentPosition = location.getProvince() + " "
							+ location.getCity();
				}
			}

		}

		/**
		 * POI callbacks are accepted and ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * locData holds the latest latitude, longitude and accuracy radius. mLocClient is created in
	 * initData and stopped in finish.
	 */
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	/**
	 * Holds a failure message until the first fix with an address arrives. gotoCitySelect sends
	 * this value to the picker.
	 */
	private String currentPosition = "未成功获取您的地理位置"; // 定位结果显示

	private void sexSelectShow() {
		// Only the dialogCommon field is reset here. The sheet built below is a local final of the
		// same name, which the row listeners capture so they can dismiss it.
		if (dialogCommon != null) {
			dialogCommon = null;
		}

		final MyDialog dialogCommon = new MyDialog(this, R.style.dialog_headsetting);
		LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_person_sex, null);
		// The large minimum width makes the content as wide as the window allows. gravity 80 is
		// Gravity.BOTTOM, so the sheet sits at the bottom of the screen.
		linearlayout.setMinimumWidth(10000);

		LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
		layoutparams.x = 0;
		layoutparams.y = -1000;
		layoutparams.gravity = 80;
		dialogCommon.onWindowAttributesChanged(layoutparams);
		dialogCommon.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		dialogCommon.setContentView(linearlayout);

		// 0保密，1男，2女
		if (LoginInfo.getInstance().getSex() != null) {
			// Maps the stored label to userSex. A null label, or one outside the three known
			// values, leaves userSex at its previous value.
			if (LoginInfo.getInstance().getSex().equals("男")) {
				userSex = 1;
			} else if (LoginInfo.getInstance().getSex().equals("女")) {
				userSex = 2;
			} else if (LoginInfo.getInstance().getSex().equals("保密")
					|| LoginInfo.getInstance().getSex().equals("")) {
				userSex = 0;
			}
		}

		btnSecret = (ImageView) dialogCommon.findViewById(R.id.dialog_sex_secret_btn);
		btnBoy = (ImageView) dialogCommon.findViewById(R.id.dialog_sex_boy_btn);
		btnGirl = (ImageView) dialogCommon.findViewById(R.id.dialog_sex_girl_btn);

		// The current choice gets the on drawable and the other two get the down drawable.
		if (userSex == 0) {
			btnSecret.setImageResource(R.drawable.btn_select_on_option);
			btnBoy.setImageResource(R.drawable.btn_select_down_option);
			btnGirl.setImageResource(R.drawable.btn_select_down_option);

		} else if (userSex == 1) {
			btnSecret.setImageResource(R.drawable.btn_select_down_option);
			btnBoy.setImageResource(R.drawable.btn_select_on_option);
			btnGirl.setImageResource(R.drawable.btn_select_down_option);

		} else if (userSex == 2) {
			btnSecret.setImageResource(R.drawable.btn_select_down_option);
			btnBoy.setImageResource(R.drawable.btn_select_down_option);
			btnGirl.setImageResource(R.drawable.btn_select_on_option);

		}

		// Each choice updates the label, LoginInfo and userSex, then sends the sex along with the
		// current signature and region label. updateUserInfo takes all three values together.
		dialogCommon.findViewById(R.id.dialog_sex_boy).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						txt_sex.setText(R.string.person_sex_boy);
						LoginInfo.getInstance().setSex("男");
						userSex = 1;
						udateUserInfoThread(detailStr, txt_sex.getText()
								.toString(), txt_area.getText().toString());
					}
				});

		// Touch listeners move the highlight as soon as the row is touched. They return false, so
		// the click listener still runs.
		dialogCommon.findViewById(R.id.dialog_sex_boy).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						btnSecret
								.setImageResource(R.drawable.btn_select_down_option);
						btnBoy.setImageResource(R.drawable.btn_select_on_option);
						btnGirl
								.setImageResource(R.drawable.btn_select_down_option);
						return false;
					}
				});

		dialogCommon.findViewById(R.id.dialog_sex_girl).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						txt_sex.setText(R.string.person_sex_girl);
						LoginInfo.getInstance().setSex("女");
						userSex = 2;
						udateUserInfoThread(detailStr, txt_sex.getText()
								.toString(), txt_area.getText().toString());
					}
				});

		dialogCommon.findViewById(R.id.dialog_sex_girl).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						btnSecret
								.setImageResource(R.drawable.btn_select_down_option);
						btnBoy
								.setImageResource(R.drawable.btn_select_down_option);
						btnGirl
								.setImageResource(R.drawable.btn_select_on_option);
						return false;
					}
				});

		dialogCommon.findViewById(R.id.dialog_sex_secret).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						txt_sex.setText(R.string.person_sex_secret);
						LoginInfo.getInstance().setSex("保密");
						userSex = 0;
						udateUserInfoThread(detailStr, txt_sex.getText()
								.toString(), txt_area.getText().toString());
					}
				});

		dialogCommon.findViewById(R.id.dialog_sex_secret).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						btnSecret
								.setImageResource(R.drawable.btn_select_on_option);
						btnBoy
								.setImageResource(R.drawable.btn_select_down_option);
						btnGirl
								.setImageResource(R.drawable.btn_select_down_option);
						return false;
					}
				});

		// Cancel closes without changing anything. A highlight moved by an earlier touch is
		// dropped with the dialog.
		dialogCommon.findViewById(R.id.dialog_sex_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
					}
				});

		dialogCommon.show();
	}

	/**
	 * Offers camera or album for the background. Results come back as STATE_PAIZHAO_BACK or
	 * STATE_ALBUM_BACK and are cropped into STATE_CAIJIAN_BACK.
	 */
	private void backImgModify() {
		if (dialogCommon != null) {
			dialogCommon = null;
		}

		final MyDialog dialogCommon = new MyDialog(this, R.style.dialog_headsetting);
		LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_person_headimg_path2, null);
		linearlayout.setMinimumWidth(10000);

		LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
		layoutparams.x = 0;
		layoutparams.y = -1000;
		layoutparams.gravity = 80;
		dialogCommon.onWindowAttributesChanged(layoutparams);
		dialogCommon.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		dialogCommon.setContentView(linearlayout);

		dialogCommon.findViewById(R.id.dialog_headimg_use_photo)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						// Capture requires mounted external storage because the photo is written
						// to a new external MediaStore entry. Otherwise a toast is shown and
						// nothing is launched.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
							Build bd = new Build();
							// A model name containing the checked string uses CustomCameraActivity
							// with its own request code. Other devices use the system camera.
							if (bd.MODEL.contains("I939")) {// 如果是三星手机的话
								Intent intent3 = new Intent(
										PersonInfoActivity.this,
										CustomCameraActivity.class);
								startActivityForResult(intent3,
										REQUEST_CODE_PHOTO_SUMSUNG);

							} else {// 非三星手机，适配所有手机
								// An empty JPEG entry is inserted first and its Uri passed as
								// EXTRA_OUTPUT, so the camera writes the full image there.
								// onActivityResult then finds the image through imageFileUri
								// instead of the returned intent. If insert returns null, nothing
								// is launched.
								ContentValues contentValues = new ContentValues();
								contentValues.put(MediaStore.Images.Media.MIME_TYPE,
										"image/jpeg");

								imageFileUri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										contentValues);
								if (imageFileUri != null) {
									Intent i = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									i.putExtra(MediaStore.EXTRA_OUTPUT,
											imageFileUri);
									i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
									startActivityForResult(i, STATE_PAIZHAO_BACK);
								}

							}
						} else {
							Utils.showToast(instance, "SD卡不可用", Toast.LENGTH_SHORT);
						}

					}
				});

		dialogCommon.findViewById(R.id.dialog_headimg_use_album)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						// ACTION_PICK on the external image collection. The chosen item's Uri
						// arrives as data.getData().
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/jpg");

						startActivityForResult(intent, STATE_ALBUM_BACK);

					}
				});

		dialogCommon.findViewById(R.id.dialog_headimg_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
					}
				});

		dialogCommon.show();
	}

	/**
	 * Same bottom sheet and capture or pick flow as backImgModify, but for the avatar. It uses
	 * STATE_PAIZHAO and STATE_ALBUM, has no custom-camera branch, and adds two rows whose state
	 * depends on the bound accounts.
	 */
	private void headImgModify() {
		if (dialogCommon != null) {
			dialogCommon = null;
		}

		final MyDialog dialogCommon = new MyDialog(this, R.style.dialog_headsetting);
		LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_person_headimg_path2, null);
		linearlayout.setMinimumWidth(10000);

		LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
		layoutparams.x = 0;
		layoutparams.y = -1000;
		layoutparams.gravity = 80;
		dialogCommon.onWindowAttributesChanged(layoutparams);
		dialogCommon.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		dialogCommon.setContentView(linearlayout);

		dialogCommon.findViewById(R.id.dialog_headimg_use_photo)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
							ContentValues contentValues = new ContentValues();
							contentValues.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");
							imageFileUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									contentValues);
							if (imageFileUri != null) {
								Intent i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								i.putExtra(MediaStore.EXTRA_OUTPUT,
										imageFileUri);
								i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
								startActivityForResult(i, STATE_PAIZHAO);
							}
						} else {
							Utils.showToast(instance, "SD卡不可用", Toast.LENGTH_SHORT);
						}

					}
				});

		dialogCommon.findViewById(R.id.dialog_headimg_use_album)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/jpg");

						startActivityForResult(intent, STATE_ALBUM);

					}
				});

		dialogCommon.findViewById(R.id.dialog_headimg_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
					}
				});
		View sina_layout = dialogCommon
				.findViewById(R.id.dialog_headimg_use_sina);
		View tencent_layout = dialogCommon
				.findViewById(R.id.dialog_headimg_use_qq);
		TextView sinaText = (TextView) dialogCommon
				.findViewById(R.id.tv_heading_use_sina);
		TextView tecentText = (TextView) dialogCommon
				.findViewById(R.id.tv_heading_use_qq);
		// Both extra rows start disabled and grey (0xFF717171). Each binding whose type equals the
		// literal checked for a row turns that row white and clickable, with a click handler that
		// does nothing. With no bindings, both rows stay disabled.
		if (LoginInfo.getInstance().getBangdinglist() != null
				&& LoginInfo.getInstance().getBangdinglist().size() > 0) {
			sina_layout.setClickable(false);
			tencent_layout.setClickable(false);
			sinaText.setTextColor(0xFF717171);
			tecentText.setTextColor(0xFF717171);

			for (BindInfo bindinfo : LoginInfo.getInstance().getBangdinglist()) {
				if (bindinfo != null
						&& "app1006".equals(bindinfo.getType())) {
					sina_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					sina_layout.setClickable(true);
					sinaText.setTextColor(0xFFFFFFFF);
				}
				if (bindinfo != null
						&& "app1002".equals(bindinfo.getType())) {
					tencent_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					tencent_layout.setClickable(true);
					tecentText.setTextColor(0xFFFFFFFF);
				}
			}
		} else {
			sina_layout.setClickable(false);
			tencent_layout.setClickable(false);
			sinaText.setTextColor(0xFF717171);
			tecentText.setTextColor(0xFF717171);
		}

		dialogCommon.show();
	}

	@Override
	public void onBackPressed() {
		// Saves LoginInfo when leaving. Sex and region edits are set on LoginInfo only in memory,
		// and this is where they are written out.
		super.onBackPressed();
		LoginInfo.getInstance().saveInstance(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles each step of the image chain by request code. fromState carries the originating
		// request code (101, 102, 210 or 211) into startPicCut. The remaining codes store text
		// returned by the child screens.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == STATE_ALBUM) { // 1、相册选中---剪切
			if (data != null && data.getData() != null) {
				// The picked Uri replaces imageFileUri and goes straight to cropping. A cancelled
				// pick returns no data, so nothing happens.
				imageFileUri = data.getData();
				startPicCut(imageFileUri, STATE_CAIJIAN, 102);
			}
		} else if (requestCode == STATE_PAIZHAO) { // 2、拍照完成返回---剪切，用户取消时不处理
			// resultCode 0 is RESULT_CANCELED. The MediaStore Uri created before launch is
			// preferred. The returned data Uri is the fallback and is converted to a file path
			// first.
			if (resultCode != 0) {
				if (imageFileUri != null) {
					startPicCut(imageFileUri, STATE_CAIJIAN, 101);
				} else if (data != null && data.getData() != null) {
					String picPath = Utility.getPicPathFromUri(data.getData(), this);
					startPicCut(Uri.fromFile(new File(picPath)),
							STATE_CAIJIAN, 101);
				}
			}
		} else if (requestCode == STATE_CAIJIAN) { // 3、 剪切头像完成
			if (data != null) {
				Logger.i(TAG, "STATE_CAIJIAN返回了且data!=null");
				try {
					// file is cleared before saving. If the crop returned no extras, the null
					// check then stops the upload instead of sending an earlier image.
					file = null;
					setPicToView(data);
					if (file == null || !file.exists()) {
						Toast
								.makeText(getApplicationContext(), "图片不存在",
										Toast.LENGTH_SHORT).show();

						return;
					}
					// Passes the login state, and uploadImg uses it to choose the upload path.
					int loginType = LoginInfo.getInstance().getLoginState();

					uploadImg(loginType, HAND_MODIFY_STATE_HEAD);
				} catch (IOException e) {
					// An IOException from saveBitmap shows the save-failure toast and skips the
					// upload.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "图片保存失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		} else if (requestCode == STATE_CAIJIAN_BACK) { // 6、 剪切背景完成
			Logger.i(TAG, "STATE_CAIJIAN_BACK返回了");
			if (data != null) {
				Logger.i(TAG, "STATE_CAIJIAN_BACK返回了且data!=null");
				// 处理裁剪过的背景图片
				try {
					// Saves the returned bitmap as the background file and uploads it tagged
					// HAND_MODIFY_STATE_BACK. Any exception is only logged, with no toast.
					setPicToViewWithBack(data);
					if (!file.exists()) {
						Toast
								.makeText(getApplicationContext(), "图片不存在",
										Toast.LENGTH_SHORT).show();
						return;
					}
					int loginType = LoginInfo.getInstance().getLoginState();
					uploadImg(loginType, HAND_MODIFY_STATE_BACK);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == STATE_ALBUM_BACK) { // 4、点击背景相册选中---剪切
			if (data != null && data.getData() != null) {
				// Same as the avatar album branch, but cropping reports back under
				// STATE_CAIJIAN_BACK.
				imageFileUri = data.getData();
				startPicCut(imageFileUri, STATE_CAIJIAN_BACK, 211);
			}
		} else if (requestCode == STATE_PAIZHAO_BACK) { // 5、背景拍照完成返回---剪切，用户取消时不处理
			// Same cancel rule and Uri preference as avatar capture, routed to the background
			// crop.
			if (resultCode != 0) {
				if (imageFileUri != null) {
					startPicCut(imageFileUri, STATE_CAIJIAN_BACK, 210);
				} else if (data != null && data.getData() != null) {
					String picPath = Utility.getPicPathFromUri(data.getData(), this);
					startPicCut(Uri.fromFile(new File(picPath)),
							STATE_CAIJIAN_BACK, 210);
				}
			}
		} else if (requestCode == HAND_AREA) {
			if (data != null) {
				// The picker returns province and city extras. They are joined with a space,
				// shown, stored in LoginInfo and sent to the server with the current sex and
				// signature.
				String proname = data.getStringExtra("proname"); // 获取省的数据
				String cityname = data.getStringExtra("cityname"); // 获取市的数据
				txt_area.setText(proname + " " + cityname); // 回显省市
				LoginInfo.getInstance().setRegion(proname + " " + cityname);
				udateUserInfoThread(detailStr, txt_sex.getText().toString(),
						txt_area.getText().toString());
			}

		} else if (requestCode == HAND_SIGN) {
			if (data != null) {
				String sign = data.getStringExtra("sign");
				// setTextDetail also updates detailStr, so the update below sends the new
				// signature. An empty signature is sent as an empty string.
				setTextDetail(sign);
				LoginInfo.getInstance().setDetail(sign);
				udateUserInfoThread(detailStr, txt_sex.getText().toString(),
						txt_area.getText().toString());
			}
		} else if (requestCode == HAND_NICKNAME) {
			if (data != null) {
				// The nickname is stored and saved locally only; no server update is made here.
				String nickName = data.getStringExtra("nickName");
				text_nickName.setText(nickName);
				LoginInfo.getInstance().setNickName(nickName);
				LoginInfo.getInstance().saveInstance(this);
			}
		}else if(requestCode==REQUEST_CODE_PHOTO_SUMSUNG){//三星手机拍照回调部分适配
			// Proceeds only on RESULT_OK with a "data" extra read as a Uri. That Uri is cropped
			// with STATE_CAIJIAN_BACK and fromState 210.
			if (resultCode == RESULT_OK) {

				if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
					imageFileUri = (Uri) data.getExtras().getParcelable("data");
					if (imageFileUri != null) {
						startPicCut(imageFileUri, STATE_CAIJIAN_BACK, 210);
					}
				} else {
					Toast.makeText(PersonInfoActivity.this, "没抓取到照片~",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Launches the crop action with a 1:1 aspect ratio and 320×320 output, asking for the bitmap
	 * in the result extras under "data". The result returns under the request code passed as
	 * resultCode. Both fromState branches build the same intent.
	 */
	public void startPicCut(Uri uri, int resultCode, int fromState) {

		if (fromState == 210 || fromState == 211) {
			Intent intentCarema = new Intent("com.android.camera.action.CROP");

			intentCarema.setDataAndType(uri, "image/*");

			intentCarema.putExtra("crop", "true");

			intentCarema.putExtra("aspectX", 1);
			intentCarema.putExtra("aspectY", 1);

			intentCarema.putExtra("outputX", 320);
			intentCarema.putExtra("outputY", 320);

			// 是否将数据保留在Bitmap中返回
			intentCarema.putExtra("return-data", true);

			startActivityForResult(intentCarema, resultCode);

		} else {
			Intent intentCarema = new Intent("com.android.camera.action.CROP");

			intentCarema.setDataAndType(uri, "image/*");

			intentCarema.putExtra("crop", "true");

			intentCarema.putExtra("aspectX", 1);
			intentCarema.putExtra("aspectY", 1);

			intentCarema.putExtra("outputX", 320);
			intentCarema.putExtra("outputY", 320);

			// 是否将Bitmap数据返回
			intentCarema.putExtra("return-data", true);

			startActivityForResult(intentCarema, resultCode);
		}

	}

	/**
	 * Takes the cropped bitmap from the "data" extra and caches it in AppContext, where initData
	 * reads it. It shows the bitmap rounded, writes it under imageFilaName and points file at that
	 * path. With no extras, file is left as the caller set it.
	 */
	private void setPicToView(Intent picdata) throws IOException {
		// 写缓存到文件
		if (picdata != null) {
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				AppContext.setHeadBitmap(photo);

				viewHead.setImageBitmap(Utils.toRoundBitmap(photo));

				if (imgCacheUtil == null)
					imgCacheUtil = new ImageFileCache();
				imgCacheUtil.saveBitmap(photo, imageFilaName);
				file = new File(imgCacheUtil.getImagePath(imageFilaName));
			}
		}
	}

	/**
	 * Reads the bitmap through getParcelableExtra, uses a fresh ImageFileCache, writes the bitmap
	 * under imageBackFilaName and points file at it. Nothing is shown on screen for the
	 * background.
	 */
	private void setPicToViewWithBack(Intent picdata) throws IOException {
		if (picdata != null) {
			Bitmap photo = picdata.getParcelableExtra("data");
			if (imgCacheUtil == null)
				imgCacheUtil = new ImageFileCache();
			else {
				imgCacheUtil = null;
				imgCacheUtil = new ImageFileCache();
			}
			imgCacheUtil.saveBitmap(photo, imageBackFilaName);
			file = new File(imgCacheUtil.getImagePath(imageBackFilaName));
		}
	}

	private void uploadImg(int loginType, final int type) {
		// Resets uploadSuccess and shows an indeterminate, non-cancelable progress dialog. Login
		// state 0 starts the upload thread. The watchdog starts in every case.
		uploadSuccess = false;
		progDialog = ProgressDialog.show(this, null, "请稍候", true, false);
		if (loginType == 1) {
		} else if (loginType == 0) {
			uploadPicThread(type);
		}
		checkThread(type);
	}

	private void checkThread(final int type) {
		// Sleeps 15 × 1000 = 15000 ms, then posts the timeout matching type unless uploadSuccess
		// has been set. An interrupt ends the sleep early but still reaches the check, which is
		// why the handler sets uploadSuccess before interrupting.
		checkThread = new Thread() {
			public void run() {
				try {
					sleep(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!uploadSuccess) {
					if (type == HAND_MODIFY_STATE_HEAD) {
						handler.sendEmptyMessage(HAND_MODIFY_HEAD_TIMEOUT);
					} else {
						handler.sendEmptyMessage(HAND_MODIFY_BACK_TIMEOUT);
					}
				}
			}
		};
		checkThread.start();
	}

	private void uploadPicThread(final int type) {
		// Sends file with sendUserImg or sendUserBackImg, depending on type. A null or empty reply
		// counts as failure. Any other reply counts as success and travels to the handler in
		// msg.obj.
		uploadThread = new Thread() {
			public void run() {
				String result = null;
				Message msg = new Message();
				if (type == HAND_MODIFY_STATE_HEAD) {
					result = new NetEngine().sendUserImg(file);
					if (result != null && !result.equals("")) {
						msg.what = HAND_MODIFY_HEAD_SUCCESS;
						msg.obj = result;
					} else {
						msg.what = HAND_MODIFY_HEAD_FAIL;
					}
				} else {
					result = new NetEngine().sendUserBackImg(file);
					if (result != null && !result.equals("")) {
						msg.what = HAND_MODIFY_BACK_SUCCESS;
						msg.obj = result;
					} else {
						msg.what = HAND_MODIFY_BACK_FAIL;
					}
				}
				handler.sendMessage(msg);
			}
		};
		uploadThread.start();
	}

	/**
	 * Keeps detailStr in step with the label. A real signature is stored and shown in gray_bg.
	 * Null or empty shows the placeholder in dark_gray and stores an empty string, so the
	 * placeholder text is never sent to the server.
	 */
	private void setTextDetail(String detail) {
		if (detail != null && !detail.equals("")) {
			detailStr = detail;
			txt_detail.setText(detail);
			txt_detail.setTextColor(getResources().getColor(R.color.gray_bg));
		} else {
			detailStr = "";
			txt_detail.setText("Ta很懒，什么都没说");
			txt_detail.setTextColor(getResources().getColor(R.color.dark_gray));
		}
	}

	/**
	 * Clears LoginInfo, brings MainPageNewActivity to the top with tag 0 and clears the activities
	 * above it. It then finishes this activity, which also stops location.
	 */
	private void logout() {
		LoginInfo.getInstance().clear(this);
		Intent intent = new Intent(this, MainPageNewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tag", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the three profile values for the current user off the main thread. NetException or
	 * JSONException yields null. A null result, an empty code, or any code other than "0" shows a
	 * save-failed toast. Success is silent, and LoginInfo is not re-saved here.
	 */
	private void udateUserInfoThread(final String detail, final String sex,
			final String region) {
		new AsyncTask<Void, Void, BaseInfo>() {
			@Override
			protected BaseInfo doInBackground(Void... params) {
				try {
					return new NetEngine().updateUserInfo(LoginInfo
							.getInstance().getUserId(), detail, sex, region);
				} catch (NetException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(BaseInfo result) {
				super.onPostExecute(result);
				if (result == null || TextUtils.isEmpty(result.getCode())
						|| !result.getCode().equals("0")) {
					Toast.makeText(PersonInfoActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(new Void[0]);
	}

	/**
	 * Sends userId and headUrl with SendHeadToServer behind a progress dialog. errorMsg starts
	 * empty; an exception replaces it with the exception message, which can be null.
	 */
	private class SendHeadToServerAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		private String errorMsg = "";
		int result = -1;
		String userId = "";
		String headUrl = "";

		public SendHeadToServerAsync(String userId, String headUrl) {
			this.userId = userId;
			this.headUrl = headUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = Utils.getProgressDialog(PersonInfoActivity.this, PersonInfoActivity.this
					.getResources().getString(R.string.get_data), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				result = engine.SendHeadToServer(userId, headUrl);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}

			// The Boolean result is always false. The outcome is read from result and errorMsg
			// instead.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean resultBool) {
			super.onPostExecute(resultBool);

			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			// A null errorMsg (an exception with no message) and an empty errorMsg (no exception)
			// both branch on result. 0 re-saves LoginInfo, and any other value, including the
			// initial -1, shows the retry toast. A non-empty message is shown as it is.
			if (errorMsg == null) {
				if (result == 0) {
					// 重新保存数据

					LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);
					// 上传头像成功

				} else {
					ToastAlone.showToast(PersonInfoActivity.this, "上传头像失败，请稍后重试！",
							1);
				}
			} else if (errorMsg.equals("")) {
				if (result == 0) {
					// 重新保存数据

					LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);
				} else {
					ToastAlone.showToast(PersonInfoActivity.this, "上传头像失败，请稍后重试！",
							1);
				}
			} else {
				ToastAlone.showToast(PersonInfoActivity.this, errorMsg, 1);
			}

		}
	}

	/**
	 * Unregisters the listener and stops the location client whenever the activity finishes,
	 * including through logout and the back path.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	/**
	 * Converts the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
	 * ROTATE_270 gives 270. Any other value, a missing tag, or a file that cannot be read gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Asks the server whether the user name may be edited. Depending on the answer, it either
	 * opens the flow chosen by type or sends the user to SetUserNameActivity.
	 */
	private class SendDataAsync extends AsyncTask<Void, Void, Boolean> {
		private String errorMsg = "";
		IsEditUserNameInfo editInfo = null;
		public int type = 0; // 1、地点选择 2、性别修改 3、头像修改 4、个性签名 6、密码修改 8、背景修改

		public SendDataAsync(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine mNetEngine = new NetEngine();
				editInfo = mNetEngine.isEditUserName(LoginInfo.getInstance()
						.getUserId());

			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to toString when the exception has no message, so errorMsg is
				// non-empty after any failure and onPostExecute can test it with equals.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// pd here is the activity's field, which this task cancels and clears.
			if (pd != null && pd.isShowing()) {
				pd.cancel();
				pd = null;
			}
			if (errorMsg.equals("")) {
				isJudge = true;
				// Code "1" means success here, whereas udateUserInfoThread treats "0" as success.
				// If the name may not be edited, the user is marked as having one, login state
				// becomes 0 and the flow chosen by type opens. Other codes change nothing.
				if (editInfo.getCode().equals("1")) { // 成功

					if (!editInfo.isIseditusername()) {
						LoginInfo.getInstance().setSetUserName(true);
						LoginInfo.getInstance().setLoginState(0);
						LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);
						if (txtNameModity != null) {
							txtNameModity.setVisibility(View.GONE);
						}
						if (type == 1) { // 1、跳转到地点选择

							areaSelectShow();
						} else if (type == 2) { // 2、跳转到性别修改

							sexSelectShow();
						} else if (type == 3) { // 3、跳转到头像修改

							headImgModify();
						} else if (type == 4) { // 4、跳转到个性签名

							Intent intent = new Intent();
							intent.setClass(PersonInfoActivity.this,
									PersonSignActivity.class);
							startActivityForResult(intent, HAND_SIGN);
						} else if (type == 5) {
						} else if (type == 6) { // 6、 密码修改
							Intent intentPwd = new Intent();
							intentPwd.setClass(PersonInfoActivity.this,
									PersonPwdModifyActivity.class);
							startActivity(intentPwd);
						} else if (type == 8) { // 8、背景修改

							backImgModify();
						}
					} else {

						// If the name may still be edited, the flag is cleared and saved. Any
						// non-zero type then goes to SetUserNameActivity instead of the requested
						// flow.
						LoginInfo.getInstance().setSetUserName(false);
						LoginInfo.getInstance().saveInstance(PersonInfoActivity.this);

						if (type != 0) {
							goSetUsername();
						}

					}

				}
			} else {
				isJudge = false;
				ToastAlone.showToast(PersonInfoActivity.this, errorMsg, 1);
			}
		}
	}

}
