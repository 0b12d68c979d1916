/*
 * Shows a pull-to-refresh feed of video rows for one category (typeid), filled first from the
 * local NewMasterDB cache and then from the remote video list, with optional SDK feed ads spliced
 * into pulled-down batches. onCreate reads the arguments and preferences, and onCreateView builds
 * the view once, loads cached rows through getLocalData2 and either attaches ad properties or
 * calls initdata to start a GetDataTask. A pull-down runs downRefresh (direction 1, cursor
 * uplastid) and a pull-up runs getServiceMoreData (direction 2, local pages first, then the
 * server). GetDataTask saves each batch to the database and then either merges it at once or hands
 * it through adRequestHelper2, initAdProp and AdProcessHandler to adRefresh. Inline playback uses
 * the shared Constant.PublicVideoHelper, coordinated through mIndex, pholder, saveindex/playpos
 * and isUserClick, which getView and clickVideoHelper read on every bind.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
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
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoComHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements VideoComHelper.VideoCallback so the shared player can report full-screen requests,
 * pause changes and playback end back to this fragment once setDelegate(this) has been called.
 */
public class ContentVideoTuijianVideoComFragment extends V1BaseFragment implements VideoComHelper.VideoCallback  {
    private static final String TAG = "NewsFragment";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	/**
	 * Request code for the detail screen; onResult only updates the read count when this code
	 * comes back with resultCode changeReadNum (500).
	 */
	public static final int Request_detail = 100;
	public static final int SET_NEWSLIST = 0;
	public static final int changeReadNum = 500;
	private PullToRefreshListView mPtrLv;
	private TextView mDetail_loading;
	private ListView mListView;
	/**
	 * Non-pinned rows in display order, newest first. The lastId of its first element becomes
	 * uplastid and that of its last element becomes downLastid, and adapter positions after the
	 * pinned rows index into it.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Pinned rows drawn before newsList. They are restored from the typeid_topnews_ preference and
	 * replaced on every successful pull-down.
	 */
	private NewTopEntry newsTops;

	// 控件
	private LayoutInflater mInflater;
	private View mRootView;
	private MainActivity mActivity;
	/**
	 * Holder of the row whose inline player is showing; clickVideoHelper sets it when playback
	 * starts and clears it when that row is rebound while playing.
	 */
	PlaceHolder pholder;
	private MyAdapter mAdapter;
	private TextView mTv_tip;
	// 参数
	private String typeid;
	/**
	 * Preference key for the category's last start time: the typeid with "2" appended.
	 */
	private String typeidlasttime;
	/**
	 * Sent with each list request; it stays empty when the connection was not good at creation.
	 */
	private String lastTime = "";
	private String is_addpublish;
	/**
	 * Aid of the newest row at the previous refresh; the row carrying this aid shows the
	 * read-up-to-here bar.
	 */
	private String lastReadAid;
	
	/**
	 * Local page size; the database is asked for pagesize + 1 rows so that the extra row shows
	 * whether older local rows remain.
	 */
	int pagesize = 10;
	private float mSmallImgWidth = 0;
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	private float mBigImgwidth = 0;
	private float rate = Constant.PIC_RATE;
	/**
	 * True once a server batch has been saved for this typeid; it is kept as the preference value
	 * "1" and decides whether cached rows are shown before the first request.
	 */
	private boolean isCache = false;
	/**
	 * Cleared after the first server request is launched, so initdata requests data at most once
	 * per fragment instance even if the view is rebuilt.
	 */
	private boolean isFirst = true;
	private GetDataTask task;
	private View noNetworkly;
	/**
	 * Selects the cursor, the merge side and the pageNumber increment for the next request.
	 */
	private int direction = 1; // 1:向上，2：向下
	/**
	 * Incremented after each error-free pull-down response, so it counts successful pull-downs
	 * plus one.
	 */
	private int pageNumber = 1;
	private String uplastid = "0";
	private String downLastid = "0";
	/**
	 * False while the local database may still hold older rows; pull-up keeps paging locally until
	 * this turns true, then asks the server.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Once set by a pull-up answered with code 0, every later response keeps the list in
	 * pull-down-only mode.
	 */
	private boolean readOverServiceData = false;// 服务端数据已全部加载
	
	/**
	 * Adapter position of the row whose detail page was opened; onResult maps it back to a row
	 * with the same pinned-row offset used by getView.
	 */
	private int openDetailIndex =-1;// 标志打开详情时，videohelper原始位置，-1：无
	private int listviewpostion = 0;// 记录当前listview第一条
	int visibleCount = 0; // 当前屏幕显示个数
	/**
	 * Adapter position whose inline player should be active, or -1. getView, clickVideoHelper, the
	 * scroll listener and addVideoReadNumber all compare against it.
	 */
	private int mIndex = -1;// 当前选中 listView position
	private boolean isScroll = false;// listview是否在滚动中
	/**
	 * Adapter position where the read bar was first shown, or -1; getView shows the bar only at
	 * that position or, before it is set, at the first matching row.
	 */
	private int showLastReadLocal = -1;// 显示已读到此，且只显示一次
	/**
	 * Compared with Constant.AD_DISPLAY_COUNT in onCreateView; it is only read here, from saved
	 * state.
	 */
	private int adShowCount = 0;
	/**
	 * Set by handler message 300 so that the list jumps to position 0 after the next merge.
	 */
	private boolean scrolltop = false;

	private AliJson ali_adJson;

	/**
	 * Ad configuration split on '^'. strs[0] decides whether the ad row is a video ad and which
	 * show type it gets, and strs[1] is passed to MMUFeedProperties as the slot.
	 */
	private String[] strs;// 广告类型^广告位ID
	public MMUFeedProperties properties;
	private int screenWidth;
	public MMUFeedListener adsMogoFeedListener = null;

	/**
	 * Packs the three values into arguments that onCreate reads back; when no bundle is present,
	 * onCreate uses empty strings instead.
	 */
	public static ContentVideoTuijianVideoComFragment newInstance(String typeid, String adJson, String addpublish) {
		ContentVideoTuijianVideoComFragment f = new ContentVideoTuijianVideoComFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adJson", adJson);
		bundle.putString("is_addpublish", addpublish);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Index", mIndex);
		outState.putInt("saveindex", saveindex);
		outState.putInt("playpos", playpos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("video", "onCreate");
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		typeidlasttime = typeid + "2";
		String adJson = bundle != null ? bundle.getString("adJson") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		// lastTime is refreshed only on a good connection; offline it keeps its "" default until
		// refresh re-reads it.
		if (Helper.checkConnectionIsGood(getActivity())) {
			lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeidlasttime);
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
			mIndex = savedInstanceState.getInt("Index", -1);
			saveindex = savedInstanceState.getInt("saveindex", -1);
			playpos = savedInstanceState.getInt("playpos", 0);
		}
		
		if (!TextUtils.isEmpty(adJson)) {
			Gson gson = new Gson();
			ali_adJson = gson.fromJson(adJson, AliJson.class);
		}

		// isCache is restored only when the stored value is exactly "1"; any other or missing
		// value leaves it false.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}

		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Prepares an SDK feed-ad request for the current batch held in tempList. When an ad slot is
	 * configured, attaching the properties makes the SDK call back: success stores the ad list,
	 * and failure leaves mmuAdInfos empty (or null). Either way AdProcessHandler then merges
	 * tempList. Without a configured slot, AdProcessHandler runs at once with no ad, so the batch
	 * is never left unmerged.
	 */
	private void initAdProp() {
		String ad = PlaceHolderHelper.GetAliad(ali_adJson, typeid);

		if (!TextUtils.isEmpty(ad)) {
			// String.split takes a regex, where a bare ^ is an anchor, so it is escaped; "a^b"
			// yields ["a", "b"].
			strs = ad.split("\\" + "^");
			properties = new MMUFeedProperties(getActivity(), strs[1]);
			properties.setAcct(MmuProperties.ACCT.DATA);
			/**
			 * 设置广告回调监听器
			 * **/
			adsMogoFeedListener = new MMUFeedListener() {
				@Override
				public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
					mmuAdInfos = mmuFeedAdInfos;
					AdProcessHandler();// 请求广告成功后 ，将在此回调处执行
				}

				@Override
				public void onRequestFeedAdFail(String slotid, int errorCode) {
					if (mmuAdInfos != null) {
						mmuAdInfos = new ArrayList<MMUAdInfo>();
					}
					AdProcessHandler();// 请求广告失败后 ，将在此回调处执行
				}

				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");
				}
			};
			properties.setMMUFeedListener(adsMogoFeedListener);
			properties.setAdSize(100, 100);
			MainActivity.mmuSDK.attach(properties);
		} else {
			// Emptying the list here keeps ads from an earlier batch from being inserted into this
			// one.
			if (mmuAdInfos != null) {
				mmuAdInfos = new ArrayList<MMUAdInfo>();
			}
			AdProcessHandler();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity; any other activity fails this cast.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The root view is built only once per instance and then reused, which is why it is
		// detached from any old parent below.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float width = WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three small images share the screen width minus 44 density units. For example, a
			// 1080 px screen at density 3 gives (1080 - 132) / 3 = 316 px wide, and the height is
			// 316 * rate.
			mSmallImgWidth = (int) ((screenWidth - width * 44) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (width * 7), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualPicParam.setMargins(0, (int) (width * 7), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam.setMargins((int) (width * 7), (int) (width * 7), 0, 0);

			// A big image spans the screen minus 30 density units at a 2:1 ratio; at 1080 px and
			// density 3 that is 990 x 495 px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - (width * 30);
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			String newstop = AppContext.getPreference("typeid_topnews_" + typeid);
			// Pinned rows from the last pull-down are shown at once; topAdposition -1 moves the
			// later ad insertion one row earlier.
			if (!TextUtils.isEmpty(newstop)) {
				Gson gson = new Gson();
				newsTops = gson.fromJson(newstop, NewTopEntry.class);
				topAdposition = -1;
			}
			// Cached rows are loaded synchronously so they are on screen before any network
			// answer.
			if (isCache && isFirst) {
				newsList.removeAll(newsList);
				readOverLocalData = false;
				getLocalData2();
			}
			// On the first build properties is still null, so initdata runs. Once initAdProp has
			// created properties, a rebuilt view re-attaches them instead, and the SDK callback
			// merges whatever is in tempList.
			if (Constant.OpenAd && properties != null && adShowCount < Constant.AD_DISPLAY_COUNT) {
				MainActivity.mmuSDK.attach(properties);
			} else {
				initdata();
			}
		}
		mTv_tip.setVisibility(View.GONE);
		// A reused root view may still belong to the old container, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * Looks up the views and shows the no-network panel only when offline with no rows. Mode.BOTH
	 * enables both pull-down and pull-up.
	 */
	private void initView() {
		
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object tag) {
		if (tag != null && !TextUtils.isEmpty(tag.toString())) {
			if (tag.toString().equals("stopvideo")) {
				if (Constant.PublicVideoHelper != null && !Constant.PublicVideoHelper.getIsStop()) {
					isHomeStop = true;
					Constant.PublicVideoHelper.pause();
				}
			} else if (tag.toString().equals("startvideo")) {
				if (isHomeStop) {
					isHomeStop = false;
					Constant.PublicVideoHelper.start();
				}
			}
		} else {
			if (mDetail_loading != null) {
				if (!Helper.checkConnectionIsGood(getActivity())) {
					mDetail_loading.setText("网络不给力");
				} else {
					lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeidlasttime);
				}
				mDetail_loading.setVisibility(View.GONE);
				if (newsList != null && newsList.size() == 0) {

					// Cursors go back to "0" so the local query starts again from the newest row.
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
			}
		}
	}


	/** 下拉刷新(向上) **/
	private void downRefresh() {
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.clearUri();
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.setVideoURI("");
		}
		mIndex = -1;
		saveindex = -1;
		playpos = 0;
		showLastReadLocal = -1;// 刷新后清除显示已读到此
		Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
		if (newsList != null && newsList.size() > 0) {
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		} else {
			uplastid = "0";
		}
		if (AppContext.getInstance() != null)
			AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		direction = 1;
		getServiceData();
	}

	private void initListener() {
		// A pull-down runs downRefresh. A pull-up stops playback, sets direction 2, moves
		// downLastid to the last row's lastId and pages through getServiceMoreData.
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新(向上)
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downRefresh();
			}

			// 上拉更多(向下)
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Constant.PublicVideoHelper != null) {
					Constant.PublicVideoHelper.clearUri();
					Constant.PublicVideoHelper.pause();
					Constant.PublicVideoHelper.setVideoURI("");
				}
				mIndex = -1;
				saveindex = -1;
				playpos = 0;
				direction = 2;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
				getServiceMoreData();
			}

		});

		// Image loading is paused while the list moves and resumed when idle; isScroll makes taps
		// on rows do nothing during a scroll.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 空闲状态
						ImageLoader.getInstance().resume();
						isScroll = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 滚动状态
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 否则就是惯性状态
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;
				}

				// When scrolling stops, playback is stopped if the playing row is outside the
				// visible range. For example, with the first visible position 5, 4 visible items
				// and mIndex 9, mIndex + 1 = 10 > 5 + 4 - 1 = 8, so playback stops and mIndex
				// becomes -1. At first visible position 0 the check is skipped.
				if (scrollState == 0) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					if (listviewpostion != 0 && mIndex != -1 && Constant.PublicVideoHelper != null) {
						if (listviewpostion > (mIndex + 1) || (mIndex + 1) > (listviewpostion + visibleCount - 1)) {
							if (Constant.PublicVideoHelper != null) {
								Constant.PublicVideoHelper.stopPlayback();
							}
							mIndex = -1;
						}
					}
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
	 * Makes the first server request for this instance. With cached rows, the top cached row
	 * becomes lastReadAid and the upward cursor, so the pull-down fetches newer rows and the read
	 * bar can mark the old ones. Offline, only a toast is shown and isFirst stays true, so a later
	 * call can still request.
	 */
	private void initdata() {
		if (isCache && isFirst) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
			} else if (isFirst) {// 第一次启动（隐藏已读）
				showLastReadLocal = -1;// 刷新后清除显示已读到此
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = "0";
				}
				if (AppContext.getInstance() != null)
					AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				direction = 1;
				getServiceData();
				isFirst = false;
			}
		} else {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
			} else if (isFirst) {// 第一次启动（显示已读到此）
				getServiceData();
				isFirst = false;
			}
		}

	}

	/**
	 * After a one-second delay it sets the tip text. If the tip is hidden, it fades in to 0.8
	 * alpha over one second and then fades out and is hidden; if the tip is already visible, only
	 * its text changes.
	 */
	private void initNotify(int num, final String msg) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
					anim.setDuration(1000); // 设置动画显示时间
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {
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
	 * Logs the visit, then requests a page. Offline, handler message 100 ends the refresh after
	 * 100 ms and a tip is shown. Online, the key is the MD5 of the URL with cateId, direction and
	 * pageNumber, and a repeat of the same key within AppContext.requestSmallerTime ms is dropped
	 * with a "no more" tip. Since pageNumber rises after each successful pull-down, a pull after a
	 * good response uses a new key.
	 */
	private void getServiceData() {
		VisitAsk.channelVisit(getActivity(), "1518", direction + "|" + uplastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(SET_NEWSLIST, "网络不给力");
		} else {
			String url = "http://api.videoapp.example/api/article/get_video_list";
			String url2 = url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber;
			String keyId = MD5.getMessageDigest(url2);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long sytime = AppContext.urlRequest.get(keyId);
				if ((System.currentTimeMillis() - sytime) <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(SET_NEWSLIST, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// A running task is cancelled before the new one starts, so only the newest response
			// is merged; onCancelled ends the refresh indicator for the old task.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	/**
	 * Pull-up handler. While local rows remain, it reads the next local page; afterwards it starts
	 * a server task directly, without the duplicate-request check or the cancel step used by
	 * getServiceData.
	 */
	private void getServiceMoreData() {
		VisitAsk.channelVisit(getActivity(), "1518", direction + "|" + downLastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", 0).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			getLocalData();
		}
	}

	/** 保存到本地数据库 */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}

	/** 获取本地数据库 */
	private void getLocalData() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
				// Only a paging call (cursor not "0") has a pull-up indicator to end.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}

				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;

					} else {
						newsList.addAll(localentry);
						// The extra row is dropped. Because downLastid becomes the last kept row,
						// the dropped row starts the next local page.
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);

					mAdapter.notifyDataSetChanged();
					if(newsList.size() > 0 ){
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				} else {
					readOverLocalData = true;
				}
			}
		});
	}

	/** 获取本地数据库：第一次启动 */
	private void getLocalData2() {
		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
		if (!downLastid.equals("0")) {
			mPtrLv.onRefreshComplete();
		}

		if (localentry != null) {
			if (localentry.size() < pagesize + 1) {
				newsList.addAll(localentry);
				readOverLocalData = true;

			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) { // 不可见的时候释放资源
			releaseVideo();
		} else {

			if(noNetworkly != null){
				if (!Helper.checkConnectionIsGood(getActivity()) && (newsList == null || newsList.size() == 0)) {// 判断有无网络
					noNetworkly.setVisibility(View.VISIBLE);
				} else {

					noNetworkly.setVisibility(View.GONE);
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
	}

	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		if(requestFull){
			requestFull = false;
		}else if(requestdetail){
			requestdetail = false;
			if(mIndex == -1 && Constant.PublicVideoHelper != null){
				Constant.PublicVideoHelper.clearUri();
			}
		}else {
			if (Constant.PublicVideoHelper != null) {
				saveindex = mIndex;
				playpos = Constant.PublicVideoHelper.getCurrentPosition();// 记录播放位置
				Constant.PublicVideoHelper.pause();
			}
			if (pholder != null) {
				pholder.videoPicLayout.setVisibility(View.VISIBLE);
				pholder.vedioMini.setVisibility(View.GONE);
				pholder.vedioMini.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			mIndex = -1;
		}
		super.onPause();
	}

	/**
	 * Pauses and stops the shared player, then rebinds every row with mIndex -1 so each visible
	 * row shows its cover again.
	 */
	private void releaseVideo() {
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.stopPlayback();
		}
		if (mAdapter != null) {
			mIndex = -1;
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onDestroyView() {
		Logger.i("video", "onDestroyView");
		mIndex = -1;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewMasterTB entry = newsList.get(i);
				if (entry.isAd() || entry.isVideoAd()) {
					for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
						MMUAdInfo adInfo = entry.getAdviewInfos().get(j);
						final MMUAdInfoStateReporter adapterListener = adInfo.getStateReporter();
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
	 * View holder for normal video rows (view type 3). vedioMini and videoSFV are the inline
	 * player area that replaces videoPicLayout while the row plays.
	 */
	public class PlaceHolder {
		private LinearLayout detailLay;
		private RelativeLayout videoPicLayout;
		private LinearLayout pictitleBar;
		private TextView pictitleTxt;
		private View splitDiv;
		private ImageView headImg;
		private TextView tv_from;
		private TextView tv_videoCount;
		private ImageView iv_url;
		private TextView tv_setup_top;

		private TextView tv_duration;// 时长
		private TextView tv_discuss;// 评论

		private LinearLayout lv_readLocal;
		private ImageView ivStopState;

		private View vedioMini;
		private SurfaceView videoSFV;
	}

	/**
	 * Positions start with the pinned rows and continue into newsList. For example, with 2 pinned
	 * rows and 10 list rows the count is 12, and position 5 shows newsList[3].
	 */
	private class MyAdapter extends android.widget.BaseAdapter {
		private MyAdapter() {
		}

		public int getCount() {
			return newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 ? (newsTops.getTopList().size() + newsList.size()) : newsList.size();
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceSmallHolderGif samllGif_viewHolder = null;
			PlaceBigHolderGif bigGif_viewHolder = null;
			PlaceCoverHolderGif coverGif_viewHolder = null;
			// 正常
			PlaceHolder viewHolder = null;
			final NewMasterTB entry1;
			NewMasterTB entry2 = null;
			NewMasterTB entry = null;
			
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {

					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}

				// With 2 pinned rows, position 0 gives nextIndex -1 and takes pinned[1], while
				// position 1 gives nextIndex 0 and takes newsList[0].
				if (position + 1 < (newsTops.getTopList().size() + newsList.size()) && newsList.size() > 0) {
					// 下一条可能仍是置顶项，否则换算为newsList中的下标
					int nextIndex = position + 1 - newsTops.getTopList().size();
					if (nextIndex < 0) {
						entry2 = newsTops.getTopList().get(position + 1);
					} else {
						entry2 = newsList.get(nextIndex);
					}
				}
			} else {

				entry = newsList.get(position);
				if (position + 1 < newsList.size()) {
					entry2 = newsList.get(position + 1);
				}
			}
			entry1 = entry;
			final NewMasterTB nextentry = entry2;
			// The view type: 3 for normal and video-ad rows, and the ad's showTypeReplace (0
			// small, 1 big, 2 cover) for ad rows. It must match getItemViewType, because a
			// recycled view's tag is cast to the holder of that type.
			int listSize = 3;
			
			if (entry.isAd()) {
				listSize = entry.getShowTypeReplace();
			}
			if (convertView == null) {
				switch (listSize) {
					case 0:
						convertView = mInflater.inflate(R.layout.fragment_item_small_gif, null);
						samllGif_viewHolder = new PlaceSmallHolderGif();
						PlaceHolderHelper.initHolder(samllGif_viewHolder, convertView);
						samllGif_viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
						samllGif_viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
						samllGif_viewHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
						samllGif_viewHolder.adview_h5_one = (FrameLayout) convertView.findViewById(R.id.adview_h5_one);
						samllGif_viewHolder.ad_web1 = (WebView) convertView.findViewById(R.id.ad_web1);
						samllGif_viewHolder.adview_h5_two = (FrameLayout) convertView.findViewById(R.id.adview_h5_two);
						samllGif_viewHolder.ad_web2 = (WebView) convertView.findViewById(R.id.ad_web2);
						samllGif_viewHolder.adview_h5_three = (FrameLayout) convertView.findViewById(R.id.adview_h5_three);
						samllGif_viewHolder.ad_web3 = (WebView) convertView.findViewById(R.id.ad_web3);
						convertView.setTag(samllGif_viewHolder);
						break;
					case 1:
						convertView = mInflater.inflate(R.layout.fragment_item_big_gif, null);
						bigGif_viewHolder = new PlaceBigHolderGif();
						PlaceHolderHelper.initHolder(bigGif_viewHolder, convertView);
						bigGif_viewHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						bigGif_viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
						bigGif_viewHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
						bigGif_viewHolder.adview_h5.setLayoutParams(bigPicParam);
						bigGif_viewHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
						convertView.setTag(bigGif_viewHolder);
						break;
					case 2:
						convertView = mInflater.inflate(R.layout.fragment_item_cover_gif, null);
						coverGif_viewHolder = new PlaceCoverHolderGif();
						PlaceHolderHelper.initHolder(coverGif_viewHolder, convertView);
						coverGif_viewHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						coverGif_viewHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
						coverGif_viewHolder.adview_h5.setLayoutParams(smallPicParam);
						coverGif_viewHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
						convertView.setTag(coverGif_viewHolder);
						break;
					default:
						convertView = mInflater.inflate(R.layout.item_album_video2, null);
						viewHolder = new PlaceHolder();
						viewHolder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
						viewHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
						viewHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						viewHolder.detailLay = (LinearLayout) convertView.findViewById(R.id.detailLay);
						viewHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
						viewHolder.pictitleTxt = (TextView) convertView.findViewById(R.id.pictitleTxt);
						viewHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
						viewHolder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
						viewHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
						viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
						viewHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
						viewHolder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);
						viewHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
						viewHolder.videoSFV = (SurfaceView) convertView.findViewById(R.id.videoSFV);
						viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
						viewHolder.tv_duration.setText("00:00");
						viewHolder.tv_duration.setVisibility(View.GONE);
						// The "show"/"hide" tag on the surface marks whether this row is the
						// selected player; addVideoReadNumber only updates the visible count while
						// it reads "show".
						if (mIndex != position) {
							viewHolder.videoSFV.setTag("hide");
						} else {
							viewHolder.videoSFV.setTag("show");
						}
						TextView title = (TextView) viewHolder.vedioMini.findViewById(R.id.titleTxt);
						title.setText(entry1.getTitle());
						viewHolder.splitDiv = convertView.findViewById(R.id.splitDiv);
						convertView.setTag(viewHolder);
						break;
				}
			} else {
				switch (listSize) {
					case 0:
						samllGif_viewHolder = (PlaceSmallHolderGif) convertView.getTag();
						break;
					case 1:
						bigGif_viewHolder = (PlaceBigHolderGif) convertView.getTag();
						break;
					case 2:
						coverGif_viewHolder = (PlaceCoverHolderGif) convertView.getTag();
						break;
					default:
						viewHolder = (PlaceHolder) convertView.getTag();
						TextView title = (TextView) viewHolder.vedioMini.findViewById(R.id.titleTxt);
						if (mIndex != position) {
							viewHolder.videoSFV.setTag("hide");
						} else {
							viewHolder.videoSFV.setTag("show");
						}
						title.setText(entry1.getTitle());
						viewHolder.tv_duration.setText("00:00");
						viewHolder.tv_duration.setVisibility(View.GONE);
						break;
				}
			}

			// Ad rows are bound by PlaceHolderHelper. The isAliupload flag is passed before being
			// set to true, so the helper sees false only on the first bind of that entry.
			if (entry1.isAd()) {
				switch (listSize) {
					case 0:
						samllGif_viewHolder.tv_title.setVisibility(View.GONE);
						PlaceHolderHelper.initSmallAdData(mActivity, convertView, samllGif_viewHolder, entry1.getAdviewInfos(), entry1.isAliupload());
						samllGif_viewHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
						samllGif_viewHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
						samllGif_viewHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
						entry1.setAliupload(true);
						break;
					case 1:
						PlaceHolderHelper.initBigAdData(mActivity, convertView, bigGif_viewHolder, entry1.getAdviewInfos(), entry1.isAliupload());
						entry1.setAliupload(true);
						break;
					case 2:
						PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverGif_viewHolder, entry1.getAdviewInfos(), entry1.isAliupload());
						entry1.setAliupload(true);
						break;
					case 3:
						break;
					default:
						break;
				}
			} else {
				// Video ads use the normal row layout. Their title, cover, URL and duration are
				// copied from the first ad info into the entry before the common binding below,
				// and the ad view is attached to the row.
				if (entry1.isVideoAd()) {
					if (entry1.getAdviewInfos() != null && entry1.getAdviewInfos().size() > 0) {
						entry1.setTitle(entry1.getAdviewInfos().get(0).getContentValue("title"));
						entry1.setVideoCovers(entry1.getAdviewInfos().get(0).getContentValue("img_url"));
						entry1.setVideourls(entry1.getAdviewInfos().get(0).getContentValue("video_url"));
						entry1.setVideo_duration(entry1.getAdviewInfos().get(0).getContentValue("video_time"));
						entry1.getAdviewInfos().get(0).attachAdView((ViewGroup) convertView);
					}
					// The pinned-label view doubles as a grey ad badge here; a normal row hides it
					// again, and a pinned row shows it below.
					viewHolder.headImg.setVisibility(View.GONE);
					viewHolder.tv_discuss.setVisibility(View.GONE);
					viewHolder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));
					viewHolder.tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
					viewHolder.tv_setup_top.setText("广告");
					viewHolder.tv_setup_top.setVisibility(View.VISIBLE);
				} else {
					viewHolder.headImg.setVisibility(View.VISIBLE);
					viewHolder.tv_discuss.setVisibility(View.VISIBLE);
					viewHolder.tv_setup_top.setVisibility(View.GONE);
				}

				// A row followed by an ad row drops its divider.
				if (nextentry != null && nextentry.isAd()) {// 下一个是广告 不显示分割线
					viewHolder.splitDiv.setVisibility(View.GONE);
				} else {
					viewHolder.splitDiv.setVisibility(View.VISIBLE);
				}

				// Both the cover and the player area are 200 density units tall, rounded: at
				// density 3 that is 600 px.
				viewHolder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
				viewHolder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
				
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()) {
					viewHolder.tv_setup_top.setVisibility(View.VISIBLE);
				}

				final NewMasterTB entrycopy = entry1;
				final String weixin = entry1.getWeixin();
				final String newSource = entry1.getNew_source();
				final PlaceHolder Copyholder = viewHolder;
				final View convertViewCopy = convertView;
				viewHolder.lv_readLocal.setVisibility(View.GONE);
				// The read bar appears on the row whose aid equals lastReadAid, but not on the
				// first list row, and only at the first position where it was shown or above. For
				// example, after a pull-down adds 5 rows, the old top row sits at list index 5 and
				// the bar is drawn there. Tapping the bar starts a pull-down.
				if (newsList.indexOf(entry1) > 0 && (lastReadAid.equals(entry1.getAid())) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
					showLastReadLocal = position;// 标志此处已显示过一次
					viewHolder.lv_readLocal.setVisibility(View.VISIBLE);
					viewHolder.lv_readLocal.setOnClickListener(localReadClickListener);
				}

				// Recycled views hide the bar on every other position.
				if (showLastReadLocal != position) {
					viewHolder.lv_readLocal.setVisibility(View.GONE);
				}
				// The row just above the read bar hides its divider.
				if (nextentry != null && newsList.indexOf(nextentry) > 0 && (lastReadAid.equals(nextentry.getAid())) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position + 1 <= showLastReadLocal))) {
					viewHolder.splitDiv.setVisibility(View.GONE);
				}

				ImageLoader.getInstance().displayImage(entry1.getWeixinLogo(), viewHolder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							ImageView imageView = (ImageView) view;
							imageView.setImageBitmap((Utils.toRoundBitmap(loadedImage)));
						}
					}
				});

				// Ignored during scrolling; otherwise it stops the player and opens the account
				// page in H5ContentActivity.
				viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isScroll) {
							if (Constant.PublicVideoHelper != null) {
								Constant.PublicVideoHelper.stopPlayback();
								Constant.PublicVideoHelper.clearUri();
							}
							mIndex = -1;
							Intent intent = new Intent(getActivity(), H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource", entrycopy.getNew_source());
							intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template" + "?template=userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version="
									+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
							getActivity().startActivity(intent);
						}
					}
				});
				// Rows without a cover show a placeholder so that recycled images do not linger.
				if (TextUtils.isEmpty(entry1.getVideoCovers())) {
					viewHolder.iv_url.setImageResource(R.drawable.video9_16_loading);
				} else {
					ImageLoader.getInstance().displayImage(entry1.getVideoCovers(), viewHolder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				}

				// An empty duration or "0" keeps the label hidden; any other value is formatted
				// from seconds.
				if (!TextUtils.isEmpty(entry1.getVideo_duration()) && !entry1.getVideo_duration().equals("0")) {

					viewHolder.tv_duration.setText(Utils.parseSecondsTime(entry1.getVideo_duration()));
					viewHolder.tv_duration.setVisibility(View.VISIBLE);
				}

				// Starts inline playback for this row. isUserClick lets clickVideoHelper start
				// playing, the previous player row is tagged "hide", the URL cache and current
				// player are cleared, and mIndex becomes this position. The read count is then
				// reported and clickVideoHelper runs in tap mode.
				viewHolder.iv_url.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isScroll) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", 0).show();
							} else {
								isUserClick = true;
								if (pholder != null) {
									pholder.videoSFV.setTag("hide");
								}

								Constant.cacheUrl.clear();
								Constant.Duration = 0;
								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper.stopPlayback();
									Constant.PublicVideoHelper.clearUri();
								}
								mIndex = position;
								Copyholder.videoSFV.setTag("show");
								// A detail index is kept only if it is this same row; otherwise it
								// is reset to -1.
								if (openDetailIndex != -1 && openDetailIndex == position) {} else {
									openDetailIndex = -1;
								}


								if (!TextUtils.isEmpty(entrycopy.getAid())) {
									// 追加阅读量
									VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1518");
									addVideoReadNumber(entrycopy.getAid(), entrycopy, position);
								}

								clickVideoHelper(true, position, Copyholder, convertViewCopy, entrycopy);
							}
						}
					}
				});

				viewHolder.pictitleTxt.setText(entry1.getTitle());

				// Names longer than 20 characters are cut; a 25-character name shows its first 20
				// plus "...".
				if (!TextUtils.isEmpty(entry1.getNickname())) {
					if (entry1.getNickname().length() > 20) {
						viewHolder.tv_from.setText(entry1.getNickname().substring(0, 20) + "...");
					} else {
						viewHolder.tv_from.setText(entry1.getNickname());
					}
					viewHolder.tv_from.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", 0).show();
								} else {
									// For a video ad the tap is forwarded to the SDK's click
									// handling instead of opening the account page.
									if (entrycopy.isVideoAd()) {
										entrycopy.getAdviewInfos().get(0).onClickAd();
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template" + "?template=userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version="
												+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getActivity().startActivity(intent);

										return;
									}
								}
							}
						}
					});
				} else {
					viewHolder.tv_from.setText("");
					viewHolder.tv_from.setOnClickListener(null);
				}

				if (entry1.isVideoAd()) {
					viewHolder.tv_videoCount.setText("广告详情");
				} else if (!TextUtils.isEmpty(entry1.getReadNum())) {
					// Counts above 99999 show as "10W+"; a non-numeric count is shown as it is.
					if (TextUtils.isDigitsOnly(entry1.getReadNum()) && Integer.parseInt(entry1.getReadNum()) > 99999) {
						viewHolder.tv_videoCount.setText("播放10W+");
					} else {
						viewHolder.tv_videoCount.setText("播放" + entry1.getReadNum());
					}
				} else {
					viewHolder.tv_videoCount.setText("播放0");
				}

				// Every bind runs the non-tap path. It starts playback only when a tap is still
				// pending for this position; if this row was playing without a pending tap,
				// playback is stopped with its position saved, and in every other case the cover
				// is shown.
				clickVideoHelper(false, position, viewHolder, convertView, entry1);
				// For a video ad the tap goes to the SDK. Otherwise requestdetail makes onPause
				// keep the player, the same row is paused while another playing row is stopped,
				// and the detail activity is started from the parent fragment with Request_detail,
				// carrying the row as JSON and its saved state.
				viewHolder.detailLay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity, "网络不可用！", 0).show();
						} else {
							if (entrycopy.isVideoAd()) {
								entrycopy.getAdviewInfos().get(0).onClickAd();
								return;
							}
							requestdetail = true;
							if (mIndex != position) {
								mIndex = -1;
								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper.stopPlayback();
								}
							} else {
								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper.pause();
								}
							}


							openDetailIndex = position;
							// A missing state row is replaced by a new one for this aid so that
							// the collected flag can still be put in the link.
							NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());

							if (entry_state == null) {
								entry_state = new NewStatesTB();
								entry_state.setAid(entrycopy.getAid());

							}

							Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
							Gson gson = new Gson();
							intent.putExtra("title", entrycopy.getTitle());
							intent.putExtra("videourl", entrycopy.getVideourls());
							intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template" + "?template=contentVideo" + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
									+ "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							intent.putExtra("aid", entrycopy.getAid());
							intent.putExtra("prefer", "1518");
							if (entry_state != null) {
								intent.putExtra("entry_state", gson.toJson(entry_state));
							}
							getParentFragment().startActivityForResult(intent, Request_detail);
							getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
						}


					}
				});

			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			NewMasterTB	entry = null;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {

					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			int listSize = 3;
			if (entry.isAd()) {
				listSize = entry.getShowTypeReplace();
			}
			return listSize;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}


	}

	/**
	 * Fetches one page of the video list off the main thread and merges it on the main thread.
	 * uplastid, downLastid and pageNumber are read when the background step runs, not when the
	 * task is created.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		// The direction in effect when this task was created.
		private final int direction = ContentVideoTuijianVideoComFragment.this.direction;
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is tied to this task, and dismissed when the response is
			// handled.
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String response = null;
			try {
				String lastid = direction == 1 ? uplastid : downLastid;

				NetEngine engine = new NetEngine();
				response = engine.getVideoTuiJian(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", lastid + "", lastTime);

			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String entry1) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					// The page counter moves before parsing, so a malformed response still
					// advances it.
					pageNumber++;
				}
				Gson gson = new Gson();
				try {
					entry = gson.fromJson(entry1.toString(), ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", 0).show();
					mPtrLv.onRefreshComplete();
					return;
				}
				if (entry != null) {
					// Code 0 on a pull-up means the server has nothing older; from then on
					// readOverServiceData keeps the list in pull-down-only mode.
					if (entry.getResult().getCode() == 0 && direction == 2) {// 当code=0，表示没有更多数据
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						readOverServiceData = true;
					} else if (readOverServiceData) {
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}

				if (entry != null) {
					// Each pull-down replaces the pinned list (an empty one if none was sent) and
					// saves it as JSON. topAdposition becomes -1 with pinned rows and 0 without,
					// which shifts where AdProcessHandler inserts an ad.
					if (direction == 1) {
						if (newsTops == null) {
							newsTops = new NewTopEntry();
						}
						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
							}
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
						if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
							topAdposition = -1;
						} else {
							topAdposition = 0;
						}
					}

					// Rows are tagged with the typeid and saved; the first saved batch also marks
					// the category as cached. On a pull-down, deleteParts is called with the
					// lastId of the batch's last row before saving.
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							entry.getContentList().get(i).setTypeid(typeid);
						}
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						if (direction == 1) {
							NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
						}
						saveDataToLocal(entry.getContentList());
					}

					// With ads enabled the batch is not merged here. adRequestHelper2 starts an ad
					// request if one is configured, and AdProcessHandler prepends the batch, with
					// or without an ad, once the SDK answers or at once without a request. Only
					// pull-downs take this path.
					if (Constant.OpenAd && ali_adJson != null && direction == 1) {
						adRequestHelper2();
					} else {
						// Without the ad path, a pull-down batch goes to the front and a pull-up
						// batch to the end, and both cursors are re-read from the list ends.
						mPtrLv.onRefreshComplete();
						if (entry.getCount() > 0) {
							if (direction == 1) {
								if (entry.getCount() > 0) {
									// The tip reports the server's count; a batch of 8 gives a tip
									// of 8 updated items.
									initNotify(SET_NEWSLIST, "已为您更新了" + entry.getCount() + "条内容");
								} else {
									initNotify(SET_NEWSLIST, "没有更多内容了");
								}
							}

							// direction=2 在后面添加
							if (direction == 1) {
								newsList.addAll(0, entry.getContentList());
							} else {
								newsList.addAll(entry.getContentList());
							}
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1).getLastId();

						}
						
						if(newsList.size() > 0 ){
							noNetworkly.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
						if (scrolltop) {
							scrolltop = false;
							mListView.setSelection(0);
						}
						if (entry.getCount() <= 0) {
							if (direction == 1) {
								initNotify(SET_NEWSLIST, "没有更多内容了");
							} else {
								Toast.makeText(mActivity, "没有更多内容了", 0).show();
							}
						}
					}
				}
			} else {
				// An error from the request ends the refresh, shows the message as the sliding tip
				// on a pull-down or as a toast on a pull-up, and redraws without changing the
				// list.
				mPtrLv.onRefreshComplete();
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, 0).show();
				}
				mAdapter.notifyDataSetChanged();
			}

		} // end onPostExecute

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

	/**
	 * Ads from the last SDK answer; AdProcessHandler inserts only its first result as one row.
	 */
	private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
	/**
	 * 0 without pinned rows and -1 with them; AdProcessHandler adds 3 to get the insertion index.
	 */
	private int topAdposition = 0;
	/**
	 * Message 100 ends the refresh indicator, 200 starts it and clears isFirst, and 300 marks a
	 * jump to the top and runs a pull-down refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					mPtrLv.setRefreshing();
					isFirst = false;
					break;
				case 100:
					mPtrLv.onRefreshComplete();
					break;
				case 300:
					scrolltop = true;
					downRefresh();
					break;
			}
		}
	};
	private boolean isHomeStop = false;// home键停止播放，再回来时重新播放
	/**
	 * Row and player position (from getCurrentPosition) to resume; PlayVideo seeks there once when
	 * the same row starts again, then resets both.
	 */
	int saveindex = -1;
	int playpos = 0;

	/**
	 * Last parsed list response, shared by GetDataTask, adRequestHelper2 and adRefresh.
	 */
	private ContentEntry entry = new ContentEntry();
	private ArrayList<NewMasterTB> tempList = new ArrayList<NewMasterTB>();
	/**
	 * Set by a cover tap or by onResult and consumed by the first clickVideoHelper call that
	 * starts playback, so later rebinds do not restart the video.
	 */
	boolean isUserClick = false;

	private void adRequestHelper2() {
		// A copy of the batch waits in tempList until AdProcessHandler merges it.
		if (entry.getContentList() != null) {
			tempList.clear();
			tempList.addAll(entry.getContentList());
			initAdProp();
		} else {
			mPtrLv.onRefreshComplete();
			initNotify(SET_NEWSLIST, "没有更多内容了");
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends the refresh, builds at most one ad row when ads came back (video or plain, as strs[0]
	 * decides, with the title taken from the first ad), and puts tempList at the front of
	 * newsList. tempList is not cleared here; adRequestHelper2 clears it before the next batch.
	 */
	private void AdProcessHandler() {
		mPtrLv.onRefreshComplete();
		if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
			NewMasterTB aliAdview = new NewMasterTB();

			if (strs[0].toString().equals("video")) {
				aliAdview.setVideoAd(true);
			} else {
				aliAdview.setAd(true);
			}
			aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
			aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
			aliAdview.setAdviewInfos((ArrayList) mmuAdInfos);
			// The ad goes into the new batch at index topAdposition + 3. That is index 2 when a
			// pinned list exists (topAdposition -1) and index 3 when none does (0). When tempList
			// holds fewer rows, the batch is merged without the ad; e.g. a two-row pull-down with
			// no pinned list cannot take the ad.
			if (tempList.size() >= topAdposition + 3) {
				tempList.add(topAdposition + 3, aliAdview); // topAdposition 跳过置顶header
			}
			newsList.addAll(0, tempList);

		} else {
			newsList.addAll(0, tempList);
		}
		adRefresh();
	}

	/**
	 * Shows the count or "no more" tip for a pull-down and hides the no-network panel once rows
	 * exist. It then re-reads the cursors, redraws, and jumps to the top if requested. The count
	 * comes from the server, so an inserted ad row is not included.
	 */
	private void adRefresh() {
		if (direction == 1) {
			if (entry.getCount() > 0) {
				initNotify(SET_NEWSLIST, "已为您更新了" + entry.getCount() + "条内容");
			} else {
				initNotify(SET_NEWSLIST, "没有更多内容了");
			}
			if(newsList.size() > 0 ){
				noNetworkly.setVisibility(View.GONE);
			}
		}
		if (entry.getContentList() != null && entry.getCount() <= 0) {
			if (direction == 1) {
				initNotify(SET_NEWSLIST, "没有更多内容了");
			} else {
				Toast.makeText(mActivity, "没有更多内容了", 0).show();
			}
		}
		// The cursors are re-read only when newsList holds at least one row.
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
	 * The read bar's tap listener; it puts the list into its pull-down refreshing state.
	 */
	private View.OnClickListener localReadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPtrLv.setRefreshing();
		}
	};

	/**
	 * Row most recently opened for playback by a tap; the next tap or the end of playback puts its
	 * cover back.
	 */
	private View lastConvertView = null;
	private PlaceHolder lastHolder = null;
	boolean isPause = false;
	/**
	 * Set just before opening full screen or the detail page so that onPause keeps the player
	 * state; onPause and onResult clear them.
	 */
	private boolean requestFull = false;
	private boolean requestdetail = false;

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (Constant.PublicVideoHelper != null) {
			// 2 is the state Pause(true) sets; isPause carries it into the next clickVideoHelper
			// so the player resumes paused.
			if (Constant.PublicVideoHelper.getPlayState() == 2) {
				isPause = true;
			} else {
				isPause = false;
			}
		}
		isUserClick = true;
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {

			if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {
				Constant.PublicVideoHelper.removeMsg();
				Constant.PublicVideoHelper.setChangingSource();
				if (mAdapter != null) {
					mIndex = -1;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
				Constant.PublicVideoHelper.setFullScreen(false);
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
				Constant.PublicVideoHelper.start();
				Constant.PublicVideoHelper.setDelegate(this);
			}
		} else {
			requestdetail = false;
			if (openDetailIndex != -1) {
				NewMasterTB master = null;
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if (openDetailIndex < newsTops.getTopList().size()) {
						master = newsTops.getTopList().get(openDetailIndex);
					} else {
						master = newsList.get(openDetailIndex - newsTops.getTopList().size());
					}

				} else {
					master = newsList.get(openDetailIndex);
				}

				if (master != null && requestCode == Request_detail && resultCode == changeReadNum) {
					// A positive readnum extra replaces the count; otherwise the count is bumped
					// by one, e.g. "41" becomes "42", and a non-numeric count stays as it is.
					// Either way the row is saved.
					if (data.hasExtra("readnum")) {
						int num = data.getIntExtra("readnum", 0);
						if (num > 0) {
							master.setReadNum(num + "");
						} else {
							try {
								int numb = Integer.parseInt(master.getReadNum());
								master.setReadNum((numb + 1) + "");
							} catch (Exception e) {
							}

						}
						NewMasterDB.getInstance().insertOrReplace(master);
					}
					if (mIndex != -1 && pholder != null) {
						if (data.hasExtra("isChangeVideo") && data.getBooleanExtra("isChangeVideo", false)) {
							Constant.PublicVideoHelper.removeMsg();
							if (mAdapter != null) {
								mIndex = -1;
								mAdapter.notifyDataSetChanged();
							}
						} else {
							if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {
								Constant.PublicVideoHelper.removeMsg();
								if (mAdapter != null) {
									mIndex = -1;
									mAdapter.notifyDataSetChanged();
								}
							} else {
								if (!TextUtils.isEmpty(master.getReadNum())) {
									if (TextUtils.isDigitsOnly(master.getReadNum()) && Integer.parseInt(master.getReadNum()) > 99999) {
										pholder.tv_videoCount.setText("播放10W+");
									} else {
										pholder.tv_videoCount.setText("播放" + master.getReadNum());
									}
								} else {
									pholder.tv_videoCount.setText("播放0");
								}
								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
									Constant.PublicVideoHelper.setFullScreen(false);
									Constant.PublicVideoHelper.setShowBack(false);
									Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
									Constant.PublicVideoHelper.start();
									Constant.PublicVideoHelper.setDelegate(this);
								}
							}

						}
					} else {
						Constant.PublicVideoHelper.removeMsg();
						if (mAdapter != null) {
							mIndex = -1;
							mAdapter.notifyDataSetChanged();
						}
					}

				}
			}

		}
	}

	/**
	 * Shows or hides the inline player for one row. In tap mode it first restores the cover on the
	 * previously tapped row; position -2 (from PlayFinish) stops there. With a pending tap on the
	 * selected row it creates or re-targets the shared player and plays; otherwise it stops the
	 * selected row if this is it and shows the cover.
	 */
	private void clickVideoHelper(boolean isclick, final int position, final PlaceHolder holder, final View convertView, final NewMasterTB entry) {

		if (isclick) {
			if (lastConvertView != null && lastHolder != null) {
				lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
				lastHolder.vedioMini.setVisibility(View.GONE);
				lastConvertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			lastConvertView = convertView;
			lastHolder = holder;
			if (position == -2) {
				return;
			}
		}

		// Creates the shared helper on first use, otherwise re-points it at this row and keeps a
		// paused state. A non-ad row plays its cached URL or fetches one first; a video ad plays
		// its own URL.
		if (isUserClick && mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {// 避免每次切换屏幕都重新播放
			isUserClick = false;// 其后切屏情况不应再次触发
			pholder = holder;
			holder.videoPicLayout.setVisibility(View.GONE);
			TextView tv_duration = (TextView) holder.vedioMini.findViewById(R.id.tv_end_time);
			tv_duration.setText("00:00");
			holder.vedioMini.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.VISIBLE);
			if (Constant.PublicVideoHelper == null) {
				Constant.PublicVideoHelper = new VideoComHelper(holder.vedioMini, false);
				Constant.PublicVideoHelper.setVideoPadding(0);
				Constant.PublicVideoHelper.setPlayState(1);
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
			} else {
				Constant.PublicVideoHelper.setVideoPadding(0);
				if (isPause) {
					Constant.PublicVideoHelper.setPlayState(2);
				} else {
					Constant.PublicVideoHelper.setPlayState(1);
				}
				isPause = false;
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setFullScreen(false);
				if (Constant.cacheUrl.get(entry.getAid()) == null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
					Constant.PublicVideoHelper.setChangingSource();
				}
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
				Constant.PublicVideoHelper.setRootView(holder.vedioMini);
			}
			Constant.PublicVideoHelper.setVideoDefauleScale();
			Constant.PublicVideoHelper.setDelegate(this);

			if (entry.isVideoAd()) {
				PlayVideo(entry);
			} else {
				if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
					PlayVideo(entry);
				} else {
					getVideoUrl(entry);
				}
			}
		} else {
			// Rebinding the playing row stores its position before stopping. For example, row 4 at
			// 30000 ms sets saveindex 4 and playpos 30000, and PlayVideo seeks back there when row
			// 4 plays again.
			if (mIndex != -1 && mIndex == position) {
				if (pholder != null) {
					pholder.videoSFV.setTag("hide");
					pholder = null;
				}
				Constant.cacheUrl.clear();
				Constant.Duration = 0;
				if (Constant.PublicVideoHelper != null) {
					saveindex = mIndex;
					playpos = Constant.PublicVideoHelper.getCurrentPosition();// 记录播放位置
					Constant.PublicVideoHelper.stopPlayback();
					Constant.PublicVideoHelper.clearUri();
				}
				mIndex = -1;
			}
			holder.videoPicLayout.setVisibility(View.VISIBLE);
			holder.vedioMini.setVisibility(View.GONE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
		}
	}

	/**
	 * Reports a view of the aid. On result code 1, the visible count is updated only if the tapped
	 * row is still the one playing with its surface tagged "show"; the shown value is the stored
	 * count plus one, so "99999" becomes 100000 and shows 10W+. The stored count is then bumped
	 * through addLocalNum.
	 */
	private void addVideoReadNumber(final String aid, final NewMasterTB master, final int position) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.videoapp.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					BaseEntry baseEntry = gson.fromJson(object.toString(), BaseEntry.class);
					if (baseEntry != null && baseEntry.getResult() != null) {
						if (baseEntry.getResult().getCode() == 1) {
							if (pholder == null || mIndex != position || !"show".equals(pholder.videoSFV.getTag())) {
								// The tapped row is no longer the playing one, so only the stored
								// count changes.
							} else if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
								int readnum = Integer.parseInt(master.getReadNum());
								if (++readnum > 99999) {
									pholder.tv_videoCount.setText("播放10W+");
								} else {
									pholder.tv_videoCount.setText("播放" + readnum);
								}
							} else {
								pholder.tv_videoCount.setText("播放" + master.getReadNum());
							}
							addLocalNum(master);
						}
					}

				}
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}

	/**
	 * A null or non-numeric count is left unchanged, but the row is still written to the database.
	 */
	private void addLocalNum(NewMasterTB master) {
		try {

			int readnum = Integer.parseInt(master.getReadNum());
			master.setReadNum((readnum + 1) + "");
		} catch (Exception e) {
		}
		NewMasterDB.getInstance().insertOrReplace(master);
	}
	/**
	 * A non-ad row needs an entry in Constant.cacheUrl for its aid, which getVideoUrl puts there
	 * before calling this. The saved position is applied once and then cleared.
	 */
	private void PlayVideo(NewMasterTB shareEntry) {
		if (shareEntry.isVideoAd()) {
			Constant.PublicVideoHelper.setVideoURI(shareEntry.getVideourls());
		} else {
			Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		}
		Constant.PublicVideoHelper.start();
		if (saveindex == mIndex && playpos > 0) {
			Constant.PublicVideoHelper.seekTo(playpos);
			saveindex = -1;
			playpos = 0;
		}
	}

	/**
	 * Asks for the playable URL, signed with the current time in milliseconds and a hash of aid
	 * and time. On result code 1 the cache keeps only this aid and playback starts; any other
	 * answer shows the server message.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", "" + time));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), "" + time)));
		RequestManager.getInstance().getRequest(mActivity, "http://api.videoapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					VideoUrlCacheEntry cache = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
					if (cache != null && cache.getResult().getCode() == 1) {
						Constant.cacheUrl.clear();
						Constant.cacheUrl.put(shareEntry.getAid(), cache);
						PlayVideo(shareEntry);
					} else {
						Toast.makeText(mActivity, message, 0).show();
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				Toast.makeText(mActivity, message, 0).show();
			}
		});
	}

	@Override
	public void FullScreen() {
		requestFull = true;
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.pause();
		}
		Intent intent = new Intent(getActivity(), VideoComFullActivity.class);
		getParentFragment().startActivityForResult(intent, 10000);
	}

	@Override
	public void Back() {
	}

	@Override
	public void Pause(boolean isPause) {
		Constant.PublicVideoHelper.setPlayState(isPause ? 2 : 1);
	}

	@Override
	public void PlayFinish() {
		Constant.PublicVideoHelper.setPlayState(3);
		if (mAdapter != null) {
			mIndex = -1;
		}
		clickVideoHelper(true, -2, null, null, null);
	}

}
