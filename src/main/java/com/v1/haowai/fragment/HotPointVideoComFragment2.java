/*
 * Shows a pull-to-refresh list of hot-point articles. Pull-down (direction 1) prepends a newer
 * batch and pull-up (direction 2) appends an older one, using the first and last rows' lastId as
 * cursors. getServiceData and getServiceMoreData start GetDataTask. Its onPostExecute either
 * merges the batch at once or, for pull-downs with ad config, passes it through adRequestHelper2,
 * initAdProp and AdProcessHandler to adRefresh. MyAdapter places the pinned rows of newsTops
 * before newsList. Video rows play inline in the shared Constant.PublicVideoHelper, with mIndex
 * naming the playing position or -1, and detail and full-screen pages report back through
 * onResult.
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
import android.view.MotionEvent;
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
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.HotPointDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.HotPointEntry;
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
 * 热点列表，小图、大图、封面图与视频条目共用此部分
 * 
 * 条目类型 0:小图 1:大图 2:封面图 3:视频
 */
public class HotPointVideoComFragment2 extends V1BaseFragment implements VideoComHelper.VideoCallback {

	private static final String TAG = "HotPointFragment";
	public static final int SET_NEWSLIST = 0;

	private static final String CONTENT_DATA = "CONTENT_DATA";
	private TextView mDetail_loading;
	private LayoutInflater mInflater;

	private PullToRefreshListView mPtrLv;
	private ListView mListView;

	private TextView mTv_tip;
	private MyAdapter mAdapter;
	/**
	 * Non-pinned rows, newest first. Pull-down batches are inserted at index 0 and pull-up batches
	 * are appended. Ad rows live here too, as entries flagged isAd. The field is never reassigned,
	 * so null checks on it always pass.
	 */
	private ArrayList<HotPointTB> newsList = new ArrayList<HotPointTB>();

	/**
	 * Overwritten in onCreate by the "typeid" argument, or by "" when there are no arguments. It
	 * is the suffix of the preference key that caches pinned rows, and the key for the last start
	 * time.
	 */
	private String typeid = "1";
	int pagesize = 10;

	/**
	 * Built once in onCreateView. The "Left" variants add a 7dp left margin for the second and
	 * third image. The "Equal" pair is applied to ad rows and the plain pair to article rows, so a
	 * recycled small row gets its own params back.
	 */
	private LinearLayout.LayoutParams smallPicParam, smallLeftPicParam, smallEqualPicParam, smallEqualLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	/**
	 * Small width is (screenWidth - 44dp) / 3, truncated. For example, a 1080px screen at density
	 * 3 gives (1080 - 132) / 3 = 316px, and the height is 316 * rate.
	 */
	private float mSmallImgWidth = 0, mBigImgwidth = 0f;
	private float rate = Constant.PIC_RATE;
	private View mRootView;
	private MainActivity mActivity;
	private GetDataTask task;
	/**
	 * Pinned rows shown above newsList. Restored from the preference cache when the view is first
	 * created, then replaced on every pull-down response.
	 */
	private HotPointEntry newsTops;
	private View noNetworkly;
	/**
	 * 1 means pull-down: newer rows, prepended, uplastid sent. 2 means pull-up: older rows,
	 * appended, downLastid sent. GetDataTask and adRefresh read it when the response arrives, not
	 * when the request is made.
	 */
	private int direction = 1;
	/**
	 * Sent with both directions, but incremented only after a successful pull-down response. It is
	 * also part of the throttle key in getServiceData.
	 */
	private int pageNumber = 1;
	/**
	 * lastId of the first row in newsList. Recomputed after every merge, and sent as the cursor
	 * for pull-down requests.
	 */
	private long uplastid = 0L;
	/**
	 * lastId of the last row in newsList. Sent as the cursor for pull-up requests.
	 */
	private long downLastid = 0L;
	private int screenWidth;// 屏幕宽度
	/**
	 * Set once a pull-up response carries result code 0. After that, every response keeps the list
	 * in PULL_FROM_START mode, so pull-up stays off for the rest of this instance.
	 */
	private boolean readOverServiceData = false;
	private CategoryEntry.AdJson adJson;
	/**
	 * Adapter position, pinned rows included, of the row whose detail page was last opened.
	 * onResult maps it back to an entry to update its read count.
	 */
	private int openDetailIndex = -1;// 记录进入文章详情的index
	/**
	 * listviewpostion and visibleCount are copied from onScroll. They feed the idle-scroll check
	 * that stops an off-screen video.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;
	private AliJson ali_adJson;
	private String is_addpublish;

	/**
	 * Adapter position of the row whose video is playing, or -1 when none is. Many paths set it to
	 * -1 before notifyDataSetChanged, so that rebinding shows covers instead of the player.
	 */
	private int mIndex = -1;
	/**
	 * True from touch-scroll or fling until the list is idle. Click handlers ignore taps while it
	 * is set.
	 */
	private boolean isScroll = false;
	private int showLastReadLocal = -1;
	/**
	 * Per-typeid time string from AppContext, refreshed only while connected. Sent with data
	 * requests and visit logs; stays "" if never fetched.
	 */
	private String lastTime = "";
	private int adShowCount = 0;
	/**
	 * Set by handler message 300. The next list update consumes it to jump back to the first row.
	 */
	private boolean scrolltop = false;

	/**
	 * Arguments go into the fragment's bundle so they survive recreation. onCreate reads them
	 * back, and parses adJsonStr into AliJson when it is not empty.
	 */
	public static HotPointVideoComFragment2 newInstance(String typeid, String adJsonStr, String is_addpublish) {
		HotPointVideoComFragment2 fg = new HotPointVideoComFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adJson", adJsonStr);
		bundle.putString("is_addpublish", is_addpublish);
		fg.setArguments(bundle);
		return fg;
	}

	/**
	 * Request code for detail pages. onResult updates the read count only when it sees this code
	 * together with the changeReadNum result code.
	 */
	public static final int Request_detail = 100;
	public static final int changeReadNum = 500;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Index", mIndex);
		outState.putInt("saveindex", saveindex);
		outState.putInt("playpos", playpos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. Without arguments, typeid and is_addpublish
		// become "".
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		String adJsonStr = bundle != null ? bundle.getString("adJson") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		if (Helper.checkConnectionIsGood(getActivity())) {
			lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
		}
		// Each paging key is restored only if present. The defaults match the field initializers,
		// so a partial bundle leaves the rest unchanged.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("direction")) {
				direction = savedInstanceState.getInt("direction", 1);
			}
			if (savedInstanceState.containsKey("pageNumber")) {
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if (savedInstanceState.containsKey("uplastid")) {
				uplastid = savedInstanceState.getLong("uplastid", 0L);
			}
			if (savedInstanceState.containsKey("downLastid")) {
				downLastid = savedInstanceState.getLong("downLastid", 0L);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
			mIndex = savedInstanceState.getInt("Index",-1);
			saveindex=savedInstanceState.getInt("saveindex",-1);
			playpos=savedInstanceState.getInt("playpos",0);
		}
		// ali_adJson stays null when the string is empty. onPostExecute then never takes the ad
		// path.
		if(!TextUtils.isEmpty(adJsonStr)){
			ali_adJson = new Gson().fromJson(adJsonStr,AliJson.class);			
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Parts of a caret-separated type-and-key string. strs[0] is the ad kind ("video" or another),
	 * and AdProcessHandler also uses it to pick the ad row layout. strs[1] is the slot id for the
	 * feed request.
	 */
	private String[] strs;
	public MMUFeedProperties properties;
	/**
	 * Works on tempList, which holds the batch just fetched. With no ad config, or kind "video",
	 * the batch is prepended at once. Otherwise a feed ad request is attached, and the batch waits
	 * in tempList until a listener callback runs AdProcessHandler.
	 */
	private void initAdProp() {
		String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson,typeid);
		if (!TextUtils.isEmpty(typeAndKey)) {
			// split takes a regular expression, so the caret is escaped to match it literally.
			strs = typeAndKey.split("\\^");
			if(strs[0].toString().equals("video")){
				mPtrLv.onRefreshComplete();
				newsList.addAll(0, tempList);
				adRefresh();
			}else{
				properties = new MMUFeedProperties(getActivity(), strs[1]);// 流量位ID
				// 广告的类型：图文广告类型，也即所有非视频广告
				properties.setAcct(MmuProperties.ACCT.DATA);
				// 设置广告的监听事件，并实现相应回调接口
				adsMogoFeedListener = new MMUFeedListener() {

					@Override
					public void onRequestFeedAdSuccess(String slotid,
							List<MMUAdInfo> mmuFeedAdInfos) {
						// The returned list replaces the field. AdProcessHandler reads it to build
						// one ad row.
						mmuAdInfos = mmuFeedAdInfos;
						AdProcessHandler();
					}

					@Override
					public void onRequestFeedAdFail(String slotid, int errorCode) {
						// An empty list makes AdProcessHandler prepend the batch without an ad
						// row.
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
				// The listener is set before attach, so the request's result can reach it.
				properties.setMMUFeedListener(this.adsMogoFeedListener);// 注册监听
				properties.setAdSize(100, 100);
				// The request goes through the host activity's SDK instance. Its result arrives
				// later on one of the listener callbacks above.
				mActivity.mmuSDK.attach(properties); // 调用广告请求接口
			}
		} else {
			newsList.addAll(0, tempList);
			adRefresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity, or this cast throws. mActivity is then used for toasts,
		// the title and the ad SDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity.setTitle("热点");
		// mRootView outlives view destruction. Inflation, layout params, listeners and the first
		// data load run only on the first call, and later calls return the same root.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float dpi = WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);

			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
			// The big image is full width less 30dp, and half as tall. For example, a 1080px
			// screen at density 3 gives 990px by 495px.
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			// Assumes the parent fragment is a TabHotFragment, which shows or hides its no-network
			// page.
			if (!Helper.checkConnectionIsGood(getActivity())) {
				((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.VISIBLE);// 缺省页
			} else {
				((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.GONE);
			}
			// The cached pinned rows show before the network answers. topAdposition becomes -1
			// whenever the cached JSON is not empty, and the next pull-down response recomputes
			// it.
			String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
			if (!TextUtils.isEmpty(topsJson)) {
				newsTops = new Gson().fromJson(topsJson, HotPointEntry.class);
				topAdposition = -1;
			}
			initdata();
		}
		// Hides the refresh-count tip each time the view is created, including when the cached
		// root is reused.
		mTv_tip.setVisibility(View.GONE);

		// The reused root may still be attached to its previous container. A view that already has
		// a parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Both pull directions start enabled. onPostExecute narrows this to PULL_FROM_START once
		// the server reports no older data.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();

		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);// 提示刷新个数
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The empty placeholder appears only when offline with nothing loaded.
		if (!Helper.checkConnectionIsGood(getActivity()) && (newsList != null && newsList.size() == 0)) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			} else {
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
			}
			mDetail_loading.setVisibility(View.GONE);
			mPtrLv.doPullRefreshing(2000);// 程序调用 开始 触发下拉刷新
			if (Helper.checkConnectionIsGood(getActivity())) {
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}
			}
		}
	}

	/**
	 * Stops and clears the shared player before the rows are rebuilt, so no row keeps a live
	 * video. The cursor is the first row's lastId, or 0 for an empty list.
	 */
	private void downRefresh() {
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.clearUri();
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.setVideoURI("");
		}
		mIndex = -1;
		showLastReadLocal = -1;
		// 手动刷新，直接取当前列表中最大lastid
		Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
		if (newsList != null && newsList.size() > 0) {
			uplastid = newsList.get(0).getLastId();
		} else {
			uplastid = 0L;
		}
		direction = 1;
		getServiceData();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (Constant.PublicVideoHelper != null) {
					Constant.PublicVideoHelper.clearUri();
					Constant.PublicVideoHelper.pause();
					Constant.PublicVideoHelper.setVideoURI("");
				}
				mIndex = -1;
				direction = 2;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				getServiceMoreData();
			}
		});

		// ImageLoader is paused while the list moves and resumed when it is idle.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				default:
					break;
				}
				if (scrollState == SCROLL_STATE_IDLE) {// 空闲状态
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					// At the top, or with no playing row, there is nothing to check.
					if (listviewpostion == 0) {// 在顶部
						return;
					}
					if(mIndex==-1){
						return;
					}
					// 如果视频正在播放的且不在可视区域,停止播放
					if (Constant.PublicVideoHelper!=null) {
						// The playing row's list position is taken as mIndex + 1. Example with
						// mIndex 4 (position 5): a first visible position of 6 stops it, and so
						// does first 2 with 3 visible, since the last visible is 4.
						if (listviewpostion>(mIndex+1)||((mIndex+1)>listviewpostion+visibleCount-1)) {
							if (Constant.PublicVideoHelper!=null) {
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
	 * 第一次请求数据
	 */
	private void initdata() {
		// Offline, only a toast is shown and no request is made. Otherwise this starts the same
		// refresh path as a programmatic refresh.
		if (Helper.checkConnectionIsGood(getActivity()) == false) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
		} else {
			refresh("");
		}
	}

	/**
	 * * @category 提示刷新个数 * @param num 个数 * @param msg 提示内容
	 */
	private void initNotify(int num, final String msg) {
		// After a one-second delay the text is set. If the tip is hidden, it fades in to 0.8 alpha
		// over one second. When that ends, the fade-out starts and the tip is hidden at once. If
		// the tip is already visible, only the text changes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					final AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							final AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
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
	 * 请求服务
	 */
	private void getServiceData() {// 渠道访问
		// The visit log records direction, cursor, last time, page and publish flag before any
		// network check.
		VisitAsk.channelVisit(getActivity(), "1517",direction+"|"+uplastid+"|"+lastTime+"|"+pageNumber+"|"+is_addpublish);
		// Offline, message 100 ends the pull-down indicator after 100 ms, and a tip is shown.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.newsapp.example/api/article/get_hot_list";
			String param = "?direction=" + direction + "&pageNumber=" + pageNumber;
			// The throttle key hashes only direction and pageNumber, not the cursor. A successful
			// pull-down bumps pageNumber, so only a repeat of the same page within
			// AppContext.requestSmallerTime ms is refused. This happens, for example, after a
			// failed request.
			String keyId = MD5.getMessageDigest(url + param);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {// 意味着刷新过快，还是原来的数据
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// Drops an earlier pull-down task that is not yet cancelled. Cancelling runs
			// onCancelled, which ends the refresh indicator.
			if (task != null && task.isCancelled() == false) {
				task.cancel(true);// 取消之前的线程
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	/**
	 * 请求服务 更多数据
	 */
	private void getServiceMoreData() {// 渠道访问
		// Unlike getServiceData, this has no throttle and leaves any earlier task running.
		VisitAsk.channelVisit(getActivity(), "1517",direction+"|"+downLastid+"|"+lastTime+"|"+pageNumber+"|"+is_addpublish);
		if (Helper.checkConnectionIsGood(getActivity()) == false) {
			mHandler.obtainMessage(100).sendToTarget();
			Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			task = new GetDataTask();
			task.execute();
		}
	}

	@Override
	public void onDestroy() {// 关闭广告
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				HotPointTB entry = newsList.get(i);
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

	/**===================================文章内容播放器========================================**/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The video is released before the fragment is reported hidden, so a hidden tab never
		// keeps playing.
		if (!isVisibleToUser) {
			releaseVideo();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
	}

	/**
	 * requestFull is set by FullScreen and requestdetail by convertViewClick. onPause consumes one
	 * of them, so the following pause is handled normally.
	 */
	private boolean requestFull = false;
	private boolean requestdetail = false;

	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		// Full-screen: the player keeps running for the full-screen page. Detail: the source is
		// cleared only if no row is playing. Otherwise the position is saved, the player paused
		// and the row shown as a cover.
		if (requestFull) {
			requestFull = false;
		} else if (requestdetail) {
			requestdetail = false;
			if (mIndex==-1) {
				if (Constant.PublicVideoHelper!=null) {
					Constant.PublicVideoHelper.clearUri();
				}				
			}
		} else {
			if (Constant.PublicVideoHelper != null) {
				// saveindex and playpos let PlayVideo seek back when the same row is played again.
				saveindex = mIndex;
				playpos = Constant.PublicVideoHelper.getCurrentPosition();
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
	 * 隐藏时释放视频
	 */
	private void releaseVideo() {
		// Notifying the adapter after mIndex is reset makes every video row rebind to its cover.
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.stopPlayback();
		}
		// 刷新列表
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

	PlaceVideoHolder pholder;
	int saveindex = -1;
	int playpos = 0;
	private View lastConvertView = null;
	private PlaceVideoHolder lastHolder = null;
	boolean isUserClick = false;
	boolean isPause = false;

	/**
	 * The click path (isclick true) first restores the cover of the previously clicked row and
	 * remembers this one. Position -2 with null arguments, from PlayFinish, stops there. The
	 * play-or-stop choice below depends on isUserClick and mIndex, not on isclick.
	 */
	private void clickVideoHelper(boolean isclick, int position, final PlaceVideoHolder videoHolder,
			final View convertView, HotPointTB entry) {
		if (isclick) {
			if (lastConvertView != null && lastHolder != null) {
				lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
				lastHolder.vedioMini.setVisibility(View.GONE);
				lastConvertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			lastConvertView = convertView;
			lastHolder = videoHolder;
			if (position == -2) {
				return;
			}
		}

		// isUserClick is consumed here. A later rebind of the same row takes the stop branch,
		// unless onResult has set the flag again.
		if (isUserClick && mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
			isUserClick = false;
			pholder = videoHolder;
			videoHolder.videoPicLayout.setVisibility(View.GONE);
			((TextView) videoHolder.vedioMini.findViewById(R.id.tv_end_time)).setText("00:00");
			videoHolder.vedioMini.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.VISIBLE);
			// The first play creates the shared helper in this row. Later plays move the existing
			// helper into this row with setRootView.
			if (Constant.PublicVideoHelper == null) {
				Constant.PublicVideoHelper = new VideoComHelper(videoHolder.vedioMini, false);
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				Constant.PublicVideoHelper.setPlayState(1);
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
			} else {
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				// isPause comes from onResult. A player that was paused (state 2) before the
				// detail page comes back paused.
				if (isPause) {
					Constant.PublicVideoHelper.setPlayState(2);
				} else {
					Constant.PublicVideoHelper.setPlayState(1);
				}
				isPause = false;
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setFullScreen(false);
				// 判断Constant.cacheUrl 是为了防止保存的url在新的播放之前被清空
				// Constant.cacheUrl 用户缓存的播放地址 应该只有一条
				if (Constant.cacheUrl.get(entry.getAid()) == null
						|| TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
					Constant.PublicVideoHelper.setChangingSource();// 复位播放器
				}
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
				Constant.PublicVideoHelper.setRootView(videoHolder.vedioMini);
			}
			Constant.PublicVideoHelper.setVideoDefauleScale();
			Constant.PublicVideoHelper.setDelegate(this);
			// 判断Constant.cacheUrl 是为了防止保存的url在新的播放之前被清空
			if (Constant.cacheUrl.get(entry.getAid()) == null
					|| TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
				// 获取播放地址
				getVideoUrl(entry);
			} else {
				PlayVideo(entry);
			}
		} else {
			// Rebinding the playing row outside a user click stops it. The position is saved, the
			// URL cache cleared and Duration reset.
			if (mIndex != -1 && mIndex == position) {
				if (pholder != null) {
					pholder.videoSFV.setTag("hide");
					pholder = null;
				}
				Constant.cacheUrl.clear();
				Constant.Duration = 0;
				// 当点击了其他item转跳时候
				if (Constant.PublicVideoHelper != null) {
					saveindex = mIndex;
					playpos = Constant.PublicVideoHelper.getCurrentPosition();
					Constant.PublicVideoHelper.stopPlayback();
					Constant.PublicVideoHelper.clearUri();
				}
				mIndex = -1;
			}
			// The row's cover is shown on every path through this branch.
			videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolder.vedioMini.setVisibility(View.GONE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
		}
	}

	// 上报视频播放数
	private void addVideoReadNumber(String aid, final HotPointTB master) {
		// The holder is captured now, so the updated count lands on the row that was clicked even
		// if pholder changes before the response arrives.
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));// 文章
		final PlaceVideoHolder holder = pholder;
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param,
				"videonum", new RequestManager.OnResponseListener() {// 返回成功
					@Override
					public void onSuccess(Object object, int statuscode, String message, String tag) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);// 请求
							if (entry != null && entry.getResult() != null) {// 请求成功
								// Only result code 1 updates the label and the stored count.
								// Failures change nothing.
								if (entry.getResult().getCode() == 1) {
									// 将读取的文章的readnum+1，并通知数据源更新
									if (!TextUtils.isEmpty(master.getReadNum())) {
										int readnum = Integer.parseInt(master.getReadNum()) + 1;
										// The label adds one to the stored count. Above 99999 it
										// shows "10W+": 99999 becomes 100000 and shows "播放10W+".
										// The label is written to the holder of the row that was
										// counted.
										if (readnum > 99999) {
											holder.tv_pressCount.setText("播放10W+");
										} else {
											holder.tv_pressCount.setText("播放" + readnum);
										}
									} else {
										holder.tv_pressCount.setText("播放" + master.getReadNum());
									}
									addLocalNum(master);
								}
							}
						}
					}

					@Override
					public void onFailure(int statuscode, String message) {
						
					}
				});
	}

	/**
	 * A read count that is not a number leaves the value unchanged, but the entry is still written
	 * to the database.
	 */
	private void addLocalNum(HotPointTB master){
		try {
			master.setReadNum(Integer.parseInt(master.getReadNum())+1+"");					
		} catch (Exception e) {
				
		}
		HotPointDB.getInstance().insertOrReplace(master);
	}
	// 代理回调方法
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

		// The paused state is captured first. isUserClick is set so that the next rebind of the
		// mIndex row reattaches the player instead of stopping it.
		if (Constant.PublicVideoHelper != null)
			isPause = Constant.PublicVideoHelper.getPlayState() == 2;
		isUserClick = true;
		// Request 10000 with RESULT_OK is the full-screen page started by FullScreen. Every other
		// result is treated as the detail page's.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			// 来自全屏页面的回调
			if (Constant.PublicVideoHelper.getPlayState() == 3
					|| Constant.PublicVideoHelper.getPlayState() == 4) {// 播放出错或结束后，不显示全屏
				Constant.PublicVideoHelper.removeMsg();
				Constant.PublicVideoHelper.setChangingSource();
				// 恢复播放器的状态
				if (mAdapter != null) {
					mIndex = -1;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// The player is moved back into pholder's small layout and restarted. This needs
				// pholder to be set.
				Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				Constant.PublicVideoHelper.setFullScreen(false);
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
				Constant.PublicVideoHelper.start();
				Constant.PublicVideoHelper.setDelegate(this);
			}
		} else {
			// requestdetail is reset here as well as in onPause.
			requestdetail = false;
			if (openDetailIndex != -1) {
				HotPointTB master = null;
				// Positions below the pinned count are pinned rows. Beyond them, subtract the
				// count: with 2 pinned rows, openDetailIndex 5 is newsList[3].
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if (openDetailIndex<newsTops.getTopList().size()) {
						master = newsTops.getTopList().get(openDetailIndex);
					}else
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				} else {
					master = newsList.get(openDetailIndex);
				}

				if (master != null) {
					boolean isVideo = false;
					// Same video test as the adapter: flag "2", or a URL containing ".mp4" in any
					// case.
					if (!TextUtils.isEmpty(master.getFlag()) && master.getFlag().equals("2")) {
						isVideo = true;
					}
					if (master.getVideourls() != null && !TextUtils.isEmpty(master.getVideourls())) {
						if (master.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
							isVideo = true;
						}
					}
					// Only the changeReadNum result code from a detail request changes anything in
					// this branch.
					if (requestCode == Request_detail && resultCode == changeReadNum) {
						// A positive "readnum" extra replaces the count. 0 or less adds one to the
						// stored count instead. The entry is saved either way.
						if (data.hasExtra("readnum")) {
							int readnum = data.getIntExtra("readnum", 0);
							if (readnum > 0) {
								master.setReadNum("" + readnum);
							} else {
								try {
									master.setReadNum(""+(Integer.parseInt(master.getReadNum())+1));
								} catch (Exception e) {
								}
								
							}
							HotPointDB.getInstance().insertOrReplace(master);
						}

						// For a non-video entry, only the list is redrawn, so it shows the new
						// count.
						if (!isVideo) {
							mIndex = -1;
							mAdapter.notifyDataSetChanged();
						} else {// 上一个item播放着视频
							if (mIndex != -1 && pholder != null) {
								// 当视频改变时，直接暂停
								if (data.hasExtra("isChangeVideo") && data.getBooleanExtra("isChangeVideo", false)) {
									Constant.PublicVideoHelper.removeMsg();
									// 恢复播放器的状态
									if (mAdapter != null) {
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
									}
								} else {
									if (Constant.PublicVideoHelper.getPlayState() == 3
											|| Constant.PublicVideoHelper.getPlayState() == 4) {// 播放出错或结束后，不显示小屏
										Constant.PublicVideoHelper.removeMsg();
										// 恢复播放时候的状态
										if (mAdapter != null) {
											mIndex = -1;
											mAdapter.notifyDataSetChanged();
										}
									} else {// 播放中
										// The label uses the 10W+ rule without adding one, since
										// the count was updated above.
										if (!TextUtils.isEmpty(master.getReadNum())) {
											int readnum = Integer.parseInt(master.getReadNum());
											if (readnum > 99999) {
    											pholder.tv_pressCount.setText("播放10W+");
    										} else {
    											pholder.tv_pressCount.setText("播放" + master.getReadNum());
    										}
										} else {
											pholder.tv_pressCount.setText("播放0");
										}
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
											Constant.PublicVideoHelper
													.setPlayState(Constant.PublicVideoHelper.getPlayState());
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
								// 刷新界面
								if (mAdapter != null) {
									mIndex = -1;
									// 刷新
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 获取视频地址
	 */
	private void getVideoUrl(final HotPointTB shareEntry) {
		// Signs the request with VideoUrlCacheEntry.UrlMD5 over the aid and the current time, and
		// sends the same time as "t".
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", time + ""));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), time + "")));
		RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/article/get_video_url", param,
				"appcontext", new RequestManager.OnResponseListener() {// 返回成功
					@Override
					public void onSuccess(Object object, int statuscode, String message, String tag) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
							if (entry != null && entry.getResult().getCode() == 1) {// 请求成功
								// 保存到内存
								Constant.cacheUrl.clear();
								Constant.cacheUrl.put(shareEntry.getAid(), entry);
								PlayVideo(shareEntry);
							} else {
								Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statuscode, String message) {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 播放视频
	 * 
	 * @param shareEntry
	 */
	private void PlayVideo(HotPointTB shareEntry) {
		// Needs a cached entry for this aid, which both callers ensure before calling.
		Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		Constant.PublicVideoHelper.start();
		// Seeks only when the same row is played again. Example: paused at 42000 ms on row 3 gives
		// saveindex 3 and playpos 42000. Replaying row 3 seeks to 42000 and clears both.
		if (saveindex==mIndex&&playpos>0) {
			Constant.PublicVideoHelper.seekTo(playpos);
			saveindex=-1;
			playpos=0;
		}
	}

	// 展示全屏页面
	@Override
	public void FullScreen() {
		// requestFull makes the next onPause leave the player alone. Request 10000 matches the
		// full-screen check in onResult.
		requestFull = true;
		if (Constant.PublicVideoHelper!=null) {
			Constant.PublicVideoHelper.pause();
		}
		Intent intent = new Intent(getActivity(), VideoComFullActivity.class);
		getParentFragment().startActivityForResult(intent, 10000);
	}

	@Override
	public void Back() {
	}

	@Override
	public void Pause(boolean pause) {
		// State 2 marks paused and 1 playing. clickVideoHelper and onResult read these values
		// back.
		Constant.PublicVideoHelper.setPlayState(pause == true ? 2 : 1);
	}

	@Override
	public void PlayFinish() {
		// State 3 is one of the two states onResult treats as ended. The -2 call restores the
		// cover of the last clicked row.
		Constant.PublicVideoHelper.setPlayState(3);
		if (mAdapter != null) {
			mIndex = -1;
		}
		// 播放完成后恢复上一个条目的封面
		clickVideoHelper(true, -2, null, null, null);
	}

	/**
	 * Maps positions onto pinned rows first, then newsList. With 2 pinned rows and 10 others,
	 * getCount is 12 and position 2 is newsList[0].
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) ? newsTops.getTopList().size()
					+ newsList.size() : newsList.size();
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
		public int getViewTypeCount() {
			// Matches the four layouts inflated in getView. getShowTypeReplace must return 0 to 3
			// for non-video rows, because a ListView needs every type below this count.
			return 4;// getViewtype 数量
		}

		@Override
		public int getItemViewType(int position) {
			HotPointTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			// Video rows use type 3 whatever their show type is.
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) {
				return 3;// 视频类型
			}

			if (entry.getVideourls() != null && !TextUtils.isEmpty(entry.getVideourls())) {
				if (entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
					return 3;// 视频类型
				}
			}

			return entry.getShowTypeReplace();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlaceSmallHolderGif smallHolder = null;
			PlaceBigHolderGif bigHolder = null;
			PlaceCoverHolderGif coverHolder = null;
			PlaceVideoHolder videoHolder = null;
			final HotPointTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else
					entry = newsList.get(position - newsTops.getTopList().size());
			} else
				entry = newsList.get(position);
			// Repeats getItemViewType's choice, because the holder type depends on it.
			int itemType = entry.getShowTypeReplace();
			// 是否视频
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) {
				itemType = 3;// 视频类型
			}
			if (entry.getVideourls() != null && !TextUtils.isEmpty(entry.getVideourls())) {
				if (entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
					itemType = 3;// 视频类型
				}
			}
			// New rows inflate their layout and keep a holder in the tag. A recycled view always
			// has the same type, because ListView recycles by view type, so the tag cast matches.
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
				case 3:
					convertView = mInflater.inflate(R.layout.fragment_item_video2, null);
					videoHolder = new PlaceVideoHolder();
					PlaceHolderHelper.initHolder(videoHolder, convertView);
					videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
					videoHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
					videoHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
					videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
					videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
					videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					videoHolder.videoSFV = (SurfaceView) convertView.findViewById(R.id.videoSFV);
					videoHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
					videoHolder.tv_duration.setText("00:00");
					videoHolder.tv_duration.setVisibility(View.GONE);

					// The "show" or "hide" tag on the surface marks whether this row is the one
					// playing.
					if (mIndex != position) {
						videoHolder.videoSFV.setTag("hide");
					} else {
						videoHolder.videoSFV.setTag("show");
					}

					videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					TextView title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					convertView.setTag(videoHolder);
					break;
				default:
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
				case 3:
					videoHolder = (PlaceVideoHolder) convertView.getTag();
					TextView title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
					if (mIndex != position) {
						videoHolder.videoSFV.setTag("hide");
					} else {
						videoHolder.videoSFV.setTag("show");
					}

					title.setText(entry.getTitle());
					videoHolder.tv_duration.setText("00:00");
					videoHolder.tv_duration.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			// Ad rows of type 3 get no ad data. The aliupload flag is passed in and then set true,
			// so later binds of the same entry pass true.
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					// Ad rows hide the title and use the equal-width params, and article rows
					// below restore both. This matters because either can receive a recycled view.
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos(),
							entry.isAliupload());
					smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
					entry.setAliupload(true);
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
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.VISIBLE);
					PlaceHolderHelper.initSmallData(smallHolder, entry, screenWidth);
					smallHolder.adview_h5_one.setLayoutParams(smallPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigData(bigHolder, entry, screenWidth);
					break;
				case 2:
					PlaceHolderHelper.initCoverData(coverHolder, entry, screenWidth);
					break;
				case 3:
					PlaceHolderHelper.initVideoData(videoHolder, entry);
					break;
				default:
					break;
				}
				// Pinned rows show the top marker.
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if (position < newsTops.getTopList().size()) {
						switch (itemType) {
						case 0:
							smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 1:
							bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 2:
							coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 3:
							videoHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}

				final HotPointTB entrycopy = entry;
				switch (itemType) {
				case 0:
					// Images whose URL contains ".gif" show in the row's WebView instead of the
					// ImageView. Taps on it go through gifClick.
					if (!TextUtils.isEmpty(entrycopy.getImg1()) && entrycopy.getImg1().indexOf(".gif") >= 0) {
						smallHolder.img1.setVisibility(View.GONE);
						smallHolder.ad_web1.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web1, position, entrycopy);
					}
					if (!TextUtils.isEmpty(entrycopy.getImg2()) && entrycopy.getImg2().indexOf(".gif") >= 0) {
						smallHolder.img2.setVisibility(View.GONE);
						smallHolder.ad_web2.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web2, position, entrycopy);
					}
					if (!TextUtils.isEmpty(entrycopy.getImg3()) && entrycopy.getImg3().indexOf(".gif") >= 0) {
						smallHolder.img3.setVisibility(View.GONE);
						smallHolder.ad_web3.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web3, position, entrycopy);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(entrycopy.getImg1()) && entrycopy.getImg1().indexOf(".gif") >= 0) {
						bigHolder.iv_url.setVisibility(View.GONE);
						bigHolder.ad_web.setVisibility(View.VISIBLE);
						gifClick(bigHolder.ad_web, position, entrycopy);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(entrycopy.getImgurl()) && entrycopy.getImgurl().indexOf(".gif") >= 0) {
						coverHolder.iv_url.setVisibility(View.GONE);
						coverHolder.ad_web.setVisibility(View.VISIBLE);
						gifClick(coverHolder.ad_web, position, entrycopy);
					}
					break;
				default:
					break;
				}
				switch (itemType) {
				case 0:
					smallHolder.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 1:
					bigHolder.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 2:
					coverHolder.lv_detail.setVisibility(View.VISIBLE);
					break;
				case 3:
					videoHolder.lv_detail.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				switch (itemType) {
				case 0:
					// The source label opens the account page, after stopping the shared player.
					// Without a nickname, the listener is cleared so a recycled row loses an
					// earlier row's handler.
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						smallHolder.tv_from.setOnClickListener(new View.OnClickListener() {
							@Override   
							public void onClick(View v) {
								if (isScroll == false) {
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										if (Constant.PublicVideoHelper!=null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex= -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
					} else {
						smallHolder.tv_from.setOnClickListener(null);
					}
					break;

				case 1:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						bigHolder.tv_from.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isScroll == false) {
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										if (Constant.PublicVideoHelper!=null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex= -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
					} else {
						bigHolder.tv_from.setOnClickListener(null);
					}
					break;

				case 2:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						coverHolder.tv_from.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isScroll == false) {
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										if (Constant.PublicVideoHelper!=null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex= -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
					} else {
						coverHolder.tv_from.setOnClickListener(null);
					}
					break;

				case 3:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						videoHolder.tv_from.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isScroll == false) {
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										if (Constant.PublicVideoHelper!=null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex= -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
					} else {
						videoHolder.tv_from.setOnClickListener(null);
					}
					break;

				default:
					break;
				}

				switch (itemType) {
				case 0:
					smallHolder.lv_detail.setVisibility(View.VISIBLE);
					// Each of the three images opens the same detail page as the row.
					smallHolder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					smallHolder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					smallHolder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					break;
				default:
					break;
				}
				// 视频播放
				if (itemType == 3) {
					final PlaceVideoHolder Copyholder = videoHolder;
					final View convertViewCopy = convertView;
					videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					// Duration is shown only when it is set and not "0".
					if (!TextUtils.isEmpty(entry.getVideo_duration()) && !entry.getVideo_duration().equals("0")) {
						videoHolder.tv_duration.setText(Utils.parseSecondsTime(entry.getVideo_duration()));
						videoHolder.tv_duration.setVisibility(View.VISIBLE);
					}
					videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isScroll == false) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									// mIndex must equal position before clickVideoHelper runs,
									// because its play branch checks that. The earlier video is
									// stopped and its URL cache cleared before the new one starts.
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
									// 防止刷新,重新点击
									if (openDetailIndex == -1 || openDetailIndex != position) {
										openDetailIndex = -1;
									}
									VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1517");
									clickVideoHelper(true, position, Copyholder, convertViewCopy, entrycopy);
									addVideoReadNumber(entrycopy.getAid(), entrycopy);
								}
							}
						}
					});
				} else {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isScroll == false) {
								convertViewClick(position, entrycopy);
							}
						}
					});
				}
				if (itemType == 3) {
					// Runs on every bind of a video row. It reattaches the player for a pending
					// user click, or stops a playing row that is being rebound.
					clickVideoHelper(false, position, videoHolder, convertView, entry);
				}
			}
			return convertView;
		}

		/**
		 * Acts only on ACTION_UP. Returning true consumes every touch, so the WebView itself gets
		 * none.
		 */
		private void gifClick(View view, final int position, final HotPointTB entrycopy) {// gif专用
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isCancel = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (!isCancel) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								convertViewClick(position, entrycopy);
							}
						}
						break;
					default:
						break;
					}
					return true;
				}
			});
		}

		private void convertViewClick(final int position, final HotPointTB entrycopy) {
			// Taps during a scroll or fling are ignored.
			if (isScroll) {
				return;
			}

			if (!Helper.checkConnection(getActivity())) {
				Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
			} else {
				// requestdetail makes the next onPause skip saving and pausing. Another row's
				// video is stopped; this row's video is only paused, so onResult can resume it.
				requestdetail = true;
				if (mIndex != position) {
					mIndex = -1;
					if (Constant.PublicVideoHelper != null) {
						Constant.PublicVideoHelper.stopPlayback();
					}
				} else {
					// 点击文章内容时暂停
					if (Constant.PublicVideoHelper != null) {
						Constant.PublicVideoHelper.pause();
					}
				}

				openDetailIndex = position;
				// A stored state is used when one exists. Otherwise a fresh one carries just the
				// aid. Its collected flag goes into the template URL.
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
				if (entry_state == null) {
					entry_state = new NewStatesTB();
					entry_state.setAid(entrycopy.getAid());
				}

				// 视频文章进入视频详情页，其余进入文章详情页
				if ("2".equals(entrycopy.getFlag()) || !(TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)) {
					Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
					Gson gson = new Gson();
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("videourl", entrycopy.getVideourls());
					intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("prefer", "1517");
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					getParentFragment().startActivityForResult(intent, Request_detail);
					getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in,
							R.anim.trans_right_out);
				} else {
					Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
					Gson gson = new Gson();
					intent.putExtra("title", "文章详情页");
					intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("prefer", "1517");
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					getParentFragment().startActivityForResult(intent, Request_detail);
				}
			}
		}
	}

	public MMUFeedListener adsMogoFeedListener = null;
	private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();

	/**
	 * -1 when pinned rows exist and 0 otherwise. Set by onCreateView from the cache and by each
	 * pull-down response.
	 */
	private int topAdposition = 0;

	/**
	 * Called from the ad listener callbacks. It builds a single row holding all ad infos, titled
	 * from the first. The row's layout comes from the ad kind in strs[0].
	 */
	private void AdProcessHandler() {
		mPtrLv.onRefreshComplete();// 完成刷新
		if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
			HotPointTB aliAdview = new HotPointTB();
			aliAdview.setAd(true);
			aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(
					strs[0]));
			aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
			aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
			// The ad row goes at index topAdposition + 3 of this batch. That is index 2 when
			// pinned items exist (topAdposition is -1), else index 3. List.add needs the index to
			// be no larger than tempList.size(), so a batch with fewer rows gets no ad row.
			if (topAdposition + 3 <= tempList.size()) {
				tempList.add(topAdposition + 3, aliAdview);
			}
			newsList.addAll(0, tempList);

		} else {
			newsList.addAll(0, tempList);
		}

		adRefresh();
	}

	// 当前请求返回的数据
	private HotPointEntry entry = new HotPointEntry();
	/**
	 * The batch waiting to be prepended while an ad answer is pending.
	 */
	private ArrayList<HotPointTB> tempList = new ArrayList<HotPointTB>();

	/**
	 * 有数据时请求广告，再插入数据
	 */
	private void adRequestHelper2() {
		// A null content list ends the refresh with a message, and no ad is requested.
		if (entry.getContentList() != null) {
			tempList.clear();
			tempList.addAll(entry.getContentList());
			initAdProp();
		} else {
			mPtrLv.onRefreshComplete();// 完成刷新
			initNotify(0, "没有更多内容了");
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reached only through the ad path, which onPostExecute enters only for pull-downs. It shows
	 * the update tip, recomputes both cursors from the merged list, redraws the list, and scrolls
	 * to the top if message 300 asked for it.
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
		mPtrLv.onRefreshComplete();// 完成刷新
		if (scrolltop) {
			scrolltop = false;
			mListView.setSelection(0);
		}

	}

	/**
	 * Message 100 ends the refresh indicator, 200 starts it, and 300 scrolls to the top through
	 * downRefresh.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mPtrLv.onRefreshComplete(); // 完成刷新
				break;
			case 200:
				mPtrLv.setRefreshing();
				break;
			case 300:
				// 回到顶部并刷新
				scrolltop = true;
				downRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches one page off the main thread and returns the raw JSON. errorMsg is non-empty only
	 * when the engine threw ServicesException.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String hotPointData;
			try {
				long l = 0;
				// The cursor depends on direction: uplastid for pull-down, downLastid for pull-up.
				if (direction == 1) {
					l = uplastid;
				} else {
					l = downLastid;
				}
				NetEngine engine = new NetEngine();
				hotPointData = engine.getHotPointData(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "",
						pageNumber + "", l, lastTime);
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
				hotPointData = null;
			}
			return hotPointData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// If the fragment is detached, only the indicator is stopped and the result is
			// dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					pageNumber++;
				}
				Gson gson = new Gson();
				try {
					// A null result throws inside this try, so it ends as the format-error toast.
					entry = gson.fromJson(result.toString(), HotPointEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					mPtrLv.onRefreshComplete();// 完成刷新
					return;
				}
				if (entry != null) {
					// Result code 0 on a pull-up means no older data. Pull-up is switched off, and
					// the sticky flag keeps it off.
					if (entry.getResult().getCode() == 0 && direction == 2) {
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						readOverServiceData = true;
					} else if (readOverServiceData) {
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}

				if (entry != null) {
					// Pull-downs replace the pinned rows, or empty them when none are sent, and
					// cache them as JSON under this typeid. Each pinned item is passed back
					// through its own showType and imgList setters.
					if (direction == 1) {
						if (newsTops == null) {
							newsTops = new HotPointEntry();
						}
						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
							}

							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<HotPointTB>());
							newsTops.setTopCount(0);
						}

						AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
						if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
							topAdposition = -1;
						} else {
							topAdposition = 0;
						}
					}
					// Content items are marked with typeid "0". This step assumes a content list
					// exists whenever the count is positive.
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setTypeid("0");
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
						}
					}

					// The ad path is taken only for pull-downs with ads on and ad config present.
					// In every other case the batch is merged here at once.
					if (Constant.OpenAd && ali_adJson != null && direction == 1) {
						adRequestHelper2();
					} else {
						mPtrLv.onRefreshComplete();// 完成刷新
						if (entry.getCount() > 0) {
							if (direction == 1) {
								if (entry.getCount() > 0) {
									initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							if (direction == 1) {
								// Pull-down batches go to the front and pull-up batches to the
								// end. Both cursors are then recomputed from the list's ends.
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
				mPtrLv.onRefreshComplete();// 完成刷新
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Both cancel callbacks end the refresh indicator, so a cancelled task does not leave
			// it spinning.
			mPtrLv.onRefreshComplete();// 完成刷新
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();// 完成刷新
			super.onCancelled(result);
		}
	}

}
