/*
 * Runs the app's main screen: a tab bar of four fragments, a header with search and profile
 * buttons, a server version check, and a two-press exit on the back key. The tabs come from three
 * arrays that are read by the same position. processIntent switches tabs through mTabHost, so it
 * can only work once initView has created and filled the tab host. A non-zero "uptype" in the
 * version reply opens a dialog that cannot be dismissed except through its buttons. When uptype is
 * "1", the cancel button also closes the app.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.v1.haowai.AppManager;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.UpgradeEntry;
import com.v1.haowai.fragment.ContentPaiHBFragment;
import com.v1.haowai.fragment.TabHomeFragment;
import com.v1.haowai.fragment.TabHotFragment;
import com.v1.haowai.fragment.TabVideoFragment;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.FileHelper;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WatchUtil;
import com.v1.haowai.widgets.MyDialog;

/**
 * fragmentArray, mImageViewArray and mTextviewArray are read at the same position for each tab, so
 * they must keep the same length and order. initView loops over fragmentArray's length, and
 * getTabItemView indexes the other two arrays with that position.
 */
@SuppressWarnings("rawtypes")
public class MainActivity extends BaseActivity {

	/** 退出系统时间 */
	private long mExitTime;

	/** Tag */
	private String TAG = "MainActivity";

	/** LayoutInflater */
	private LayoutInflater layoutInflater;

	/** Middle title */
	private TextView tv_caption;

	/**
	 * Shown in place of tv_caption when setTitle receives the home tab name.
	 */
	private ImageView img_caption;

	/** search iamge */
	private LinearLayout searchimg;
	
	/** icon iamge */
	private LinearLayout headimg;

	/** TabHost */
	private FragmentTabHost mTabHost;
	

	/**
	 * Static, and replaced with the factory's instance and initialised with the Application on
	 * every onCreate.
	 */
	public static MMUSDK mmuSDK;

	/** 装配Fragment类数据 */
	private Class fragmentArray[] = { TabHomeFragment.class,
			TabVideoFragment.class, TabHotFragment.class, ContentPaiHBFragment.class };

	/** 装置图片数组 */
	private int mImageViewArray[] = { R.drawable.tab_icon_home,
			R.drawable.tab_icon_video, R.drawable.tab_icon_hot,
			R.drawable.tab_icon_paihb, };
	/** 图片介绍数字 */
	private int mTextviewArray[] = { R.string.main_tab_name_home,
			R.string.main_tab_name_video, R.string.main_tab_name_hot,
			R.string.main_tab_name_phb };

	/**
	 * Reassigned by each updataShow call. Its button listeners read this field, so they dismiss
	 * whichever dialog was created last.
	 */
	private MyDialog dialogCommon;

	/**
	 * Last tab position taken from the launching intent's "index" extra.
	 */
	private int index = 0;


	/**
	 * Matches the exact string "首页" to show the logo image. Any other name shows text, e.g. "视频"
	 * gives "号外·视频". A null str throws NullPointerException.
	 */
	public void setTitle(String str) {
		if (str.equals("首页")) {
			tv_caption.setVisibility(View.GONE);
			img_caption.setVisibility(View.VISIBLE);
		} else {
			img_caption.setVisibility(View.GONE);
			tv_caption.setText("号外·" + str);
			tv_caption.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		layoutInflater = LayoutInflater.from(this);

		headimg = (LinearLayout) this.findViewById(R.id.headimg);
		searchimg = (LinearLayout) this.findViewById(R.id.searchimg);
		tv_caption = (TextView) this.findViewById(R.id.tv_caption);
		img_caption = (ImageView) this.findViewById(R.id.img_caption);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before addTab. Tab fragments are placed into R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.getTabWidget().setDividerDrawable(null);

		int count = fragmentArray.length;

		// Each tab gets its position as its tag ("0" to "3"), so a position passed to
		// setCurrentTab refers to the same tab this loop added.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	/**
	 * Builds the indicator view of the tab at the given position.
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_indicator, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_img);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.tab_title);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	@Override
	protected void initData() {
		// The only start-up data work is the version check.
		getUpdataFrom();
	}

	@Override
	protected void setListener() {
		searchimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(MainActivity.this)) {
					Toast.makeText(MainActivity.this,
							"网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MainActivity.this,
							SearchResultActivity.class);
					intent.putExtra("adLink",
							"http://api.newsapp.example/api/article/get_template?template=search_result ");
					startActivity(intent);
				}
			}
		});
		
		headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						MyPageActivity.class);				
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mmuSDK = MMUSDKFactory.getMMUSDK();
		mmuSDK.init(getApplication());

		setContentView(R.layout.activity_main);
		// Relies on mTabHost already being set, because a launch intent that carries "index" calls
		// setCurrentTab.
		processIntent(getIntent());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets a later intent delivered to this running activity switch tabs as well.
		processIntent(intent);
	}

	/**
	 * 启动更多时Intent携带的extra
	 * @param intent
	 */
	private void processIntent(Intent intent){
		// The current tab is changed only when the extra is present. The default 0 is used only if
		// the extra holds no int.
		if(intent.hasExtra("index")){
			index = intent.getIntExtra("index", 0);
			mTabHost.setCurrentTab(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU: {
			result = true;
			break;
		}
		case KeyEvent.KEYCODE_BACK: {
			// mExitTime starts at 0, so the first press always shows the toast. With a press at
			// 10000 ms, a second press at 11500 (1500 ≤ 2000) exits, while one at 12500 shows the
			// toast again and restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {

				// Saves the end time, unregisters the listener and deletes files before AppExit
				// closes the app.
				VisitAsk.saveEndTime();
				WatchUtil.unRegisterListener();
				FileHelper.deletFile(this);
				AppManager.getAppManager().AppExit(MainActivity.this);
			}
			result = true;
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		Constant.exit = true;
		// Releases the shared video helper and clears it so no other code reuses the released
		// instance.
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.release();
			Constant.PublicVideoHelper = null;
		}
		super.onDestroy();
	}

	private void getUpdataFrom() {
		// Offline, no request is sent and no dialog appears.
		if (Helper.checkConnection(MainActivity.this)) {
			ParamList params = new ParamList();
			params.add(new ParamList.Parameter("devid", Constant.DEVID));
			params.add(new ParamList.Parameter("version", Constant.PVERSION));
			params.add(new ParamList.Parameter("pcode", Constant.PCODE));

			RequestManager.getInstance().postRequest(MainActivity.this,
					"http://api.newsapp.example/api/app/version", params, UpgradeEntry.class, 1,
					new RequestManager.OnResponseListener() {

						@Override
						public void onSuccess(Object object, int objType,
								String state, String message) {
							Logger.i(TAG, "onSuccess.object=" + object);

							if (object != null) {
								UpgradeEntry mainData = (UpgradeEntry) object;
								if (mainData.getResult() != null) {
									// Code 1 means the reply carries upgrade data. An uptype of
									// "0" shows nothing, and any other uptype opens the dialog.
									// Any other code shows the server's message in a long toast.
									if (mainData.getResult().getCode() == 1) {
										if (mainData.getUpgrade() != null
												&& !mainData.getUpgrade()
														.getUptype()
														.equals("0")) {
											updataShow(mainData.getUpgrade()
													.getMsg(), mainData
													.getUpgrade().getUrl(),
													mainData.getUpgrade()
															.getUptype());
										}
									} else {
										ToastAlone.showToast(MainActivity.this,
												mainData.getResult().getMsg(),
												Toast.LENGTH_LONG);
									}
								}
							}

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// Failures are only logged. The user sees nothing.
							Logger.i("tag---onFailure", strMsg);
						}
					});

		}
	}

	/**
	 * Updata show
	 * @param msg
	 * @param url
	 * @param forceUp
	 */
	private void updataShow(String msg, final String url,
			final String forceUp) {
		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(this, R.style.dialog_custom, true);
		RelativeLayout linearlayout = (RelativeLayout) ((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_version_updata, null);
		// The large minimum width makes the content ask for the full width the dialog allows.
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		// Together with the later setCanceledOnTouchOutside(false), which overrides the call
		// above, neither the back key nor an outside tap can close the dialog. Only its buttons
		// can.
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		// An empty message falls back to the version_updata_1 text followed by "Ver" and the
		// current version.
		if (!msg.equals("")) {
			String strMess = msg.trim();
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(strMess);
		} else {
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(getResources().getString(R.string.version_updata_1)
							+ "Ver" + Constant.PVERSION);
		}

		dialogCommon.findViewById(R.id.version_btn_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						// Only uptype "1" turns cancel into an exit. Other non-zero values just
						// dismiss the dialog.
						if (forceUp.equals("1")) {
							AppManager.getAppManager().AppExit(MainActivity.this);
						}
					}
				});

		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCommon.dismiss();
						// The upgrade URL is handed to whatever app handles ACTION_VIEW for it.
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});

		dialogCommon.show();
	}
}
