/*
 * A settings screen that lists entries opening other screens, shows how much cached data the app
 * holds, and offers to clear the image cache. Entries for personal info, account binding and
 * message reminders open their screen only when the user is logged in, and open the login screen
 * otherwise. The cache label comes from summing file sizes in two directories and is measured
 * again after a clear. The static isClearMemory flag links the measurement, the clear action and
 * the click guard on the cache entry. initData measures into txtMemory, so initView must have
 * bound the views first.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.util.Logger;
import com.v1.haowai.view.SlideSwitch;
import com.v1.haowai.widgets.MyDialog;

import java.io.File;
import java.text.DecimalFormat;

public class PersonalOptionActivity extends BaseActivity implements SlideSwitch.OnSwitchChangedListener {
	public final String TAG = PersonalOptionActivity.class.getSimpleName();

	/**
	 * 我的某个人信息
	 */
	RelativeLayout layout_personal_info = null;
	/**
	 * 账户绑定分组
	 */
	RelativeLayout layout_acount_bind = null;
	/**
	 * 自动浏览分组
	 */
	RelativeLayout layout_detail_auto = null;
	/**
	 * 上传设置分组
	 */
	RelativeLayout layout_upload_set = null;
	/**
	 * 消息提醒
	 */
	RelativeLayout layout_news_warn = null;
	/**
	 * 清理缓存分组
	 */
	RelativeLayout layout_clean_cache = null;
	/**
	 * 关于V1
	 */
	RelativeLayout layout_about_v1 = null;
	private ImageView view_btn_auto = null;
	private TextView txt_net_select = null;
	TextView text_title = null;
	private View view_lay_result = null;
	/**
	 * Set in onCreate to this activity and used as the Context for intents and analytics events in
	 * the click handlers.
	 */
	private PersonalOptionActivity instance;

	private boolean isAutoOpen = true;
	private TextView txtMemory = null;

	/**
	 * Request code for the upload settings screen; onActivityResult matches on it to update the
	 * network label.
	 */
	public static final int RESULT_UPLOAD_INTERNET = 0;
	public static final int RESULT_USER_NICKNAME = 1;

	/**
	 * Static, so it is shared by every instance for the life of the process; it is set after a
	 * clear and reset when a later measurement finds cached data again.
	 */
	public static boolean isClearMemory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		instance = PersonalOptionActivity.this;
	}

	@Override
	protected void initView() {
		layout_personal_info = (RelativeLayout) findViewById(R.id.option_personal_info_back);
		layout_acount_bind = (RelativeLayout) findViewById(R.id.option_acount_bind_back);

		layout_detail_auto = (RelativeLayout) findViewById(R.id.option_frame_details);
		layout_upload_set = (RelativeLayout) findViewById(R.id.option_frame_upload_bg);
		layout_news_warn = (RelativeLayout) findViewById(R.id.option_frame_news_warn);
		layout_clean_cache = (RelativeLayout) findViewById(R.id.option_frame_clear_cache);
		layout_about_v1 = (RelativeLayout) findViewById(R.id.option_frame_about);
		view_lay_result = findViewById(R.id.lay_result);
		text_title = (TextView) findViewById(R.id.tv_title);

		txt_net_select = (TextView) findViewById(R.id.option_net_set);

		view_btn_auto = (ImageView) findViewById(R.id.option_detail_btn);
		txtMemory = (TextView) findViewById(R.id.option_clear_cache_memory);
	}

	@Override
	protected void initData() {
		text_title.setText(R.string.option_bar_title);
		getMemorySize();
	}

	@Override
	protected void setListener() {
		btnOnClickProcess();
		layoutOnClickProcess();
	}

	/**
	 * The title bar's back area closes this screen.
	 */
	private void btnOnClickProcess() {
		view_lay_result.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void layoutOnClickProcess() {
		// Logged in opens the personal info screen, otherwise the login screen with a loginFlag
		// extra; the analytics event is sent in both cases.
		layout_personal_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (LoginInfo.getInstance().isLogin()) {
					Intent intent = new Intent();
					intent.setClass(instance, PersonInfoActivity.class);
					startActivity(intent);
				} else {
					Intent login = new Intent();
					login.setClass(PersonalOptionActivity.this,
							SettingLoginActivity.class);
					login.putExtra("loginFlag", 4);
					startActivity(login);
				}
				MobclickAgent.onEvent(instance, "personalPageSetting_id");
			}
		});

		layout_acount_bind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (LoginInfo.getInstance().isLogin()) {
					Intent intent = new Intent();
					intent.setClass(instance, OptionAcountBindActivity.class);
					startActivity(intent);
				} else {
					Intent login = new Intent();
					login.setClass(PersonalOptionActivity.this,
							SettingLoginActivity.class);
					login.putExtra("loginFlag", 4);
					startActivity(login);
				}
			}
		});

		// Started for a result so the code it returns can update txt_net_select when this screen
		// resumes.
		layout_upload_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(instance, OptionUploadSetActivity.class);
				startActivityForResult(intent, RESULT_UPLOAD_INTERNET);
			}
		});

		// Opens its screen whatever the login state.
		layout_detail_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(instance, OptionAutoSetActivity.class);
				startActivity(intent);
			}
		});

		layout_news_warn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same login gate as the entries above, with the branches in the opposite order.
				if (!LoginInfo.getInstance().isLogin()) {
					Intent login = new Intent();
					login.setClass(PersonalOptionActivity.this,
							SettingLoginActivity.class);
					login.putExtra("loginFlag", 4);
					startActivity(login);
				} else {
					Intent intent = new Intent();
					intent.setClass(instance,
							OptionInformationTipsActivity.class);
					startActivity(intent);
				}
			}
		});

		layout_about_v1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(instance, "aboutVod1_id");
				Intent intent = new Intent();
				intent.setClass(instance, AboutActivity.class);
				startActivity(intent);
			}
		});

		layout_clean_cache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After a clear the dialog is not offered again until cached data is measured again.
				if (!isClearMemory) {
					showClearCacheLayout();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the upload settings request is handled; other request codes are ignored.
		switch (requestCode) {
		case RESULT_UPLOAD_INTERNET:
			// 1011: any network allowed for upload
			if (resultCode == 1011) {
				txt_net_select.setText(R.string.upload_label_any_inter);
			} else {
				txt_net_select.setText(R.string.upload_label_only_wifi);
			}
			Logger.i(TAG, "onActivityResult调用了");
			break;

		default:
			break;
		}
	}

	/**
	 * Switch changes are accepted and ignored.
	 */
	@Override
	public void onSwitchChanged(SlideSwitch obj, int status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置页");

	}

	@SuppressWarnings("resource")
	private void getMemorySize() {

		long size = 0;
		String cacheSize = "0KB";
		File filesPicDir = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.v1.haowai/cache");
		File cacheDir = this.getCacheDir();

		size += getDirSize(filesPicDir);
		size += getDirSize(cacheDir);
		if (size > 0) {
			cacheSize = formatFileSize(size);
			isClearMemory = false;
		}
		txtMemory.setText(cacheSize);
	}

	private void showClearCacheLayout() {
		// Each tap builds a new dialog from the dialog_memory_clear layout, with its window
		// attributes set before the content is attached.
		final MyDialog dialogCommon = new MyDialog(this,
				R.style.dialog_headsetting);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout linearlayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_memory_clear, null);
		// Asks for more width than a screen has, so the content fills as much width as the dialog
		// window allows.
		linearlayout.setMinimumWidth(10000);
		WindowManager.LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
		layoutparams.x = 0;
		layoutparams.y = -1000;
		// Anchors the dialog window to the bottom of the screen.
		layoutparams.gravity = Gravity.BOTTOM;
		dialogCommon.onWindowAttributesChanged(layoutparams);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);

		dialogCommon.findViewById(R.id.ll_report).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						// Clears both the image loader's disk cache and its memory cache. The
						// label is measured from the two directories, so it only drops by the part
						// of those the disk cache held.
						ImageLoader.getInstance().getDiscCache().clear();
						ImageLoader.getInstance().getMemoryCache().clear();
						ToastAlone.showToast(PersonalOptionActivity.this,
								"缓存已清理", 1);
						// The label is refreshed by measuring again through getMemorySize.
						getMemorySize();
						// Set after measuring, so the cache entry stays blocked even when the
						// fresh measurement still found data and reset the flag.
						isClearMemory = true;
					}
				});
		dialogCommon.findViewById(R.id.ll_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
					}
				});

		dialogCommon.show();
	}

	@SuppressWarnings("static-access")
	private String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			// Sizes of 1024³ bytes or more use the suffix "G".
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Returns 0 for a null path or a path that is not a directory. Otherwise it adds the length of
	 * each file and recurses into each subdirectory.
	 */
	private long getDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// A subdirectory adds the sizes of its contents.
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}
}
