/*
 * Shows a pull-to-refresh feed of hot-point articles and videos for one type id, merging pinned
 * top items, server pages, a local database cache and feed ads into one list with inline video
 * playback. Data comes from GetDataTask (network, pull-down or pull-up) or from getLocalData
 * (cache) into newsList, whose first and last lastId values become the anchors for the next
 * request in each direction. MyAdapter lays out newsTops' list followed by newsList and binds four
 * row layouts. One VideoViewHelper plays the row at mIndex; lifecycle callbacks, scrolling, clicks
 * and detail-screen results pause, resume or release it. When ads are configured, the first server
 * load waits for the ad request's success or failure callback.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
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
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.HotPointDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.HotPointEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IControlVideo, whose two callbacks at the end of the class let the video helper
 * either keep the playback state across the next pause or clear the playing row.
 */
public class HotPointFragmentVideoPlay extends V1BaseFragment implements
		IControlVideo {
	private TextView mDetail_loading;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private TextView mTv_tip;
	private View noNetworkly;

	private static final String TAG = "HotPointFragment";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private MainActivity mActivity;
	private LayoutInflater mInflater;
	public static final int SET_NEWSLIST = 0;
	/**
	 * Doubles as the Handler message that ends the refresh animation and as the request code for
	 * every detail screen this fragment opens.
	 */
	public static final int Request_detail = 100;
	/**
	 * Result code a detail screen returns when the entry's read count should be updated in
	 * onResult.
	 */
	public static final int changeReadNum = 500;
	private MyAdapter mAdapter;
	private ArrayList<HotPointTB> newsList = new ArrayList<HotPointTB>();
	private HotPointEntry newsTops;
	private GetDataTask task;
	/**
	 * Replaced in onCreate by the "typeid" argument, or by "" when there are no arguments.
	 */
	private String typeid = "1";
	private String adType = "";
	private String adviewKey = "";
	private String lastReadAid;
	/**
	 * Page size for cache reads; each read asks for one extra row to learn whether more cached
	 * rows remain.
	 */
	private String is_addpublish;
	int pagesize = 10;
	private View mRootView;

	/**
	 * Filled in once in onCreateView from the screen width and density; the LayoutParams below are
	 * built from them.
	 */
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	private float rate = Constant.PIC_RATE;
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;

	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;

	private RelativeLayout.LayoutParams bigPicParam;
	/**
	 * True once a server load for this type id has stored data, remembered in the preference
	 * "typeid_" + typeid as "1".
	 */
	private boolean isCache = false;
	/**
	 * Guards the initial server load in initdata so it runs once; cleared right after that load is
	 * started.
	 */
	private boolean isFirst = true;
	/**
	 * 1 means fetch newer items (pull-down, anchored on uplastid); 2 means fetch older items
	 * (pull-up, anchored on downLastid).
	 */
	private int direction = 1;
	/**
	 * Sent with every request and part of the throttle key in getServiceData; raised by one after
	 * each successful pull-down result.
	 */
	private int pageNumber = 1;
	/**
	 * lastId of the first item in newsList, sent as the anchor for pull-down requests; 0 when the
	 * list is empty.
	 */
	private long uplastid = 0;
	/**
	 * lastId of the last item in newsList, sent as the anchor for pull-up requests and as the
	 * start point for cache reads.
	 */
	private long downLastid = 0;
	/**
	 * True when the local cache has no more rows past downLastid, so the next pull-up goes to the
	 * server instead of the cache.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Latched true once a pull-up returns result code 0; from then on pull-up stays disabled on
	 * the list.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position of the row whose detail screen was last opened, or -1; onResult uses it to
	 * find the entry to update.
	 */
	private int openDetailIndex = -1;
	/**
	 * First visible list position and visible row count, kept by onScroll for the idle check that
	 * releases off-screen video.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;

	/**
	 * Adapter position of the row with active inline video, or -1 when none; getView compares
	 * every video row against it.
	 */
	private int mIndex = -1;
	/**
	 * Playback offset in milliseconds used to seek when a video row is rebound; kept on pause and
	 * when returning from a detail screen.
	 */
	private int mCurrentPlayPosition = 0;
	private boolean mIsVideoPause = false;
	private boolean mIsVideoFinish = false;
	private VideoViewHelper mVideoHelper = null;

	/**
	 * True while the list is being dragged or flung; click handlers check it and ignore taps made
	 * during scrolling.
	 */
	private boolean isScroll = false;

	/**
	 * Smallest adapter position where the "last read" marker has been shown in this pass, or -1;
	 * reset on pull-down.
	 */
	private int showLastReadLocal = -1;

	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	/**
	 * Ad rows that have been received but not yet inserted into newsList; the next qualifying
	 * pull-down result inserts the first one and empties the queue.
	 */
	private List<HotPointTB> adinfos = new ArrayList<HotPointTB>();
	// 已展示广告的次数
	private int adShowCount = 0;

	/**
	 * Packs the four values into the fragment arguments so onCreate can read them back after the
	 * system recreates the fragment.
	 */
	public static HotPointFragmentVideoPlay newInstance(String typeid,
			String adviewKey, String adType, String addpublish) {
		HotPointFragmentVideoPlay f = new HotPointFragmentVideoPlay();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adType", adType);
		bundle.putString("adviewKey", adviewKey);
		bundle.putString("is_addpublish", addpublish);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putLong("uplastid", uplastid);
		outState.putLong("downLastid", downLastid);
		outState.putInt("adShowCount", adShowCount);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adType = bundle != null ? bundle.getString("adType") : "";
		adviewKey = bundle != null ? bundle.getString("adviewKey") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		// Each value is restored only if its key was saved, so missing keys keep the field
		// defaults.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("isFirst")) {
				// An empty list forces the first load again even if the saved flag was false.
				isFirst = savedInstanceState.getBoolean("isFirst", false) || newsList.isEmpty();
			}
			if (savedInstanceState.containsKey("direction")) {
				direction = savedInstanceState.getInt("direction", 1);
			}
			if (savedInstanceState.containsKey("pageNumber")) {
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if (savedInstanceState.containsKey("uplastid")) {
				uplastid = savedInstanceState.getLong("uplastid", 0);
			}
			if (savedInstanceState.containsKey("downLastid")) {
				downLastid = savedInstanceState.getLong("downLastid", 0);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
		}
		// Any value other than "1", or no value, leaves isCache false so startup skips the cache
		// and loads from the server.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach)) {
			if (pcach.equals("1"))
				isCache = true;
		}

		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity; other hosts fail here with a ClassCastException.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity.setTitle("热点");
		// The root view and everything built in this block are kept across view recreation, so
		// setup, cache load and the first request happen once per fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			// 计算大小图的宽度
			float dpi = WindowUtils.getDensity(getActivity());
			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// 小图
			mSmallImgWidth = (int) ((screenWidth - (11 + (11 + 11) + 11) * dpi) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (7.0 * dpi), 0, 0, 0);

			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualLeftPicParam.setMargins((int) (7.0 * dpi), 0, 0, 0);
			// 获取大图的宽度
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity())
					- (15 + (15)) * dpi;

			// Big images use the screen width minus 30 dp at half that height; at 1080 px and
			// density 3 this is 990 by 495 px.
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
					(int) (mBigImgwidth * 0.5f));

			// initView must run before initListener, because it looks up mPtrLv and mListView,
			// which the listeners attach to.
			initView();
			initListener();
			// The parent must be TabHotFragment; its no-network view is shown only when there is
			// no cache and no usable connection.
			if (!isCache) {
				if (!Helper.checkConnectionIsGood(getActivity())) {
					((TabHotFragment) getParentFragment())
							.ToggleNoWorkView(View.VISIBLE);
				} else {
					((TabHotFragment) getParentFragment())
							.ToggleNoWorkView(View.GONE);
				}
			} else {
				((TabHotFragment) getParentFragment())
						.ToggleNoWorkView(View.GONE);
			}

			// Restores the pinned items saved by the last pull-down so they appear before the
			// network answers.
			String topsJson = AppContext
					.getPreference("typeid_topnews_" + typeid);
			if (!TextUtils.isEmpty(topsJson)) {
				newsTops = new Gson().fromJson(topsJson, HotPointEntry.class);
			}
			// With cached data, the first page is read synchronously from the database so the list
			// is filled before the view is returned.
			if (isCache) {
				if (isFirst) {
					newsList.removeAll(newsList);
					readOverLocalData = false;
					getLocalData2();
				}
			}

			// 初始化广告
			if (properties != null && Constant.OpenAd && adShowCount < 5) {
				// Only runs when initView built properties, that is when ads are on and both
				// adType and adviewKey are set; the listener's callbacks then start the first data
				// load.
				mActivity.mmuSDK.attach(properties);
			}
			// Without ad configuration nothing would call initdata from the ad listener, so the
			// first load starts here instead.
			if (!Constant.OpenAd
					|| (TextUtils.isEmpty(adType) || TextUtils
							.isEmpty(adviewKey)))
				initdata();
		}

		// Hides any tip left visible from an earlier view, since mRootView is reused.
		mTv_tip.setVisibility(View.GONE);

		// A reused root view may still be attached to the old container, and adding it to a new
		// one would fail, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Allows both pull-down for newer items and pull-up for older items; GetDataTask later
		// drops pull-up when the server has no more.
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network view is shown only when there is no connection and nothing to show.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			if ((newsList != null && newsList.size() == 0)) {
				noNetworkly.setVisibility(View.VISIBLE);
			} else {
				noNetworkly.setVisibility(View.GONE);
			}
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		
		// Ad setup needs both an ad type and a key; with either empty no properties are built and
		// the feed loads without ads.
		if(Constant.OpenAd && !(TextUtils.isEmpty(adType) || TextUtils.isEmpty(adviewKey))){
			properties = new MMUFeedProperties(mActivity, adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);
			// 添加监听器
			adsMogoFeedListener = new MMUFeedListener() {

				@Override
				public void onRequestFeedAdSuccess(String slotid,
						List<MMUAdInfo> mmuFeedAdInfos) {
					MMLog.i("广告请求成功");
					// Wraps the whole ad response into one list row flagged as an ad, typed from
					// adType and titled by the first ad's "title" value; it is queued, not
					// inserted yet.
					HotPointTB adview = new HotPointTB();
					adview.setAd(true);
					adview.setShowTypeReplace(
							PlaceHolderHelper.GetShowTypeReplace(adType));
					adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
					adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
					adinfos.add(adview);
					// Only the first ad response, success or failure, starts the first data load;
					// later responses only fill the queue.
					if(adShowCount == 0)
						initdata();
				}

				@Override
				public void onRequestFeedAdFail(String slotid, int errorCode) {
					MMLog.i("广告请求失败");
					if(adShowCount == 0)
						initdata();
				}

				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");
				}

			};
			properties.setMMUFeedListener(adsMogoFeedListener);
		}
		
		// The adapter reads newsList and newsTops directly, so any change to them must be followed
		// by notifyDataSetChanged.
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void refresh(Object text) {
		// Does nothing until the view has been built; otherwise hides the loading text and starts
		// a pull-down refresh in code.
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			mPtrLv.doPullRefreshing(2000);
		}
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is about to change, so any playing video is stopped and released and no
				// row is marked as playing.
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				showLastReadLocal = -1;
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " uplastid:" + uplastid);
				// The current top item becomes the "last read" mark and its lastId the anchor, so
				// the marker later shows where new items end; an empty list asks from anchor 0.
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = 0;
				}
				if (AppContext.getInstance() != null)
					AppContext.savePreference("typeid_lastReadAid_" + typeid,
							lastReadAid);

				// Must be set before getServiceData, because GetDataTask captures direction when
				// it is created.
				direction = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				direction = 2;
				// The anchor for older items is the lastId of the bottom row; with an empty list
				// the previous anchor is reused.
				if (newsList != null && newsList.size() > 0)
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);
				// Serves the next page from the cache while it lasts and only then from the
				// server.
				getServiceMoreData();

			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Image loading is paused during drag and fling and resumed when the list settles.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
				}

				if (scrollState == SCROLL_STATE_IDLE) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					// List positions run one ahead of adapter positions here, so mIndex + 1 is
					// compared with the visible range; for example first 5, count 4 and mIndex 2
					// gives 3 < 5, so the off-screen video is released. Nothing is released while
					// the list is at position 0.
					if (listviewpostion != 0 && mIndex != -1) {
						if (mVideoHelper != null
								&& (listviewpostion > (mIndex + 1) || (mIndex + 1) > (listviewpostion
										+ visibleCount - 1))) {
							releaseVideo();
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
				// Only records the visible window; the release decision waits for the idle state
				// above.
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;

			}
		});
	}

	/**
	 * Starts the first server load once, after an optional ad response; with no connection it only
	 * shows a toast and leaves isFirst set so a later call can retry.
	 */
	private void initdata() {
		if (isCache) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！",
						Toast.LENGTH_LONG);
			} else {
				// With cached rows already shown, the first load is a pull-down anchored on the
				// newest cached item, so only newer items are fetched.
				if (isFirst) {
					showLastReadLocal = -1;
					Logger.i("comment", "direction:" + direction
							+ " pageNumber:" + pageNumber + " uplastid:"
							+ uplastid);
					if (newsList != null && newsList.size() > 0) {
						lastReadAid = newsList.get(0).getAid();
						uplastid = newsList.get(0).getLastId();
					} else {
						uplastid = 0;
					}
					if (AppContext.getInstance() != null)
						AppContext.savePreference(
								"typeid_lastReadAid_" + typeid, lastReadAid);
					direction = 1;
					getServiceData();
					isFirst = false;
				}
			}
		} else {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！",
						Toast.LENGTH_LONG);
			} else {
				// Without a cache the first load runs with the defaults, direction 1 and anchor 0.
				if (isFirst) {
					getServiceData();
					isFirst = false;
				}
			}
		}
	}

	private void initNotify(int type, final String msg) {
		// Shows msg in the tip bar after one second, fading it in to 0.8 alpha over one second and
		// then starting a one-second fade-out; the Handler is created on the calling thread, which
		// must have a Looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mTv_tip.setText(msg);
				// If the tip is already showing, only its text changes and no second animation
				// starts.
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(
								Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0.0f);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			}
		}, 1000);
	}

	/**
	 * Starts a GetDataTask for the current direction and page unless there is no connection or the
	 * same request was made too recently; both refusals close the refresh header 100 ms later
	 * through mHandler.
	 */
	private void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = Request_detail;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.hotnews.example/api/article/get_hot_list";
			// The throttle key is the MD5 of the URL with direction and pageNumber, so a pull-down
			// and a pull-up on the same page are throttled apart.
			String keyId = MD5.getMessageDigest(url + "?direction="
					+ direction + "&pageNumber="
					+ pageNumber);
			// A repeat of the same key within AppContext.requestSmallerTime milliseconds is
			// refused with a tip; the stored time is only renewed when a request goes ahead.
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if ((System.currentTimeMillis() - stime) <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = Request_detail;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else
					AppContext.urlRequest.put(keyId,
							System.currentTimeMillis());
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// Any earlier task still running is cancelled so its result cannot be merged after
			// this one's.
			if (this.task != null) {
				if (!this.task.isCancelled()) {
					this.task.cancel(true);
					this.task = null;
				}
			}
			this.task = new GetDataTask();
			this.task.execute(new Void[0]);
		}
	}

	private void getServiceMoreData() {
		// Pull-up first pages through the cache; only once readOverLocalData is true does it call
		// the server, without the throttle used for pull-down.
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				Message msg = mHandler.obtainMessage(Request_detail);
				msg.sendToTarget();
				Toast.makeText(mActivity, "网络不给力", 0).show();
			} else {
				this.task = new GetDataTask();
				this.task.execute(new Void[0]);
			}
		} else {
			getLocalData();
		}
	}

	/**
	 * Writes the batch to the database in one transaction, replacing rows that already exist.
	 */
	private void saveDataToLocal(ArrayList<HotPointTB> lists) {
		HotPointDB.getInstance().insertOrReplaceTx(lists);
	}

	/**
	 * Same cache read as getLocalData2 but posted to the main thread through mHandler, and it also
	 * hides the no-network view once rows exist.
	 */
	private void getLocalData() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (newsList == null)
					newsList = new ArrayList<HotPointTB>();
				// Reads pagesize + 1 rows after downLastid; with pagesize 10, getting 11 rows
				// means more remain, so the 11th is dropped and readOverLocalData stays false,
				// while 10 or fewer means the cache is exhausted.
				ArrayList<HotPointTB> localentry = HotPointDB.getInstance()
						.getAllData(downLastid, pagesize + 1);
				// A non-zero anchor means this read answers a pull-up, so the pull-up indicator is
				// closed here.
				if (downLastid != 0L)
					mPtrLv.onRefreshComplete();
				if (localentry != null) {
					if (localentry.size() < (pagesize + 1)) {
						newsList.addAll(localentry);
						readOverLocalData = true;
						int list_size = localentry.size();
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
						int list_size = localentry.size() - 1;
					}
					// Both anchors are recomputed from the merged list so the next cache read or
					// server call continues from its ends.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:"
							+ uplastid + "---" + downLastid);

					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0)
						noNetworkly.setVisibility(View.GONE);
					mDetail_loading.setVisibility(View.GONE);
				} else {
					readOverLocalData = true;
				}

			}
		});

	}

	/**
	 * Runs synchronously on the calling thread; onCreateView uses it to fill the first cached page
	 * before returning the view.
	 */
	private void getLocalData2() {
		if (newsList == null)
			newsList = new ArrayList<HotPointTB>();
		ArrayList<HotPointTB> localentry = HotPointDB.getInstance().getAllData(
				downLastid, pagesize + 1);
		if (downLastid != 0L)
			mPtrLv.onRefreshComplete();
		if (localentry != null) {
			if (localentry.size() < (pagesize + 1)) {
				newsList.addAll(localentry);
				readOverLocalData = true;
				int list_size = localentry.size();
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
				int list_size = localentry.size() - 1;
			}
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i(
					"comment",
					"local:uplastid--downLastid:"
							+ uplastid + "---" + downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}

	}

	@Override
	public void onDestroy() {
		// Each ad row may hold several ad infos, and every one with a state reporter is told about
		// the destroy.
		if(newsList != null && newsList.size()>0){
			for(int i=0;i<newsList.size();i++){
				HotPointTB entry = newsList.get(i);
				if (entry.isAd()) {
					for (int j = 0; j < entry.getAdviewInfos().size(); j++){
						MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos()
								.get(j).getStateReporter();
						if (adapterListener != null)
							adapterListener.onDestroy();
					}
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Leaving the tab releases the video right away rather than waiting for a lifecycle
		// callback.
		if (!isVisibleToUser) {
			releaseVideo();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
		if (mVideoHelper != null) {
			// Rebinding lets getView show the poster and pause the helper for the playing row.
			if (mIsVideoPause) {
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			} else {
				// A finished video is released and the row reset so it shows its poster again.
				if (mIsVideoFinish) {
					if (mVideoHelper != null) {
						mVideoHelper.stop();
						mVideoHelper.release();
						mVideoHelper = null;
					}
					mIndex = -1;
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				} else {
					// Neither paused nor finished: onPause kept the helper and its offset, so it
					// is restarted and sought there.
					if (mVideoHelper != null) {
						mVideoHelper.start();
						mVideoHelper.seekTo(mCurrentPlayPosition);
					}
				}
			}
		}
	}

	/**
	 * When true, onPause releases the video; set false by SaveVideoState or by the video detail
	 * button so the next pause keeps position and helper instead.
	 */
	boolean closeVideo = true;

	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		// A normal pause drops the video entirely; a pause with closeVideo false records the
		// offset, pauses, and rearms closeVideo for the following pause.
		if (closeVideo) {
			if (mVideoHelper != null) {
				mVideoHelper.stop();
				mVideoHelper.release();
				mVideoHelper = null;
			}
			mIndex = -1;
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		} else {
			closeVideo = true;
			// 记录当前播放位置并暂停视频
			if (mVideoHelper != null) {
				mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
				mVideoHelper.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		Logger.i("video", "onDestroyView");
		if (mVideoHelper != null) {
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null;
		}
		mIndex = -1;
		super.onDestroyView();
	}

	/**
	 * Releases the helper without calling stop first and redraws the list so the former playing
	 * row shows its poster.
	 */
	private void releaseVideo() {
		if (mVideoHelper != null) {
			mVideoHelper.release();
			mVideoHelper = null;
		}
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reports one play of the article to the server; both callbacks are empty, so the result is
	 * ignored and the shown count is raised locally by the caller.
	 */
	private void addVideoReadNumber(String aid) {
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity,
				"http://api.hotnews.example/api/vote/read_article_by_aid",
				param, "videonum", new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object responseEntry, int keyCode,
							String content, String tip) {
					}

					@Override
					public void onFailure(int keyCode, String tip) {
					}

				});
	}

	/**
	 * Adapter positions below the pinned-item count show newsTops' items, and the rest show
	 * newsList shifted by that count; rows are recycled per view type.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Types 0 to 2 come from showTypeReplace and 3 is video, so showTypeReplace must stay
		 * within 0 to 2 for recycling to work.
		 */
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getCount() {
			// With 2 pinned items and 20 list items the count is 22; without pinned items it is
			// the list size.
			return newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0 ? newsTops
					.getTopList().size() + newsList.size() : newsList.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Uses the same position mapping as getView; with 2 pinned items, position 5 reads
			// newsList index 3.
			HotPointTB entry;
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size())
					entry = newsTops.getTopList().get(position);
				else
					entry = newsList.get(position
							- newsTops.getTopList().size());
			} else
				entry = newsList.get(position);
			// A row is video when its flag is "2" or its video URL contains ".mp4" in any letter
			// case; this must match the test in getView.
			if (!TextUtils.isEmpty(entry.getFlag())
					&& entry.getFlag().equals("2")
					|| (!TextUtils.isEmpty(entry.getVideourls()) && entry
							.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
				return 3;
			} else
				return entry.getShowTypeReplace();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PlaceSmallHolder holder1 = null;
			PlaceBigHolder holder2 = null;
			PlaceCoverHolder holder3 = null;
			PlaceVideoHolder holder4 = null;
			HotPointTB entry;
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size())
					entry = newsTops.getTopList().get(position);
				else
					entry = newsList.get(position
							- newsTops.getTopList().size());
			} else
				entry = newsList.get(position);
			// The view type chosen here must equal getItemViewType's, or a recycled view would be
			// cast to the wrong holder.
			int itemType = entry.getShowTypeReplace();
			// 3-视频
			if ((!TextUtils.isEmpty(entry.getFlag())
					&& entry.getFlag().equals("2"))
					|| (!TextUtils.isEmpty(entry.getVideourls()) && entry
							.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
				itemType = 3;
			// A new row inflates the layout for its type and keeps the looked-up child views in a
			// holder tag; a recycled row reuses that holder.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_item_small, null);
					holder1 = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(holder1, convertView);
					holder1.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					holder1.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					holder1.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(holder1);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big,
							null);
					holder2 = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(holder2, convertView);
					holder2.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					// 视频播放标志
					holder2.iv_video = (ImageView) convertView
							.findViewById(R.id.iv_video);

					holder2.iv_url.setLayoutParams(bigPicParam);
					convertView.setTag(holder2);
					break;
				case 2:
					convertView = mInflater.inflate(
							R.layout.fragment_item_cover, null);
					holder3 = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(holder3, convertView);
					holder3.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					holder3.iv_url.setLayoutParams(smallPicParam);
					convertView.setTag(holder3);
					break;
				case 3:
					convertView = mInflater.inflate(
							R.layout.fragment_item_video, null);
					holder4 = new PlaceVideoHolder();
					PlaceHolderHelper.initHolder(holder4, convertView);
					holder4.videoPicLayout = (RelativeLayout) convertView
							.findViewById(R.id.videoPicLayout);// 视频播放图片或播放按键父层
					holder4.pictitleBar = (LinearLayout) convertView
							.findViewById(R.id.pictitleBar);// 视频标题图片父层，包含图片详情
					holder4.ivStopState = (ImageView) convertView
							.findViewById(R.id.ivStopState);
					holder4.headImg = (ImageView) convertView
							.findViewById(R.id.headImg);
					holder4.tv_discuss = (TextView) convertView
							.findViewById(R.id.tv_discuss);
					holder4.vedioMini = convertView
							.findViewById(R.id.videoPlayLayout);
					holder4.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);// 视频播放图片
					convertView.setTag(holder4);
					break;
				default:
					break;
				}
			} else {
				// ListView only hands back views of the same type, so the tag cast matches
				// itemType.
				switch (itemType) {
				case 0:
					holder1 = (PlaceSmallHolder) convertView.getTag();
					break;
				case 1:
					holder2 = (PlaceBigHolder) convertView.getTag();
					break;
				case 2:
					holder3 = (PlaceCoverHolder) convertView.getTag();
					break;
				case 3:
					holder4 = (PlaceVideoHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			// Ad rows are filled from the ad infos and get none of the click, top-marker or video
			// handling below.
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					holder1.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView,
							holder1, entry.getAdviewInfos());
					holder1.img1.setLayoutParams(smallEqualPicParam);
					holder1.img2.setLayoutParams(smallEqualLeftPicParam);
					holder1.img3.setLayoutParams(smallEqualLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView,
							holder2, entry.getAdviewInfos());
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView,
							holder3, entry.getAdviewInfos());
					break;
				default:
					break;
				}
			} else {
				switch (itemType) {
				case 0:
					holder1.tv_title.setVisibility(View.VISIBLE);
					PlaceHolderHelper.initSmallData(holder1, entry);
					
					holder1.img1.setLayoutParams(smallPicParam);
					holder1.img2.setLayoutParams(smallLeftPicParam);
					holder1.img3.setLayoutParams(smallLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigData(holder2, entry);
					break;
				case 2:
					PlaceHolderHelper.initCoverData(holder3, entry);
					break;
				case 3:
					PlaceHolderHelper.initVideoData(holder4, entry);
					break;
				default:
					break;
				}

				// Pinned rows show the top marker.
				if (newsTops != null && newsTops.getTopList() != null
						&& newsTops.getTopList().size() > 0
						&& position < newsTops.getTopList().size()) {
					switch (itemType) {
					case 0:
						holder1.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder2.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder3.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					case 3:
						holder4.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}

				final HotPointTB entrycopy = entry;
				switch (itemType) {
				case 0:
					holder1.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder2.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder3.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder4.lv_detail.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				// Shows the "last read" marker on the list item whose aid matched the top item
				// before the last pull-down; index 0 is skipped because then no new items arrived.
				// If that aid shows up more than once, the smallest position wins.
				if (newsList.indexOf(entry) > 0
						&& lastReadAid.equals(entry.getAid())) {
					if (showLastReadLocal == -1
							|| (showLastReadLocal != -1 && position <= showLastReadLocal)) {
						showLastReadLocal = position;

						switch (itemType) {
						case 0:
							holder1.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						case 1:
							holder2.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						case 2:
							holder3.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						case 3:
							holder4.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}

				// Without a nickname the source label is made unclickable; this also clears a
				// listener left on a recycled view.
				if ((TextUtils.isEmpty(entry.getNickname()))) {
					switch (itemType) {
					case 0:
						holder1.tv_from.setOnClickListener(null);
						break;
					case 1:
						holder2.tv_from.setOnClickListener(null);
						break;
					case 2:
						holder3.tv_from.setOnClickListener(null);
						break;
					case 3:
						holder4.tv_from.setOnClickListener(null);
						break;
					default:
						break;
					}
				} else {
					final String weixin = entry.getWeixin();
					final String newSource = entry.getNew_source();
					// 公众名字点击
					switch (itemType) {
					case 0:
						// Each type gets the same source-label click: ignored while scrolling,
						// toast without a connection, otherwise stop any video and open the
						// account page with the entry's weixin and news source.
						holder1.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!isScroll){
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (mVideoHelper != null) {
											mVideoHelper.stop();
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
										Intent intent = new Intent(
												getActivity(),
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra(
												"adLink",
												"http://api.hotnews.example/api/article/"
														+ "get_template?template=userCenter"
														+ "&weixin=" + weixin
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
						break;
					case 1:
						holder2.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!isScroll){
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (mVideoHelper != null) {
											mVideoHelper.stop();
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
										Intent intent = new Intent(
												getActivity(),
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra(
												"adLink",
												"http://api.hotnews.example/api/article/"
														+ "get_template?template=userCenter"
														+ "&weixin=" + weixin
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
						break;
					case 2:
						holder3.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!isScroll){
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (mVideoHelper != null) {
											mVideoHelper.stop();
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
										Intent intent = new Intent(
												getActivity(),
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra(
												"adLink",
												"http://api.hotnews.example/api/article/"
														+ "get_template?template=userCenter"
														+ "&weixin=" + weixin
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
						break;
					case 3:
						holder4.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!isScroll){
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (mVideoHelper != null) {
											mVideoHelper.stop();
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
										Intent intent = new Intent(
												getActivity(),
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra(
												"adLink",
												"http://api.hotnews.example/api/article/"
														+ "get_template?template=userCenter"
														+ "&weixin=" + weixin
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
						break;
					default:
						break;
					}

				}

				// On small-image rows each of the three images opens the detail screen and marks
				// the video to be released on pause.
				switch (itemType) {
				case 0:
					holder1.lv_detail.setVisibility(View.VISIBLE);
					holder1.img1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideo = true;
							convertViewClick(position, entrycopy);
						}
					});

					holder1.img2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideo = true;
							convertViewClick(position, entrycopy);
						}
					});

					holder1.img3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideo = true;
							convertViewClick(position, entrycopy);
						}
					});
					break;
				default:
					break;
				}
				// For rows other than video this listener is replaced just below by one that also
				// checks scrolling and sets closeVideo.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						convertViewClick(position, entrycopy);
					}
				});
				if(itemType == 3){
					final PlaceVideoHolder Copyholder = holder4;
					// The video row's detail button keeps playback across the detail screen by
					// setting closeVideo false before opening it.
					holder4.lv_detail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVideo = false;
							convertViewClick(position,entrycopy);
						}
					});
					
					holder4.iv_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isScroll){
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！",Toast.LENGTH_SHORT).show();
								} else {
									// Tapping a different video row releases the old helper, marks
									// this row as playing, counts a play and rebinds; tapping the
									// playing row clears the finished and paused flags. Rebinding
									// is what creates and starts the helper in getView.
									if (mIndex != position) {
										// 切换播放视频
										if (mVideoHelper != null) {
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = position;
										// The saved offset survives only when this is the row
										// whose detail was last opened, so playback resumes where
										// the detail screen left it; any other row starts at 0.
										if(openDetailIndex == -1 || openDetailIndex != position){
											openDetailIndex = -1;
											mCurrentPlayPosition = 0;
										}
										mIsVideoFinish = false;
										mIsVideoPause = false;
										// 视频播放数+1
										addVideoReadNumber(entrycopy.getAid());
										// The shown count is raised locally by one; counts above
										// 99999 show the shortened "10W+" label.
										if (!TextUtils.isEmpty(entrycopy
												.getReadNum())) {
											int readnum = Integer.parseInt(entrycopy.getReadNum());
											readnum = readnum + 1;
											entrycopy.setReadNum(readnum + "");
											if(readnum > 99999){
												Copyholder.tv_pressCount.setText("播放" + "10W+");
											}else{
												Copyholder.tv_pressCount.setText("播放" + readnum);
											}
										} else {
											Copyholder.tv_pressCount.setText("播放"
													+ entrycopy.getReadNum());
										}
									} else {
										// 同一个按钮点击播放视频，重置视频完和视频播放记录“暂停”标记
										mIsVideoFinish = false;
										mIsVideoPause = false;
									}
									// 刷新视图
									notifyDataSetChanged();
								}
							}
						}
					});
				}else{
					// For rows other than video, a tap is ignored while scrolling and otherwise
					// opens the detail screen with closeVideo set true.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isScroll){
								closeVideo = true;
								convertViewClick(position,entrycopy);
							}
						}
					});
				}
				
				// Only the playing row shows the video surface; every other video row shows its
				// poster.
				if(itemType == 3){
					if(mIndex != -1){
						if (mIndex == position) {
							// Without a connection the playing row falls back to its poster.
							if (!Helper.checkConnection(getActivity())) {
								holder4.videoPicLayout.setVisibility(View.VISIBLE);
								holder4.vedioMini.setVisibility(View.GONE);
							} else {
								// A finished video shows its poster and rewinds to 0.
								if (mIsVideoFinish) {
									holder4.videoPicLayout.setVisibility(View.VISIBLE);
									holder4.vedioMini.setVisibility(View.GONE);
									mCurrentPlayPosition = 0;
									if (mVideoHelper != null) {
										mVideoHelper.stop();
									}
								} else if (mIsVideoPause) {
									// A paused video shows its poster and the helper is paused.
									holder4.videoPicLayout.setVisibility(View.VISIBLE);
									holder4.vedioMini.setVisibility(View.GONE);
									if (mVideoHelper != null) {
										mVideoHelper.pause();
									}
								} else {
									// Each bind of the playing row stops and releases the previous
									// helper and builds a new one at mCurrentPlayPosition, so
									// every adapter refresh restarts the video from that offset.
									holder4.videoPicLayout.setVisibility(View.GONE);
									holder4.vedioMini.setVisibility(View.VISIBLE);
									if (mVideoHelper != null) {
										mVideoHelper.stop();
										mVideoHelper.release();
									}
									mVideoHelper = new VideoViewHelper(getActivity(), holder4.vedioMini, Constant.LIST_VIDEO_PADDING);
									mVideoHelper.setmTitle(entry.getTitle());
									mVideoHelper.setParentFragment(HotPointFragmentVideoPlay.this);
									mVideoHelper.setVideoURI(entry.getVideourls());
									mVideoHelper.start();
									mVideoHelper.seekTo(mCurrentPlayPosition);
								}
							}
						} else {
							holder4.videoPicLayout.setVisibility(View.VISIBLE);
							holder4.vedioMini.setVisibility(View.GONE);
						}
					}else{
						holder4.videoPicLayout.setVisibility(View.VISIBLE);
						holder4.vedioMini.setVisibility(View.GONE);
					}
				}

			}
			return convertView;
		}

		/**
		 * Opens the detail screen for the tapped entry after stopping video on another row;
		 * results come back through onResult with request code Request_detail.
		 */
		private void convertViewClick(final int position,final HotPointTB entrycopy) {
			if(!isScroll){
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Video on the tapped row itself is left alone so its offset can be passed on
					// below.
					if(mIndex != -1 && mIndex != position){
						// 切换播放视频
						if (mVideoHelper != null) {
							mVideoHelper.stop();
							mVideoHelper.release();
							mVideoHelper = null;
						}
						mIndex = -1;
						mAdapter.notifyDataSetChanged();
					}
					// Remembered so onResult can find which entry to update.
					openDetailIndex = position;
					// A new state record carrying only the aid is used when none is stored, so the
					// collected flag and state JSON can always be built.
					NewStatesTB entry_state = NewStatesDB.getInstance()
							.getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					// 文章或视频内容跳转
					if ("2".equals(entrycopy.getFlag())
							|| (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy
									.getVideourls().toLowerCase()
									.lastIndexOf(".mp4") >= 0)) {
						// Video entries open the video detail screen, passing the current playback
						// offset when a helper exists so playback can continue there.
						Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						if (mVideoHelper != null) {
							intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
						}
						intent.putExtra("adLink","http://api.hotnews.example/api/article/"+ "get_template?template=contentVideo"
										+ "&devid="+Constant.DEVID
										+ "&version="+Constant.PVERSION
										+ "&pcode="+Constant.PCODE
										+ "&aid="+entrycopy.getAid()
										+"&collected="+entry_state.getCollectioned());
						intent.putExtra("NewObj",
								gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						if(entry_state != null)
						intent.putExtra("entry_state",
								gson.toJson(entry_state));
						getParentFragment().startActivityForResult(intent, Request_detail);
					} else {
						// Other entries open the article detail screen with the same entry and
						// state data.
						Intent intent = new Intent(getActivity(),WebViewContentActivityQuery.class);
						Gson gson = new Gson();
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink","http://api.hotnews.example/api/article/"
										+ "get_template?template=content&devid="
										+ Constant.DEVID
										+ "&version="
										+ Constant.PVERSION
										+ "&pcode="
										+ Constant.PCODE
										+ "&aid="
										+ entrycopy.getAid()
										+"&collected="+entry_state.getCollectioned());
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("NewObj",gson.toJson(entrycopy));
						if(entry_state != null)
						intent.putExtra("entry_state",gson.toJson(entry_state));
						getParentFragment().startActivityForResult(intent, Request_detail);
					}
				}	
			}
		}
	}

	/**
	 * Fetches one page in the background and merges it into newsList on the main thread; on
	 * pull-down it also replaces pinned items, trims the cache and may insert a queued ad.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private String errorMsg = "";
		private ProgressDialog pd;
		// The direction in effect when this task was created.
		private final int direction = HotPointFragmentVideoPlay.this.direction;

		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog receives this task, likely to cancel it, and is dismissed in
			// onPostExecute.
			pd = Utils.getProgressDialog(getActivity(),
					"正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String entry = null;
			try {
				long top_id = 0;
				// Pull-down anchors on the newest item and pull-up on the oldest; the anchor
				// fields are read at run time, not captured.
				if(direction == 1){
					top_id = uplastid;
				}else{
					top_id = downLastid;
				}
				entry = (new NetEngine()).getHotPointData(
						Constant.DEVID,
						Constant.PVERSION,
						Constant.PCODE,
						direction + "", 
						pageNumber + "", 
						top_id,
						Constant.APP_LAST_START_TIME); 
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return entry;
		}

		protected void onPostExecute(String result) {
			// The refresh header is closed on every outcome, even when the fragment is detached
			// and nothing else runs.
			if (pd != null && pd.isShowing()) pd.dismiss();
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
			} else {
				mPtrLv.onRefreshComplete();
				if (TextUtils.isEmpty(errorMsg)) {
					// Increased before parsing, so a pull-down that fails to parse still moves to
					// the next page number.
					if (direction == 1)
						pageNumber++;
					Gson gson = new Gson();
					HotPointEntry entry = null;
					try {
						// A null result also lands in this catch, since result.toString() throws
						// on it.
						entry = gson.fromJson(result.toString(),
								HotPointEntry.class);
					} catch (Exception e) {
						Toast.makeText(mActivity, "数据格式错误！", 0).show();
						return;
					}

					if (entry != null) {
						// Result code 0 on a pull-up means the server has no older items, so
						// pull-up is turned off for good; otherwise the mode follows the latched
						// flag.
						if (entry.getResult().getCode() == 0
								&& direction == 2) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
							readOverServiceData = true;
						} else {
							if (readOverServiceData) {
								mPtrLv.setMode(Mode.PULL_FROM_START);
							} else {
								mPtrLv.setMode(Mode.BOTH);
							}
						}

					}

					if (entry != null) {
						// Only a pull-down replaces the pinned items; a missing top list clears
						// them, and the result is saved for the next start.
						if (direction == 1) {
							// 处理置顶
							if (newsTops == null) {
								newsTops = new HotPointEntry();
							}
							if (!(entry.getTopList() == null)) {
								for (int i = 0; i < entry.getTopList().size(); i++) {
									entry.getTopList()
											.get(i)
											.setShowType(
													entry.getTopList().get(i)
															.getShowType());
									entry.getTopList()
											.get(i)
											.setImgList(
													entry.getTopList().get(i)
															.getImgList());
								}
								newsTops.setTopCount(entry.getTopCount());
								newsTops.setTopList(entry.getTopList());
							} else {
								newsTops.setTopList(new ArrayList<HotPointTB>());
								newsTops.setTopCount(0);
							}
							AppContext
									.savePreference("typeid_topnews_" + typeid,
											gson.toJson(newsTops));
						}

						// A non-empty page turns the cache on, is saved to the database, and is
						// added at the top on pull-down or at the bottom on pull-up.
						if (entry.getCount() > 0) {
							for (int i = 0; i < entry.getContentList()
									.size(); i++) {
								// Server items are stored with type id "0".
								entry.getContentList().get(i).setTypeid("0");
								entry.getContentList()
										.get(i)
										.setShowType(
												entry.getContentList().get(i)
														.getShowType());
								entry.getContentList()
										.get(i)
										.setImgList(
												entry.getContentList().get(i)
														.getImgList());
							}
							if (!isCache) {
								isCache = true;
								AppContext.savePreference("typeid_"
										+ typeid, "1");
							}
							if (direction == 1) {
								if (entry.getCount() > 0) {
									initNotify(0, "已为您更新了"
											+ entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							// On pull-down the cache is trimmed relative to the oldest item of the
							// new batch before the batch is saved.
							if (direction == 1) {
								// 删除部分本地缓存
								HotPointDB.getInstance().deleteParts(
										entry.getContentList()
												.get(entry
														.getContentList()
														.size() - 1)
												.getLastId());
							}
							saveDataToLocal(entry.getContentList());
							if (direction == 1) {
								newsList.addAll(0,
										entry.getContentList());
								// A queued ad is inserted only when the new batch is larger than
								// Constant.Ad_NUM_CONTROL; it goes at list index 2 with pinned
								// items or index 3 without, so with 2 pinned items it appears at
								// adapter position 4.
								if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL 
										&& adinfos != null && adinfos.size()>0) {
									if (newsTops != null
											&& newsTops.getTopList() != null
											&& newsTops.getTopList()
													.size() > 0) {
										newsList.add(2, adinfos.get(0));
									} else {
										newsList.add(3, adinfos.get(0));
									}
									// At most one ad per pull-down; the counter stops ad requests
									// after 5 and is kept in saved state.
									adinfos.clear();
									adShowCount++;
								}
							} else {
								newsList.addAll(entry
										.getContentList());
							}
							// Anchors follow the merged list, which now includes any ad row
							// inserted near the top.
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(
									newsList.size()
											- (1)).getLastId();
							Logger.i("comment",
									"servicer:uplastid--downLastid:"
											+ uplastid + "---"
											+ downLastid);
						}

						if (newsList.size() > 0)
							noNetworkly.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();

						// An empty page shows a tip on pull-down and a toast on pull-up.
						if (entry.getCount() <= 0) {
							if (direction == 1)
								initNotify(0, "没有更多内容了");
							else
								Toast.makeText(mActivity, "没有更多内容了", 0).show();
						}
						
						// 刚启动的加载和下拉的时候加载广告
						if (properties != null && Constant.OpenAd
								&& adShowCount < 5
								&& mActivity.mmuSDK != null
								&& direction == 1 && adinfos !=null && adinfos.size()==0) {
							// A new ad is requested only on pull-down when the queue is empty and
							// fewer than 5 ads were shown.
							Logger.i("lihua", "请求广告");
							mActivity.mmuSDK.attach(properties);
						} 
					}
				} else {
					// A network error shows the exception's message the same way: tip on
					// pull-down, toast on pull-up.
					if (direction == 1)
						initNotify(0, errorMsg);
					else
						Toast.makeText(mActivity, errorMsg, 0).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
		    // Cancelling a task still closes the refresh header so the list does not stay in the
		    // loading state.
		    mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			 mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}
	}

	/**
	 * Created on the main thread, so delayed Request_detail messages close the refresh header
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_detail:
				mPtrLv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		//播放视频列表点击返回更改播放状态
		if(requestCode == 10000 && resultCode == Activity.RESULT_OK){
			// Request code 10000 carries the video offset and the finished and paused flags back
			// into the inline player state.
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish = data.getBooleanExtra("isFinish", false);
			mIsVideoPause = data.getBooleanExtra("isPause", false);
		}
		// Nothing else to update unless a detail screen was opened from this list.
		if (openDetailIndex == -1)
			return;

		HotPointTB entry = null;

		// Same position mapping as the adapter, applied to the remembered openDetailIndex.
		if (newsTops != null && newsTops.getTopList() != null
				&& newsTops.getTopList().size() > 0) {
			if (openDetailIndex < newsTops.getTopList().size())
				entry = newsTops.getTopList().get(openDetailIndex);
			else
				entry = newsList.get(openDetailIndex
						- newsTops.getTopList().size());
		} else
			entry = newsList.get(openDetailIndex);

		if (entry == null)
			return;
		switch (requestCode) {
		case Request_detail:
			// Only a changeReadNum result carries a new read count.
			if (resultCode == changeReadNum) {
				if (data.hasExtra("readnum")) {
					int readnum = data.getIntExtra("readnum", 0);

					// A positive count replaces the entry's count; otherwise the stored count is
					// raised by one, and a count that does not parse is left unchanged.
					if (readnum > 0) {
						entry.setReadNum(readnum + "");
					} else {
						try {
							int readnumnow = Integer.parseInt(entry
									.getReadNum());
							readnumnow = readnumnow + 1;
							entry.setReadNum(readnumnow + "");
						} catch (Exception e) {
						}
					}
					// The new count is written to the database so later cache reads show it.
					HotPointDB.getInstance().insertOrReplace(entry);
					mAdapter.notifyDataSetChanged();
				}
				// 视频播放界面跳转返回
				if(data.hasExtra("position")){
					// A video detail screen also returns its playback offset and flags so onResume
					// and getView can continue or reset playback.
					mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
					mIsVideoFinish = data.getBooleanExtra("isFinish", false);
					mIsVideoPause = data.getBooleanExtra("isPause", false);
				}
			}
			break;
		}
	}

	@Override
	public void SaveVideoState() {
		closeVideo = false;
	}

	@Override
	public void finishVideo() {
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
