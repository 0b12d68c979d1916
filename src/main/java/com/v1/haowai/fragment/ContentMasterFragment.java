/*
 * Shows one category's article feed in a pull-to-refresh list that mixes pinned items, articles
 * and occasional feed ads. Rows come first from a page cache in NewMasterDB through getLocalData2
 * and getLocalData, and then from the server through GetDataTask. A pull-down asks for newer items
 * (direction 1, cursor uplastid) and a pull-up asks for older ones (direction 2, cursor
 * downLastid); the pull-up keeps reading the local cache while readOverLocalData is false. Server
 * pages are written back to the database, and pinned items are kept as JSON in preferences.
 * MyAdapter places newsTops' top list ahead of newsList by offsetting positions, and onResult
 * updates the read count of the row whose detail screen was opened.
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
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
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

public class ContentMasterFragment extends V1BaseFragment {
	private static final String TAG = "NewsFragment";
	public static final int SET_NEWSLIST = 0;
	/**
	 * Request code for detail screens. onResult only accepts a new read count when this code
	 * arrives together with the result code changeReadNum (500).
	 */
	public static final int Request_detail = 100;
	public static final int changeReadNum = 500;
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private String typeid;
	private String adType;
	private String adviewKey;
	/**
	 * Holds the regular articles plus any inserted ad rows, newest first. Pinned items are never
	 * stored here; they live in newsTops and are rendered ahead of this list.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Local cache reads ask for pagesize + 1 rows. The extra row only signals that older cached
	 * rows remain and is dropped before display.
	 */
	int pagesize = 10;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private MyAdapter mAdapter;
	private GetDataTask task;
	private LayoutInflater mInflater;
	private TextView mTv_tip;
	/**
	 * Pixel widths, computed in onCreateView from the screen width and density.
	 */
	private float mSmallImgWidth=0;
	private float mBigImgwidth=0;

	private RelativeLayout.LayoutParams bigPicParam;

	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;

	/**
	 * Height-to-width ratio applied to the non-square small image slots.
	 */
	private float rate = Constant.PIC_RATE;
	private View mRootView;
	/**
	 * Becomes true once preference "typeid_"+typeid holds "1". That value is written after the
	 * first server page that carries content, and it lets initdata start from the database.
	 */
	private boolean isCache = false;

	/**
	 * While true, refresh() triggers an automatic pull-down through handler message 200, and that
	 * message clears the flag.
	 */
	private boolean isFirst = true;
	private int direction = 1;//1-刷新；2-加载更多
	/**
	 * Sent with every request and advanced only after a successful refresh (direction 1) response.
	 * The advance also changes the duplicate-request key built in getServiceData.
	 */
	private int pageNumber = 1;
	/**
	 * lastId of the first row of newsList, or "0" when there is none. It is the cursor for newer
	 * items; downLastid below is the lastId of the last row and the cursor for older items.
	 */
	private String uplastid = "0";
	private String downLastid = "0";
	/**
	 * False while the database may still hold older rows than those shown. In that state a pull-up
	 * reads the next page from NewMasterDB instead of the network.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once a load-more response reports result code 0. From then on every response leaves the
	 * list in pull-down-only mode.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position of the row whose detail screen was opened, or -1 when none. onResult
	 * consumes it and resets it.
	 */
	private int openDetailIndex = -1;

	/**
	 * First visible row, updated while scrolling and kept across instance-state saves.
	 */
	private int listviewpostion = 0;
	/**
	 * True during touch scrolling or flinging. All click handlers ignore taps while it is set.
	 */
	private boolean isScroll = false;
	private String is_addpublish;
	private View noNetworkly;
	private TextView mDetail_loading;
	private MainActivity mActivity;

	public MMUFeedProperties properties;

	/**
	 * Holds the aid of the top article before the latest pull-down. The row with this aid shows
	 * the read-position marker.
	 */
	private String lastReadAid;// 上次阅读最后一个
	
	/**
	 * Reset to -1 on each pull-down. getView then only moves the marker to the same or an earlier
	 * position.
	 */
	private int showLastReadLocal = -1;//显示第一次锚点的位置

	public MMUFeedListener adsMogoFeedListener = null;

	// 加载中的广告数据
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>() ;
	
	/**
	 * Counts ads inserted into the list. Further ad requests stop once it reaches 5.
	 */
	private int adShowCount = 0;

	/**
	 * Message 100 ends the pull-to-refresh animation. Message 200 starts a refresh
	 * programmatically and marks the first load as done.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					mPtrLv.onRefreshComplete();
					break;
				case 200:
					mPtrLv.setRefreshing();
					isFirst = false;
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * The four values are stored as arguments and read back in onCreate, where a missing bundle
	 * yields empty strings. is_addpublish is forwarded to every server request and visit log.
	 */
	public static ContentMasterFragment newInstance(String typeid,
			String adviewKey, String adType, String addpublish) {
		ContentMasterFragment fragment = new ContentMasterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adType", adType);
		bundle.putString("adviewKey", adviewKey);
		bundle.putString("is_addpublish", addpublish);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putString("uplastid", uplastid);
		outState.putString("downLastid", downLastid);
		outState.putInt("listviewpostion", listviewpostion);
		outState.putInt("adShowCount", adShowCount);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adType = bundle != null ? bundle.getString("adType") : "";
		adviewKey = bundle != null ? bundle.getString("adviewKey") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		
		// Each value is restored only when its key is present, and the fallback defaults match the
		// field initialisers.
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
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount",
						0);
			}
		}
		// Only the exact value "1" enables starting from the local cache.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);// 获取上次阅读aid
		AppContext
				.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);// 保存上次阅读aid，以便标注在当前ui上

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity, because its mmuSDK is used to attach ad requests; any
		// other host makes this cast throw.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The root view and all image layout params are built once per fragment instance and
		// reused when the view is recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);

			float den = WindowUtils.getDensity(getActivity());
			int screenwidth = WindowUtils.getScreenWidth(getActivity());
			// For example, a 1080 px wide screen at density 3 gives (1080 - 132) / 3 = 316 px per
			// small image.
			mSmallImgWidth = (int)((screenwidth - 44 * den) / 3);

			// 小图的参数设置
			smallPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth,(int)(mSmallImgWidth*rate));
			// Used for the second and third image of a small row, adding a 7 dp left gap.
			smallLeftPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth,(int)(mSmallImgWidth*rate));
			smallLeftPicParam.setMargins((int) (7 * den), 0, 0, 0);
			// Square slots used when a small row shows an ad. The left variant below adds the same
			// 7 dp horizontal gap, and both add a 7 dp top margin.
			smallEqualPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth,(int)mSmallImgWidth);
			smallEqualPicParam.setMargins(0, (int) (7 * den), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth,(int)mSmallImgWidth);
			smallEqualLeftPicParam.setMargins((int) (7 * den), (int) (7 * den), 0, 0);
			// 大图的参数设置
			mBigImgwidth = (WindowUtils.getScreenWidth(getActivity()) - 30 * den);
			bigPicParam = new RelativeLayout.LayoutParams((int)(mBigImgwidth),(int)(mBigImgwidth * 0.5f));

			initView();
			initListener();
			initdata();
		}
		// The tip banner is hidden every time the view is handed out again.
		mTv_tip.setVisibility(View.GONE);

		// 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup)mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView)mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView)mRootView.findViewById(R.id.ptrLv);
		// BOTH enables pull-down and pull-up. GetDataTask switches to PULL_FROM_START once the
		// server has no older content.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();

		mTv_tip = (TextView)mRootView.findViewById(R.id.tv_tip);

		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network placeholder appears only when the connection is poor and there are no
		// rows to show.
		if (!Helper.checkConnectionIsGood(getActivity())
				&& newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}

		// Ads are set up only when the global switch is on and both the ad type and the key were
		// supplied.
		if(Constant.OpenAd&&!TextUtils.isEmpty(adType)&&!TextUtils.isEmpty(adviewKey)){
			properties = new MMUFeedProperties(
					mActivity,
					adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);
			adsMogoFeedListener = new MMUFeedListener() {

				@Override
				public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
					MMLog.i("广告请求成功");
					NewMasterTB adview = new NewMasterTB();
					adview.setAd(true);
					adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
					adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
					adview.setAdviewInfos((ArrayList<MMUAdInfo>)mmuFeedAdInfos);
					adinfos.add(adview);
				}

				@Override
				public void onRequestFeedAdFail(String slotid, int errorCode) {
					//广告请求失败
					MMLog.i("广告请求失败");
				}

				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");
				}
			};
			properties.setMMUFeedListener(adsMogoFeedListener);
			// The first ad request is made here only while fewer than 5 ads have been shown.
			if(properties!=null&&adShowCount < 5){
				mActivity.mmuSDK.attach(properties);
			}
		}

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if (!Helper
					.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			if (isFirst) {
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(200), 500);
				}
			} else {
				if (newsList != null && newsList.size() == 0) {
					// 重新绑定数据
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
			}
		}
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-down starts a fresh search for the read-position marker.
				showLastReadLocal = -1;
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " uplastid:" + uplastid);
				// The current top row becomes the last-read article, and its lastId becomes the
				// cursor for newer items. With an empty list the cursor "0" asks for the newest
				// items.
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();// 设置最新一个的id为最后人们的最后阅读
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = "0";
				}
				if (AppContext.getInstance() != null) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid,
							lastReadAid);
				}
				
				direction = 1;//1-刷新；2-加载更多
				// The visit log value joins direction, cursor, current time in ms, page number and
				// is_addpublish with '|'.
				VisitAsk.channelVisit(getActivity(), typeid, ""+direction+"|"+uplastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				direction = 2;// 1-刷新；2-加载更多
				// The cursor is the lastId of the last row; with an empty list the previous
				// downLastid is kept.
				if (newsList != null && newsList.size() > 0) {
					NewMasterTB entry = newsList.get(newsList.size() - 1);
					downLastid = entry.getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid+ " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(getActivity(), typeid, ""+direction+"|"+downLastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
				// May be served from the local cache instead of the network; see
				// readOverLocalData.
				getServiceMoreData();
			}
		});

		// Pauses ImageLoader during touch scrolling and flinging and resumes it when idle. The
		// same transitions set isScroll, which the click handlers check.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				// 滚动停止时允许加载图片
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				// 滚动时禁止加载图片
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listviewpostion = firstVisibleItem;
			}
		});
	}

	/**
	 * Restores pinned items saved by the last refresh. When caching is enabled and this is the
	 * first load, it also empties the list and reads the first page from the database.
	 */
	private void initdata() {
		String topsJson = AppContext.getPreference("typeid_topnews_"+typeid);
		if(!TextUtils.isEmpty(topsJson))
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		// 读取本地的缓存
		if (isCache && isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(this.getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}
	}

	private NewTopEntry newsTops;

	/**
	 * After 1 s sets the tip text. If the tip was hidden, it fades in from 0 to 0.8 alpha over 1
	 * s, then starts a fade-out and hides the view. If the tip is already visible, only the text
	 * changes.
	 */
	private void initNotify(int showTime , final String msg) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTv_tip.setText(msg);
				{
					if (mTv_tip.getVisibility() != View.VISIBLE) {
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
								AlphaAnimation animation2 = new AlphaAnimation(0.8f, 0.0f);
								animation2.setDuration(1000);
								mTv_tip.startAnimation(animation2);
								mTv_tip.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}
				}
			}
		}, 1000);
	}

	/**
	 * 从服务上去直接获取新闻数据
	 */
	private void getServiceData() {
		// Offline: the refresh animation is ended 100 ms later and a tip is shown instead of a
		// request.
		if (!Helper.checkConnectionIsGood(this.getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else { 
			String url = "http://api.news-app.example/api/article/get_category_list";

			// The key hashes the URL with category, direction and page number.
			// AppContext.urlRequest maps it to the time it was last sent, and a repeat within
			// requestSmallerTime is dropped with a "no more content" tip.
			String keyId = MD5.getMessageDigest(url + "?cateId=" + typeid
					+ "&direction=" + direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				// 这次的请求时间距离上次请求时间的长度
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				}
				// The timestamp is refreshed only when the request actually goes ahead.
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// A running fetch is cancelled before the new one starts; its onCancelled ends the
			// refresh animation.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}

	}

	/**
	 * 获取更多的数据
	 */
	private void getServiceMoreData() {
		// The network is used only after the local cache has been read through. Unlike
		// getServiceData, no duplicate-request key is checked here.
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(this.getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT)
						.show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			// 如果不需要从服务器上去拿数据的话这个地方然后直接读取本地的
			getLocalData();
		}
	}

	/**
	 * Writes a page into NewMasterDB, inserting new rows or replacing existing ones.
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> list) {
		NewMasterDB.getInstance().insertOrReplaceTx(list);
	}

	/**
	 * Same paging logic as getLocalData2, but posted to mHandler so it runs on the main thread
	 * after the current message. It also hides the no-network view once rows exist.
	 */
	private void getLocalData() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}

				// 从本地缓存中获取到的数据
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance()
						.getAllData(typeid, downLastid, pagesize + 1);
				// A downLastid of "0" means the initial load, which has no pull-up animation to
				// end.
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
					// Both cursors are recomputed from the ends of the whole list, not just the
					// new page.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:" + "uplastid--downLastid:"
							+ uplastid + "---" + downLastid);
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
	 * Synchronous variant used at startup and from refresh(); it reads the page older than
	 * downLastid, which is "0" for the first page.
	 */
	private void getLocalData2() {
		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance()
				.getAllData(typeid, downLastid, pagesize + 1);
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
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment", "local:" + "uplastid--downLastid:"
					+ uplastid + "---" + downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}
	}

	/**
	 * 异步加载数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;
		String errorMsg=""; 
		/***
		 * 异步任务执行之前执行该方法
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String newsDatan = null;
			try {
				// A refresh sends the newest known lastId, and a load-more sends the oldest.
				String lastid = direction == 1 ? uplastid : downLastid;
				newsDatan = new NetEngine().getNewsDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE,
						typeid, ""+direction, ""+pageNumber, ""+lastid,
						is_addpublish, Constant.APP_LAST_START_TIME);
			} catch (ServicesException e) {
				// A non-empty errorMsg marks the fetch as failed, and onPostExecute takes the
				// error branch.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return newsDatan;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// With the fragment detached, only the animation is stopped and the data is discarded.
			if (getActivity()==null) {
				mPtrLv.onRefreshComplete();
				return;// 此时不能增加数据进去
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					// The page number advances only for refreshes, which changes the next
					// duplicate-request key.
					pageNumber++;
				}
				Gson gson = new Gson();
				ContentEntry entry = null;
				try {
					// An unparseable response shows a format-error toast and stops, so the list
					// and the database stay unchanged.
					entry = gson.fromJson(result.toString(),
							ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null) {
					// A result code of 0 on a load-more response is treated as the end of older
					// content, and pull-up is disabled for the rest of this fragment's life.
					if (entry.getResult().getCode() == 0
							&& direction == 2) {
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
					// 刷新的时候需要把置顶的数据一并保存
					if (direction == 1) {
						if(newsTops==null){
							newsTops = new NewTopEntry();
						}
						if(entry.getTopList()!=null){
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList()
								.get(i)
								.setShowType(
										entry.getTopList()
										.get(i)
										.getShowType());
								entry.getTopList()
								.get(i)
								.setImgList(
										entry.getTopList()
										.get(i)
										.getImgList());
							}
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						}else{
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						
						AppContext.savePreference("typeid_topnews_"+typeid, gson.toJson(newsTops));
					}
					// A page with a zero count changes neither the list, the cursors nor the
					// database.
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList()
								.size(); i++) {
							entry.getContentList()
							.get(i)
							.setShowType(
									entry.getContentList()
									.get(i)
									.getShowType());
							entry.getContentList()
							.get(i)
							.setImgList(
									entry.getContentList()
									.get(i)
									.getImgList());
						}
						// The first non-empty page turns on starting from the local cache for
						// later launches.
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_"
									+ typeid, "1");
						}
						// 刷新时提示更新的条数
						if (direction == 1) {
							if (entry.getCount() > 0) {
								String str = "已为您更新了"
										+ entry.getCount() + "条内容";
								initNotify(0, str);// 更新内容
							}  else {
								initNotify(0, "没有更多内容了");
							}
						}
						// 更新数据库。
						if(direction==1)
							NewMasterDB
							.getInstance()
							.deleteParts(
									typeid,
									entry.getContentList()
									.get(entry.getContentList()
											.size() - 1)
											.getLastId());

						// On a refresh, deleteParts above is first called with the lastId of the
						// oldest row in the new page, and then the page itself is stored.
						saveDataToLocal(entry.getContentList());
						// Newer items go to the head of newsList; a load-more appends its page at
						// the tail instead.
						if (direction == 1) {// 刷新时新数据插入到列表头部
							newsList.addAll(
									0,
									entry.getContentList());
							/**
							 * 增加广告在显示的地方
							 */
							if(entry.getContentList().size()> Constant.Ad_NUM_CONTROL && adinfos!=null && adinfos.size()>0){
								if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
									newsList.add(2,adinfos.get(0));
								}else{
									newsList.add(3,adinfos.get(0));
								}
								// Clearing the queue shows each fetched ad once, and the counter
								// moves toward the limit of 5.
								adinfos.clear();
								adShowCount++;// 控制广告显示的次数
							}
						} else {
							newsList.addAll(
									entry.getContentList());
						}

						// Cursors are taken from the ends of the merged list.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList
								.get(newsList.size() - 1)
								.getLastId();
						Logger.i("comment", "servicer:"
								+ "uplastid--downLastid:"
								+ uplastid + "---" + downLastid);
					}
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					// An empty page is reported by the top tip on refresh and by a toast on
					// load-more.
					if (entry.getCount()<=0) {
						// 刷新时在顶部提示，加载更多时弹出Toast
						if (direction == 1) {
							initNotify(0, "没有更多内容了");
						} else {
							Toast.makeText(mActivity, "没有更多内容了",
									Toast.LENGTH_SHORT).show();
						}
					}

					// After a refresh, a new ad is requested when the queue is empty and fewer
					// than 5 have been shown. Its callback fills adinfos for the following
					// refresh.
					if (properties != null&&Constant.OpenAd
							&&adShowCount < 5
							&& mActivity.mmuSDK != null&&direction == 1&& adinfos!=null&& adinfos.size()==0) {
						Logger.i("devtag", "请求广告");
						mActivity.mmuSDK.attach(properties);
					}
				}
			} else {
				// Errors follow the same split: tip for refresh, toast for load-more.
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
			// Both cancellation overloads end the refresh animation.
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
	 * 适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Pinned items count first; for example 2 pinned rows and 10 articles give 12 rows.
			return newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0?newsTops.getTopList().size()+newsList.size():newsList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			/*
			 * position < newsTops.getTopList().size(),来自置顶 else 来自普通的
			 */
			final NewMasterTB entry;
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(position<newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(position);
				}else{
					entry = newsList.get(position-newsTops.getTopList().size());
				}
			}else{
				entry = newsList.get(position);
			}

			// Type 0 is the three-image layout, 1 the big-image layout, and any other value the
			// cover layout. getItemViewType returns the same value, so a recycled view's tag
			// matches the holder cast below.
			final int itemType = entry.getShowTypeReplace();

			PlaceSmallHolder smallHolder=null;
			PlaceBigHolder bigHolder=null;
			PlaceCoverHolder coverHolder=null;
			if (convertView==null) {
				switch (itemType) {
					case 0:
						convertView = mInflater.inflate(R.layout.fragment_item_small, null);
						smallHolder = new PlaceSmallHolder();
						PlaceHolderHelper.initHolder(smallHolder, convertView);
						smallHolder.img1 = (ImageView)convertView.findViewById(R.id.img1);
						smallHolder.img2 = (ImageView)convertView.findViewById(R.id.img2);
						smallHolder.img3 = (ImageView)convertView.findViewById(R.id.img3);
						convertView.setTag(smallHolder);
						break;
					case 1:
						convertView = mInflater.inflate(R.layout.fragment_item_big, null);
						bigHolder = new PlaceBigHolder();
						PlaceHolderHelper.initHolder(bigHolder, convertView);
						bigHolder.iv_url = (ImageView)convertView.findViewById(R.id.iv_url);
						bigHolder.iv_video = (ImageView)convertView.findViewById(R.id.iv_video);
						// The big image gets its screen-derived size once, when the row view is
						// first created.
						bigHolder.iv_url.setLayoutParams(bigPicParam);
						convertView.setTag(bigHolder);
						break;
					default:
						convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
						coverHolder = new PlaceCoverHolder();
						PlaceHolderHelper.initHolder(coverHolder, convertView);
						coverHolder.iv_url = (ImageView)convertView.findViewById(R.id.iv_url);
						coverHolder.iv_url.setLayoutParams(smallPicParam);
						convertView.setTag(coverHolder);
						break;
				}

			}else{
				switch (itemType) {
					case 0:
						smallHolder =(PlaceSmallHolder)convertView.getTag();
						break;
					case 1:
						bigHolder =(PlaceBigHolder)convertView.getTag();
						break;
					default:
						coverHolder =(PlaceCoverHolder)convertView.getTag();
						break;
				}
			}
			// Ad rows are bound from their ad infos, and no click listeners are attached to them
			// here. The small layout hides the title and uses square image slots.
			if(entry.isAd()){
				switch (itemType) {
					case 0:
						smallHolder.tv_title.setVisibility(View.GONE);
						PlaceHolderHelper.initSmallAdData(mActivity,convertView,smallHolder,entry.getAdviewInfos());
						smallHolder.img1.setLayoutParams(smallEqualPicParam);
						smallHolder.img2.setLayoutParams(smallEqualLeftPicParam);
						smallHolder.img3.setLayoutParams(smallEqualLeftPicParam);
						break;
					case 1:
						PlaceHolderHelper.initBigAdData(mActivity,convertView,bigHolder,entry.getAdviewInfos());
						break;
					default:
						PlaceHolderHelper.initCoverAdData(mActivity,convertView,coverHolder,entry.getAdviewInfos());
						break;
				}
			}else{
				switch (itemType) {
					case 0:
						// The title and non-square params are restored because a recycled small
						// view may last have shown an ad.
						smallHolder.tv_title.setVisibility(View.VISIBLE);
						PlaceHolderHelper.initSmallData(smallHolder, entry);
						smallHolder.img1.setLayoutParams(smallPicParam);
						smallHolder.img2.setLayoutParams(smallLeftPicParam);
						smallHolder.img3.setLayoutParams(smallLeftPicParam);
						break;
					case 1:
						PlaceHolderHelper.initBigData(bigHolder, entry);
						break;
					default:
						PlaceHolderHelper.initCoverData(coverHolder, entry);
						break;
				}
				// The pinned badge is shown for positions inside the pinned range.
				if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
					if(position<newsTops.getTopList().size()){
						switch (itemType) {
							case 0:
								smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
								break;
							case 1:
								bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
								break;
							default:
								coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
								break;
						}
					}
				}
				final NewMasterTB entrycopy = entry;
				switch (itemType) {
					case 0:
						smallHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
					case 1:
						bigHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
					default:
						coverHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
				}
				// indexOf returns -1 for pinned items and 0 for the first article, so neither can
				// carry the marker. A match needs the last-read aid and a position not after an
				// earlier marked one; if marked at 7, a later match at 9 is skipped, but one at 4
				// moves the marker.
				if (newsList.indexOf(entry) > 0// 过滤置顶的新闻，判断是否已经回显，上次阅读的地方
						&& lastReadAid.equals(entry.getAid())&&(showLastReadLocal==-1||showLastReadLocal!=-1&&position<=showLastReadLocal)) {
					showLastReadLocal = position;
					switch (itemType) {
						case 0:
							smallHolder.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						case 1:
							bigHolder.lv_readLocal.setVisibility(View.VISIBLE);
							break;
						default:
							coverHolder.lv_readLocal.setVisibility(View.VISIBLE);
							break;
					}
				}

				// 点击来源打开公众号详情
				{
					// The source label opens the publisher page only when the entry has a
					// nickname. Otherwise the listener is cleared so that a recycled view drops
					// the previous row's handler.
					switch (itemType) {
						case 0:
							if(!TextUtils.isEmpty(entry.getNickname())){
								final String weixin = entry.getWeixin();
								final String newSource = entry.getNew_source();
								smallHolder.tv_from.setOnClickListener(new View.OnClickListener() {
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
												intent.putExtra("adLink","http://api.news-app.example/api/article/get_template?template=userCenter"
														+ "&weixin=" + weixin + "&devid="
														+ Constant.DEVID + "&version="
														+ Constant.PVERSION + "&pcode="
														+ Constant.PCODE + "&newSource="+newSource
												);
												// Started through the parent fragment, so this
												// fragment is expected to sit inside another
												// fragment.
												getParentFragment().startActivity(intent);
											}
										}
									}
								});
							}else{
								smallHolder.tv_from.setOnClickListener(null);
							}
							break;
						case 1:
							if(!TextUtils.isEmpty(entry.getNickname())){
								final String weixin = entry.getWeixin();
								final String newSource = entry.getNew_source();
								bigHolder.tv_from.setOnClickListener(new View.OnClickListener() {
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
												intent.putExtra("adLink","http://api.news-app.example/api/article/get_template?template=userCenter"
														+ "&weixin=" + weixin + "&devid="
														+ Constant.DEVID + "&version="
														+ Constant.PVERSION + "&pcode="
														+ Constant.PCODE + "&newSource="+newSource
												);
												getParentFragment().startActivity(intent);
											}
										}
									}
								});
							}else{
								bigHolder.tv_from.setOnClickListener(null);
							}
							break;
						default:
							if(!TextUtils.isEmpty(entry.getNickname())){
								final String weixin = entry.getWeixin();
								final String newSource = entry.getNew_source();
								coverHolder.tv_from.setOnClickListener(new View.OnClickListener() {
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
												intent.putExtra("adLink","http://api.news-app.example/api/article/get_template?template=userCenter"
														+ "&weixin=" + weixin + "&devid="
														+ Constant.DEVID + "&version="
														+ Constant.PVERSION + "&pcode="
														+ Constant.PCODE + "&newSource="+newSource
												);
												getParentFragment().startActivity(intent);
											}
										}
									}
								});
							}else{
								coverHolder.tv_from.setOnClickListener(null);
							}
							break;
					}
				}
				// 如果是图片集合,图片单独增加看详情
				switch (itemType) {
					// Each of the three images opens the same detail screen as a tap on the row.
					case 0:// 小图才需要处理这一个事件，大图不存在
						smallHolder.lv_detail.setVisibility(View.VISIBLE);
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
		 * Ignores taps while scrolling, and shows a toast when offline. Otherwise it remembers the
		 * position for onResult, loads the saved state for the aid or creates a blank one, and
		 * opens a video or an article detail screen.
		 */
		private void convertViewClick(final int position, final NewMasterTB entrycopy) {
			if (!isScroll) {
				// 判断网络是否畅通
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					openDetailIndex = position;
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					// Flag "2", or a video URL containing ".mp4" in any letter case at any
					// position (for example "clip.MP4?x=1"), selects the video screen.
					if (entrycopy.getFlag().equals("2") || (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >=0)) {
						// 带有视频的内容应该独立展现。
						Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						intent.putExtra("CurrentPlayPosition", 0);

						// The collected value comes from the stored state and lets the detail
						// template reflect whether the item is already collected.
						intent.putExtra("adLink", "http://api.news-app.example/api/article/get_template?template=contentVideo" + "&devid="
								+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
								+ Constant.PCODE + "&aid="
								+ entrycopy.getAid()
								+ "&collected="
								+ entry_state.getCollectioned());
						// 某些需要处理的数据
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", entrycopy.getTypeid());
						if (entry_state != null) {
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						// Launched for a result with Request_detail, so the read count can be
						// updated afterwards.
						getParentFragment().startActivityForResult(intent, Request_detail);
					} else {
						Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
						Gson gson = new Gson();
						intent.putExtra("title", "文章详情页");

						intent.putExtra("adLink", "http://api.news-app.example/api/article/get_template?template=content" + "&devid="
								+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
								+ Constant.PCODE + "&aid="
								+ entrycopy.getAid()
								+ "&collected="
								+ entry_state.getCollectioned());
						// 某些需要处理的数据
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", entrycopy.getTypeid());
						if (entry_state != null) {
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						getParentFragment().startActivityForResult(intent, Request_detail);
					}
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// Matches the three layouts chosen in getView.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Uses the same pinned-offset lookup as getView, so both agree on which entry a
			// position shows.
			final NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if(position<newsTops.getTopList().size()){
						entry = newsTops.getTopList().get(position);
					}else{
						entry = newsList.get(position-newsTops.getTopList().size());
					}
			} else {
				entry = newsList.get(position);
			}
			return entry.getShowTypeReplace();
		}
	}


	@Override
	public void onDestroy()
	{
		// Tells the state reporter of every ad info in the list that the fragment is going away.
		if(newsList!=null&&newsList.size()>0){
			for(int i=0;i<newsList.size();i++){
				NewMasterTB entry = newsList.get(i);
				if(entry.isAd()){
					for(int j=0;j<entry.getAdviewInfos().size();j++){
						MMUAdInfoStateReporter adapterListener =
								entry.getAdviewInfos().get(j).getStateReporter();
						if (adapterListener != null) {
							adapterListener.onDestroy();
						}
					}
				}
			}
		}
		super.onDestroy();
	}
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Resolves the remembered position with the same pinned offset used when the row was
		// tapped, then clears it so that a result is applied at most once.
		if (openDetailIndex != -1) {
			NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (openDetailIndex < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(openDetailIndex);
				} else {
					entry = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(openDetailIndex);
			}
			openDetailIndex = -1;
			if (entry != null) {
				if (requestCode == Request_detail && resultCode == changeReadNum) {
					// A positive readnum replaces the count; otherwise the stored count is
					// incremented, for example "41" becomes "42". A value that is not a number is
					// left unchanged.
					if (data.hasExtra("readnum")) {
						int readnum = data.getIntExtra("readnum", 0);
						if(readnum>0){
							entry.setReadNum(""+readnum);
						}else{
							try{
								entry.setReadNum(""+(Integer.parseInt(entry.getReadNum())+1));
							}catch(Exception e){
							}
						}
						// The updated row is persisted and the list is redrawn.
						NewMasterDB.getInstance().insertOrReplace(entry);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
