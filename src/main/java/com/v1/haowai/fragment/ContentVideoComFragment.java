/*
 * Shows one category's videos in a pull-to-refresh list, with pinned top items ahead of the
 * fetched rows, an optional feed ad row, and inline playback through the shared player in
 * Constant.PublicVideoHelper. Pull-down and pull-up start GetDataTask, which fetches a page with
 * NetEngine, saves it to NewMasterDB and merges it into newsList. On a pull-down with ads on, the
 * merge runs through adRequestHelper2, initAdProp, the ad SDK callbacks, AdProcessHandler and
 * adRefresh. Cached pages are read from NewMasterDB with the downLastid cursor. The fields mIndex,
 * saveindex and playpos tie the adapter, the lifecycle callbacks and onResult to the row that owns
 * the player.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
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
 * Acts as the VideoComHelper delegate once clickVideoHelper or onResult calls setDelegate(this),
 * so the player's full-screen, pause and finish events come back to FullScreen, Pause and
 * PlayFinish here.
 */
public class ContentVideoComFragment extends V1BaseFragment implements VideoComHelper.VideoCallback {
	private static final String TAG = "NewsFragment";

	private MainActivity mActivity;
	public static final int SET_NEWSLIST = 0;
	/**
	 * Request code for the detail screen opened from a row's detail area; onResult only updates
	 * the read count when it comes back with resultCode changeReadNum.
	 */
	public static final int Request_detail = 100;

	/**
	 * Fetched and cached rows only. Pinned items live in newsTops, so adapter positions are offset
	 * by the top-list size whenever that list is non-empty.
	 */
	private ArrayList<NewMasterTB> newsList=new ArrayList<NewMasterTB>();


	private LayoutInflater mInflater;

	private MyAdapter mAdapter;

	private String typeid;

	/**
	 * Local reads ask for pagesize + 1 rows; the extra row only shows whether more cached rows
	 * remain and is then removed from the list.
	 */
	int pagesize = 10;

	private TextView mDetail_loading;

	private String adJson;
	private String is_addpublish;

	/**
	 * Both widths are derived from the screen width in onCreateView, before any row is bound.
	 */
	private float mSmallImgWidth = 0;

	private float mBigImgwidth = 0;
	private float rate = Constant.PIC_RATE;

	private PullToRefreshListView mPtrLv;

	private boolean isCache = false;// 标识当前是否读取本地缓存
	private boolean isFirst = true;// 标识当前是否是第一次进入应用读取本地缓存
	private int direction = 1;// 1 下拉和第一次 2 上拉 用于controller
	private int pageNumber = 1;// 标识当前读取第几页
	public static final int changeReadNum = 500;
	private TextView mTv_tip;

	/**
	 * Paging cursors: uplastid comes from the first row and is sent on pull-down, downLastid comes
	 * from the last row and is sent on pull-up. "0" means there is no row to page from.
	 */
	private String uplastid = "0";
	private String downLastid = "0";

	/**
	 * True once the local cache is used up, so the next pull-up goes to the server instead of
	 * NewMasterDB.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once the server answers a pull-up with code 0. From then on onPostExecute keeps the list
	 * in pull-from-start mode, and nothing in this class sets it back to false.
	 */
	private boolean readOverServiceData = false;

	private int openDetailIndex = -1;// 打开详情的item位置

	/**
	 * First visible position and visible count from onScroll. The idle-scroll check uses them to
	 * stop a player row that has left the screen.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;

	private View noNetworkly;
	/**
	 * Adapter position of the row that owns the player, or -1 when no row is playing. The adapter
	 * compares it with each bound position.
	 */
	private int mIndex = -1;
	/**
	 * True while the list is being dragged or flung; the click handlers ignore taps while it is
	 * set.
	 */
	private boolean isScroll = false;

	/**
	 * Position where the last-read bar was shown, or -1. A pull-down resets it so the bar can be
	 * placed again.
	 */
	private int showLastReadLocal = -1;
	private RelativeLayout.LayoutParams bigPicParam;
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	/**
	 * Aid of the newest row seen before the latest refresh. It is kept in preferences per category
	 * and marks where the last-read bar goes.
	 */
	private String lastReadAid;
	private String lastTime = "";
	private AliJson ali_adJson;
	/**
	 * Only restored from saved state; nothing else in this class reads it.
	 */
	private int adShowCount = 0;
	/**
	 * Set by handler message 300. After the next merge the list jumps back to position 0 and the
	 * flag is cleared.
	 */
	private boolean scrolltop = false;

	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	private CategoryEntry.AdJson adJson_con;
	/**
	 * The configured ad string split on '^'. strs[1] is the slot passed to MMUFeedProperties and
	 * strs[0] picks the kind of ad row in AdProcessHandler.
	 */
	private String[] strs;
	/**
	 * Pinned items shown before newsList. They are restored from preferences in onCreate and
	 * replaced on every successful pull-down.
	 */
	private NewTopEntry newsTops;
	private int screenWidth;

	private View mRootView;
	/**
	 * Latest parsed server response. adRequestHelper2 and adRefresh read its list and count after
	 * GetDataTask has stored it.
	 */
	private ContentEntry entry = new ContentEntry();
	/**
	 * A pull-down batch held here while the ad request is in flight; it is prepended to newsList
	 * once the ad result or the no-slot path arrives.
	 */
	private ArrayList<NewMasterTB> tempList = new ArrayList<NewMasterTB>();
	/**
	 * Replaced by each ad callback. A failure stores an empty list so AdProcessHandler inserts no
	 * ad row.
	 */
	private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
	/**
	 * -1 when top items exist, 0 otherwise. The ad goes in at index topAdposition + 3 of the
	 * batch, so index 2 with tops and index 3 without.
	 */
	private int topAdposition = 0;// 是否有头条，直接影响广告在列表中插入的位置

	/**
	 * Packs the category id, ad config JSON and publish flag into arguments; onCreate reads them
	 * back.
	 */
	public static ContentVideoComFragment newInstance(String typeId,
			String json, String is_addPublish) {
		ContentVideoComFragment fragment = new ContentVideoComFragment();

		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeId);
		bundle.putString("adJson", json);
		bundle.putString("is_addpublish", is_addPublish);
		fragment.setArguments(bundle);

		return fragment;

	}

	/**
	 * Saves only the playing index and the resume point. onCreate checks the other keys with
	 * containsKey, so any key that is missing keeps its field default.
	 */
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
		// With no arguments all three values become empty strings, which also skips ad parsing
		// below.
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adJson = bundle != null ? bundle.getString("adJson") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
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
				listviewpostion = savedInstanceState.getInt("listviewpostion",
						0);
			}
			if (savedInstanceState.containsKey("isHomeStop")) {
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}

			// These three are always read. The defaults -1, -1 and 0 mean nothing was playing and
			// there is no position to seek back to.
			mIndex = savedInstanceState.getInt("Index", -1);
			saveindex = savedInstanceState.getInt("saveindex", -1);
			playpos = savedInstanceState.getInt("playpos", 0);

		}

		// The flag is "1" once a fetch for this category has stored rows (set in onPostExecute),
		// and only then does initdata load the local cache first.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}

		// ali_adJson stays null without config, and onPostExecute then merges pull-down batches
		// without trying the ad path.
		if (!TextUtils.isEmpty(adJson)) {
			ali_adJson = AdProcessHelper2.getAliJson(adJson);
		}

		// Any stored top JSON sets topAdposition to -1, even when its list is empty; the next
		// pull-down recomputes it from the real list.
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
			topAdposition = -1;
		}
		// Reads the stored last-read aid and writes the same value back under the same key.
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);

		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Needs tempList to be filled by adRequestHelper2 and mActivity to be attached. With a slot
	 * for this category, it attaches a feed listener to the host activity's SDK, and the batch is
	 * merged later in AdProcessHandler from either callback. Without a slot, the batch is
	 * prepended at once and adRefresh runs.
	 */
	private void initAdProp() {
		String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson, typeid);
		if (!TextUtils.isEmpty(typeAndKey)) {
			// The caret is escaped because String.split takes a regular expression; an unescaped
			// '^' would only match the start of the string.
			strs = typeAndKey.split("\\^");
			properties = new MMUFeedProperties(getActivity(), strs[1]);
			properties.setAcct(MmuProperties.ACCT.DATA);
			adsMogoFeedListener = new MMUFeedListener() {

				@Override
				public void onRequestFeedAdSuccess(String slotId,
						List<MMUAdInfo> mmuFeedAdInfos) {
					// Success and failure both end in AdProcessHandler. A failure sets an empty ad
					// list so the staged batch is still merged, just without an ad row.
					mmuAdInfos = mmuFeedAdInfos;
					AdProcessHandler();
				}

				@Override
				public void onRequestFeedAdFail(String slotId, int errorCode) {
					mmuAdInfos = new ArrayList<MMUAdInfo>();
					AdProcessHandler();
				}

				@Override
				public void onClicked(String slotId) {
					MMLog.i("广告被点击");

				}
			};
			properties.setMMUFeedListener(adsMogoFeedListener);
			properties.setAdSize(100, 100);
			mActivity.mmuSDK.attach(properties);

		} else {
			// No ad slot for this category: the staged batch goes to the front with no ad row, as
			// a pull-down without ads would.
			newsList.addAll(0, tempList);
			adRefresh();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity, or the cast throws; initAdProp later uses its mmuSDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;

		// The root view is kept across view recreation, so sizing, initView, initListener and
		// initdata run only on the first call.
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.fragment_content, null);
			float dpi = WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three thumbnails share the screen width less 44dp. For example, a 1080px screen at
			// density 3 gives (1080 - 132) / 3 = 316px wide, with the height scaled by rate.
			mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (dpi * 7), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualPicParam.setMargins(0, (int) (dpi * 7), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam.setMargins((int) (dpi * 7),
					(int) (dpi * 7), 0, 0);

			// Big images span the screen less 30dp at half that height. A 1080px screen at density
			// 3 gives 990 by 495 pixels.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,(int) (mBigImgwidth * 0.5f));

			initView();
			initListener();
			initdata();
		}
		// Any tip left from before the view was torn down is hidden again.
		mTv_tip.setVisibility(View.GONE);
		// A reused root view may still be attached to its old container, and a view cannot have
		// two parents, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		noNetworkly = mRootView
				.findViewById(R.id.noNetworkly);
		// The no-network placeholder shows only when the device is offline and there are no rows;
		// cached rows hide it.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			if (newsList != null && newsList.size() == 0)
				noNetworkly.setVisibility(View.VISIBLE);
			else
				noNetworkly.setVisibility(View.GONE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mDetail_loading = (TextView) mRootView
				.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView
				.findViewById(R.id.ptrLv);
		// Both pull directions start enabled; onPostExecute narrows this to pull-from-start once
		// the server has no more pages.
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

	}

	private ListView mListView;

	/**
	 * The host sends a command string or nothing. "stopvideo" pauses the shared player if it is
	 * running and sets isHomeStop, and "startvideo" resumes only if this fragment did the pausing.
	 * No command means the tab was shown: the first time online, an automatic pull-down is queued;
	 * otherwise an empty list is reloaded from the local cache.
	 */
	@Override
	public void refresh(Object object) {
		if (object != null && !TextUtils.isEmpty(object.toString())) {
			if (object.toString().equals("stopvideo")) {
				if (Constant.PublicVideoHelper != null
						&& !Constant.PublicVideoHelper.getIsStop()) {
					isHomeStop = true;
					Constant.PublicVideoHelper.pause();
				}
			} else if (object.toString().equals("startvideo")) {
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
					// lastTime is sent with every page request and with the channel visit logs.
					lastTime = AppContext.getInstance()
							.getAppLastStartTimeByTypeid(typeid);
				}
				mDetail_loading.setVisibility(View.GONE);
				if (isFirst
						&& Helper.checkConnectionIsGood(getActivity())) {
					if (mPtrLv != null) {
						// Message 200 calls setRefreshing and clears isFirst, so the automatic
						// refresh happens once; onPause removes it if it is still queued.
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(200), 500);
					}
				} else if (newsList != null && newsList.size() == 0) {
					// Both cursors go back to "0" so the local read starts from the newest cached
					// rows.
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
			}
		}
	}

	/**
	 * Stops and clears the shared player and resets the play, resume and last-read state before
	 * fetching the newest page. The old first row becomes the last-read marker and its lastId
	 * becomes the cursor.
	 */
	private void downRefresh() {
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.clearUri();
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.setVideoURI("");
		}
		mIndex = -1;
		saveindex = -1;
		playpos = 0;
		showLastReadLocal = -1;

		Logger.i("comment", "direction:" + direction + " pageNumber:"
				+ pageNumber + " uplastid:" + uplastid);

		// An empty list sends "0", so the server returns its first page.
		if (newsList != null && newsList.size() > 0) {
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		} else {
			uplastid = "0";
		}
		if (AppContext.getInstance() != null)
			AppContext.savePreference("typeid_lastReadAid_" + typeid,
					lastReadAid);
		// GetDataTask copies direction when it is constructed, so this must be set before
		// getServiceData creates the task.
		direction = 1;
		VisitAsk.channelVisit(getActivity(), typeid, direction + "|"
				+ uplastid + "|" + lastTime + "|" + pageNumber + "|"
				+ is_addpublish);
		getServiceData();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up drops inline playback the same way a pull-down does, because the rebuilt
				// list would otherwise leave the player tied to a stale row.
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
					// The last row's lastId is the cursor for the next older page; an empty list
					// keeps the previous cursor.
					downLastid = newsList.get(newsList.size() - 1).getLastId();

				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(getActivity(), typeid, direction + "|"
						+ downLastid + "|" + lastTime + "|" + pageNumber + "|"
						+ is_addpublish);

				// Pages from the local cache are used first, and the server is asked only after
				// readOverLocalData is true.
				getServiceMoreData();
			}

		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes at idle, and isScroll
				// blocks row taps while the list is moving.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();// 开启继续加载图片功能
					isScroll = false;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();// 暂停加载图片
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}
				// At idle, the player stops if row mIndex+1 is outside
				// firstVisible..firstVisible+count-1. For example, with first 5, count 4 and
				// mIndex 2, 5 > 3, so it stops. With mIndex 5 neither test holds and play goes on.
				// While the first visible position is 0 the check never runs.
				if (scrollState == 0) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					// 正在播放的条目滚出可见区域时停止播放
					if (listviewpostion != 0
							&& mIndex != -1
							&& Constant.PublicVideoHelper != null
							&& (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion
									+ visibleCount - 1)) {
						if (Constant.PublicVideoHelper != null)
							Constant.PublicVideoHelper.stopPlayback();
						mIndex = -1;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only stored here; the stop check runs once scrolling goes idle.
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});

	}

	/**
	 * On a first start with a cached category, the list is cleared and the first local page is
	 * read synchronously. getLocalData2 then sets readOverLocalData according to how many rows
	 * came back.
	 */
	private void initdata() {
		if (isCache && isFirst) {
			// removeAll with the list itself empties it, like clear().
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();

		}
		
		if (!Helper.checkConnectionIsGood(getActivity())) {
			
			ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
			
		}
		
	}

	/**
	 * The text is set after one second. If the tip was hidden, it fades in to 0.8 alpha over one
	 * second, and a fade-out starts when that ends. If the tip is already visible, only the text
	 * changes.
	 */
	private void initNotify(int mode, final String message) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(message);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation animation = new AlphaAnimation(0f, 0.8f);
					animation.setDuration(1000);
					mTv_tip.startAnimation(animation);
					mTv_tip.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation animation2 = new AlphaAnimation(
									0.8f, 0f);
							animation2.setDuration(1000);
							mTv_tip.startAnimation(animation2);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}

	private GetDataTask task;

	/**
	 * When offline, message 100 ends the spinner after 100 ms and a tip is shown. When online,
	 * identical requests are throttled by an MD5 key of the category, direction and page. The
	 * previous task is cancelled before a new one runs.
	 */
	private void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message message = mHandler.obtainMessage();
			message.what = 100;
			mHandler.sendMessageDelayed(message, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.videoapp.example/api/article/get_category_list";
			// The key changes with pageNumber, which only grows after a successful pull-down, so
			// retrying the same page hits the throttle.
			String key = MD5.getMessageDigest(url + "?" + "cateId="
					+ typeid + "&direction=" + direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(key)) {
				Long lastRequestTime = AppContext.urlRequest.get(key);
				// A repeat inside requestSmallerTime returns without updating the stored time, so
				// the window counts from the last accepted request.
				if ((System.currentTimeMillis() - lastRequestTime) <= AppContext.requestSmallerTime) {
					Message message = mHandler.obtainMessage();
					message.what = 100;
					mHandler.sendMessageDelayed(message, 100);
					initNotify(0, "没有更多内容了");
					return;
				}
				AppContext.urlRequest.put(key, System.currentTimeMillis());
			} else {
				AppContext.urlRequest.put(key, System.currentTimeMillis());
			}
			// Cancelling fires onCancelled, which ends the refresh animation of the old task
			// before the new one starts.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	/**
	 * The pull-up source depends on readOverLocalData: the next local page while cached rows
	 * remain, otherwise a server task with no throttle check.
	 */
	private void getServiceMoreData() {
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

	/**
	 * Rows are written with insert-or-replace, so a row that was already saved is updated rather
	 * than duplicated.
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> contentList) {
		NewMasterDB.getInstance().insertOrReplaceTx(contentList);

	}

	/**
	 * Same paging as getLocalData2, but posted to the main-thread handler so it runs after the
	 * current message. It also hides the no-network placeholder once rows exist.
	 */
	private void getLocalData() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (newsList == null)
					newsList = new ArrayList<NewMasterTB>();
				ArrayList<NewMasterTB> localentry = NewMasterDB
						.getInstance().getAllData(typeid, downLastid,
								pagesize + 1);
				// A cursor other than "0" means this read was a pull-up page, so the pull-up
				// spinner has to be closed.
				if (!downLastid.equals("0"))
					mPtrLv.onRefreshComplete();
				if (localentry != null) {

					// With pagesize 10 and 7 rows back, all 7 are added and the cache is used up.
					// With 11 back, the 11th is dropped after adding and more rows remain.
					if (localentry.size() < pagesize + 1) {// 读完
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}
					// The cursors are taken from the merged list, so the next local read continues
					// after the new last row.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid
							+ "---" + downLastid);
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
	 * Loads the next cached page synchronously, with the same pagesize + 1 test as getLocalData.
	 * It also records the first row's aid as the last-read marker, both in memory and in
	 * preferences.
	 */
	private void getLocalData2() {

		if (newsList == null)
			newsList = new ArrayList<NewMasterTB>();
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance()
				.getAllData(typeid, downLastid, pagesize + 1);
		if (!downLastid.equals("0"))
			mPtrLv.onRefreshComplete();
		if (localentry != null) {

			if (localentry.size() < pagesize + 1) {// 读完
				newsList.addAll(localentry);
				readOverLocalData = true;
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
			}
			// Writing the marker here keeps it matching the first row that was shown from the
			// cache, so the next pull-down can place the last-read bar.
			lastReadAid = newsList.get(0).getAid();
			AppContext.savePreference("typeid_lastReadAid_" + typeid,
					lastReadAid);
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---"
					+ downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}
	}

	/**
	 * When the tab is hidden, playback is released. When it is shown, the no-network placeholder
	 * is updated, which only happens once the view exists and noNetworkly is set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			releaseVideo();
		} else {
			if (noNetworkly != null) {
				if (!Helper.checkConnectionIsGood(getActivity())) {
					if (newsList != null && newsList.size() == 0)
						noNetworkly.setVisibility(View.VISIBLE);
					else
						noNetworkly.setVisibility(View.GONE);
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

	/**
	 * Three exits. Going full screen only clears requestFull, so the full-screen activity keeps
	 * playing. Opening a detail screen clears requestdetail and drops the source only if nothing
	 * is playing. Any other pause saves the row and position for PlayVideo to seek back to,
	 * pauses, and puts the cover back.
	 */
	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		// The queued auto-refresh is dropped so it cannot fire while the fragment is paused.
		mHandler.removeMessages(200);
		if (mPtrLv != null && mPtrLv.isRefreshing()) {
			mPtrLv.onRefreshComplete();
		}
		if (requestFull) {
			requestFull = false;
		} else if (requestdetail) {
			requestdetail = false;
			if (mIndex == -1) {
				if (Constant.PublicVideoHelper != null) {
					Constant.PublicVideoHelper.clearUri();
				}
			}
		} else {
			// saveindex and playpos are read back in PlayVideo, which seeks only when the same row
			// plays again.
			if (Constant.PublicVideoHelper != null) {
				saveindex = mIndex;
				playpos = Constant.PublicVideoHelper.getCurrentPosition();
				Constant.PublicVideoHelper.pause();
			}
			if (pholder != null) {
				pholder.videoPicLayout.setVisibility(View.VISIBLE);
				pholder.vedioMini.setVisibility(View.GONE);
				pholder.vedioMini.findViewById(R.id.videoSFV).setVisibility(
						View.GONE);
			}
			mIndex = -1;
		}

		super.onPause();
	}

	/**
	 * Stops the shared player and rebinds the rows with mIndex at -1, so every row goes back to
	 * its cover.
	 */
	private void releaseVideo() {
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.stopPlayback();
		}
		if (mAdapter != null) {
			mIndex = -1;
			// Rebinding with mIndex at -1 means clickVideoHelper takes its cover branch for every
			// visible row.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		Logger.i("video", "onDestroyView");
		mIndex = -1;
		super.onDestroyView();
	}

	/**
	 * Each ad row's SDK state reporters get onDestroy. Rows marked only as video ads are skipped,
	 * because the check is isAd.
	 */
	@Override
	public void onDestroy() {
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewMasterTB entry = newsList.get(i);
				if (entry.isAd()) {
					for (int m = 0; m < entry.getAdviewInfos().size(); m++) {
						MMUAdInfoStateReporter adapterListener = entry
								.getAdviewInfos().get(m).getStateReporter();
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
	 * Positions below the top-list size map to newsTops, and the rest map to newsList minus that
	 * size. With 2 tops, position 5 is newsList[3].
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count includes pinned items only when the top list is non-empty.
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				return newsTops.getTopList().size() + newsList.size();
			}
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView and getItemViewType index the lists
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			PlaceSmallHolderGif smallHolder = null;
			PlaceBigHolderGif bigHolder = null;
			PlaceCoverHolderGif coverHolder = null;
			PlaceHolder holder = null;

			NewMasterTB entry;
			// The following row is looked up so this row can hide its divider before an ad row or
			// before the last-read bar.
			NewMasterTB nextEntry = null;
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}

				// With 2 tops and 5 rows, position 0 has nextIndex -1 and takes tops[1], and
				// position 1 has nextIndex 0 and takes newsList[0]. The lookup is skipped while
				// newsList is empty.
				if (position + 1 < newsTops.getTopList().size()
						+ newsList.size() && newsList.size() > 0) {
					int nextIndex = position + 1 - newsTops.getTopList().size();
					nextEntry = nextIndex < 0 ? newsTops.getTopList().get(
							position + 1) : newsList.get(nextIndex);
				}
			} else {
				entry = newsList.get(position);
				if (position + 1 < newsList.size()) {
					nextEntry = newsList.get(position + 1);
				}
			}

			// Type 3 is the video row, which also covers rows flagged only as video ads. Ad rows
			// use their replacement type, 0 to 2, which picks the small, big or cover ad layout.
			int itemType = 3;
			if (entry.isAd()) {
				itemType = entry.getShowTypeReplace();
			}
			// A recycled view always has the same type as this position, because getItemViewType
			// uses the same rule; its tag can therefore be cast to the matching holder.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_item_small_gif, null);
					smallHolder = new PlaceSmallHolderGif();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					smallHolder.adview_h5_one = (FrameLayout) convertView
							.findViewById(R.id.adview_h5_one);
					smallHolder.ad_web1 = (WebView) convertView
							.findViewById(R.id.ad_web1);
					smallHolder.adview_h5_two = (FrameLayout) convertView
							.findViewById(R.id.adview_h5_two);
					smallHolder.ad_web2 = (WebView) convertView
							.findViewById(R.id.ad_web2);
					smallHolder.adview_h5_three = (FrameLayout) convertView
							.findViewById(R.id.adview_h5_three);
					smallHolder.ad_web3 = (WebView) convertView
							.findViewById(R.id.ad_web3);
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.fragment_item_big_gif, null);
					bigHolder = new PlaceBigHolderGif();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView
							.findViewById(R.id.iv_video);
					bigHolder.adview_h5 = (FrameLayout) convertView
							.findViewById(R.id.adview_h5);
					bigHolder.adview_h5.setLayoutParams(bigPicParam);
					bigHolder.ad_web = (WebView) convertView
							.findViewById(R.id.ad_web);
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(
							R.layout.fragment_item_cover_gif, null);
					coverHolder = new PlaceCoverHolderGif();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					coverHolder.adview_h5 = (FrameLayout) convertView
							.findViewById(R.id.adview_h5);
					coverHolder.adview_h5.setLayoutParams(smallPicParam);
					coverHolder.ad_web = (WebView) convertView
							.findViewById(R.id.ad_web);
					convertView.setTag(coverHolder);
					break;
				default:
					convertView = mInflater.inflate(R.layout.item_album_video2,
							null);
					holder = new PlaceHolder();
					holder.lv_readLocal = (LinearLayout) convertView
							.findViewById(R.id.lv_readLocal);
					holder.videoPicLayout = (RelativeLayout) convertView
							.findViewById(R.id.videoPicLayout);
					holder.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					holder.detailLay = (LinearLayout) convertView
							.findViewById(R.id.detailLay);
					holder.pictitleBar = (LinearLayout) convertView
							.findViewById(R.id.pictitleBar);
					holder.pictitleTxt = (TextView) convertView
							.findViewById(R.id.pictitleTxt);
					holder.ivStopState = (ImageView) convertView
							.findViewById(R.id.ivStopState);
					holder.tv_setup_top = (TextView) convertView
							.findViewById(R.id.tv_setup_top);
					holder.headImg = (ImageView) convertView
							.findViewById(R.id.headImg);
					holder.tv_from = (TextView) convertView
							.findViewById(R.id.tv_from);
					holder.tv_discuss = (TextView) convertView
							.findViewById(R.id.tv_discuss);
					holder.tv_videoCount = (TextView) convertView
							.findViewById(R.id.tv_videoCount);
					holder.vedioMini = convertView
							.findViewById(R.id.videoPlayLayout);
					holder.videoSFV = (SurfaceView) convertView
							.findViewById(R.id.videoSFV);
					holder.tv_duration = (TextView) convertView
							.findViewById(R.id.tv_duration);
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);
					// The "show" tag marks the one row that owns the player, and
					// addVideoReadNumber checks it before changing the count label.
					if (mIndex != position)
						holder.videoSFV.setTag("hide");
					else
						holder.videoSFV.setTag("show");
					TextView title = (TextView) holder.vedioMini
							.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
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
					TextView title = (TextView) holder.vedioMini
							.findViewById(R.id.titleTxt);
					if (mIndex != position)
						holder.videoSFV.setTag("hide");
					else
						holder.videoSFV.setTag("show");
					title.setText(entry.getTitle());
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);
					break;
				}
			}
			// Ad rows are filled by PlaceHolderHelper. The flag passed in is false only on the
			// first bind of an entry, because it is set to true right after each call.
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView,
							smallHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					smallHolder.adview_h5_one
							.setLayoutParams(smallEqualPicParam);
					smallHolder.adview_h5_two
							.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.adview_h5_three
							.setLayoutParams(smallEqualLeftPicParam);
					// The small ad's three H5 frames get the equal-size params; the second and
					// third also get a 7dp left margin.
					entry.setAliupload(true);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView,
							bigHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					entry.setAliupload(true);
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView,
							coverHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					entry.setAliupload(true);
					break;
				default:
					break;

				}
			} else {

				// A video ad takes its title, cover, video URL and duration from the first ad
				// info's content values and attaches that info to the row view.
				if (entry.isVideoAd()) {
					if (entry.getAdviewInfos() != null
							&& entry.getAdviewInfos().size() > 0) {
						entry.setTitle(entry.getAdviewInfos().get(0)
								.getContentValue("title"));
						entry.setVideoCovers(entry.getAdviewInfos().get(0)
								.getContentValue("img_url"));
						entry.setVideourls(entry.getAdviewInfos().get(0)
								.getContentValue("video_url"));
						entry.setVideo_duration(entry.getAdviewInfos().get(0)
								.getContentValue("video_time"));
						entry.getAdviewInfos().get(0)
								.attachAdView((ViewGroup) convertView);
					}

					// Video-ad rows hide the author and comment views and reuse the top label as
					// an ad badge with its own colours and background.
					holder.headImg.setVisibility(View.GONE);
					holder.tv_discuss.setVisibility(View.GONE);
					holder.tv_setup_top.setTextColor(Color.argb(255, 153, 153,
							153));
					holder.tv_setup_top
							.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
					holder.tv_setup_top.setText("广告");
					holder.tv_setup_top.setVisibility(View.VISIBLE);
				} else {
					holder.headImg.setVisibility(View.VISIBLE);
					holder.tv_discuss.setVisibility(View.VISIBLE);
					holder.tv_setup_top.setVisibility(View.GONE);

				}
				// The divider is hidden above an ad row, which has its own spacing layout.
				if (nextEntry != null && nextEntry.isAd()) {
					holder.splitDiv.setVisibility(View.GONE);
				} else {
					holder.splitDiv.setVisibility(View.VISIBLE);
				}
				// The cover and the player area both get a fixed height of 200dp, rounded to the
				// nearest pixel. At density 3 that is 600.5, which gives 600px.
				holder.videoPicLayout
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (200 * WindowUtils
										.getDensity(getActivity()) + 0.5f)));
				holder.vedioMini
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (200 * WindowUtils
										.getDensity(getActivity()) + 0.5f)));
				// Pinned rows show the top label, which the video-ad branch above may already have
				// restyled.
				if (newsTops != null && newsTops.getTopList() != null
						&& newsTops.getTopList().size() > 0
						&& position < newsTops.getTopList().size()) {
					holder.tv_setup_top.setVisibility(View.VISIBLE);
				}

				// The listeners below need final copies, because they outlive this getView call.
				final NewMasterTB entrycopy = entry;
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();
				final PlaceHolder Copyholder = holder;
				final View convertViewCopy = convertView;
				holder.lv_readLocal.setVisibility(View.GONE);
				// The bar goes on the row whose aid matches lastReadAid, but not at newsList index
				// 0, and only at or above where it was already shown. If the aid sits at
				// newsList[10] with no tops, position 10 shows it and showLastReadLocal becomes
				// 10. Tapping the bar starts a refresh.
				if (newsList.indexOf(entry) > 0
						&& lastReadAid.equals(entry.getAid())
						&& (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
					showLastReadLocal = position;
					holder.lv_readLocal.setVisibility(View.VISIBLE);
					holder.lv_readLocal.setOnClickListener(localReadClickListener);

				}
				// The divider is hidden above the row that will show the last-read bar, using the
				// same rule with position + 1.
				if (nextEntry != null
						&& newsList.indexOf(nextEntry) > 0
						&& lastReadAid.equals(nextEntry.getAid())
						&& (showLastReadLocal == -1 || (showLastReadLocal != -1 && position + 1 <= showLastReadLocal))) {
					holder.splitDiv.setVisibility(View.GONE);
				}
				// The avatar is cropped to a circle once the bitmap has loaded; a failed load
				// leaves the default image.
				ImageLoader.getInstance().displayImage(
						entry.getWeixinLogo(),
						holder.headImg,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									imageView.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							}
						});
				// Stops any playback and opens the author page in H5ContentActivity, with the
				// device, version and source parameters added to its link.
				holder.headImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!isScroll) {
							if (Constant.PublicVideoHelper != null) {
								Constant.PublicVideoHelper.stopPlayback();
								Constant.PublicVideoHelper.clearUri();
							}
							mIndex = -1;
							Intent intent = new Intent(getActivity(),
									H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource",
									entrycopy.getNew_source());
							intent.putExtra(
									"adLink",
									"http://api.videoapp.example/api/article/get_template?template=userCenter"
											+ "&weixin=" + weixin + "&devid="
											+ Constant.DEVID + "&version="
											+ Constant.PVERSION + "&pcode="
											+ Constant.PCODE + "&newSource="
											+ newSource);

							getActivity().startActivity(intent);
						}

					}
				});
				// With no cover URL a local loading drawable is shown, so a recycled row does not
				// keep the previous row's cover.
				if (TextUtils.isEmpty(entry.getVideoCovers())) {
					holder.iv_url
							.setImageResource(R.drawable.video9_16_loading);
				} else {
					ImageLoader.getInstance().displayImage(
							entry.getVideoCovers(), holder.iv_url,
							Constant.VIDEO_9_16_OPTION, null);
				}
				// The duration is shown only for a non-empty, non-"0" seconds value, formatted by
				// parseSecondsTime; otherwise it stays hidden from the reset above.
				if (!TextUtils.isEmpty(entry.getVideo_duration())
						&& !entry.getVideo_duration().equals("0")) {
					holder.tv_duration.setText(Utils.parseSecondsTime(entry
							.getVideo_duration()));
					holder.tv_duration.setVisibility(View.VISIBLE);
				}

				// Starts inline play when the list is still and the network is up. The previous
				// owner loses its "show" tag, the URL cache and the player are reset, then mIndex
				// and the tag move to this row. isUserClick is set first, because clickVideoHelper
				// only attaches the player when that flag is set and mIndex equals the position.
				holder.iv_url.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!isScroll) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", 0).show();
							} else {
								isUserClick = true;
								if (pholder != null)
									pholder.videoSFV.setTag("hide");
								Constant.cacheUrl.clear();
								Constant.Duration = 0;

								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper.stopPlayback();
									Constant.PublicVideoHelper.clearUri();
								}
								mIndex = position;

								Copyholder.videoSFV.setTag("show");

								// openDetailIndex is kept only if the row opened for detail is the
								// one now being played; otherwise it is cleared.
								if (openDetailIndex != -1
										&& openDetailIndex == position) {

								} else
									openDetailIndex = -1;
								// The visit log and the read-count request run only for rows with
								// an aid.
								if (!TextUtils.isEmpty(entrycopy.getAid())) {
									VisitAsk.contentVisit(getActivity(),
											entrycopy.getAid(), typeid);
									addVideoReadNumber(entrycopy.getAid(),
											entrycopy, position);
								}

								// The player is attached inside this call, after the row's holder
								// becomes lastHolder.
								clickVideoHelper(true, position, Copyholder,
										convertViewCopy, entrycopy);
							}

						}
					}
				});
				holder.pictitleTxt.setText(entry.getTitle());

				// Names longer than 20 characters are cut to the first 20 followed by "...", so a
				// 25-character name shows 20 characters.
				if (!TextUtils.isEmpty(entry.getNickname())) {
					if (entry.getNickname().length() > 20) {
						holder.tv_from.setText(entry.getNickname()
								.substring(0, 20) + "...");
					} else
						holder.tv_from.setText(entry.getNickname());
					holder.tv_from.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", 0)
											.show();
								} else {
									// Video-ad rows pass the tap to the first ad info; other rows
									// open the author page the same way the avatar does.
									if (entrycopy.isVideoAd())
										entrycopy.getAdviewInfos().get(0)
												.onClickAd();
									else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper
													.stopPlayback();
											Constant.PublicVideoHelper
													.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(
												getActivity(),
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource",
												entrycopy.getNew_source());
										intent.putExtra(
												"adLink",
												"http://api.videoapp.example/api/article/get_template?template=userCenter"
														+ "&weixin=" + weixin
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ newSource);

										getActivity().startActivity(intent);
									}

								}
							}

						}
					});
				} else {
					holder.tv_from.setText("");
					holder.tv_from.setOnClickListener(null);
				}
				if (entry.isVideoAd()) {
					holder.tv_videoCount.setText("广告详情");
				} else if (!TextUtils.isEmpty(entry.getReadNum())) {
					// A non-numeric read count is shown as it is. Counts above 99999 are shown as
					// "10W+".
					if (TextUtils.isDigitsOnly(entry.getReadNum()) && Integer.parseInt(entry.getReadNum()) > 99999)
						holder.tv_videoCount.setText("播放10W+");
					else
						holder.tv_videoCount.setText("播放" + entry.getReadNum());

				} else {
					holder.tv_videoCount.setText("播放0");
				}
				// Each bind also settles the player state. If this position owns the player and no
				// user click is pending, playback stops and the position is saved. A click that is
				// pending, such as one set by onResult, attaches the player instead. Rows that do
				// not own the player just show their cover.
				clickVideoHelper(false, position, holder, convertView, entry);
				// Opens the detail screen for a row. A video ad passes the tap to its ad info
				// instead.
				holder.detailLay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity, "网络不可用！", 0).show();
							return;
						} else {
							if (entrycopy.isVideoAd())
								entrycopy.getAdviewInfos().get(0).onClickAd();
							else {
								// requestdetail tells onPause to keep the player state while the
								// detail screen is in front.
								requestdetail = true;
								if (mIndex != position) {
									mIndex = -1;
									if (Constant.PublicVideoHelper != null)
										Constant.PublicVideoHelper
												.stopPlayback();
								} else {
									if (Constant.PublicVideoHelper != null)
										Constant.PublicVideoHelper.pause();
								}

								// onResult uses this position to find the row whose read count may
								// have changed.
								openDetailIndex = position;

								// A row with no stored state gets a fresh one holding just its
								// aid, so the detail link and extras always have a state to read.
								NewStatesTB entry_state = NewStatesDB
										.getInstance().getState(
												entrycopy.getAid());
								if (entry_state == null) {
									entry_state = new NewStatesTB();
									entry_state.setAid(entrycopy.getAid());

								}

								Intent intent = new Intent(getActivity(),
										WebViewVideoActivity3.class);
								Gson gson = new Gson();
								intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra(
										"adLink",
										"http://api.videoapp.example/api/article/get_template?template=contentVideo"
												+ "&devid="
												+ Constant.DEVID
												+ "&version="
												+ Constant.PVERSION
												+ "&pcode="
												+ Constant.PCODE + "&aid="
												+ entrycopy.getAid()
												+ "&collected="
												+ entry_state.getCollectioned());
								intent.putExtra("NewObj",
										gson.toJson(entrycopy));
								intent.putExtra("aid", entrycopy.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null)
									intent.putExtra("entry_state",
											gson.toJson(entry_state));
								// Started from the parent fragment with Request_detail, so the
								// result goes to the parent's onActivityResult, not to this
								// fragment's own.
								getParentFragment().startActivityForResult(
										intent, Request_detail);
								getParentFragment().getActivity()
										.overridePendingTransition(
												R.anim.trans_right_in,
												R.anim.trans_right_out);
							}

						}
					}
				});

			}

			return convertView;
		}

		/**
		 * A tap on the last-read bar starts the list refresh, which fetches the newest page.
		 */
		OnClickListener localReadClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPtrLv.setRefreshing();
			}
		};

		/**
		 * Four row types: the three ad layouts (0 to 2) and the video row (3).
		 */
		@Override
		public int getViewTypeCount() {

			return 4;
		}

		/**
		 * This must give the same type as getView for every position; otherwise a recycled view's
		 * holder would be cast to the wrong class.
		 */
		@Override
		public int getItemViewType(int position) {
			NewMasterTB entry;
			int type;
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			type = 3;
			if (entry.isAd()) {
				type = entry.getShowTypeReplace();
			}
			return type;
		}
	}

	/**
	 * View references for a video row. pholder points at the one attached to the player.
	 */
	public class PlaceHolder {

		private LinearLayout pictitleBar;
		private TextView pictitleTxt;
		private LinearLayout detailLay;
		private LinearLayout lv_readLocal;
		private ImageView headImg;
		private TextView tv_discuss, tv_videoCount;
		private TextView tv_from;
		private ImageView iv_url, ivStopState;

		private View vedioMini;
		private SurfaceView videoSFV;
		private RelativeLayout videoPicLayout;
		private TextView tv_duration, tv_setup_top;
		private View splitDiv;

	}

	/**
	 * Runs on the main thread. Message 100 ends the refresh animation, 200 starts the one-time
	 * automatic refresh and clears isFirst, and 300 runs downRefresh with scrolltop set so the
	 * list jumps to the top after merging.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 100:
				mPtrLv.onRefreshComplete();
				break;
			case 200:
				mPtrLv.setRefreshing();
				isFirst = false;
				break;
			case 300:
				scrolltop = true;
				downRefresh();
				break;
			}
		};
	};

	/**
	 * Set only when a "stopvideo" command paused the player, so "startvideo" resumes only what
	 * this fragment stopped.
	 */
	private boolean isHomeStop = false;
	/**
	 * The row and player position saved when playback was interrupted. PlayVideo seeks to playpos
	 * when saveindex equals the new mIndex and playpos > 0, then clears both.
	 */
	int saveindex = -1;
	int playpos = 0;
	/**
	 * The row that last got the player through a click. The next click, or PlayFinish, puts its
	 * cover back.
	 */
	private View lastConvertView = null;
	private PlaceHolder lastHolder = null;
	/**
	 * A one-shot flag: clickVideoHelper attaches the player only while it is true and clears it on
	 * use.
	 */
	boolean isUserClick = false;
	PlaceHolder pholder;
	/**
	 * Records in onResult whether the player was in state 2, which Pause uses for paused.
	 * clickVideoHelper restores that state when it reattaches.
	 */
	boolean isPause = false;
	/**
	 * Both flags are read and cleared in onPause, which then leaves playback running while the
	 * full-screen or detail activity is in front.
	 */
	private boolean requestFull = false;
	private boolean requestdetail = false;

	/**
	 * Handles two returns. Full screen (10000 with RESULT_OK) resets the rows if playback reached
	 * state 3 or 4; otherwise it moves the player back into pholder's container and resumes. Any
	 * other return first clears requestdetail and updates the opened row. isUserClick is set so a
	 * rebind can reattach the player.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (Constant.PublicVideoHelper != null)
			isPause = Constant.PublicVideoHelper.getPlayState() == 2;
		isUserClick = true;
		// 10000 is the request code FullScreen uses.
		if (requestCode == 10000
				&& resultCode == Activity.RESULT_OK) {
			if (Constant.PublicVideoHelper.getPlayState() == 3
					|| Constant.PublicVideoHelper.getPlayState() == 4) {// 播放完成
				Constant.PublicVideoHelper.removeMsg();
				Constant.PublicVideoHelper.setChangingSource();
				if (mAdapter != null) {
					mIndex = -1;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper
						.getPlayState());
				Constant.PublicVideoHelper.setFullScreen(false);
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
				Constant.PublicVideoHelper.start();

				Constant.PublicVideoHelper.setDelegate(this);
			}

		} else {
			// Returning from the detail screen ends the keep-playing period that onPause honoured.
			requestdetail = false;

			// The opened row is found with the same top-offset rule as the adapter.
			if (openDetailIndex != -1) {
				NewMasterTB master;
				if (newsTops != null && newsTops.getTopList() != null
						&& newsTops.getTopList().size() > 0) {
					if (openDetailIndex < newsTops.getTopList().size()) {
						master = newsTops.getTopList().get(openDetailIndex);
					} else {
						master = newsList.get(openDetailIndex - newsTops.getTopList().size());
					}
				} else {
					master = newsList.get(openDetailIndex);
				}

				if (master != null && requestCode == Request_detail
						&& resultCode == changeReadNum) {
					// A positive readnum replaces the count. Otherwise the stored count goes up by
					// one; a non-numeric count stays as it is, because the parse exception is
					// swallowed. The row is saved either way.
					if (data.hasExtra("readnum")) {
						int readnum = data.getIntExtra("readnum", 0);
						if (readnum > 0)
							master.setReadNum("" + readnum);
						else {
							try {
								master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
							} catch (Exception e) {
							}

						}

						NewMasterDB.getInstance().insertOrReplace(master);
					}

					if (mIndex != -1 && pholder != null) {

						// When the detail screen played a different video, inline playback is
						// dropped and the rows are rebound to covers.
						if (data.hasExtra("isChangeVideo")
								&& data.getBooleanExtra("isChangeVideo", false)) {
							Constant.PublicVideoHelper.removeMsg();
							if (mAdapter != null) {
								mIndex = -1;
								mAdapter.notifyDataSetChanged();
							}
						} else {

							// A player that is not in state 3 or 4 is reattached to pholder's
							// container and resumed, and the row's count label is refreshed with
							// the same 10W+ rule as getView.
							if (Constant.PublicVideoHelper.getPlayState() == 3
									|| Constant.PublicVideoHelper
											.getPlayState() == 4) {// 播放完成
								Constant.PublicVideoHelper.removeMsg();
								if (mAdapter != null) {
									mIndex = -1;
									mAdapter.notifyDataSetChanged();
								}
							} else {
								if (!TextUtils.isEmpty(master.getReadNum())) {
									if (TextUtils.isDigitsOnly(master.getReadNum()) && Integer.parseInt(master.getReadNum()) > 99999)
										pholder.tv_videoCount.setText("播放10W+");
									else
										pholder.tv_videoCount.setText("播放"
												+ master.getReadNum());

								} else {
									pholder.tv_videoCount.setText("播放0");
								}
								if (Constant.PublicVideoHelper != null) {
									Constant.PublicVideoHelper
											.setPlayState(Constant.PublicVideoHelper
													.getPlayState());
									Constant.PublicVideoHelper
											.setFullScreen(false);
									Constant.PublicVideoHelper
											.setShowBack(false);
									Constant.PublicVideoHelper
											.setRootView(pholder.vedioMini);
									Constant.PublicVideoHelper.start();
									Constant.PublicVideoHelper
											.setDelegate(this);
								}
							}
						}

					} else {
						if (Constant.PublicVideoHelper != null)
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
	 * Called with isclick true from a cover tap, or true with position -2 from PlayFinish, or
	 * false from every bind. Clicks first put the previous clicked row back to its cover and
	 * remember the new one; -2 stops there, with null holder and view. The player is then attached
	 * only on a pending user click for the playing row.
	 */
	private void clickVideoHelper(final boolean isclick, final int position,
			final PlaceHolder holder, View convertView, final NewMasterTB entry) {
		if (isclick) {
			// Without this reset the old row would keep showing its player area after another row
			// starts.
			if (lastConvertView != null && lastHolder != null) {
				lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
				lastHolder.vedioMini.setVisibility(View.GONE);
				lastConvertView.findViewById(R.id.videoSFV).setVisibility(
						View.GONE);
			}
			lastConvertView = convertView;
			lastHolder = holder;
			// -2 comes only from PlayFinish, which passes nulls; returning here keeps the code
			// below from touching the null holder.
			if (position == -2) {
				return;
			}
		}
		// The network check here is the loose one; the tap handlers also check before they set
		// isUserClick.
		if (isUserClick && mIndex != -1 && mIndex == position
				&& Helper.checkConnection(getActivity())) {

			isUserClick = false;
			pholder = holder;
			holder.videoPicLayout.setVisibility(View.GONE);
			TextView duration = (TextView) holder.vedioMini
					.findViewById(R.id.tv_end_time);
			duration.setText("00:00");
			holder.vedioMini.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.videoSFV).setVisibility(
					View.VISIBLE);

			// The shared helper is created on the first play with this row's container. Later
			// plays reuse it and move it with setRootView.
			if (Constant.PublicVideoHelper == null) {
				Constant.PublicVideoHelper = new VideoComHelper(
						holder.vedioMini, false);
				Constant.PublicVideoHelper.setVideoPadding(0);
				Constant.PublicVideoHelper.setPlayState(1);
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
			} else {
				// State 2 is restored when onResult saw a paused player; otherwise play starts in
				// state 1. isPause is then cleared so it only applies once.
				Constant.PublicVideoHelper.setVideoPadding(0);
				if (isPause)
					Constant.PublicVideoHelper.setPlayState(2);
				else
					Constant.PublicVideoHelper.setPlayState(1);
				isPause = false;
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setFullScreen(false);
				// With no cached URL for this aid, the helper is marked as changing source while
				// getVideoUrl fetches one.
				if (Constant.cacheUrl.get(entry.getAid()) == null
						|| TextUtils.isEmpty(Constant.cacheUrl
								.get(entry.getAid()).getVideourls())) {
					Constant.PublicVideoHelper.setChangingSource();
				}
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
				Constant.PublicVideoHelper.setRootView(holder.vedioMini);
			}
			Constant.PublicVideoHelper.setVideoDefauleScale();
			Constant.PublicVideoHelper.setDelegate(this);
			// Video ads play their own URL. Other rows need the URL cached under their aid, which
			// getVideoUrl fetches when it is missing.
			if (entry.isVideoAd()) {
				PlayVideo(entry);
			} else {
				if (Constant.cacheUrl.get(entry.getAid()) == null
						|| TextUtils.isEmpty(Constant.cacheUrl.get(
								entry.getAid()).getVideourls())) {
					getVideoUrl(entry);
				} else {
					PlayVideo(entry);
				}
			}

		} else {

			// A bind for the playing row without a pending click stops it, saves the position for
			// a later seek, clears the URL cache and resets mIndex.
			if (mIndex != -1 && mIndex == position) {
				if (pholder != null) {
					pholder.videoSFV.setTag("hide");
					pholder = null;
				}

				Constant.cacheUrl.clear();
				Constant.Duration = 0;

				if (Constant.PublicVideoHelper != null) {
					saveindex = mIndex;
					playpos = Constant.PublicVideoHelper.getCurrentPosition();
					Constant.PublicVideoHelper.stopPlayback();
					Constant.PublicVideoHelper.clearUri();
				}
				mIndex = -1;
			}
			// Every path that does not attach the player ends by showing the cover and hiding the
			// player views.
			holder.videoPicLayout.setVisibility(View.VISIBLE);
			holder.vedioMini.setVisibility(View.GONE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
		}

	}

	/**
	 * Posts a read for the aid. On result code 1 the label changes only if this row still owns the
	 * player and is tagged "show". The count is then raised by one and saved either way. For a
	 * stored "99999", the label becomes 100000, which is over 99999, so it reads 10W+.
	 */
	private void addVideoReadNumber(String aid, final NewMasterTB master, final int position) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));

		RequestManager.getInstance().postRequest(
				mActivity,
				"http://api.videoapp.example/api/vote/read_article_by_aid",
				param, "videonum", new OnResponseListener() {

					@Override
					public void onSuccess(Object t, int statusCode,
							String message, String keyId) {
						if (t != null && !TextUtils.isEmpty(t.toString())) {
							BaseEntry entry = new Gson().fromJson(
									t.toString(), BaseEntry.class);
							if (entry != null && entry.getResult() != null
									&& entry.getResult().getCode() == 1) {

								// A tap on another row, or a rebind, clears pholder or changes
								// mIndex and the tag before the response arrives.
								if (pholder == null || mIndex != position || !"show".equals(pholder.videoSFV.getTag())) {
									// The tapped row is no longer the playing one, so only the
									// stored count changes.
								} else if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
									int readnum = Integer.parseInt(master
											.getReadNum());
									// The label shows the count plus one, before addLocalNum
									// stores that same increase.
									if (++readnum > 99999) {
										pholder.tv_videoCount.setText("播放10W+");
									} else {
										pholder.tv_videoCount
												.setText("播放" + readnum);
									}
								} else {
									pholder.tv_videoCount.setText("播放"
											+ master.getReadNum());
								}
								addLocalNum(master);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {

					}
				});

	}

	/**
	 * Adds one to a numeric count; a non-numeric count is left as it is. The row is saved in both
	 * cases.
	 */
	private void addLocalNum(NewMasterTB master) {
		try {
			master.setReadNum(""
					+ (Integer.parseInt(master.getReadNum()) + 1));
		} catch (Exception e) {

		}
		NewMasterDB.getInstance().insertOrReplace(master);
	}

	/**
	 * Asks for the playable URL with a timestamp t and a signature made from the aid and t by
	 * UrlMD5. On success the URL cache is emptied and holds only this aid, and playback starts
	 * only if the same holder still owns the player.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();

		// The same millisecond value is sent as t and used in the signature, so both must come
		// from this one reading.
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", time + ""));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(
				shareEntry.getAid(), time + "")));

		// The owner is captured at request time, so a late response for a row the user has left
		// does not start playing into another row.
		final PlaceHolder requestHolder = pholder;
		RequestManager.getInstance().getRequest(mActivity,
				"http://api.videoapp.example/api/article/get_video_url", param,
				"appcontext", new OnResponseListener() {

					@Override
					public void onSuccess(Object t, int statusCode,
							String message, String keyId) {

						if (t != null && !TextUtils.isEmpty(t.toString())) {
							Gson gson = new Gson();
							VideoUrlCacheEntry entry = gson.fromJson(
									t.toString(), VideoUrlCacheEntry.class);
							if (entry != null
									&& entry.getResult().getCode() == 1) {
								// Clearing before put keeps a single cached URL. Binding or
								// tapping a new row also clears the cache, so only the current
								// row's URL is kept.
								Constant.cacheUrl.clear();
								Constant.cacheUrl.put(shareEntry.getAid(),
										entry);
								if (requestHolder == pholder)
									PlayVideo(shareEntry);
							} else {
								Toast.makeText(mActivity, message, 0).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						Toast.makeText(mActivity, message, 0).show();
					}
				});
	}

	/**
	 * For a non-ad row the URL must already be cached under its aid. After start, it seeks to the
	 * saved point only when this row is the one that was interrupted.
	 */
	private void PlayVideo(NewMasterTB shareEntry) {
		if (shareEntry.isVideoAd())
			Constant.PublicVideoHelper.setVideoURI(shareEntry.getVideourls());
		else
			Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(
					shareEntry.getAid()).getVideourls());
		Constant.PublicVideoHelper.start();
		// The saved point is used once and then cleared, so a later replay starts from the
		// beginning.
		if (saveindex == mIndex && playpos > 0) {
			Constant.PublicVideoHelper.seekTo(playpos);
			saveindex = -1;
			playpos = 0;
		}
	}

	/**
	 * Pauses inline play and opens the full-screen activity from the parent fragment with code
	 * 10000. requestFull keeps onPause from resetting the player state.
	 */
	@Override
	public void FullScreen() {
		requestFull = true;
		if (Constant.PublicVideoHelper != null)
			Constant.PublicVideoHelper.pause();
		Intent intent = new Intent(getActivity(), VideoComFullActivity.class);

		getParentFragment().startActivityForResult(intent, 10000);

	}

	@Override
	public void Back() {

	}

	/**
	 * Maps the player's pause event to state 2 and its resume event to state 1.
	 */
	@Override
	public void Pause(boolean isPause) {
		Constant.PublicVideoHelper.setPlayState(isPause ? 2 : 1);
	}

	/**
	 * Marks the player finished (state 3), clears the playing index, and puts the last clicked row
	 * back to its cover through the -2 path.
	 */
	@Override
	public void PlayFinish() {
		Constant.PublicVideoHelper.setPlayState(3);
		if (mAdapter != null) {
			mIndex = -1;
		}
		// The nulls are never used, because position -2 returns right after lastConvertView and
		// lastHolder are reset.
		clickVideoHelper(true, -2, null, null, null);
	}

	/**
	 * Copies the fetched batch into tempList and hands it to initAdProp. With no content list the
	 * refresh just ends with the no-more-content tip.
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
	 * Runs from either ad callback. With ads, a row is built whose kind comes from strs[0]
	 * ("video" gives a video ad, anything else an ad) and whose layout comes from
	 * GetShowTypeReplace. It is inserted into the batch before the batch is prepended. Then
	 * adRefresh updates cursors and the list.
	 */
	private void AdProcessHandler() {
		mPtrLv.onRefreshComplete();

		if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
			NewMasterTB aliAdview = new NewMasterTB();
			// strs was set in initAdProp before the SDK request, so it is filled whenever this
			// callback arrives.
			if (strs[0].toString().equals("video"))
				aliAdview.setVideoAd(true);
			else
				aliAdview.setAd(true);
			aliAdview.setShowTypeReplace(PlaceHolderHelper
					.GetShowTypeReplace(strs[0]));
			aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
			aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
			// The position is clamped to the batch size. With no tops and 10 rows the ad goes at
			// index 3; with tops it goes at 2; with a 2-row batch and no tops it goes at the end.
			if (tempList.size() > 0)
				tempList.add(Math.min(topAdposition + 3, tempList.size()), aliAdview);
			newsList.addAll(0, tempList);
		} else {
			newsList.addAll(0, tempList);
		}
		adRefresh();
	}

	/**
	 * Ends the ad-path merge. A pull-down shows the update count tip, the cursors are taken from
	 * the list ends, the list is redrawn, and it scrolls to the top if message 300 asked for that.
	 */
	private void adRefresh() {
		if (direction == 1) {
			if (entry.getCount() > 0) {
				initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
			} else {
				initNotify(0, "没有更多内容了");
			}
			if (newsList.size() > 0)
				noNetworkly.setVisibility(View.GONE);
		}

		// A response with a content list but a count of 0 gets the no-more-content notice: the tip
		// on pull-down, a toast on pull-up.
		if (entry.getContentList() != null && entry.getCount() <= 0) {
			if (direction == 1)
				initNotify(0, "没有更多内容了");
			else
				Toast.makeText(mActivity, "没有更多内容了", 0).show();
		}
		// Cursors are read only from a non-empty list, so an empty merge keeps the previous paging
		// state.
		if (newsList.size() > 0) {
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
		}
		mAdapter.notifyDataSetChanged();
		mPtrLv.onRefreshComplete();
		// scrolltop is reset before the jump, so only the refresh started by message 300 moves the
		// list.
		if(scrolltop){
			scrolltop=false;
			mListView.setSelection(0);
			
		}
	}

	/**
	 * One server page request. onPostExecute parses it, updates paging and mode, replaces the top
	 * items on pull-down, stores the rows, and merges them either directly or through the ad path.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Fixed when the task is built, so a later pull in the other direction cannot change which
		 * cursor or merge this task uses.
		 */
		private final int direction = ContentVideoComFragment.this.direction;
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The task is passed in with the dialog, which Utils.getProgressDialog may use to
			// cancel it.
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// Pull-down sends the newest cursor and pull-up the oldest.
				String typeOfId = direction==1?uplastid:downLastid;
				NetEngine engine = new NetEngine();
				result = engine.getSubVideoData(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, typeid, direction+"",
						"" + pageNumber, typeOfId+"", is_addpublish,
						lastTime);
			} catch (ServicesException e) {
				// A non-empty errorMsg sends onPostExecute to the error branch; the text is shown
				// as the tip or a toast.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Once the fragment is detached there is no activity for toasts or dialogs, so the
			// task only ends the refresh.
			if (getActivity() == null) {
				 mPtrLv.onRefreshComplete();
				 return;
			 }

			if (TextUtils.isEmpty(errorMsg)) {
				Gson gson = new Gson();
				try {
					// A null result throws inside this try and takes the same format-error path as
					// bad JSON.
					entry = gson.fromJson(result.toString(),
							ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", 0).show();
					mPtrLv.onRefreshComplete();
					return;
				}

				if (entry != null) {
					// The page number grows only on a pull-down, and it is part of the throttle
					// key in getServiceData.
					if (direction == 1) {
						pageNumber++;
					}
					// Code 0 on a pull-up means the server has no older rows, so pull-up is turned
					// off for good by readOverServiceData.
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

				if (entry != null) {
					// Each pull-down replaces the pinned items, saves them for the next onCreate,
					// and sets topAdposition to -1 or 0 depending on whether any exist.
					if (direction == 1) {
						if (newsTops == null)
							newsTops = new NewTopEntry();

						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList()
										.get(i)
										.setShowType(
												entry.getTopList().get(i)
														.getShowType());
								entry.getTopList().get(i)
										.setImgList(
												entry.getTopList().get(i)
														.getImgList());
							}
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_" + typeid,
								gson.toJson(newsTops));
						// The ad insert index is topAdposition + 3, so this moves the ad up one
						// slot whenever pinned items are shown.
						if (newsTops != null && newsTops.getTopList() != null
								&& newsTops.getTopList().size() > 0)
							topAdposition = -1;
						else
							topAdposition = 0;

					}

					// Rows are tagged with this category and saved before they are merged. The
					// category is then marked cached, so initdata loads it from NewMasterDB on a
					// later start.
					if (entry.getCount() > 0) {

						for (int i = 0; i < entry.getContentList().size(); i++) {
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
							entry.getContentList().get(i).setTypeid(typeid);
						}
						// The preference is written once per fragment, only when the flag is not
						// yet set.
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						// On pull-down, deleteParts gets this category and the last lastId of the
						// new batch before the batch is saved.
						if (direction == 1)
							NewMasterDB.getInstance()
									.deleteParts(
											typeid,
											entry.getContentList()
													.get(entry
															.getContentList()
															.size() - 1)
													.getLastId());
						saveDataToLocal(entry.getContentList());
					}

					// When ads are on for a pull-down, merging the batch is left to
					// AdProcessHandler, which runs from the ad SDK callbacks, or to initAdProp when
					// no ad is configured. Otherwise the batch is merged here: put in front on
					// pull-down, appended on pull-up.
					if (Constant.OpenAd && ali_adJson != null
							&& direction == 1)
						adRequestHelper2();
					else {
						// This branch covers pull-ups and pull-downs without ad config; both
						// finish the refresh and merge here.
						mPtrLv.onRefreshComplete();
						if (entry.getCount() > 0) {

							if (direction == 1) {
								if (entry.getCount() > 0) {
									initNotify(0,
											"已为您更新了" + entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							// Pull-down puts newer rows at the front, and pull-up adds older rows
							// at the end.
							if (direction == 1) {
								newsList.addAll(0, entry.getContentList());
							} else {
								newsList.addAll(entry.getContentList());
							}

							// The cursors follow the merged list, so the next pull in either
							// direction continues from its ends.
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1)
									.getLastId();
						}
						if (newsList.size() > 0) {
							noNetworkly.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
						if(scrolltop){
							scrolltop=false;
							mListView.setSelection(0);
							
						}

						if (entry.getCount() <= 0) {
							if (direction == 1)
								initNotify(0, "没有更多内容了");
							else
								Toast.makeText(mActivity, "没有更多内容了", 0).show();

						}

					}

				}

			} else {
				// Network or service error: the refresh ends and the message goes to the tip on
				// pull-down or a toast on pull-up.
				mPtrLv.onRefreshComplete();
				if (direction == 1)
					initNotify(0, errorMsg);
				else
					Toast.makeText(mActivity, errorMsg, 0).show();
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Both cancel overloads end the refresh animation, so a task cancelled by getServiceData
		 * leaves no spinner running.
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
