/*
 * Shows a pull-to-refresh list of video items for one category, fed by a server endpoint, a local
 * database cache and optional feed ads. Pulling down runs GetDataTask for newer rows and prepends
 * them. Pulling up pages through the local cache with getLocalData until it is used up, then asks
 * the server for older rows and appends them. The cursors uplastid and downLastid are reset from
 * the first and last rows after every load, and together with pageNumber, direction and a throttle
 * map in AppContext they shape each request. On a down refresh with ads enabled, new rows wait in
 * tempList while an ad row may be inserted, and adRefresh finishes the update.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.listener.MMUFeedListener;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.activity.VRFullVideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be a MainActivity (see onAttach), and the fragment must sit inside a parent
 * fragment, because item taps start activities through getParentFragment().
 */
public class ContentVRFragment extends V1BaseFragment {
	private static final String TAG = "ContentVRFragment";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private PullToRefreshListView mPtrLv;
	private GetDataTask task;
	private MyAdapter mAdapter;
	private ListView mListView;
	/**
	 * Rows from the server and the cache, newest first. Pinned top items are not stored here; the
	 * adapter counts them ahead of this list, so adapter position p maps to index p minus the
	 * pinned count.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Rows per cache page. Cache reads ask for pagesize + 1 rows, so an eleventh row shows that
	 * more remain.
	 */
	int pagesize = 10;
	private TextView mTv_tip;
	private int screenWidth;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio for the small image slots built in onCreateView.
	 */
	private float rate = Constant.PIC_RATE;
	private TextView mDetail_loading;
	private LayoutInflater mInflater;
	private String typeid;
	private String is_addpublish;
	private boolean isCache = false;// 如果有缓存的话
	private boolean isFirst = true;
	public static final int SET_NEWSLIST = 0;
	public static final int Request_detail = 100;
	private int direction = 1;// 向上或下滑动刷新
	/**
	 * Sent with every request and part of the throttle key in getServiceData. GetDataTask
	 * increments it only after a down refresh whose response parses.
	 */
	private int pageNumber = 1;
	/**
	 * Cursor of the newest row, used by down refreshes. Both cursors start at "0", and refresh()
	 * resets them to "0" before reloading an empty list from the cache.
	 */
	private String uplastid = "0";
	private String downLastid = "0";
	private boolean readOverLocalData = true;// 本地已读完
	private boolean readOverServiceData = false;// 服务 已读完
	private int openDetailIndex = -1;// 用户点击打开新的页面的索引号
	/**
	 * First visible row, updated on every scroll callback and restored from a saved bundle in
	 * onCreate.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;
	/**
	 * True while the list is dragged or flung. The avatar, cover and source-name tap handlers
	 * ignore taps while it is set.
	 */
	private boolean isScroll = false;

	// 上次阅读到这里位置
	private int showLastReadLocal = -1;
	/**
	 * The app's last start time for this category. refresh() reads it only when online, and every
	 * request and visit log sends it.
	 */
	private String lastTime = "";

	private CategoryEntry.AdJson adJson;

	// 广告
	private AliJson ali_adJson;
	private NewTopEntry newsTops;// 置顶新闻，存放入本地缓存
	private MainActivity mActivity;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private String[] strs;
	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	private int adShowCount = 0;

	/**
	 * Aid of the row that was first before the latest down refresh or initial cache load. The
	 * adapter puts the "read up to here" marker on the row with this aid, and it is kept per
	 * category in preferences.
	 */
	private String lastReadAid;
	public static final int changeReadNum = 500;// 修改阅读量
	private boolean scrolltop = false;

	/**
	 * Last parsed server response. adRequestHelper2 and adRefresh read its content list and count
	 * after GetDataTask stores it.
	 */
	private ContentEntry entry = new ContentEntry();

	/**
	 * New rows from a down refresh, held here until the ad decision is made and then prepended to
	 * newsList.
	 */
	private ArrayList<NewMasterTB> tempList = new ArrayList<NewMasterTB>();

	/**
	 * Ads returned by the last feed ad request. The failure callback replaces it with an empty
	 * list.
	 */
	private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();

	/**
	 * Base offset for the ad slot: -1 when pinned items exist and 0 otherwise, so the ad lands at
	 * index 2 or 3 of tempList.
	 */
	private int topAdposition = 0;

	private boolean isHomeStop = false;

	/**
	 * Stores the category id, the ad configuration JSON and the publish flag as arguments.
	 * onCreate reads them back under the same keys and falls back to empty strings when there are
	 * no arguments.
	 */
	public static ContentVRFragment newInstance(String typeId, String adJson, String is_addpublish) {
		ContentVRFragment detailFragment = new ContentVRFragment();
		Bundle args = new Bundle();
		args.putString("typeid", typeId);
		args.putString("adJson", adJson);
		args.putString("is_addpublish", is_addpublish);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores paging state for each key the saved bundle holds and parses the ad configuration.
	 * It then loads the per-category preferences: the cache flag ("1" once server rows were
	 * saved), the cached pinned items and the last-read aid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("video", "onCreate");
		if (getArguments() != null) {
			typeid = getArguments().getString("typeid");
		} else {
			typeid = "";
		}
		String adJsonStr;
		if (getArguments() != null) {
			adJsonStr = getArguments().getString("adJson");
		} else {
			adJsonStr = "";
		}
		if (getArguments() != null) {
			is_addpublish = getArguments().getString("is_addpublish");
		} else {
			is_addpublish = "";
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("isFirst")) {
				isFirst = savedInstanceState.getBoolean("isFirst", false);
			}
			if (savedInstanceState.containsKey("direction")) {
				direction = savedInstanceState.getInt("direction", 1);
			}
			if (savedInstanceState.containsKey("pageNumber")) {
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if (savedInstanceState.containsKey("uplastid")) {
				uplastid = savedInstanceState.getString("uplastid", "0");
			}
			if (savedInstanceState.containsKey("downLastid")) {
				downLastid = savedInstanceState.getString("downLastid", "0");
			}
			if (savedInstanceState.containsKey("listviewpostion")) {
				listviewpostion = savedInstanceState.getInt("listviewpostion", 0);
			}
			if (savedInstanceState.containsKey("isHomeStop")) {
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}

		}
		// The ad configuration is parsed only when present. Otherwise ali_adJson stays null, which
		// keeps GetDataTask off the ad path.
		if (!TextUtils.isEmpty(adJsonStr)) {
			ali_adJson = AdProcessHelper2.getAliJson(adJsonStr);
		}

		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		// Cached pinned items let the adapter show them before the first server response.
		// topAdposition follows so the first ad slot allows for them.
		String topnews = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topnews)) {
			Gson gson = new Gson();
			newsTops = gson.fromJson(topnews, NewTopEntry.class);
			topAdposition = -1;
		}
		// 阅读到某个新闻位置
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Chooses the ad for a down refresh from the category's ad setting, a string split on '^' into
	 * a type and a slot key. Type "video" or no setting prepends tempList at once. Any other type
	 * attaches a feed ad request with the key as slot, and the listener finishes the merge through
	 * AdProcessHandler.
	 */
	private void initAdProp() {
		String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson, typeid);
		if (!TextUtils.isEmpty(typeAndKey)) {
			strs = typeAndKey.split("\\^");
			if (strs[0].toString().equals("video")) {
				mPtrLv.onRefreshComplete();
				newsList.addAll(0, tempList);
				adRefresh();
			} else {
				properties = new MMUFeedProperties(getActivity(), strs[1]);
				properties.setAcct(MmuProperties.ACCT.DATA);
				adsMogoFeedListener = new MMUFeedListener() {

					@Override
					public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
						// Both the success and failure callbacks end in AdProcessHandler, which
						// stops the refresh indicator and merges tempList, so new rows appear even
						// when the ad request fails.
						mmuAdInfos = mmuFeedAdInfos;
						AdProcessHandler();
					}

					@Override
					public void onRequestFeedAdFail(String slotid, int errorCode) {
						if (mmuAdInfos != null) {
							mmuAdInfos = new ArrayList<MMUAdInfo>();
						}
						AdProcessHandler();
					}

					@Override
					public void onClicked(String slotid) {
						MMLog.i("广告被点击");
					}
				};
				properties.setMMUFeedListener(adsMogoFeedListener);
				// Size and account are set on the properties before attach starts the request
				// through the SDK instance held by MainActivity.
				properties.setAdSize(100, 100);

				MainActivity.mmuSDK.attach(properties);

			}

		} else {
			newsList.addAll(0, tempList);
			adRefresh();
		}
	}

	/**
	 * Casts the host to MainActivity, so any other host throws ClassCastException here; the
	 * reference is used for toasts and network requests.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	private View mRootView;

	/**
	 * Builds the root view once and reuses it when the view is recreated, so initView,
	 * initListener and initdata run only on first creation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		if (mRootView == null) {

			mRootView = inflater.inflate(R.layout.fragment_content, null);
			// 设置图片布局参数
			float dpi = WindowUtils.getDensity(getActivity());
			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three small images share the screen width minus 44dp of gaps: two 11dp gaps between
			// images and two 11dp outer margins. For example, a 1080px screen at density 3 gives
			// (1080 - 132) / 3 = 316px per image.
			mSmallImgWidth = (int) (screenWidth - (((3 - 1) * 11 + 11 * 2) * dpi)) / 3;
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);

			// Square variants for the small ad images. The Left variants add a 7dp left margin for
			// the second and third slots.
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualPicParam.setMargins(0, (int) (7 * dpi), 0, 0);

			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualLeftPicParam.setMargins((int) (7 * dpi), (int) (7 * dpi), 0, 0);
			// The big ad image spans the width minus 30dp at a 2:1 ratio; at 1080px and density 3
			// that is 990 by 495px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) ((mBigImgwidth) * 0.5f));
			initView();
			initListener();
			initdata();
		}
		// The update tip is hidden on every view creation, including when the cached root is
		// reused.
		mTv_tip.setVisibility(View.GONE);
		// 缓存的View需要判断是否已经被加过parent，如果有parent需要从parent删除，防止发生这个root
		// View已经有parent的错误。
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private View noNetworkly;

	/**
	 * 初始化组件
	 */
	private void initView() {
		// The no-network layout shows only when the device is offline and the list is still empty.
		// The list starts with both pull directions enabled.
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// 无网络信息
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();

		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Refresh hook from the base fragment. On first show while online it posts message 200 after
	 * 500ms to start refreshing. Otherwise an empty list is reloaded from the cache starting at
	 * the top.
	 */
	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			} else {
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
			}
			mDetail_loading.setVisibility(View.GONE);
			if (isFirst && Helper.checkConnectionIsGood(getActivity())) {
				// 刚进应用 立即更新 加载网络数据
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}
			} else if (newsList != null && newsList.size() == 0) {
				uplastid = "0";
				downLastid = "0";
				getLocalData2();
			}
		}
	}

	/**
	 * Starts a pull-down refresh. It saves the current first row as the last-read aid before new
	 * rows are prepended, so the marker lands on the old head. It then logs a channel visit as
	 * direction|cursor|lastTime|page|flag and requests the server.
	 */
	private void downRefresh() {
		showLastReadLocal = -1;
		Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);

		if (newsList != null && newsList.size() > 0) {
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		} else {
			// With an empty list the cursor goes back to "0", and lastReadAid keeps its earlier
			// value.
			uplastid = "0";
		}
		if (AppContext.getInstance() != null) {
			AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		}
		direction = 1;
		VisitAsk.channelVisit(getActivity(), typeid,
				direction + "|" + uplastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
		getServiceData();
	}

	/**
	 * 初始化相关事件
	 */
	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				direction = 2;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);

				VisitAsk.channelVisit(getActivity(), typeid,
						direction + "|" + downLastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
				getServiceMoreData();

			}

		});
		mListView.setOnScrollListener(new OnScrollListener() {

			// Pauses image loading while the finger drags or the list flings and resumes it at
			// idle; isScroll follows the same states.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:

					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});

	}

	/**
	 * 初始化动态数据
	 */
	private void initdata() {
		// With cached rows on first creation, the list is filled from the database right away.
		// getLocalData2 then sets readOverLocalData from the size of the page it read. The offline
		// toast shows whether or not a cache exists.
		if (isCache && isFirst) {
			// 读取本地缓存
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
		}

	}

	/**
	 * 显示更新数字通知
	 * 
	 */
	private void initNotify(int num, final String msg) {
		// Shows msg in the tip bar after one second. If the bar is hidden, it fades in to 80% over
		// one second and then fades out over another second. If the bar is already visible, only
		// its text changes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0.0f);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}

	/**
	 * 获得服务器端更新
	 */
	private void getServiceData() {
		// Requests newer rows unless offline or throttled; in both of those cases message 100 ends
		// the refresh indicator after 100ms. The throttle key is an MD5 of the request URL with
		// category, direction and page. A repeat within AppContext.requestSmallerTime of the last
		// accepted request is dropped with a tip.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.newsapp.example/api/article/get_category_list";
			String keyId = MD5.getMessageDigest(url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber="
					+ pageNumber);

			// 防频次机制
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if ((System.currentTimeMillis() - stime) <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");// 请求服务器间隔太小
					return;
				}
				// The timestamp is updated only when a request goes through, so a throttled
				// attempt does not extend the window.
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}

			// A running task is cancelled before a new one starts, so only the latest down refresh
			// reaches onPostExecute. The cancelled task ends its indicator through onCancelled.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	/**
	 * Pull-up goes to the cache while cached rows remain and to the server only once
	 * readOverLocalData is set. This path has no throttle and does not cancel a running task.
	 */
	private void getServiceMoreData() {
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			getLocalData();
		}
	}

	// 把读取数据保存到本地sqllite
	private void saveDataToLocal(ArrayList<NewMasterTB> modellists) {
		// Inserts or replaces the server rows in the cache table in one batch call.
		NewMasterDB.getInstance().insertOrReplaceTx(modellists);
	}

	/**
	 * 获取本地数据
	 */
	private void getLocalData() {
		// Posts the cache read to the UI thread so it runs after the pull-up callback returns. It
		// reads pagesize + 1 rows after downLastid. If 11 come back, ten are kept and
		// readOverLocalData stays false; if 7 come back, all are kept and the cache counts as used
		// up. Both cursors are then reset from the list ends.
		mHandler.post(new Runnable() {
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}

				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid,
						(pagesize + 1));
				// A cursor other than "0" means a pull-up started this read, so its indicator is
				// ended here.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}
				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;

						int count = localentry.size();
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
						int count = localentry.size() - 1;
					}
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				} else {
					readOverLocalData = true;
				}
			}
		});
	}

	/**
	 * 没有列表数据的情况获取本地数据
	 */
	private void getLocalData2() {
		// Synchronous form of getLocalData, used on first load and by refresh() when the list is
		// empty. It also stores the first row's aid as the last-read aid.
		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, (pagesize + 1));
		if (!downLastid.equals("0")) {
			mPtrLv.onRefreshComplete();
		}
		if (localentry != null) {
			if (localentry.size() < pagesize + 1) {
				newsList.addAll(localentry);
				readOverLocalData = true;

				int count = localentry.size();
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
				int count = localentry.size() - 1;
			}
			lastReadAid = newsList.get(0).getAid();
			AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);

			mAdapter.notifyDataSetChanged();

			mDetail_loading.setVisibility(View.GONE);

		} else {
			readOverLocalData = true;
		}
	}

	/**
	 * Lets each ad's state reporter release its resources before the fragment goes away. Only rows
	 * flagged as ads are visited.
	 */
	@Override
	public void onDestroy() {
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewMasterTB entry = newsList.get(i);
				if (entry.isAd()) {
					for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
						MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
						if (adapterListener != null) {
							adapterListener.onDestroy();
						}
					}
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Reports a play of aid to the server. When the reply parses with result code 1, addLocalNum
	 * adds one to the count shown for the tapped row.
	 */
	private void addReadNumber(String aid) {
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid",
				param, "videonum", new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int requestCode, String status, String keyId) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							BaseEntry entry = gson.fromJson(object.toString(), BaseEntry.class);
							if (entry != null && entry.getResult() != null && entry.getResult().getCode() == 1) {
								addLocalNum();
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String errorStr) {

					}
				});

	}

	/**
	 * Handles the detail page's result through openDetailIndex, the adapter position tapped last.
	 * Positions below the pinned count index the top list, and the rest index newsList shifted by
	 * that count: with 2 pinned items, position 5 is newsList index 3.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (openDetailIndex != -1) {
			NewMasterTB master;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				// 置顶
				if (openDetailIndex < newsTops.getTopList().size()) {
					master = newsTops.getTopList().get(openDetailIndex);
				} else {
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			} else {
				master = newsList.get(openDetailIndex);
			}

			// Cleared before use, so whichever of onResult and addLocalNum runs first consumes the
			// tap and the other does nothing.
			openDetailIndex = -1;
			if (master != null) {
				if (requestCode == Request_detail) {
					if (resultCode == changeReadNum) {// 更新阅读量
						if (data.hasExtra("readnum")) {
							int readnum = data.getIntExtra("readnum", 0);
							// A positive readnum replaces the stored count. Otherwise the count
							// goes up by one, and a non-numeric count is left as it is. Either way
							// the row is written back to the cache.
							if (readnum > 0) {
								master.setReadNum(readnum + "");
							} else {
								try {
									int num = Integer.parseInt(master.getReadNum());
									master.setReadNum((num + 1) + "");
								} catch (Exception e) {

								}
							}
							NewMasterDB.getInstance().insertOrReplace(master);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * Adds one to the tapped row's read count, using the same position mapping as onResult, and
	 * saves the row to the cache.
	 */
	private void addLocalNum() {
		if (openDetailIndex != -1) {
			NewMasterTB master;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				// 置顶
				if (openDetailIndex < newsTops.getTopList().size()) {
					master = newsTops.getTopList().get(openDetailIndex);
				} else {
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			} else {
				master = newsList.get(openDetailIndex);
			}

			openDetailIndex = -1;
			if (master != null) {
				try {
					int num = Integer.parseInt(master.getReadNum());
					master.setReadNum((num + 1) + "");
				} catch (Exception e) {

				}
				NewMasterDB.getInstance().insertOrReplace(master);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Copies the response's rows into tempList for the ad merge. A response without a content list
	 * just ends refreshing and shows the no-more-content tip.
	 */
	private void adRequestHelper2() {
		if (entry.getContentList() != null) {
			tempList.clear();
			tempList.addAll(entry.getContentList());
			initAdProp();
		} else {
			mPtrLv.onRefreshComplete();
			initNotify(0, "没有更多内容了");
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 广告请求返回后插入广告条目并刷新列表
	 */
	private void AdProcessHandler() {
		// The indicator is stopped first because this runs from the ad SDK callbacks once the
		// request is settled.
		mPtrLv.onRefreshComplete();
		if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
			NewMasterTB aliAdview = new NewMasterTB();
			aliAdview.setAd(true);
			// The row type comes from the ad type string strs[0] set in initAdProp. The first ad's
			// title becomes the row title, and all returned ads are attached to the row.
			aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
			aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
			aliAdview.setAdviewInfos((ArrayList) mmuAdInfos);
			// 新内容不足时放到末尾
			if (tempList.size() > 0) {
				// The ad goes at topAdposition + 3, capped at the list end. With 10 new rows it
				// lands at index 3 without pinned items and at index 2 with them; with 2 new rows
				// and no pinned items it goes last, at index 2. With no new rows the ad row is not
				// added.
				int adIndex = Math.min(topAdposition + 3, tempList.size());
				tempList.add(adIndex, aliAdview);
			}
			newsList.addAll(0, tempList);
		} else {
			newsList.addAll(0, tempList);
		}
		adRefresh();
	}

	/**
	 * Finishes an ad-path down refresh. It shows the count tip, resets both cursors from the list
	 * ends, redraws, and scrolls to the top when the last-read marker started the refresh.
	 */
	private void adRefresh() {
		if (direction == 1) {
			if (entry.getCount() > 0) {
				initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
			} else {
				initNotify(0, "没有更多内容了");
			}
			if (newsList.size() > 0) {
				noNetworkly.setVisibility(View.GONE);
			}
		}
		// A content list with a zero count also shows the empty tip, or a toast for pull-ups.
		if (entry.getContentList() != null && entry.getCount() <= 0) {
			if (direction == 1) {
				initNotify(0, "没有更多内容了");
			} else {
				Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
			}
		}
		if (newsList.size() > 0) {
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
		}
		mAdapter.notifyDataSetChanged();
		mPtrLv.onRefreshComplete();
		if (scrolltop) {
			scrolltop = false;
			mListView.setSelection(0);
		}
	}

	/**
	 * Messages handled on the UI thread: 100 ends the refresh indicator; 200 starts the first
	 * automatic refresh and clears isFirst; 300 comes from a tap on the last-read marker, sets
	 * scrolltop and runs downRefresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				mPtrLv.setRefreshing();// 刷新
				isFirst = false;// 取消isFirst
				break;
			case 100:
				mPtrLv.onRefreshComplete();
				break;
			case 300:
				// 点击"上次阅读到这里"后回到顶部刷新
				scrolltop = true;
				downRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 主界面的ListView的适配器
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * MyAdapter lists pinned top items first, then newsList. The pinned count is added only
		 * when the top list is non-empty.
		 */
		@Override
		public int getCount() {

			int local = 0;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				local = newsTops.getTopList().size();
				return local + newsList.size();
			} else {
				return newsList.size();
			}

		}

		/**
		 * Rows are looked up by position inside getView, so this lookup is not needed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one row. Ad rows go through PlaceHolderHelper with the row's ads. Video rows get
		 * cover, duration, source, play count, top label, last-read marker and tap handlers.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceSmallHolderGif smallHolder = null;
			PlaceBigHolderGif bigHolder = null;
			PlaceCoverHolderGif coverHolder = null;

			PlaceHolder holder = null;
			NewMasterTB entry;
			NewMasterTB nextEntry = null;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				// 置顶
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
				// The next row is looked up across the boundary between pinned items and newsList
				// so the divider can react to it; the last row has no next row.
				if ((position + 1) < newsTops.getTopList().size()) {
					nextEntry = newsTops.getTopList().get(position + 1);
				} else if ((position + 1) < (newsTops.getTopList().size() + newsList.size())) {
					nextEntry = newsList.get(position + 1 - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
				if ((position + 1) < newsList.size()) {
					nextEntry = newsList.get(position + 1);
				}
			}

			// 0:小图广告 1:大图广告 2:封面广告 3:普通视频
			int type = 3;
			int itemType;
			if (entry.isAd()) {
				itemType = entry.getShowTypeReplace();
			} else {
				itemType = type;
			}
			// A recycled view always has this row's type, because getItemViewType uses the same
			// rule, so its tag can be cast directly.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small_gif, null);
					smallHolder = new PlaceSmallHolderGif();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					smallHolder.adview_h5_one = (FrameLayout) convertView.findViewById(R.id.adview_h5_one);
					smallHolder.ad_web1 = (WebView) convertView.findViewById(R.id.ad_web1);
					smallHolder.adview_h5_two = (FrameLayout) convertView.findViewById(R.id.adview_h5_two);
					smallHolder.ad_web2 = (WebView) convertView.findViewById(R.id.ad_web2);
					smallHolder.adview_h5_three = (FrameLayout) convertView.findViewById(R.id.adview_h5_three);
					smallHolder.ad_web3 = (WebView) convertView.findViewById(R.id.ad_web3);
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big_gif, null);
					bigHolder = new PlaceBigHolderGif();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
					bigHolder.adview_h5.setLayoutParams(bigPicParam);
					bigHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.fragment_item_cover_gif, null);
					coverHolder = new PlaceCoverHolderGif();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
					coverHolder.adview_h5.setLayoutParams(smallPicParam);
					coverHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
					convertView.setTag(coverHolder);
					break;
				default:
					convertView = mInflater.inflate(R.layout.item_album_video, null);
					holder = new PlaceHolder();
					holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
					holder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
					holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					holder.detailLay = (LinearLayout) convertView.findViewById(R.id.detailLay);
					holder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
					holder.pictitleTxt = (TextView) convertView.findViewById(R.id.pictitleTxt);
					holder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
					holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
					holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
					holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
					holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
					holder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);
					holder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);

					holder.splitDiv = convertView.findViewById(R.id.splitDiv);
					convertView.setTag(holder);
					break;
				}
			} else {
				switch (itemType) {
				case 0:
					smallHolder = (PlaceSmallHolderGif) convertView.getTag();
					break;
				case 1:
					bigHolder = (PlaceBigHolderGif) convertView.getTag();
					break;
				case 2:
					coverHolder = (PlaceCoverHolderGif) convertView.getTag();
					break;
				default:
					holder = (PlaceHolder) convertView.getTag();
					// The duration is reset on reuse because it is set below only for rows that
					// have one.
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);
					break;
				}
			}
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
					// The helper receives the flag's old value: false on the first bind and true
					// on every later bind.
					entry.setAliupload(true);// 标记为已经添加
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					entry.setAliupload(true);
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					entry.setAliupload(true);
					break;
				default:
					break;
				}

			} else {
				// 下一条是广告时隐藏分割线
				if (nextEntry != null && nextEntry.isAd()) {
					holder.splitDiv.setVisibility(View.GONE);
				} else {
					holder.splitDiv.setVisibility(View.VISIBLE);
				}
				// Fixed 200dp picture height with +0.5 for rounding; density 3 gives 600.5, which
				// truncates to 600px.
				holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
				holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						(int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));

				holder.tv_setup_top.setVisibility(View.GONE);
				// The top label shows only for positions inside the pinned range.
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0
						&& position < newsTops.getTopList().size()) {// 置顶
					holder.tv_setup_top.setVisibility(View.VISIBLE);
				}
				final NewMasterTB entrycopy = entry;
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();
				holder.lv_readLocal.setVisibility(View.GONE);
				// The marker needs a matching aid and a row past newsList's first item, so it
				// never shows on the newest row. Only a position at or above the one already
				// recorded gets the marker, and showLastReadLocal then moves to it.
				if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
					if (showLastReadLocal == -1
							|| (showLastReadLocal != -1 && position <= showLastReadLocal)) {
						showLastReadLocal = position;
						holder.lv_readLocal.setVisibility(View.VISIBLE);
						holder.lv_readLocal.setOnClickListener(localReadClickListener);
					}
				}
				// The divider above the marker row is hidden when the next row carries the marker.
				if (nextEntry != null && newsList.indexOf(nextEntry) > 0
						&& lastReadAid.equals(nextEntry.getAid())) {

					if (showLastReadLocal == -1
							|| (showLastReadLocal != -1 && (position + 1) <= showLastReadLocal)) {
						holder.splitDiv.setVisibility(View.GONE);

					}
				}

				// The avatar is cropped to a circle once it has loaded.
				ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
								}
							}
						});
				// The avatar opens the account page in H5ContentActivity, built from the row's
				// weixin and newSource values captured above.
				holder.headImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isScroll) {
							mAdapter.notifyDataSetChanged();
							Intent intent = new Intent(getActivity(), H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");

							intent.putExtra("newSource", entrycopy.getNew_source());
							intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template="
									+ "userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version="
									+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
							getActivity().startActivity(intent);
						}
					}
				});

				if (TextUtils.isEmpty(entry.getVideoCovers())) {
					holder.iv_url.setImageResource(R.drawable.video9_16_loading);
				} else {
					ImageLoader.getInstance().displayImage(entry.getVideoCovers(), holder.iv_url,
							Constant.VIDEO_9_16_OPTION);
				}
				if (!TextUtils.isEmpty(entry.getVideo_duration()) && !entry.getVideo_duration().equals("0")) {
					holder.tv_duration.setText(Utils.parseSecondsTime(entry.getVideo_duration()));
					holder.tv_duration.setVisibility(View.VISIBLE);
				}
				// A cover tap records the position, reports a play and opens the full-screen
				// player. It does not ask for a result, so the shown count changes only through
				// the addReadNumber reply.
				holder.iv_url.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isScroll) {
							if (!Helper.checkConnection(getActivity())) {

								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {

								openDetailIndex = position;
								addReadNumber(entrycopy.getAid());
								Intent intent = new Intent(getActivity(), VRFullVideoPlayerActivity.class);
								Gson gson = new Gson();
								intent.putExtra("readnum", entrycopy.getReadNum());
								intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra("videourl", entrycopy.getVideourls());
								intent.putExtra("aid", entrycopy.getAid());
								intent.putExtra("prefer", typeid);
								getParentFragment().startActivity(intent);
							}
						}
					}
				});

				holder.pictitleTxt.setText(entry.getTitle());
				if (!TextUtils.isEmpty(entry.getNickname())) {

					// Names longer than 20 characters are cut: a 25-character name shows its first
					// 20 characters plus "...".
					if (entry.getNickname().length() > 20) {
						holder.tv_from.setText(entry.getNickname().substring(0, 20) + "...");
					} else {
						holder.tv_from.setText(entry.getNickname());
					}

					holder.tv_from.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {

									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent(getActivity(), H5ContentActivity.class);
									Gson gson = new Gson();
									intent.putExtra("title", "公众号详情");
									intent.putExtra("newSource", entrycopy.getNew_source());
									intent.putExtra("adLink",
											"http://api.newsapp.example/api/article/get_template?template="
													+ "userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID
													+ "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE
													+ "&newSource=" + newSource);
									getActivity().startActivity(intent);
								}
							}

						}

					});
				} else {
					holder.tv_from.setText("");
					holder.tv_from.setOnClickListener(null);
				}
				// Counts above 99999 show as 10W+, so 100000 shows 10W+ and 99999 shows as is. A
				// non-numeric count shows as given, and an empty one as 0.
				if (!TextUtils.isEmpty(entry.getReadNum())) {
					boolean overLimit = false;
					try {
						overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
					} catch (NumberFormatException e) {
					}
					if (overLimit) {
						holder.tv_videoCount.setText("播放10W+");
					} else {
						holder.tv_videoCount.setText("播放" + entry.getReadNum());
					}
				} else {
					holder.tv_videoCount.setText("播放0");
				}
				// Tapping the body opens VRContentActivity for a result with Request_detail, which
				// onResult handles. The row's stored read and collection state goes along and is
				// created fresh when none is stored.
				holder.detailLay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {

							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
						} else {
							openDetailIndex = position;
							// 阅读和收藏状态 entry_state
							NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
							if (entry_state == null) {
								entry_state = new NewStatesTB();
								entry_state.setAid(entrycopy.getAid());
							}
							Intent intent = new Intent(getActivity(), VRContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", entrycopy.getTitle());
							intent.putExtra("videourl", entrycopy.getVideourls());
							intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template="
									+ "contentVideo" + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
									+ "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected="
									+ entry_state.getCollectioned());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							intent.putExtra("aid", entrycopy.getAid());
							intent.putExtra("prefer", typeid);
							if (entry_state != null) {
								intent.putExtra("entry_state", gson.toJson(entry_state));
							}
							getParentFragment().startActivityForResult(intent, Request_detail);
						}
					}
				});
			}
			return convertView;
		}
		/**
		 * The 100ms delay lets the click finish before message 300 starts the refresh.
		 */
		private OnClickListener localReadClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
			}
		};

		/**
		 * Must match getView's choice of type and stay within 0..3, because getViewTypeCount
		 * reports four types.
		 */
		@Override
		public int getItemViewType(int position) {
			NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				// 置顶
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			int type = 3;
			if (entry.isAd()) {
				type = entry.getShowTypeReplace();
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {// 得到多少种控件
			return 4;
		}

		/**
		 * View lookups for the video row type, stored as the row view's tag.
		 */
		private class PlaceHolder {

			private ImageView headImg;
			private TextView tv_from;
			private TextView tv_discuss;
			private ImageView iv_url;
			private RelativeLayout videoPicLayout;
			private TextView tv_duration;
			private LinearLayout detailLay;
			private LinearLayout pictitleBar;
			private TextView pictitleTxt;
			private ImageView ivStopState;
			private TextView tv_videoCount;
			private View vedioMini;
			private TextView tv_setup_top;
			private LinearLayout lv_readLocal;
			private View splitDiv;
		}
	}

	/**
	 * Loads one page from the server off the UI thread and merges it on the UI thread. direction
	 * is copied when the task is created, so a later pull in the other direction does not change
	 * how this response is merged.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private final int direction = ContentVRFragment.this.direction;
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is bound to this task and dismissed in onPostExecute.
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Down refresh pages from the newest item's lastId, pull-up from the oldest
				// item's. The cursor fields are read when the task runs, not when it was created.
				String s = direction == 1 ? uplastid : downLastid;
				String temptypeid = "";
				return new NetEngine().getVRData(Constant.DEVID, Constant.PVERSION, Constant.PCODE, temptypeid,
                        direction + "", pageNumber + "", s + "", is_addpublish, lastTime);
			} catch (ServicesException e) {
				// A non-empty errorMsg tells onPostExecute that the request failed.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// If the fragment is detached, only the indicator is stopped and nothing is merged.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
			} else {
				if (TextUtils.isEmpty(errorMsg)) {
					Gson gson = new Gson();

					try {
						// A null result also throws here and gets the same format-error toast.
						entry = gson.fromJson(result.toString(), ContentEntry.class);
					} catch (Exception e) {
						// 网络返回数据格式有问题
						Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
						mPtrLv.onRefreshComplete();
						return;
					}
					if (entry != null) {
						// pageNumber grows only after an error-free down refresh whose body parses.
						// Pull-ups leave it unchanged, and it also feeds the throttle key.
						if (direction == 1) {
							pageNumber++;
						}
						// Result code 0 on a pull-up means the server has no older rows. Pull-up
						// is then switched off for good, since nothing in this fragment sets
						// readOverServiceData back to false.
						if (entry.getResult().getCode() == 0 && direction == 2) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
							readOverServiceData = true;
						} else if (readOverServiceData) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
						} else {
							mPtrLv.setMode(Mode.BOTH);
						}
					} else {
						mPtrLv.onRefreshComplete();
					}

					if (entry != null) { // 请求成功的话
						// A down refresh replaces the pinned list with the response's, or with an
						// empty one when it has none, and caches it as JSON for the next onCreate.
						if (direction == 1) {
							// 置顶
							if (newsTops == null) {
								newsTops = new NewTopEntry();
							}
							if (entry.getTopList() != null) {
								for (int i = 0; i < entry.getTopList().size(); i++) {
									entry.getTopList().get(i)
											.setShowType((entry.getTopList().get(i)).getShowType());
									entry.getTopList().get(i).setImgList((entry.getTopList().get(i)).getImgList());
								}
								newsTops.setTopCount(entry.getTopCount());
								newsTops.setTopList(entry.getTopList());
							} else {
								newsTops.setTopList(new ArrayList<NewMasterTB>());
								newsTops.setTopCount(0);
							}
							if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
								topAdposition = -1;
							} else {
								topAdposition = 0;
							}
							AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
						}

						if (entry.getCount() > 0) {
							for (int i = 0; i < entry.getContentList().size(); i++) {
								entry.getContentList().get(i).setShowType((entry.getContentList().get(i)).getShowType());
								entry.getContentList().get(i).setImgList((entry.getContentList().get(i)).getImgList());
								entry.getContentList().get(i).setTypeid(typeid);
							}

							// Marks this category as cached so initdata reads the database on the
							// next creation.
							if (!isCache) {
								isCache = true;
								AppContext.savePreference("typeid_" + typeid, "1");
							}
							// Before saving, a down refresh calls deleteParts with the lastId of
							// the response's last row; the new rows are inserted afterward.
							if (direction == 1) {
								// 动态删除本地数据库
								NewMasterDB.getInstance().deleteParts(typeid,
										entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
							}
							saveDataToLocal(entry.getContentList());
						}
						// The ad path runs only on a down refresh with ads enabled and an ad
						// configuration present. It hands the list merge to initAdProp and its
						// callbacks.
						if (Constant.OpenAd
								&& ali_adJson != null
						&&(direction == 1)){
							
								adRequestHelper2();
							
						} else {

							mPtrLv.onRefreshComplete();
							if (entry.getCount() > 0) {

								if (direction == 1) {
									if(entry.getCount()>0){
										initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
									}
									else{
										initNotify(0, "没有更多内容了");
									}

								}
								// A down refresh prepends and a pull-up appends; the cursors then
								// come from the new list ends.
								if (direction == 1) {
									newsList.addAll(0, entry.getContentList());
								} else {
									newsList.addAll(entry.getContentList());
								}

								uplastid = newsList.get(0).getLastId();
								downLastid = newsList.get(newsList.size() - 1).getLastId();
							}

							if (newsList.size() > 0) {
								noNetworkly.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();

							if (scrolltop) {
								scrolltop = false;
								mListView.setSelection(0);
							}

							if (entry.getCount() <= 0) {
								if (direction == 1) {
									initNotify(0, "没有更多内容了");
								} else {
									Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();

								}
							}

						}
					}

				} else {
					// On a server error, a pull-down shows the message in the tip bar and a
					// pull-up shows it as a toast.
					mPtrLv.onRefreshComplete();
					if (direction == 1) {// 下拉有提示，上拉用Toast
						initNotify(0, errorMsg);
					} else {
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					}
					mAdapter.notifyDataSetChanged();
				}

			}
		}

		/**
		 * Both cancel callbacks end the indicator, which covers platforms that call either
		 * overload.
		 */
		@Override
		protected void onCancelled() {
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}
	}

}
