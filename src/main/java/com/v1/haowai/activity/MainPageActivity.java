/*
 * Drives the home screen: a horizontal strip of category tabs above a ViewPager of content
 * fragments, with a left sliding menu. On start it fetches the category list from the server,
 * merges it with the user's saved arrangement in the "chennels2" preference, and rebuilds tabs and
 * fragments through setChangelView, where tab j is built from mChannelList entry j. When a city
 * channel (is_area "-1") is present, the location service starts, the fix is sent to the server to
 * resolve a city, and a dialog offers to switch the city tab to it. An update check runs alongside
 * and may show an upgrade dialog.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iss.view.common.ToastAlone;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.AppManager;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.baiduloc.LocationService;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.CategoryEntry.CategoryData;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.domain.LocalCityEntry;
import com.v1.haowai.domain.UpgradeEntry;
import com.v1.haowai.fragment.ContentCityFragment;
import com.v1.haowai.fragment.ContentFragment2N3;
import com.v1.haowai.fragment.ContentFragment3N2;
import com.v1.haowai.fragment.ContentVideoFragment;
import com.v1.haowai.fragment.LeftMenuFragment;
import com.v1.haowai.fragment.V1BaseFragment;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.ColumnHorizontalScrollView;
import com.v1.haowai.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class MainPageActivity extends BaseActivity {
	/**
	 * Log tag used by the update-check callbacks.
	 */
	private String TAG = "MainPageActivity";
	/** 分类 */
	private List<CategoryData> mChannelList = new ArrayList<CategoryData>();
	/** 记录当前分类的位置 */
	private int columnSelectIndex = 0;
	/**
	 * Edge shade images handed to the tab scroll view in initTabColumn.
	 */
	public ImageView shade_left;
	public ImageView shade_right;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	/** 分类的间隔 */
	private int mItemJiejv = 0;
	/** viewPager适配器 */
	private PageTabAdapter mPageTabAdapter;
	/**
	 * Built in initSlidingMenu; its open and close events pause and resume video, and pageListener
	 * switches its touch mode per page.
	 */
	private SlidingMenu mLocalSlidingMenu;
	/** ViewPager控件 */
	private ViewPager mViewPager;
	/** 分类的ScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 分类布局 */
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ImageView button_more_columns;
	/** 列表的fragment */
	private ArrayList<V1BaseFragment> fragments = new ArrayList<V1BaseFragment>();
	/** fragment管理 */
	private FragmentManager mFragmentManager;
	LayoutInflater mInflater = null;
	View rootView = null;

	private View noNetworkly;
	private Button mNoFenglei;
	private ImageView mHeadimg;

	/** 请求码 */
	private static final int REQUEST_CODE = 100;
	/** 推荐的位置 */
	private static final int RECOMMEND_POSITION = 0;
	/** 最新的位置 */
	private static final int NEW_POSITION = 1;

	/**
	 * 检查更新 Tag
	 */
	private static final int APP_UPDATE_TAG = 400;
	/**
	 * 刷新分类栏 Tag
	 */
	private static final int REFRESHTAB = 101;
	/**
	 * Handler message that restarts location 60 seconds after a failed city lookup.
	 */
	private static final int REQUEST_REPEAT_LOC = 600;

	/**
	 * 分类数据
	 */
	private static final int CATA_DATA_TAG = 300;
	/**
	 * Shared by the city-switch and upgrade dialogs; localChange checks it so a second city dialog
	 * does not open over a showing one.
	 */
	private MyDialog dialogCommon;
	/**
	 * Time of the back press that showed the exit hint; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long mExitTime;
	/**
	 * With lastTime, a tab click counts only if at least 500 ms passed since the last accepted
	 * one; clicks at 1000 and 1300 ms accept only the first.
	 */
	private long pressTimeout = 500;// 防止误点的时间
	private long lastTime = 0;// 上次点击的时间
	private boolean hasQuyu = false;

	/**
	 * Last city resolved from a location fix; read by localChange and its confirm button.
	 */
	private LocalCityEntry LocalNewCity = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Ignores null fixes and fixes whose type is 167. For any other fix it stops further updates,
	 * then, only if the connection is good, asks the server for the city at the fix's latitude and
	 * longitude.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (location.getLocType() != 167) {
				locationService.stop();
				if (!Helper.checkConnectionIsGood(MainPageActivity.this)) {
					return;
				}
				Logger.i("init", "get_city");
				ParamList param = new ParamList();
				param.add(new ParamList.Parameter("devid", Constant.DEVID));
				param.add(new ParamList.Parameter("version", Constant.PVERSION));
				param.add(new ParamList.Parameter("pcode", Constant.PCODE));
				param.add(new ParamList.Parameter("lat", location.getLatitude()
						+ ""));
				param.add(new ParamList.Parameter("lng", location.getLongitude()
						+ ""));
				RequestManager
						.getInstance()
						.getRequest(
								MainPageActivity.this,
								"http://api.newsportal.example/appsite_api/city/get_city",
								param,
								CATA_DATA_TAG,
								new RequestManager.OnResponseListener() {
									@Override
									public void onSuccess(Object object,
											int state, String msg, String keyId) {
										// An empty response is ignored without scheduling a retry;
										// only onFailure schedules one.
										if (object == null
												|| TextUtils.isEmpty(object
														.toString()))
											return;
										Gson gson = new Gson();
										LocalNewCity = gson.fromJson(
												object.toString(),
												LocalCityEntry.class);
										// Only result code 1 counts as a found city. The KE_
										// values record the detected city without changing the
										// current (Cur) city, which only the dialog's confirm
										// button updates.
										if (LocalNewCity.getResult().getCode() != 1)
											return;
										Constant.KE_CurCityName = LocalNewCity
												.getCityInfo().getCityName();
										Constant.KE_CurTypeid = LocalNewCity
												.getCityInfo().getTypeid();
										Constant.KE_CurCityCode = LocalNewCity
												.getCityInfo().getCityCode();
										Constant.KE_CurWeatherCode = LocalNewCity
												.getCityInfo().getWeatherCode();
										// 只有在位置发生变化的时候 才去做切换
										if (!Constant.CurCityCode
												.equals(LocalNewCity
														.getCityInfo()
														.getCityCode())) {
											localChange();
										}
									}

									@Override
									public void onFailure(int state, String msg) {
										// MyHandler handles REQUEST_REPEAT_LOC by restarting the
										// location service after 60000 ms, so the listener above
										// runs again.
										MyHandler
												.sendMessageDelayed(MyHandler
														.obtainMessage(REQUEST_REPEAT_LOC),
														60000);
									}
								});
			} else {
				return;
			}
		}
	};

	/** 定位SDK的核心类 */
	private LocationService locationService;
	/**
	 * REFRESHTAB carries the tab index as a string in obj, which is parsed back before selecting
	 * both the tab and the page.
	 */
	private Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHTAB:
				selectTab(Integer.parseInt(msg.obj.toString()));
				mViewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()));// 点击某频道时，跳到那个频道
				break;
			case REQUEST_REPEAT_LOC:
				locationService.start();
				break;
			}
		}
	};

	/**
	 * Asks whether to switch to LocalNewCity. If a dialog is already showing it returns, so
	 * dialogs do not stack; a dismissed one is dropped and replaced.
	 */
	private void localChange() {

		if (dialogCommon != null) {
			if (dialogCommon.isShowing())
				return;
			else
				dialogCommon = null;
		}
		if (LocalNewCity == null)
			return;
		dialogCommon = new MyDialog(this, R.style.dialog_custom, true);
		// Final copy captured by the button listeners, so each dismisses its own dialog even if
		// dialogCommon is reassigned later.
		final MyDialog locationDialog = dialogCommon;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout linearlayout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		// The later false overrides the true above, and setCancelable(false) blocks the back key,
		// so only the two buttons close the dialog.
		dialogCommon.setCanceledOnTouchOutside(false);

		((TextView) dialogCommon.findViewById(R.id.version_intro_1))
				.setText("系统定位到您在"
						+ LocalNewCity.getCityInfo().getCityName() + "是否切换?");
		((TextView) dialogCommon.findViewById(R.id.version_intro_2))
				.setVisibility(View.GONE);

		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Declining also stops location, so no further fixes arrive until the
						// service is started again.
						locationService.stop();
						locationDialog.dismiss();
					}
				});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Confirming promotes the detected city to the current one, persists it
						// with saveCurCity, then retitles the city tab and its channel entry.
						locationService.stop();
						if (LocalNewCity != null) {
							Constant.CurCityName = LocalNewCity.getCityInfo()
									.getCityName();
							Constant.CurTypeid = LocalNewCity.getCityInfo()
									.getTypeid();
							Constant.CurCityCode = LocalNewCity.getCityInfo()
									.getCityCode();
							Constant.CurWeatherCode = LocalNewCity
									.getCityInfo().getWeatherCode();
							AppContext.getInstance().saveCurCity(
									Constant.CurCityCode,
									Constant.CurCityName,
									Constant.CurWeatherCode,
									Constant.CurTypeid);
							// -100 can never equal a tab index, so if no tab carries tag "-1" the
							// fragment reload below is skipped.
							int localindex = -100;
							for (int j = 0; j < mRadioGroup_content
									.getChildCount(); j++) {
								View checkView = mRadioGroup_content
										.getChildAt(j);
								// Tags were set from each channel's is_area in initTabColumn, so
								// child j here and mChannelList entry j describe the same channel.
								if (checkView.getTag() != null
										&& checkView.getTag().toString()
												.equals("-1")) {
									TextView columnTextView = (TextView) checkView
											.findViewById(R.id.textView1);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									params.leftMargin = mItemJiejv;
									params.rightMargin = mItemJiejv;
									checkView.setLayoutParams(params);
									columnTextView
											.setText(Constant.CurCityName);
									mChannelList.get(j).setTypeid(
											Constant.CurTypeid);
									mChannelList.get(j).setCategory_name(
											Constant.CurCityName);
									mChannelList.get(j).setCityCode(
											Constant.CurCityCode);
									mChannelList.get(j).setWeatherCode(
											Constant.CurWeatherCode);
									// The edited user list is written back into the saved
									// arrangement under "chennels2" so the new city survives a
									// restart; nothing is saved when no arrangement is stored.
									CustomChannelLst mCustomChannelLst = AppContext
											.getInstance().getChannels2();
									if (mCustomChannelLst != null) {
										mCustomChannelLst
												.setUserLst(mChannelList);
										Gson gson = new Gson();
										String newResult = gson
												.toJson(mCustomChannelLst);
										AppContext.savePreference("chennels2",
												newResult);
									}
									localindex = j;
									break;
								}
							}
							// Only when the city tab is the selected one is its fragment told to
							// reload with changeCity.
							if (localindex == columnSelectIndex) {
								((ContentCityFragment) fragments
										.get(columnSelectIndex)).changeCity();// 切换数据
							}
						}
						locationDialog.dismiss();
					}
				});
		dialogCommon.show();
	}

	@Override
	protected void onStart() {
		// Registers mListener with the location service held by AppContext. The "from" extra picks
		// the options: 0, also the default when absent, uses the default client option, 1 uses
		// getOption, and any other value leaves the option unchanged.
		super.onStart();
		// 获取locationservice实例
		locationService = ((AppContext) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
	}

	/**
	 * onStop时销毁定位相关资源
	 */
	@Override
	protected void onStop() {
		// 取消注册的监听
		locationService.unregisterListener(mListener);
		// Stopping as well as unregistering means no fixes are requested while the screen is not
		// visible.
		locationService.stop();
		super.onStop();
	}

	// 保存当前分类位置，供活动重建时恢复
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("columnSelectIndex", columnSelectIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the tab index saved in onSaveInstanceState; initTabColumn uses it to mark the
		// selected tab when tabs are built.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("columnSelectIndex")) {
				columnSelectIndex = savedInstanceState.getInt(
						"columnSelectIndex", 0);
			}
		}
		setContentView(R.layout.fragment_col_horzontals_sv);
	}

	@Override
	protected void initView() {
		mInflater = LayoutInflater.from(this);
		this.mScreenWidth = WindowUtils.getScreenWidth(this);
		// For example, a 1080 px wide screen gives 154 px.
		this.mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
		// Tab margin and horizontal padding of 6 dp converted to pixels; at density 3.0 that is 18
		// px.
		this.mItemJiejv = (int) (6 * WindowUtils.getDensity(this));
		initSlidingMenu();
		this.noNetworkly = findViewById(R.id.noNetworkly);
		this.mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		this.mNoFenglei = (Button) findViewById(R.id.noFenglei);
		this.mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		this.ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		this.rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		this.button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
		this.mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		this.shade_left = (ImageView) findViewById(R.id.shade_left);
		this.shade_right = (ImageView) findViewById(R.id.shade_right);
		this.mHeadimg = (ImageView) findViewById(R.id.headimg);

	}

	@Override
	protected void initData() {
		// Hides the retry button, then starts the channel load and the update check; both finish
		// asynchronously in their response listeners.
		mNoFenglei.setVisibility(View.GONE);
		getChannelLst();
		getUpdataFrom();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "主页");
		// 用户行为统计分析
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "主页");
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "homePage");
	}

	/**
	 * 初始化监听
	 */
	@Override
	protected void setListener() {
		// 分类栏编辑按钮
		this.button_more_columns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing needs a loaded, non-empty list; the current page index is passed so the
				// editor can send it back to onActivityResult.
				if (mChannelList != null
						&& !(mChannelList != null && mChannelList.size() == 0)) {
					Intent intent = new Intent();
					intent.setClass(MainPageActivity.this,
							ChannelManagerActivity.class);
					intent.putExtra("Index", mViewPager.getCurrentItem());
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					Toast.makeText(MainPageActivity.this, "获取分类失败，无法编辑分类！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 分类搜索按钮
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection only a toast is shown; otherwise a web view screen opens
				// the search page.
				if (!Helper.checkConnection(MainPageActivity.this)) {
					Toast.makeText(MainPageActivity.this, "网络不可用！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MainPageActivity.this,
							WebViewActivity.class);
					intent.putExtra("title", "搜索");
					intent.putExtra("adLink",
							"http://api.newsportal.example/appsite_api/html5/get_page?page=search_result  ");
					startActivity(intent);
				}

			}
		});
		// 分类头像按钮
		mHeadimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocalSlidingMenu.isMenuShowing()) {
					mLocalSlidingMenu.showContent();
				} else {
					mLocalSlidingMenu.showMenu();
				}
			}
		});
		mNoFenglei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual retry of the channel request; the button is hidden first, and the list is
				// rebuilt on success or from the saved fallback.
				mNoFenglei.setVisibility(View.GONE);
				getChannelLst();

			}
		});
		// 无网络 可以点击再次加载
		noNetworkly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only when Helper reports a good connection; otherwise the no-network
				// view stays visible.
				if (Helper.checkConnectionIsGood(MainPageActivity.this)) {
					noNetworkly.setVisibility(View.GONE);
					getChannelLst();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// isSort tells whether the user changed the channel list; Index is the tab to show
				// afterwards.
				boolean isOperate = data.getBooleanExtra("isSort", false);
				int Index = data.getIntExtra("Index", 0);
				if (isOperate) {
					// The edited list arrives as JSON and replaces mChannelList before tabs and
					// fragments are rebuilt.
					mChannelList = new Gson().fromJson(data.getStringExtra("userChannel"),
							new TypeToken<List<CategoryData>>() {}.getType());// 返回的值
					setChangelView();
					// An index past the end, for example 6 after the list shrank to 5 entries,
					// falls back to the first tab.
					if (Index > mChannelList.size() - 1) {
						Index = 0;
					}
					Message msg = MyHandler.obtainMessage();
					msg.what = REFRESHTAB;
					msg.obj = Index + "";
					// Delayed 500 ms to give the rebuilt tab views time to be laid out before
					// selectTab reads their width and left edge.
					MyHandler.sendMessageDelayed(msg, 500);
				} else {
					// With no change, only the page and the tab highlight move.
					mViewPager.setCurrentItem(Index);
					selectTab(Index);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键事件
		// Back closes an open menu first; otherwise the first press shows the exit hint and a
		// second within 2000 ms finishes the activity. Key code 82 is consumed with no action;
		// other keys get the default handling.
		if (keyCode == 4) {
			if (mLocalSlidingMenu.isMenuShowing()
					|| mLocalSlidingMenu.isSecondaryMenuShowing()) {
				mLocalSlidingMenu.showContent();
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			return true;
		} else if (keyCode == 82) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 换城市处理

	public void ChangeCity() {
		// 要吧所有的城市的分类换成 当前的城市
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			// Applies the city held in Constant's Cur fields to the first tab tagged "-1" and its
			// channel entry, saves the list, then reloads the selected fragment if it is a city
			// fragment.
			View checkView = mRadioGroup_content.getChildAt(j);
			if (checkView.getTag() != null
					&& checkView.getTag().toString().equals("-1")) {
				TextView columnTextView = (TextView) checkView
						.findViewById(R.id.textView1);
				columnTextView.setText(Constant.CurCityName);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = mItemJiejv;
				params.rightMargin = mItemJiejv;
				checkView.setLayoutParams(params);
				mChannelList.get(j).setTypeid(Constant.CurTypeid);
				mChannelList.get(j).setCategory_name(Constant.CurCityName);
				mChannelList.get(j).setCityCode(Constant.CurCityCode);
				mChannelList.get(j).setWeatherCode(Constant.CurWeatherCode);

				CustomChannelLst mCustomChannelLst = AppContext.getInstance()
						.getChannels2();
				if (mCustomChannelLst != null) {
					mCustomChannelLst.setUserLst(mChannelList);
					Gson gson = new Gson();
					String newResult = gson.toJson(mCustomChannelLst);
					AppContext.savePreference("chennels2", newResult);
				}
				break;
			}
		}
		// The instanceof check keeps a non-city fragment at the selected position from being cast.
		if (fragments.get(columnSelectIndex) instanceof ContentCityFragment) {
			((ContentCityFragment) fragments.get(columnSelectIndex)).changeCity();// 切换数据
		}
	}

	/**
	 * 初始化分类
	 */
	private void initTabColumn() {
		// A null or empty list leaves the current tabs untouched.
		if (mChannelList == null
				|| (mChannelList != null && mChannelList.size() == 0)) {
			return;
		}
		// Tabs are rebuilt from scratch; setId(i) and addView at index i keep child i matched to
		// channel i.
		mRadioGroup_content.removeAllViews();
		int count = mChannelList.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = mItemJiejv;
			params.rightMargin = mItemJiejv;

			View subview = mInflater.inflate(R.layout.channel_item_red, null);
			subview.setId(i);
			// The is_area tag lets city-switching code find the city tab ("-1") without knowing
			// its position.
			subview.setTag(mChannelList.get(i).getIs_area());
			subview.setPadding(mItemJiejv, 5, mItemJiejv, 5);
			ImageView columnImage = (ImageView) subview
					.findViewById(R.id.imageView1);
			final TextView columnTextView = (TextView) subview
					.findViewById(R.id.textView1);
			View mline = subview.findViewById(R.id.line);

			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setText(mChannelList.get(i).getCategory_name());
			ColorStateList csl = getResources()
					.getColorStateList(
							R.color.top_category_scroll_text_color_day);
			columnTextView.setTextColor(csl);
			// Marks the restored or previously chosen index; if that index is past the new list's
			// end, no tab is marked here.
			if (columnSelectIndex == i) {
				subview.setSelected(true);
			}
			subview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click less than pressTimeout (500 ms) after the last accepted one is
					// ignored. The loop clears every other tab and moves the pager to the clicked
					// index, which reaches selectTab through pageListener when the page changes.
					if (System.currentTimeMillis() - lastTime >= pressTimeout) {
						lastTime = System.currentTimeMillis();
						for (int i = 0; i < mRadioGroup_content
								.getChildCount(); i++) {
							View localView = mRadioGroup_content.getChildAt(i);
							TextView view = (TextView) localView
									.findViewById(R.id.textView1);
							View line = localView.findViewById(R.id.line);
							if (localView != v) {
								localView.setSelected(false);
							} else {
								localView.setSelected(true);
								mViewPager.setCurrentItem(i);
							}
						}
					}
				}
			});
			mRadioGroup_content.addView(subview, i, params);
		}
	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangelView() {
		// Tabs are built first, then fragments and the pager adapter, so both follow the same
		// mChannelList. Location starts only when a city channel exists, and the first "-1" found
		// is enough.
		initTabColumn();
		initFragment();
		for (int i = 0; i < mChannelList.size(); i++) {
			if (mChannelList.get(i).getIs_area() != null
					&& mChannelList.get(i).getIs_area().equals("-1")) {
				locationService.start();
				break;
			}
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// Updates columnSelectIndex, which the menu listeners and ChangeCity use to find the
		// current fragment.
		columnSelectIndex = tab_postion;
		// 当点击了，就在横向滚动view中 把它移到中间
		View checkView2 = mRadioGroup_content.getChildAt(tab_postion);
		int k = checkView2.getMeasuredWidth();
		int l = checkView2.getLeft();
		// Scroll offset that centres the tab: left 900 and width 120 on a 1080 px screen give 900
		// + 60 - 540 = 420.
		int i2 = l + k / 2 - mScreenWidth / 2;
		mColumnHorizontalScrollView.smoothScrollTo(i2, 0);

		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			TextView view = (TextView) checkView.findViewById(R.id.textView1);
			View line = checkView.findViewById(R.id.line);
			// The tab at tab_postion ends up selected and all others cleared.
			if (j != tab_postion) {
				checkView.setSelected(false);
			} else {
				checkView.setSelected(true);
			}
		}
	}

	/**
	 * 初始化Fragment 注意这个方法会重复调用
	 */
	private void initFragment() {
		// Runs again on every channel change; it refills the same fragments list and installs a
		// new adapter over it.
		if (mChannelList == null
				|| (mChannelList != null && mChannelList.size() == 0)) {
			return;
		}
		fragments.clear();
		int count = mChannelList.size();
		// 第一个为推荐频道，其余按分类类型创建
		for (int i = 0; i < count; i++) {
			// Position 0 always gets the recommend fragment, whatever channel comes first.
			if (i == 0) {

				fragments.add(ContentFragment3N2.newInstance(mChannelList.get(
						i).getTypeid(), Constant.adviewTuijian));

			} else {
				CategoryData channel = mChannelList.get(i);
				// City channels get a city fragment. Others choose by flag: "0" and "1" give a
				// list fragment, "2" a video fragment, and a null flag a list fragment.
				if (channel.getIs_area() != null
						&& channel.getIs_area().equals("-1")) {
					fragments.add(ContentCityFragment.newInstance(mChannelList
							.get(i).getTypeid(), mChannelList.get(i)
							.getAndroid_key()));
				} else {
					if (channel.getFlag() != null) {
						if (channel.getFlag().equals("0")) {
							fragments.add(ContentFragment2N3.newInstance(
									mChannelList.get(i).getTypeid(),
									mChannelList.get(i).getAndroid_key()));
						} else if (channel.getFlag().equals("1")) {
							fragments.add(ContentFragment2N3.newInstance(
									mChannelList.get(i).getTypeid(),
									mChannelList.get(i).getAndroid_key()));
						} else if (channel.getFlag().equals("2")) {
							fragments.add(ContentVideoFragment.newInstance(
									mChannelList.get(i).getTypeid(),
									mChannelList.get(i).getAndroid_key(), null, null));
						}
					} else {
						fragments.add(ContentFragment2N3.newInstance(
								mChannelList.get(i).getTypeid(), mChannelList
										.get(i).getAndroid_key()));// 其他分类
					}
				}
			}
		}
		// A fresh adapter is created each time, so setFragments finds no previous list and only
		// notifies.
		mPageTabAdapter = new PageTabAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mPageTabAdapter);
		mViewPager.setOnPageChangeListener(pageListener);

	}

	/**
	 * Pager adapter over the activity's fragment list; the state-saving base class destroys and
	 * recreates page fragments as they leave and enter the pager.
	 */
	private class PageTabAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private ArrayList<V1BaseFragment> myFragments;

		public PageTabAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public PageTabAdapter(FragmentManager fm,
				ArrayList<V1BaseFragment> fragments) {
			super(fm);
			this.fm = fm;
			this.setFragments(fragments);
		}

		public int getCount() {
			return myFragments.size();
		}

		public Fragment getItem(int position) {
			return myFragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so the
			// pager rebuilds them from getItem with the new list.
			return POSITION_NONE;
		}

		public void setFragments(ArrayList<V1BaseFragment> fragments) {
			// When a list was already set, its fragments are removed and the transaction is
			// executed at once, before the new list takes over.
			if (myFragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : myFragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			myFragments = fragments;
			notifyDataSetChanged();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// On the first page a swipe anywhere opens the menu; on other pages only an edge swipe
			// does, leaving other swipes to the pager.
			if (position == RECOMMEND_POSITION) {
				mLocalSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				mLocalSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			// Each page the user lands on is refreshed with an empty argument before its tab is
			// highlighted.
			fragments.get(position).refresh("");

			selectTab(position);
		}
	};

	/**
	 * 获取Column栏目 数据
	 */
	private void getChannelLst() {
		// Requests the category list. On success the server list is numbered, its city channel is
		// reconciled with the current city, merged with the saved arrangement, saved back and
		// shown. On failure or a non-1 result the saved arrangement is used, and if none exists
		// the no-network view appears.
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		RequestManager.getInstance().getRequest(this,
				"http://api.newsportal.example/appsite_api/index/get_category_list",
				param, CATA_DATA_TAG,
				new RequestManager.OnResponseListener() {

					// 提交到API,正确返回数据
					@Override
					public void onSuccess(Object object, int state, String msg,
							String keyId) {
						if (object == null
								|| TextUtils.isEmpty(object.toString()))
							return;
						Gson gson = new Gson();
						CategoryEntry mChannels = gson.fromJson(
								object.toString(), CategoryEntry.class);

						if (mChannels.getResult().getCode() != 1) {
							CustomChannelLst mCustomChannelLst = AppContext
									.getInstance().getChannels2();
							if (mCustomChannelLst != null) {
								// 使用本地保存的分类
								mChannelList = mCustomChannelLst.getUserLst();
								setChangelView();
							} else {
								// 没有数据 显示无网络提示
								noNetworkly.setVisibility(View.VISIBLE);
							}
							return;
						}
						int i = 0;
						int k;
						// The first server category is stored in PAI_HB_CODE and PAI_HB_NAME only
						// when no code is stored yet.
						if (TextUtils.isEmpty(Constant.PAI_HB_CODE)) {
							Constant.PAI_HB_CODE = mChannels.getCategory_list()
									.get(0).getTypeid();
							Constant.PAI_HB_NAME = mChannels.getCategory_list()
									.get(0).getCategory_name();
							AppContext.savePreference("PAI_HB_CODE",
									Constant.PAI_HB_CODE);
							AppContext.savePreference("PAI_HB_NAME",
									Constant.PAI_HB_NAME);
						}
						for (i = 0; i < mChannels.getCategory_list().size(); i++) {
							// Orders are 1-based server positions, so the third category gets 3;
							// the merge below uses them as insert positions for new user channels.
							mChannels.getCategory_list().get(i).setOrder(i + 1);
							if (mChannels.getCategory_list().get(i)
									.getIs_area().equals("-1")) {
								// If a current city is known, the city channel is overwritten with
								// it; otherwise the server's city becomes the current city.
								if (!TextUtils.isEmpty(Constant.CurCityCode)) {
									mChannels.getCategory_list().get(i)
											.setTypeid(Constant.CurTypeid);
									mChannels.getCategory_list().get(i)
											.setCityCode(Constant.CurCityCode);
									mChannels.getCategory_list().get(i)
											.setCategory_name(
													Constant.CurCityName);
									mChannels.getCategory_list().get(i)
											.setWeatherCode(
													Constant.CurWeatherCode);
								} else {
									Constant.CurTypeid = mChannels
											.getCategory_list().get(i)
											.getTypeid();
									Constant.CurCityCode = mChannels
											.getCategory_list().get(i)
											.getCityCode();
									Constant.CurCityName = mChannels
											.getCategory_list().get(i)
											.getCategory_name();
									Constant.CurWeatherCode = mChannels
											.getCategory_list().get(i)
											.getWeatherCode();
								}
							}
						}
						CustomChannelLst mCustomChannelLst = AppContext
								.getInstance().getChannels2();
						if (mCustomChannelLst != null) {
							// 做合并操作：以本地的用户分类和其他分类为模板，填入最新获取到的分类数据
							CustomChannelLst NewCustomChannelLst = new CustomChannelLst();
							NewCustomChannelLst
									.setUserLst(new ArrayList<CategoryEntry.CategoryData>());
							NewCustomChannelLst
									.setOtherLst(new ArrayList<CategoryEntry.CategoryData>());

							// 第一个保留本地的，其余按本地用户分类的顺序从最新列表中取出 Id 一样的
							NewCustomChannelLst.getUserLst().add(
									mCustomChannelLst.getUserLst().get(0));
							// Matched server entries replace the saved ones, so their fields come
							// from the latest response. Each match is removed so it cannot be
							// matched twice, and saved channels absent from the server are
							// dropped.
							for (i = 1; i < mCustomChannelLst.getUserLst()
									.size(); i++) {
								for (k = 0; k < mChannels.getCategory_list()
										.size(); k++) {
									if (mCustomChannelLst.getUserLst().get(i)
											.getTypeid()
											.equals(mChannels
													.getCategory_list().get(k)
													.getTypeid())) {
										NewCustomChannelLst.getUserLst().add(
												mChannels.getCategory_list()
														.get(k));
										mChannels.getCategory_list().remove(k);
										break;
									}
								}
							}
							// 剩余的放到othlst里面去
							if (mChannels.getCategory_list().size() > 0) {
								if (mCustomChannelLst.getOtherLst() != null) {
									for (i = 0; i < mCustomChannelLst
											.getOtherLst().size(); i++) {
										for (k = 0; k < mChannels
												.getCategory_list().size(); k++) {
											if (mCustomChannelLst
													.getOtherLst().get(i)
													.getTypeid()
													.equals(mChannels
															.getCategory_list()
															.get(k).getTypeid())) {
												NewCustomChannelLst
														.getOtherLst()
														.add(mChannels
																.getCategory_list()
																.get(k));
												mChannels
														.getCategory_list()
														.remove(k);
												break;
											}
										}
									}
								}
							}
							// 新的
							if (mChannels.getCategory_list().size() > 0) {
								for (i = 0; i < mChannels.getCategory_list()
										.size(); i++) {
									CategoryData cdata = mChannels
											.getCategory_list().get(i);
									if (cdata.getType().equals("1")) {
										// An order past the end of the user list appends instead
										// of inserting; for example, order 9 with 4 entries
										// appends.
										if (cdata.getOrder() < NewCustomChannelLst
												.getUserLst().size()) {
											NewCustomChannelLst.getUserLst()
													.add(cdata.getOrder(),
															cdata);
										} else {
											NewCustomChannelLst.getUserLst()
													.add(cdata);
										}
									} else {
										NewCustomChannelLst.getOtherLst().add(
												cdata);
									}
								}
							}
							mCustomChannelLst = NewCustomChannelLst;
						} else {
							/*
							 * 没有本地配置的话
							 */
							mCustomChannelLst = new CustomChannelLst();
							mCustomChannelLst
									.setUserLst(new ArrayList<CategoryEntry.CategoryData>());
							mCustomChannelLst
									.setOtherLst(new ArrayList<CategoryEntry.CategoryData>());
							CategoryData cdata = (new CategoryEntry()).new CategoryData();
							cdata.setCategory_name("推荐");
							cdata.setTypeid("0");
							for (i = 0; i < mChannels.getCategory_list().size(); i++) {
								CategoryData cdata2 = mChannels
										.getCategory_list().get(i);
								if (cdata2.getType().equals("1")) {
									mCustomChannelLst.getUserLst().add(cdata2);
								} else {
									mCustomChannelLst.getOtherLst()
											.add(cdata2);
								}
							}
							mCustomChannelLst.getUserLst().add(0, cdata);
						}
						// The merged arrangement is saved before display, so a later failed or
						// non-1 response can fall back to it.
						Gson gson1 = new Gson();
						String newResult = gson1.toJson(mCustomChannelLst);
						AppContext.savePreference("chennels2", newResult);
						mChannelList = mCustomChannelLst.getUserLst();
						setChangelView();
					}

					// 提交到API,错误返回数据
					@Override
					public void onFailure(int state, String msg) {
						// Same fallback as a non-1 result code.
						CustomChannelLst mCustomChannelLst = AppContext
								.getInstance().getChannels2();
						if (mCustomChannelLst != null) {
							// 使用本地保存的分类
							mChannelList = mCustomChannelLst.getUserLst();
							setChangelView();
						} else {
							// 没有数据 显示无网络提示
							noNetworkly.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 左侧slidingmenu
	 */
	protected void initSlidingMenu() {
		// Left menu hosting LeftMenuFragment inside the menu_lay container of layout_main_menu.
		mLocalSlidingMenu = new SlidingMenu(this);
		// 左滑
		mLocalSlidingMenu.setMode(SlidingMenu.LEFT);
		mLocalSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置阴影宽度
		mLocalSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置阴影图片
		mLocalSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		mLocalSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		mLocalSlidingMenu.setFadeDegree(0.35f);
		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not (the
		 * default behavior)
		 */
		// 把滑动菜单添加进Activity中，可选值SLIDING_CONTENT ， SLIDING_WINDOW
		mLocalSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 为侧滑菜单设置布局
		mLocalSlidingMenu.setMenu(R.layout.layout_main_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_lay, new LeftMenuFragment()).commit();
		mLocalSlidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				// Opening the menu asks the selected fragment, if it is a video fragment, to stop
				// playback; the bounds check covers the time before fragments are built.
				if (fragments != null && columnSelectIndex >= 0
						&& columnSelectIndex < fragments.size()) {// 停止播放
					V1BaseFragment v1base = fragments.get(columnSelectIndex);
					if (v1base != null && v1base instanceof ContentVideoFragment) {
						((ContentVideoFragment) v1base).refresh("stopvideo");
					}
				}

			}
		});
		mLocalSlidingMenu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
				// Closing the menu asks that same fragment to resume playback.
				if (fragments != null && columnSelectIndex >= 0
						&& columnSelectIndex < fragments.size()) {// 播放
					V1BaseFragment v1base = fragments.get(columnSelectIndex);
					if (v1base != null && v1base instanceof ContentVideoFragment) {
						((ContentVideoFragment) v1base).refresh("startvideo");
					}
				}
			}
		});
	}
	/**
	 * 检查更新
	 */
	private void getUpdataFrom() {
		// Runs only when connected. Version code and name come from the package info; if it cannot
		// be read, the request is sent without them.
		if (!Helper.checkConnection(this)) {
			return;
		}
		ParamList params = new ParamList();
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			params.add(new ParamList.Parameter("pcode", pi.versionCode + ""));
			params.add(new ParamList.Parameter("version", pi.versionName + ""));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// postRequest is given UpgradeEntry.class, so the success object is cast directly rather
		// than parsed.
		RequestManager.getInstance().postRequest(this,
				"http://api.newsportal.example/appsite_api/index/get_app_update_info",
				params, UpgradeEntry.class, APP_UPDATE_TAG,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code,
							String message, String key) {
						Logger.i(TAG, "onSuccess.object=" + object);
						if (object != null) {
							UpgradeEntry mainData = (UpgradeEntry) object;
							if (mainData.getResult() != null) {
								if (mainData.getResult().getCode() == 1) {
									if (mainData.getUpgrade() != null) {
										// An uptype of "0" shows no dialog; any other value shows
										// it, and "1" makes cancel exit the app. A non-1 result
										// code shows the server's message instead.
										if (!mainData.getUpgrade().getUptype()
												.equals("0")) {
											updataShow(mainData.getUpgrade().getMsg(),
													mainData.getUpgrade().getUrl(),
													mainData.getUpgrade().getUptype());
										}
									}
								} else {
									ToastAlone.showToast(MainPageActivity.this,
											mainData.getResult().getMsg(), 1);
								}
							}
						}
					}

					@Override
					public void onFailure(int code, String message) {
						Logger.i("tag---onFailure", message);
					}
				});
	}

	/**
	 * 更新提醒弹出框
	 */
	private void updataShow(String msg, final String url, final String forceUp) {

		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(this, R.style.dialog_custom, true);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout linearlayout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);

		// An empty message is replaced by the version_updata_1 text followed by "Ver" and
		// Constant.PVERSION.
		if (!msg.equals("")) {
			String strMess = msg.trim();
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(strMess);
		} else {
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(getResources().getString(
							R.string.version_updata_1)
							+ "Ver" + Constant.PVERSION);
		}

		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Cancelling a forced update ("1") exits the whole app through AppManager.
						dialogCommon.dismiss();
						if (forceUp.equals("1")) {// 强制升级
							AppManager.getAppManager()
									.AppExit(MainPageActivity.this);
						}
					}
				});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialogCommon.dismiss();
						// Confirm opens the update URL in whatever app handles ACTION_VIEW for it.
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
		dialogCommon.show();
	}
}
