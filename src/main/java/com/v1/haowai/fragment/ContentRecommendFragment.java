/*
 * Shows one channel's recommended articles in a pull-to-refresh list. Rows come from three
 * sources: pinned top rows kept as JSON in preferences, rows cached in a local database, and pages
 * fetched by GetDataTask. A pull down requests direction 1, anchored at the first row's lastId,
 * and prepends the result. A pull up either pages through the local database while
 * readOverLocalData is false, or requests direction 2, anchored at the last row's lastId, and
 * appends the result. uplastid and downLastid are the cursors shared by all these paths, and each
 * load recomputes them from the ends of newsList. When an ad type and key are configured, the
 * first load waits for the ad callback, and a returned ad row is spliced into the next direction-1
 * page. Tapping a row opens a detail screen, and onResult writes back the read count it reports.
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
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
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
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that onAttach casts its host to MainActivity, so it can only be attached to that
 * activity. The host's mmuSDK is used to attach ad requests.
 */
public class ContentRecommendFragment extends V1BaseFragment {

	private ListView mListView;
	/**
	 * Result code that onResult treats as "the detail screen reports a read count".
	 */
	public static final int changeReadNum = 500;
	private static final String TAG = "NewsFragment";
	public static final int SET_NEWSLIST = 0;
	/**
	 * Request code passed to startActivityForResult in convertViewClick and checked again in
	 * onResult.
	 */
	public static final int Request_detail = 100;
	private static final String CONTENT_DATA = "CONTENT_DATA";
	/**
	 * Non-pinned rows in display order, including ad rows inserted by onPostExecute. The adapter
	 * shows these after the pinned rows.
	 */
	private ArrayList<NewRecommendTB> newsList = new ArrayList<NewRecommendTB>();
	/**
	 * When false, onCreateView hides the list, and handler message 1001 shows it again one second
	 * later.
	 */
	private boolean isLoad = true; // 是否立即显示listView
	/**
	 * Pinned rows, restored from preference "typeid_topnews_<typeid>" and replaced and re-saved on
	 * every direction-1 response. The adapter places them before newsList.
	 */
	private RecommendTopEntry newsTops;

	/**
	 * Sized once in onCreateView: three small images across for article rows, and square versions
	 * for ad rows. The "Left" variants add a left margin of 7 dp.
	 */
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;

	private PullToRefreshListView mPtrLv;
	private MyAdapter mAdapter;
	/**
	 * Rows per local page. Database reads ask for pagesize + 1 rows, and the extra row only
	 * signals that more remain.
	 */
	int pagesize = 10;
	private MainActivity mActivity;
	private String typeid = "";
	private TextView mTv_tip;
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	private View noNetworkly;
	private float rate = Constant.PIC_RATE;
	/**
	 * Aid of the first row at the time of the last pull down. The adapter marks the row with this
	 * aid as the "last read" position.
	 */
	private String lastReadAid;
	/**
	 * True once preference "typeid_<typeid>" is "1", which is written after the first non-empty
	 * server response. It makes the first display read the local database before the network.
	 */
	private boolean isCache = false;
	/**
	 * Ensures initdata starts the first server fetch only once per fragment. It is saved and
	 * restored across recreation.
	 */
	private boolean isFirst = true;
	private String adType;
	// /方向
	private int direction = 1;
	// 页码数
	private int pageNumber = 1;
	// / 本地第一条
	private long uplastid = 0;
	// //本地最后一条
	private long downLastid = 0;

	/**
	 * While this is false, a pull up reads the next local page instead of calling the server.
	 */
	private boolean readOverLocalData = true;// 默认本地已经读完了

	/**
	 * Set when a direction-2 response has result code 0. From then on, pull-up mode is never
	 * restored to BOTH.
	 */
	private boolean readOverServiceData = false;// 默认服务端还未读完

	private TextView mDetail_loading;

	private View mRootView;
	private LayoutInflater mInflater;
	/**
	 * The running fetch. getServiceData cancels it before starting a new one, but
	 * getServiceMoreData simply replaces the reference.
	 */
	private GetDataTask task;

	/**
	 * Packs the arguments under the keys that onCreate reads back: "typeid", "adType",
	 * "adviewKey", "is_addpublish" and "isLoad".
	 */
	public static ContentRecommendFragment newInstance(String type,
			String adViewKey, String adType, String is_Addpublish,
			boolean isLoad) {
		ContentRecommendFragment fragment = new ContentRecommendFragment();
		Bundle args = new Bundle();
		args.putString("typeid", type);
		args.putString("adType", adType);
		args.putString("adviewKey", adViewKey);
		args.putString("is_addpublish", is_Addpublish);
		args.putBoolean("isLoad", isLoad);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Saves the paging cursors, page number, first-load flag and ad count so onCreate can restore
	 * them. newsList itself is not saved; it is rebuilt from the database when isCache is set.
	 */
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
		Bundle args = getArguments();
		// With no arguments, typeid becomes "", so the preference keys below become "typeid_" and
		// similar.
		typeid = args != null ? args.getString("typeid") : "";
		adType = args != null ? args.getString("adType") : "";
		adviewKey = args != null ? args.getString("adviewKey") : "";
		is_addpublish = args != null ? args.getString("is_addpublish") : "";
		this.isLoad = args != null ? args.getBoolean("isLoad") : true;
		// Each saved value is restored only if its key is present, so a partial bundle leaves the
		// remaining field defaults in place.
		if (savedInstanceState != null) {
			// 恢复数据
			if (savedInstanceState.containsKey("isFirst")) {
				this.isFirst = savedInstanceState.getBoolean("isFirst", false);
			}
			if (savedInstanceState.containsKey("direction")) {
				this.direction = savedInstanceState.getInt("direction", 1);
			}
			if (savedInstanceState.containsKey("pageNumber")) {
				this.pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if (savedInstanceState.containsKey("uplastid")) {
				this.uplastid = savedInstanceState.getLong("uplastid", 0L);
			}
			if (savedInstanceState.containsKey("downLastid")) {
				this.downLastid = savedInstanceState.getLong("downLastid", 0L);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				this.adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
		}
		// Only the exact value "1" turns the cache flag on; an empty or any other value leaves it
		// false.
		String pcach = AppContext.getPreference("typeid_" + typeid); // cache
		// 缓存标识
		if (!TextUtils.isEmpty(pcach)) {
			if (pcach.equals("1")) {
				isCache = true;
			}
		}
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);// 得到已经阅读的aid;
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);// 保存读取的lastReadAid
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not MainActivity. The field is used
		// for toasts and for mmuSDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The view tree is built once per fragment instance. Later calls reuse it and only detach
		// it from its old parent before returning it.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float dPi = WindowUtils.getDensity(getActivity());
			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three images share the width left after 44 dp of padding. For example, a 1080 px
			// screen at density 3 gives (1080 - 132) / 3 = 316 px wide, and rate × 316 px tall for
			// article images.
			mSmallImgWidth = (int) ((screenWidth - 44 * dPi) / 3.0f);
			smallPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (7 * dPi), 0, 0, 0);

			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualLeftPicParam.setMargins((int) (7 * dPi), 0, 0, 0);

			// The big image spans the screen minus 30 dp at half that height. For example, 1080 -
			// 90 = 990 px wide and 495 px tall.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dPi;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
					(int) mBigImgwidth / 2);
			initView();
			initListener();
			// 没有第一时间访问接口
			if (!isLoad) {
				mPtrLv.setVisibility(View.GONE);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(1001),
						(long) (1 * 1000));
			}
			String topsJson = AppContext.getPreference("typeid_topnews_"
					+ typeid);
			if (!TextUtils.isEmpty(topsJson)) {
				newsTops = new Gson().fromJson(topsJson,
						RecommendTopEntry.class);
			}
			// On a first visit with a cache, cached rows are shown right away from the database.
			// readOverLocalData is set false first so getLocalData2 can decide whether more local
			// pages follow.
			if (isCache && isFirst) {
				// 是否缓存
				newsList.removeAll(newsList);
				readOverLocalData = false;
				// 读取本地数据
				getLocalData2();
			}
			// Starts an ad request through the host SDK, limited to 5 ads. properties is only
			// non-null when initView built the ad configuration.
			if (properties != null && Constant.OpenAd && adShowCount < 5) {
				mActivity.mmuSDK.attach(properties);
			}
			// 有广告时由广告回调触发加载数据
			if ((Constant.OpenAd && !TextUtils.isEmpty(adType) && !TextUtils
					.isEmpty(adviewKey))) {
			} else {
				initdata(); // 数据
			}
		}

		// Runs on every onCreateView, including when the cached view is reused, so a tip left
		// showing from before is hidden.
		mTv_tip.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * Main-thread handler. Message 100 ends the pull-to-refresh animation, and message 1001
	 * reveals a list hidden because isLoad was false.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				mPtrLv.onRefreshComplete();
				break;
			case 1001:
				mPtrLv.setVisibility(View.VISIBLE);
				isLoad = false;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Looks up the views, enables both pull directions, and shows the no-network banner only when
	 * there is no connection and no rows. When ads are configured, it also builds the ad
	 * configuration and listener. The adapter is attached last.
	 */
	private void initView() {
		mDetail_loading = (TextView) mRootView
				.findViewById(R.id.detail_loading);

		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// 判断网络没有并且列表为空
		if (!Helper.checkConnectionIsGood(getActivity())
				&& newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		if ((Constant.OpenAd && !TextUtils.isEmpty(adType) && !TextUtils
				.isEmpty(adviewKey))) {
			// 创建广告配置
			properties = new MMUFeedProperties(mActivity, adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);

			adsMogoFeedListener = new MMUFeedListener() {

				@Override
				public void onRequestFeedAdSuccess(String slotid,
						List<MMUAdInfo> mmuviews) {
					MMLog.i("广告请求成功");
					// Wraps the returned ads into one row flagged as an ad, titled from the first
					// ad's "title" value. The row waits in adinfos until a direction-1 response
					// splices it into newsList.
					NewRecommendTB adview = new NewRecommendTB();
					adview.setAd(true);
					adview.setShowTypeReplace(PlaceHolderHelper
							.GetShowTypeReplace(adType));
					adview.setTitle(mmuviews.get(0).getContentValue("title"));
					adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuviews);
					adinfos.add(adview);
					// The first ad callback also starts the first data load, which onCreateView
					// deferred.
					if (adShowCount == 0) {
						initdata();
					}
				}

				@Override
				public void onRequestFeedAdFail(String slotid, int errorCode) {
					MMLog.i("广告请求失败");
					if (adShowCount == 0) {
						initdata();
					}
				}

				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");
				}
			};
			properties.setMMUFeedListener(adsMogoFeedListener);
		}
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object object) {
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			if (newsList != null && newsList.size() == 0) {
				uplastid = 0;
				downLastid = 0;
				getLocalData2();
			}
		}
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				showLastReadLocal = -1;
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " uplastid:" + uplastid);
				// /得到第一个，取lastid
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = 0;
				}
				if (AppContext.getInstance() != null) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid,
							lastReadAid);// 保存读取的lastReadAid
				}
				direction = 1; // 每次下拉都是1方向
				// Reports the pull as "direction|anchor|time|page|is_addpublish".
				VisitAsk.channelVisit(getActivity(), "1519", direction + "|"
						+ uplastid + "|" + System.currentTimeMillis() + "|"
						+ pageNumber + "|" + is_addpublish);
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				direction = 2; // 每次上拉都是2方向
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(getActivity(), "1519", direction + "|"
						+ downLastid + "|" + System.currentTimeMillis() + "|"
						+ pageNumber + "|" + is_addpublish);
				// Chooses between local paging and the network according to readOverLocalData.
				getServiceMoreData();
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Starts the first server fetch, but only when there is a connection and isFirst is still
	 * true, so repeated calls from ad callbacks do nothing. With cached rows shown, the anchor is
	 * taken from the first cached row, so the server is asked only for rows newer than the cache.
	 */
	private void initdata() {

		if (isCache && isFirst) { // 有缓存数据并且是第一次进入
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
			} else {
				if (isFirst) {
					showLastReadLocal = -1;
					Logger.i("comment", "direction:" + direction + " pageNumber:"
							+ pageNumber + " uplastid:" + uplastid);
					// /得到第一个，取lastid
					if (newsList != null && newsList.size() > 0) {
						lastReadAid = newsList.get(0).getAid();
						uplastid = newsList.get(0).getLastId();
					} else {
						uplastid = 0;
					}
					if (AppContext.getInstance() != null) {
						AppContext.savePreference("typeid_lastReadAid_" + typeid,
								lastReadAid);// 保存读取的lastReadAid
					}
					direction = 1; // 按下拉方向请求
					getServiceData();
					// Cleared only after a request is issued. A first call without a connection
					// leaves it true, so a later call can still fetch.
					isFirst = false;
				}
			}
		} else {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
			} else {
				if (isFirst) {
					getServiceData();
					isFirst = false;
				}
			}
		}
	}

	/**
	 * After one second, sets the tip text. If the tip is already visible, only the text changes.
	 * Otherwise the tip fades in to 0.8 alpha over one second, and when that animation ends a
	 * fade-out starts and the tip is set to GONE.
	 */
	private void initNotify(int type, final String text) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTv_tip.setText(text);
				if (mTv_tip.getVisibility() == View.VISIBLE) {

				} else {
					AlphaAnimation animation = new AlphaAnimation(0.0f, 0.8f);
					animation.setDuration(1000);
					mTv_tip.startAnimation(animation);
					mTv_tip.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation fadeOut = new AlphaAnimation(0.8f,
									0.0f);
							fadeOut.setDuration(1000);
							mTv_tip.startAnimation(fadeOut);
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

	/***
	 * 获取网络数据
	 */
	private void getServiceData() {

		// Without a connection, message 100 stops the refresh spinner after 100 ms, and the tip
		// explains why nothing loaded.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.newsfeed.example/api/article/get_commend_list";
			// Throttle key built from the URL, direction and page number. A second request with
			// the same key within AppContext.requestSmallerTime ms is dropped with a "no more
			// content" tip. The stored time is refreshed only when a request is allowed, so
			// repeated blocked attempts do not extend the window.
			String keyId = MD5.getMessageDigest(url + "?" + "direction="
					+ direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {// 间隔时间太小
				Long stime = AppContext.urlRequest.get(keyId);
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId,
							System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// Only one fetch runs from this path. Cancelling the old task triggers its
			// onCancelled, which ends the spinner.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	// /上拉刷新
	private void getServiceMoreData() {
		// Pull up drains local pages first and uses the network only once readOverLocalData is
		// true. This path skips the request throttle and does not cancel a running task.
		if (readOverLocalData) {
			// / 说明本地没数据了，可以取网络数据
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力",
						Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			getLocalData();
		}
	}

	/***
	 * 将listview的数据存储
	 */
	private void saveDataToLocal(ArrayList<NewRecommendTB> lists) {
		// Persists a server page in one transaction, replacing rows that already exist.
		NewRecommendDB.getInstance().insertOrReplaceTx(lists);
	}

	/***
	 * 获取本地数据
	 */
	private void getLocalData() {

		// The database read and list update are posted to the main-thread handler, so they run
		// after the current pull-to-refresh callback returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewRecommendTB>();
				}
				ArrayList<NewRecommendTB> localentry = NewRecommendDB
						.getInstance().getAllData(downLastid, pagesize + 1);
				// The spinner is stopped only for a continuation page, that is, when a previous
				// load has set downLastid.
				if (downLastid != 0) {
					mPtrLv.onRefreshComplete();
				}
				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
						int num = localentry.size();
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
						int num = localentry.size() - 1;
					}
					// The cursors are recomputed from both ends of the list so the next pull down
					// or pull up anchors correctly.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid
							+ "---" + downLastid);
					mAdapter.notifyDataSetChanged();
					// 列表不为空时隐藏无网络提示
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				} else {
					// A null result counts as the end of local data, so the next pull up goes to
					// the network.
					readOverLocalData = true;
				}
			}
		});
	}

	/***
	 * 获取本地数据
	 */
	private void getLocalData2() {
		if (newsList == null) {
			newsList = new ArrayList<NewRecommendTB>();
		}
		ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance()
				.getAllData(downLastid, pagesize + 1);
		if (downLastid != 0) {
			mPtrLv.onRefreshComplete();
		}
		if (localentry != null) {
			if (localentry.size() < pagesize + 1) {
				newsList.addAll(localentry);
				readOverLocalData = true;
				int num = localentry.size();
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
				int num = localentry.size() - 1;
			}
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
	 * Ad configuration. It is non-null only when ads are enabled and both the ad type and key are
	 * set.
	 */
	public MMUFeedProperties properties;
	private String is_addpublish;
	private String adviewKey;
	public MMUFeedListener adsMogoFeedListener = null;

	/**
	 * Ad rows waiting to be inserted. Only the first one is used, and the list is cleared after
	 * each insertion.
	 */
	private List<NewRecommendTB> adinfos = new ArrayList<NewRecommendTB>();
	/**
	 * Number of ad rows inserted so far. New ad requests stop once it reaches 5, and it survives
	 * recreation through the saved state.
	 */
	private int adShowCount = 0;

	@Override
	public void onDestroy() {
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewRecommendTB entry = newsList.get(i);
				if (entry.isAd()) {
					for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
						MMUAdInfo mAdInfo = entry.getAdviewInfos().get(j);
						MMUAdInfoStateReporter adapterListener = mAdInfo
								.getStateReporter();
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
	 * Fetches one page in the direction current when the task is created. A non-empty errorMsg
	 * marks a failed request.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;
		private String errorMsg = "";
		/**
		 * Copied when the task is created, so a later pull in the other direction cannot change
		 * how this result is handled. The anchors and pageNumber are read later, in
		 * doInBackground.
		 */
		private final int direction = ContentRecommendFragment.this.direction;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultStr = null;
			try {
				// Direction 1 anchors at the first row, and direction 2 at the last row.
				long lid = direction == 1 ? uplastid : downLastid;
				NetEngine netEngine = new NetEngine();
				resultStr = netEngine.getTuiJieDataNew(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, direction + "",
						pageNumber + "",lid,Constant.APP_LAST_START_TIME);
			} catch (ServicesException e) {
				// Only a ServicesException sets errorMsg; onPostExecute uses that to tell failure
				// from success.
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// If the fragment is no longer attached, only the spinner is stopped and the response
			// is ignored.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();

			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					// The page number advances before parsing, so it increments even when the
					// response cannot be parsed.
					pageNumber += 1;
				}

				RecommendEntry entry = null;
				Gson gson = new Gson();
				try {
					// Any parse failure, including a null result, shows the format-error toast and
					// stops processing this response.
					entry = gson.fromJson(result.toString(),
							RecommendEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null) {
					// Result code 0 on a pull up means the server has no older rows, and pull up
					// is disabled from then on. Otherwise both directions stay enabled until that
					// happens.
					if (entry.getResult().getCode() == 0 && direction == 2) {
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						readOverServiceData = true;
					} else {
						if (readOverServiceData) {
							mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
				if (entry != null) {
					// Each direction-1 response replaces the pinned rows and saves them as JSON. A
					// response without a top list clears them.
					if (direction == 1) {
						if (newsTops == null) {
							newsTops = new RecommendTopEntry();
						}
						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList().get(i)
										.setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i)
										.setImgList(entry.getTopList().get(i).getImgList());
							}
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<NewRecommendTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_" + typeid,
								gson.toJson(newsTops));
					}
					// 请求返回有值
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setTypeid("0");
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
						}
						// 将本地缓存标识变为true
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						if (direction == 1) {
							if (entry.getCount() > 0) {
								initNotify(0, "已为您更新了" + entry.getCount()
										+ "条内容");
							} else {
								initNotify(0, "没有更多内容了");
							}
						}

						// /如果时间重叠，先删除本地数据
						if (direction == 1) {
							NewRecommendDB
									.getInstance()
									.deleteParts(
											entry.getContentList()
													.get(entry
															.getContentList()
															.size() - 1)
													.getLastId());
						}
						// 存到本地
						saveDataToLocal(entry.getContentList());
						// 方向为1，加到列表顶部
						if (direction == 1) {
							// Newer rows go to the top. When the page has more than
							// Constant.Ad_NUM_CONTROL rows, one queued ad is inserted at newsList
							// index 2 if pinned rows exist, or index 3 if not. For example, with 2
							// pinned rows, index 2 appears at adapter position 4.
							newsList.addAll(0, entry.getContentList());
							if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL) {
								if (adinfos != null && adinfos.size() > 0) {
									if (newsTops != null
											&& newsTops.getTopList() != null
											&& newsTops.getTopList().size() > 0) {
										newsList.add(2, adinfos.get(0));
									} else {
										newsList.add(3, adinfos.get(0));
									}
									adinfos.clear();
									adShowCount++;
								}
							}
						} else {
							// 尾部加到列表尾部
							newsList.addAll(entry.getContentList());
						}
						// The cursors are recomputed after every merge so the next request of
						// either direction anchors at the new ends.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size() - 1)
								.getLastId();
						Logger.i("comment", "servicer:uplastid--downLastid:"
								+ uplastid + "---" + downLastid);
					}
					// 列表不为空时隐藏无网络提示
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					// 插入并刷新数据
					mAdapter.notifyDataSetChanged();
					// An empty page shows a tip after a pull down, or a toast after a pull up.
					if (entry.getCount() <= 0) {
						if (direction == 1) {
							initNotify(0, "没有更多内容了");
						} else {
							Toast.makeText(mActivity, "没有更多内容了",
									Toast.LENGTH_SHORT).show();
						}
					}


					// The next ad is requested only after a pull-down response, only while no ad
					// is queued, and only while fewer than 5 have been shown.
					if (properties != null && Constant.OpenAd && adShowCount < 5) {
						if (mActivity.mmuSDK != null) {
							if (direction == 1 && adinfos != null && adinfos.size() == 0) {
								Logger.i("ad_debug", "请求广告");
								mActivity.mmuSDK.attach(properties);
								// 只有下拉刷新和第一次并且需要广告
							}
						}
					}
				}
			} else {
				// A request error appears as a tip for direction 1 and as a toast for direction 2.
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still ends the refresh animation, so the list is not left showing a
			// spinner.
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
	 * Adapter position where the "last read" marker was last shown, or -1 if it has not been
	 * placed since the last pull down.
	 */
	private int showLastReadLocal = -1;

	/***
	 * Listview适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0 ? newsTops.getTopList()
					.size() + newsList.size() : newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * View type 0 is the three-image row, 1 is the big-image row, and every other value uses
		 * the cover row.
		 */
		public int getViewTypeCount() {
			return 3;
		};

		/**
		 * Maps the position the same way getView does, so a recycled view's holder matches the
		 * type being bound.
		 */
		public int getItemViewType(int position) {
			NewRecommendTB entry = null;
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
			return entry.getShowTypeReplace();
		};

		/**
		 * 封装数据
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlaceCoverHolder holder1 = null;
			PlaceBigHolder holder2 = null;
			PlaceSmallHolder holder0 = null;
			final NewRecommendTB entry;
			final NewRecommendTB entrycopy;
			// 置顶条目在前，其余取自newsList
			if (newsTops != null && newsTops.getTopList() != null
					&& newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position
							- newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			final int itemType = entry.getShowTypeReplace();
			// A new view gets the holder for its type. A recycled view's tag is cast by the same
			// type, which relies on getItemViewType matching that type.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_item_small, null);
					holder0 = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(holder0, convertView);
					holder0.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					holder0.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					holder0.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(holder0);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big,
							null);
					holder2 = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(holder2, convertView);
					holder2.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					holder2.iv_video = (ImageView) convertView
							.findViewById(R.id.iv_video);
					holder2.iv_url.setLayoutParams(bigPicParam);
					convertView.setTag(holder2);
					break;
				default:
					convertView = mInflater.inflate(
							R.layout.fragment_item_cover, null);
					holder1 = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(holder1, convertView);
					holder1.iv_url = (ImageView) convertView
							.findViewById(R.id.iv_url);
					holder1.iv_url.setLayoutParams(smallPicParam);
					convertView.setTag(holder1);
					break;
				}
			} else {
				switch (itemType) {
				case 0:
					holder0 = (PlaceSmallHolder) convertView.getTag();
					break;
				case 1:
					holder2 = (PlaceBigHolder) convertView.getTag();
					break;
				default:
					holder1 = (PlaceCoverHolder) convertView.getTag();
					break;
				}
			}
			// Ad rows are bound entirely by PlaceHolderHelper from their ad infos. Small ad images
			// use the square sizes, and no click listener is set here.
			if (entry.isAd()) {
				// 广告
				switch (itemType) {
				case 0:
					holder0.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView,
							holder0, entry.getAdviewInfos());
					holder0.img1.setLayoutParams(smallEqualPicParam);
					holder0.img2.setLayoutParams(smallEqualLeftPicParam);
					holder0.img3.setLayoutParams(smallEqualLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView,
							holder2, entry.getAdviewInfos());
					break;
				default:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView,
							holder1, entry.getAdviewInfos());
					break;
				}
			} else {
				// 非广告
				switch (itemType) {
				case 0:
					holder0.tv_title.setVisibility(View.VISIBLE);
					PlaceHolderHelper.initSmallData(holder0, entry);
					holder0.img1.setLayoutParams(smallPicParam);
					holder0.img2.setLayoutParams(smallLeftPicParam);
					holder0.img3.setLayoutParams(smallLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigData(holder2, entry);
					break;
				default:
					PlaceHolderHelper.initCoverData(holder1, entry);
					break;
				}
				// 是否置顶
				if (newsTops != null && newsTops.getTopList() != null
						&& newsTops.getTopList().size() > 0
						&& position < newsTops.getTopList().size()) {
					switch (itemType) {
					case 0:
						holder0.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder2.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					default:
						holder1.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					}
				}
				// Final copy captured by the click listeners below.
				entrycopy = entry;
				// 详情控件
				switch (itemType) {
				case 0:
					holder0.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder2.lv_detail.setVisibility(View.VISIBLE);
					break;
				default:
					holder1.lv_detail.setVisibility(View.VISIBLE);
					break;
				}
				// 已读控件
				if ((newsList.indexOf(entry) > 0)
						&& lastReadAid.equals(entry.getAid())) {
					if (showLastReadLocal == -1) {
						showLastReadLocal = position;
						switch (itemType) {
						case 0:
							holder0.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						case 1:
							holder2.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						default:
							holder1.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						}
					} else if (showLastReadLocal != -1) {
						if (position <= showLastReadLocal) {
							showLastReadLocal = position;
							switch (itemType) {
							case 0:
								holder0.lv_readLocal.setVisibility(View.VISIBLE);
								break;
							case 1:
								holder2.lv_readLocal.setVisibility(View.VISIBLE);
								break;
							default:
								holder1.lv_readLocal.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}

				// 文章来源
				switch (itemType) {
				case 0:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						holder0.tv_from
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (isScroll) {
											return;
										}
										if (!Helper
												.checkConnection(getActivity())) {
											Toast.makeText(mActivity,
													"网络不可用！",
													Toast.LENGTH_SHORT).show();
										} else {
											Intent intent = new Intent(
													getActivity(),
													H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource",
													entrycopy.getNew_source());
											intent.putExtra(
													"adLink",
													"http://api.newsfeed.example/api/article/get_template?"
															+ "template="
															+ "userCenter&weixin"
															+ "="
															+ weixin
															+ "&devid="
															+ Constant.DEVID
															+ "&version"
															+ "="
															+ Constant.PVERSION
															+ "&pcode"
															+ "="
															+ Constant.PCODE
															+ "&newSource"
															+ "=" + newSource);
											// The activity is started through the parent fragment.
											getParentFragment()
													.startActivity(intent);

										}
									}
								});
					} else {
						holder0.tv_from.setOnClickListener(null);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						holder2.tv_from
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (isScroll) {
											return;
										}
										if (!Helper
												.checkConnection(getActivity())) {
											Toast.makeText(mActivity,
													"网络不可用！",
													Toast.LENGTH_SHORT).show();
										} else {
											Intent intent = new Intent(
													getActivity(),
													H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource",
													entrycopy.getNew_source());
											intent.putExtra(
													"adLink",
													"http://api.newsfeed.example/api/article/get_template?"
															+ "template="
															+ "userCenter&weixin"
															+ "="
															+ weixin
															+ "&devid="
															+ Constant.DEVID
															+ "&version"
															+ "="
															+ Constant.PVERSION
															+ "&pcode"
															+ "="
															+ Constant.PCODE
															+ "&newSource"
															+ "=" + newSource);
											getParentFragment()
													.startActivity(intent);
										}
									}
								});
					} else {
						holder2.tv_from.setOnClickListener(null);
					}
					break;
				default:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						holder1.tv_from
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (isScroll) {
											return;
										}
										if (!Helper
												.checkConnection(getActivity())) {
											Toast.makeText(mActivity,
													"网络不可用！",
													Toast.LENGTH_SHORT).show();
										} else {
											Intent intent = new Intent(
													getActivity(),
													H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource",
													entrycopy.getNew_source());
											intent.putExtra(
													"adLink",
													"http://api.newsfeed.example/api/article/get_template?"
															+ "template="
															+ "userCenter&weixin"
															+ "="
															+ weixin
															+ "&devid="
															+ Constant.DEVID
															+ "&version"
															+ "="
															+ Constant.PVERSION
															+ "&pcode"
															+ "="
															+ Constant.PCODE
															+ "&newSource"
															+ "=" + newSource);
											getParentFragment()
													.startActivity(intent);
										}
									}
								});
					} else {
						holder1.tv_from.setOnClickListener(null);
					}
					break;
				}

				// 图文混排的点击事件
				switch (itemType) {
				case 0:
					holder0.lv_detail.setVisibility(View.VISIBLE);
					holder0.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					holder0.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					holder0.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					break;
				default:
					break;
				}

				// Clicks are bound only for non-ad rows; ad rows get no listener here.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						convertViewClick(position, entrycopy);
					}
				});
			}
			return convertView;
		}

		/**
		 * Ignores taps while scrolling and without a connection. It remembers the tapped position
		 * for onResult and loads the saved state for the article's aid, or creates one, so the
		 * detail URL can carry its collected value.
		 */
		private void convertViewClick(int position, NewRecommendTB entrycopy) {
			if (isScroll) {
				return;
			}
			if (!Helper.checkConnection(getActivity())) {
				Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT)
						.show();
			} else {
				openDetailIndex = position;
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(
						entrycopy.getAid());
				if (entry_state == null) {
					entry_state = new NewStatesTB();
					entry_state.setAid(entrycopy.getAid());
				}
				// Flag "2", or a video URL containing ".mp4" in any letter case (for example
				// "clip.MP4"), opens the video screen; every other row opens the article web view.
				if ("2".equals(entrycopy.getFlag())
						|| (!TextUtils.isEmpty(entrycopy.getVideourls()) && (entrycopy
								.getVideourls().toLowerCase().lastIndexOf(
										".mp4") >= 0))) {
					Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("videourl", entrycopy.getVideourls());
					intent.putExtra("CurrentPlayPosition", 0);
					intent.putExtra(
							"adLink",
							"http://api.newsfeed.example/api/article/get_template?" + "template="
									+ "contentVideo" + "&devid"
									+ "=" + Constant.DEVID + "&version"
									+ "=" + Constant.PVERSION + "&pcode"
									+ "=" + Constant.PCODE + "&aid" + "="
									+ entrycopy.getAid() + "&collected"
									+ "=" + entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("prefer", "1519");
					if (entry_state != null) {
						intent.putExtra("entry_state",
								gson.toJson(entry_state));
					}
					// Started through the parent fragment with Request_detail, so the result
					// reaches this fragment only through onResult.
					getParentFragment().startActivityForResult(intent,
							Request_detail);
				} else {
					Intent intent = new Intent(getActivity(),
							WebViewContentActivityQuery.class);
					Gson gson = new Gson();
					intent.putExtra("title", "文章详情页");
					intent.putExtra(
							"adLink",
							"http://api.newsfeed.example/api/article/get_template?" + "template="
									+ "content" + "&devid" + "="
									+ Constant.DEVID + "&version" + "="
									+ Constant.PVERSION + "&pcode" + "="
									+ Constant.PCODE + "&aid" + "="
									+ entrycopy.getAid() + "&collected" + "="
									+ entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("prefer", "1519");
					if (entry_state != null) {
						intent.putExtra("entry_state",
								gson.toJson(entry_state));
					}
					getParentFragment().startActivityForResult(intent,
							Request_detail);
				}
			}
		}
	}

	/**
	 * Adapter position of the row whose detail is open, or -1 when no detail is pending.
	 */
	private int openDetailIndex = -1;

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (openDetailIndex == -1) {
			return;
		}
		NewRecommendTB master = null;
		if (newsTops != null && newsTops.getTopList() != null
				&& newsTops.getTopList().size() > 0) {
			if (openDetailIndex < newsTops.getTopList().size()) {
				master = newsTops.getTopList().get(openDetailIndex);
			} else {
				master = newsList.get(openDetailIndex
						- newsTops.getTopList().size());
			}
		} else {
			master = newsList.get(openDetailIndex);
		}
		openDetailIndex = -1;
		if (master == null) {
			return;
		}
		if (requestCode == Request_detail
				&& resultCode == changeReadNum) {
			if (data.hasExtra("readnum")) {
				int readnum = data.getIntExtra("readnum", 0);
				if (readnum > 0) {
					master.setReadNum(readnum + "");
				} else {
					try {
						int num = Integer.parseInt(master.getReadNum());
						num += 1;
						master.setReadNum(num + "");
					} catch (Exception ex) {
					}
				}
				NewRecommendDB.getInstance().insertOrReplace(master);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * True while the list is moving; all row and source click handlers return early while it is
	 * set.
	 */
	private boolean isScroll = false;

}
