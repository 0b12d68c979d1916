/*
 * Shows one category's article list in a pull-to-refresh list, combining a pinned "top" list with
 * paged articles stored in a local database and fetched from the server. On creation it reads the
 * category and ad settings from its arguments and restores its paging cursors (uplastid,
 * downLastid, pageNumber, direction) from saved state. If the category has been cached before, the
 * first screen is filled from the database; refresh() then starts a pull-down that fetches newer
 * articles through GetDataTask. GetDataTask prepends them, saves them locally and moves the
 * cursors. Pull-up reads further local pages until the database runs out, then asks the server for
 * older ones. Feed ads arrive through an SDK callback into a queue and are inserted into the list
 * on the next successful pull-down. Tapping a row opens a detail activity for a result, and
 * onResult updates that row's read count.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 分类内容列表
 *
 */
public class ContentMasterFragment2 extends V1BaseFragment {
	
	private static final String CONTENT_DATA = "CONTENT_DATA";

	/**
	 * 进入详情页请求码
	 */
	public static final int Request_detail = 100;
	/**
	 * 文章详情返回时 是否改变了 阅读次数
	 */
	public static final int changeReadNum = 500;
	
	/**
	 * The host must be MainActivity, because onAttach casts to it; its mmuSDK field is what ad
	 * requests are attached to.
	 */
	private MainActivity mActivity;

	/**
	 * Loaded articles, newest first, plus any inserted ad entries. Pinned items are kept
	 * separately in newsTops, so adapter positions are offset by the pinned count.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	private MyAdapter mAdapter;

	/**
	 * Size of one local page; database reads ask for pagesize + 1 rows so the extra row shows
	 * whether more pages remain.
	 */
	int pagesize = 10;

	private static final String TAG = "NewsFragment";
	public static final int SET_NEWSLIST = 0;
	
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio applied to the small non-ad images.
	 */
	private float rate = Constant.PIC_RATE;

	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;

	// 缓冲
	private boolean isCache = false;
	// 是否刷新
	private boolean isFirst = true;
	/**
	 * 1：下去请求 2：上啦请求
	 */
	private int direction = 1;
	/**
	 * 下一页的页码
	 */
	private int pageNumber = 1;
	/**
	 * 上一次第一个新闻列表页id
	 */
	private String uplastid = "0";
	/**
	 * 上一次最后一个新闻列表页id
	 */
	private String downLastid = "0";
	/**
	 * 是否已读完本地数据
	 */
	private boolean readOverLocalData = true;
	/**
	 * 是否已读完网络数据
	 */
	private boolean readOverServiceData = false;
	
	/**
	 * 当前阅读的内容列表id 不保存
	 */
	private int openDetailIndex = -1;
	/**
	 * 当前阅读的内容列表id 下次显示
	 */
	private String lastReadAid;

	
	/**
	 * 置顶标签
	 */
	private NewTopEntry newsTops;

	/**
	 * 类别标记id
	 */
	private String typeid;
	
	/**
	 * 列表滚动到第几项
	 */
	private int listviewpostion = 0;

	/**
	 * Kept for MyAdapter.getView, which inflates row layouts with it.
	 */
	private LayoutInflater mInflater;
	private View mRootView;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private TextView mDetail_loading;
	private TextView mTv_tip;

	/**
	 * True while the list is touch-scrolling or flinging; every click handler in the adapter
	 * ignores taps while it is set.
	 */
	private boolean isScroll = false;
	/**
	 *  是否显示 上次阅读位置
	 */
	private int showLastReadLocal = -1;
	
	/**
	 * adViewKey
	 */
	private String adviewKey;
	/**
	 * 广告类型
	 */
	private String adType;
	
	/**
	 * 列表请求参数 is_addpublish
	 */
	private String is_addpublish;
	
	/**
	 * Packs the category id, ad settings and the is_addpublish request flag into the arguments;
	 * onCreate reads them back, using "" for each when there are no arguments.
	 */
	public static ContentMasterFragment2 newInstance(String typeid,String adviewKey,String adType,String addpublish) {
		ContentMasterFragment2 fragment = new ContentMasterFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adType", adType);
		bundle.putString("adviewKey", adviewKey);
		bundle.putString("is_addpublish", addpublish);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Saves the paging cursors, first-load flag and ad count so a recreated fragment carries on
	 * paging from the same place; the list contents are not saved, and refresh() reloads them from
	 * the database when the list is empty.
	 */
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
		
		Bundle args = getArguments();
		typeid = args != null ? args.getString("typeid") : "";
		adType = args!= null? args.getString("adType"): "";
		adviewKey = args!= null? args.getString("adviewKey"): "";
		is_addpublish = args!= null? args.getString("is_addpublish"): "";
		
		// Each value is restored only if its key is present, so keys that were never saved keep
		// the field's initializer.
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
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
			
		}
		
		// The preference is set to "1" the first time the server returns content for this
		// category; only then does initdata read the local database.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		
		// The last-read article id from the previous session; the adapter marks that row with a
		// "read up to here" label.
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onAttach(Activity activity) {
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	
	/**
	 * The root view is built once and reused when the fragment's view is created again; image
	 * sizes and layout params are computed only on that first build.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mInflater = inflater;
		
		if (mRootView == null) {
			
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			
			float dpi = WindowUtils.getDensity(getActivity());

			// 按屏幕算
			int screenWidth = WindowUtils.getScreenWidth(getActivity());

			// Three small images share the screen width minus 44dp of padding. For example, with a
			// 1080px screen at density 3: (1080 - 132) / 3 = 316px wide, and 316 * rate high.
			mSmallImgWidth = (int) (((float) screenWidth - 44 * dpi) / 3);
			// 小图尺寸根据dpi计算
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth * rate));

			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (7.0 * dpi), 0, 0, 0);

			// Square variants with a 7dp top margin; getView applies them to the three images of
			// ad rows instead of the ratio-based ones.
			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualPicParam.setMargins(0, (int) (7.0 * dpi), 0, 0);

			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualLeftPicParam.setMargins((int) (7.0 * dpi),
					(int) (7.0 * dpi), 0, 0);

			// The large image spans the screen minus 30dp and is half as high. For example, 1080 -
			// 90 = 990px wide and 495px high.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;

			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
					(int) (mBigImgwidth * 0.5f));

			initView();

			initListener();

			initdata();

		}

		mTv_tip.setVisibility(View.GONE);

		// The cached root view may still be attached to the container of an earlier view, and it
		// must be detached before it can be returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private View noNetworkly;
	
	private void initView() {

		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);

		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);

		mListView = mPtrLv.getRefreshableView();
		// 提醒
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
                    
		// The no-network banner appears only when offline and nothing has been loaded yet; a
		// successful load hides it later.
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		}else{
			noNetworkly.setVisibility(View.GONE);
		}
		// Feed ads are set up only when both the ad type and the ad key were passed in.
		if(!TextUtils.isEmpty(adType)&&!TextUtils.isEmpty(adviewKey)){
			properties = new MMUFeedProperties(mActivity, adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);
			adsMogoFeedListener = new MMUFeedListener(){

				// Wraps the returned ads in one placeholder entry flagged as an ad and queues it
				// in adinfos. GetDataTask inserts it into newsList on the next successful
				// pull-down; the title comes from the first ad info.
				@Override
				public void onRequestFeedAdSuccess(String s,List<MMUAdInfo> mMMUAdInfos) {
					MMLog.i("广告请求成功");
					NewMasterTB adview = new NewMasterTB();
					adview.setAd(true);
					adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
					adview.setTitle(mMMUAdInfos.get(0).getContentValue("title"));
					adview.setAdviewInfos((ArrayList<MMUAdInfo>) mMMUAdInfos);
					adinfos.add(adview);
				}

				@Override
				public void onRequestFeedAdFail(String s, int i) {
					MMLog.i("广告请求失败");
					
				}

				@Override
				public void onClicked(String s) {
					MMLog.i("广告被点击");
				}
				
			};
			properties.setMMUFeedListener(adsMogoFeedListener);
			// Requests the first ad when the fragment builds its view, unless five ads have
			// already been shown (adShowCount is restored from saved state).
			if(properties!= null && adShowCount < 5)
				mActivity.mmuSDK.attach(properties);
		}
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	
	/**
	 * On the first call, message 200 fires after 500 ms: it starts the pull-to-refresh animation,
	 * which calls onPullDownToRefresh and fetches from the server, and it clears isFirst. On later
	 * calls, an empty list resets both cursors and is reloaded from the database.
	 */
	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if(!Helper.checkConnectionIsGood(getActivity())){
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			if (isFirst) {
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}
			} else {
				if (newsList != null && newsList.size() == 0) {
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
				
			}
		}
		
	}

	/*
	 * 事件处理
	 */
	private void initListener() {

		// Pull-down fetches newer articles (direction 1); pull-up loads older ones (direction 2).
		mPtrLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Clears the last-read marker position so the adapter can place the marker again
				// after new rows arrive.
				showLastReadLocal = -1;
				
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " uplastid:" + uplastid);
				// The current top article becomes the new last-read marker and its lastId becomes
				// the cursor for newer content. It is saved to preferences so the next session
				// shows the marker too.
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = "0";
				}

				if (AppContext.getInstance() != null) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				}

				direction = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The cursor for older content is the lastId of the bottom row; with an empty list
				// the previous downLastid is kept.
				direction = 2;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);
				getServiceMoreData();
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Image loading pauses during touch scrolling and flinging and resumes when the
				// list comes to rest, so decoding does not compete with scrolling.
				switch (scrollState) {
				// 当不滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				// 当滚动时
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
					// 当惯性滑动时
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll= true;
					ImageLoader.getInstance().pause();
					break;
				}
				
				
			}
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Records the first visible row; onSaveInstanceState stores it.
				listviewpostion = firstVisibleItem;
			}
		});

	}

	/**
	 * Restores the pinned list from JSON saved by an earlier pull-down. If the category is cached
	 * and this is the first load, the list is cleared, local data is marked as not yet read, and
	 * the first local page is loaded right away.
	 */
	private void initdata() {
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		}

		if (isCache && isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			Log.i("home", "initdata--getLocalData2");
			getLocalData2();
		}
		if(!Helper.checkConnectionIsGood(getActivity())){
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}
	
	}

	/**
	 * After a one-second delay, sets the tip text. If the tip is hidden, it fades in from 0 to 0.8
	 * alpha over one second; when that ends, a fade-out starts and the view is set to GONE. If the
	 * tip is already visible, only its text changes.
	 */
	private void initNotify(int num,final String msg) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
					anim.setDuration(1000);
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

							AlphaAnimation anim = new AlphaAnimation(0.8f,0.0f);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);

						}
					});

				}

			}
		}, 1000);

	}
	
	private GetDataTask task;
	
	/**
	 * Offline, the refresh animation is ended after 100 ms through message 100 and a tip is shown.
	 * Online, the request is keyed by an MD5 of the URL, category, direction and page number. If
	 * the same key was requested within AppContext.requestSmallerTime milliseconds, the refresh
	 * ends with "no more content"; otherwise the time is recorded and a new task starts.
	 */
	@SuppressWarnings("deprecation")
	private void getServiceData() {

		if(!Helper.checkConnectionIsGood(getActivity())){
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		}else{
			
			String url = "http://api.newsfeed.example/api/article/get_category_list";
			
			String keyId = MD5.getMessageDigest(url+"?cateId="+typeid+"&direction="+direction+"&pageNumber="+pageNumber);
			if(AppContext.urlRequest.containsKey(keyId)){
				Long stime = AppContext.urlRequest.get(keyId);
				if((System.currentTimeMillis() -stime) <= AppContext.requestSmallerTime){
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				}else{
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
				}
			}else{
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			
			// Any running task is cancelled before a new one starts; its onCancelled ends the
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
	 * 加载更多数据
	 */
	private void getServiceMoreData() {
		
		// While unread local pages remain, pull-up reads the next one from the database. Only
		// after readOverLocalData becomes true does pull-up go to the server, and that path runs
		// no request throttle.
		if (readOverLocalData) {
			
			if(!Helper.checkConnectionIsGood(getActivity())){
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			}else{
			
			task = new GetDataTask();
			task.execute();
			}
		} else {
			getLocalData();
		}
	}
	/**
	 * Runs on the main thread: message 100 ends the pull-to-refresh animation, and message 200
	 * starts one programmatically and marks the first load as done.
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

			default:
				break;
			}
		}
	};

	/**
	 * Fetches one page on a background thread using direction, pageNumber and the matching cursor
	 * as they are when it runs, then merges the result into the list on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private String errorMsg = "";
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);

		}

		@Override
		protected String doInBackground(Void... params) {
			String newsDataNew = null;
			try {
				
				NetEngine loginService = new NetEngine();
				// Pull-down sends the newest known lastId (uplastid); pull-up sends the oldest
				// (downLastid).
				String uplastidORdownLastid = direction == 1 ? uplastid: downLastid;
				newsDataNew = loginService.getNewsDataNew(Constant.DEVID,Constant.PVERSION ,
						Constant.PCODE, typeid, direction+"", pageNumber+"", uplastidORdownLastid+"",is_addpublish,Constant.APP_LAST_START_TIME);
				
			} catch (ServicesException e) {
				// A non-empty errorMsg sends onPostExecute into its error branch, which shows the
				// message instead of parsing.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return newsDataNew;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
			// If the fragment has been detached, the animation is stopped and the result is
			// dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			} else {
				
				mPtrLv.onRefreshComplete();

				if (TextUtils.isEmpty(errorMsg)) {// 服务访问成功									
					// The page number advances only after a successful pull-down, before the
					// response is parsed.
					if (direction == 1) {
						pageNumber += 1;
					}

					Gson gson = new Gson();
					
					ContentEntry entry = null;
					
					try {
						entry = gson.fromJson(result.toString(),
								ContentEntry.class);
					} catch (Exception e) {
						Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return ;
					}
					
					// A result code of 0 on pull-up means the server has no older content. Pull-up
					// is then turned off, and because readOverServiceData stays true, later
					// responses keep it off.
					if (entry != null) {
						if (entry.getResult().getCode() == 0
								&& direction == 2) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
							readOverServiceData = true;
						} else if (readOverServiceData) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
						} else {
							mPtrLv.setMode(Mode.BOTH);
						}
					}

					if (entry != null) {						
						
						// Each successful pull-down replaces the pinned list with the server's, or
						// with an empty list when none is sent, and saves it as JSON for initdata
						// to restore.
						if (direction == 1) {
							if (newsTops == null) {
								newsTops = new NewTopEntry();
							}
							
							if(entry.getTopList()!=null)
							{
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
							AppContext.savePreference("typeid_topnews_"+ typeid, gson.toJson(newsTops));
						} 
												
						
						if (entry.getCount() > 0) {
							
							for (int i = 0; i < entry.getContentList().size(); i++) {
								entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
								entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							}
							
							// Marks the category as cached the first time content arrives, so the
							// next onCreate loads from the database before going online.
							if (!isCache) {
								isCache = true;
								AppContext.savePreference("typeid_" + typeid, "1");
							}
							
							if (direction == 1){
								
								if(entry.getCount() > 0){								
									initNotify(0, "已为您更新了" + entry.getCount() + "条内容");									
								}else{
									initNotify(0, "没有更多内容了");									
								}
							}
							
							// On pull-down, the lastId of the oldest item in the new page is
							// passed to NewMasterDB.deleteParts before the page is saved.
							if (direction == 1) {
								NewMasterDB.getInstance().deleteParts(typeid,entry.getContentList().get(entry.getContentList().size()-1).getLastId());
							}

							saveDataToLocal(entry.getContentList());
							
							if (direction == 1){
							
								// New articles go on top. When the page has more than
								// Constant.Ad_NUM_CONTROL items and an ad is queued, it goes in at
								// newsList index 2 if pinned items exist, otherwise at index 3.
								// For example, with two pinned items the ad appears as the fifth
								// row. The queue is then emptied and the shown-ad count grows by
								// one.
								newsList.addAll(0, entry.getContentList());
								if(entry.getContentList().size()>Constant.Ad_NUM_CONTROL && adinfos!=null && adinfos.size()>0)
								{
									if(newsTops!=null&&null!=newsTops.getTopList()&&newsTops.getTopList().size()>0)
									{
										newsList.add(2,adinfos.get(0));
									}else{
										newsList.add(3,adinfos.get(0));
									}
									adinfos.clear();
									adShowCount = adShowCount +1;
								}
								
							}else{
								newsList.addAll(entry.getContentList());
							}
							// Both cursors are recomputed from the whole list after the merge, so
							// they always match the current top and bottom rows.
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1).getLastId();
							Logger.i("comment", "servicer:uplastid--downLastid:"+ uplastid + "---" + downLastid);
						}
						
						if (newsList.size() > 0) {
							noNetworkly.setVisibility(View.GONE);						
						}
						
						mAdapter.notifyDataSetChanged();
						
						
						if (entry.getCount() <= 0) {
							if (direction == 1) {
								initNotify(0, "没有更多内容了");
							} else {
								Toast.makeText(mActivity, "没有更多内容了",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Asks for the next ad only after a pull-down, with ads enabled, fewer
						// than five shown, an SDK available and nothing already queued, so at most
						// one ad waits in adinfos.
						if(properties!=null && Constant.OpenAd && adShowCount < 5 && mActivity.mmuSDK!=null && direction == 1 && null!=adinfos && adinfos.size() == 0){
							Logger.i("shenjin","请求广告");
							mActivity.mmuSDK.attach(properties);
						}
						
					} 
					
				} else {
					// Failures show the animated tip on pull-down and a toast on pull-up.
					if (direction == 1) {
						initNotify(0, errorMsg);
					} else {
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				
			}

		}
		/**
		 * Both cancellation callbacks end the refresh animation, so a cancelled task never leaves
		 * the list spinning.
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

	/**
	 * Rows are the pinned items followed by newsList. For example, with 2 pinned and 10 loaded
	 * items there are 12 rows, and row 5 maps to newsList index 3.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(newsTops!=null&&null!=newsTops.getTopList()&&newsTops.getTopList().size()>0)
			{
				return newsTops.getTopList().size()+newsList.size();
			}else{
				return newsList.size();
			}
		
		}

		/**
		 * Item objects and ids are not provided; row taps are handled by listeners set in getView.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int mposition = position;
			
			NewMasterTB entry2;
			if(newsTops!=null&&null!=newsTops.getTopList()&&newsTops.getTopList().size()>0)
			{
				if(position<newsTops.getTopList().size()){
					entry2 = newsTops.getTopList().get(position);
				}else{
					entry2 = newsList.get(position-newsTops.getTopList().size());
				}
			}else{
				entry2 = newsList.get(position);
			}
			
			final NewMasterTB entrycopy = entry2;
			
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			// 0：三小图 1：大图 其他：封面图
			int itemType = entry2.getShowTypeReplace();
			
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small,null);					
					smallHolder = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big,null);					
					bigHolder = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.iv_url.setLayoutParams(bigPicParam);
					convertView.setTag(bigHolder);
					break;
				default:
					convertView = mInflater.inflate(R.layout.fragment_item_cover,null);
					coverHolder = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.iv_url.setLayoutParams(smallPicParam);
					convertView.setTag(coverHolder);
					break;
				}
				
			} else {
				switch (itemType) {
				case 0:
					smallHolder = (PlaceSmallHolder) convertView.getTag();
					break;
				case 1:
					bigHolder = (PlaceBigHolder) convertView.getTag();
					break;
				default:
					coverHolder = (PlaceCoverHolder) convertView.getTag();
					break;
				}
			}
			
			// Ad rows are bound by the ad helpers; small ads hide the title and use square images.
			// Ad rows get none of the pinned label, last-read marker or click listeners below,
			// which are set only for articles.
			if(entry2.isAd())
			{
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry2.getAdviewInfos());
					smallHolder.img1.setLayoutParams(smallEqualPicParam);
					smallHolder.img2.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.img3.setLayoutParams(smallEqualLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry2.getAdviewInfos());
					break;
				default:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry2.getAdviewInfos());
					break;
				}
			}else{
			switch (itemType) {
			case 0:
				// A recycled small row may have shown an ad, so the title and the ratio-based
				// image params are restored here.
				smallHolder.tv_title.setVisibility(View.VISIBLE);
				PlaceHolderHelper.initSmallData(smallHolder, entry2);
				smallHolder.img1.setLayoutParams(smallPicParam);
				smallHolder.img2.setLayoutParams(smallLeftPicParam);
				smallHolder.img3.setLayoutParams(smallLeftPicParam);
				break;
			case 1:
				PlaceHolderHelper.initBigData(bigHolder, entry2);
				break;
			default:
				PlaceHolderHelper.initCoverData(coverHolder, entry2);
				break;
			}			
			
			
			// 设置置顶标签
			if (newsTops!=null&&null!=newsTops.getTopList()&&newsTops.getTopList().size()>0) {
				if (position < newsTops.getTopList().size()) {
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

			// Shows the last-read marker on the row whose aid matches lastReadAid, but never on
			// the first newsList item. showLastReadLocal keeps the row that was marked, so the
			// marker is drawn again only at that row or above it. For example, after row 8 is
			// marked, rebinding row 8 still shows it.
			if (newsList.indexOf(entry2) > 0
					&& lastReadAid.equals(entry2.getAid())
					&& (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {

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
			
			// When the item has a nickname, tapping its source label opens the account page built
			// from weixin and new_source. Otherwise the listener is cleared so a recycled row does
			// not keep the previous item's target.
			switch (itemType) {
			case 0:
				if (!TextUtils.isEmpty(entry2.getNickname())) {
					final String weixin = entry2.getWeixin();
					final String newSource = entry2.getNew_source();
					smallHolder.tv_from.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!isScroll)
							{
									if(!Helper.checkConnection(getActivity())){
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									}else{
										Intent intent = new Intent(getActivity(),H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" +weixin+"&newSource="+newSource);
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
				if (!TextUtils.isEmpty(entry2.getNickname())) {
					final String weixin = entry2.getWeixin();
					final String newSource = entry2.getNew_source();
					bigHolder.tv_from.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!isScroll)
							{
									if(!Helper.checkConnection(getActivity())){
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									}else{
										Intent intent = new Intent(getActivity(),H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" +weixin+"&newSource="+newSource);
										getParentFragment().startActivity(intent);
									}
							}
						}
					});
				} else {
					bigHolder.tv_from.setOnClickListener(null);
				}
				break;
			default:
				if (!TextUtils.isEmpty(entry2.getNickname())) {
					final String weixin = entry2.getWeixin();
					final String newSource = entry2.getNew_source();
					coverHolder.tv_from.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!isScroll)
							{
									if(!Helper.checkConnection(getActivity())){
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									}else{
										Intent intent = new Intent(getActivity(),H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" +weixin+"&newSource="+newSource);
										getParentFragment().startActivity(intent);
									}
							}
						}
					});
				} else {
					coverHolder.tv_from.setOnClickListener(null);
				}
				break;
			}
			
			// The three images of a small row have their own listeners, which forward to the same
			// handler as the row, so tapping an image still opens the article.
			switch (itemType) {
			case 0:
				smallHolder.lv_detail.setVisibility(View.VISIBLE);
				smallHolder.img1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						convertViewClick(mposition, entrycopy);
					}
				});
				smallHolder.img2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						convertViewClick(mposition, entrycopy);
					}
				});
				smallHolder.img3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						convertViewClick(mposition, entrycopy);
					}
				});
				break;
			default:
				break;
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					convertViewClick(mposition, entrycopy);
				}
			});
			}
				return convertView;
		}

		/**
		 * Ignores taps while scrolling or offline. Otherwise it records the row position for
		 * onResult, loads the saved read state or creates a new one, and opens the detail screen
		 * through the parent fragment with Request_detail.
		 */
		private void convertViewClick(int position,NewMasterTB entrycopy){
			if(!isScroll)
			{
				boolean ck = Helper.checkConnection(getActivity());
				if(!ck){
					Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				}else{
					openDetailIndex = position;
	
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					// Flag "2", or a video URL containing ".mp4" in any letter case (for example
					// ".MP4"), opens the video screen; everything else opens the article web view.
					if (entrycopy.getFlag().equals("2") || (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
						Intent v_intent = new Intent(getActivity(),VideoH5ContentActivity.class);
						Gson gson = new Gson();
						v_intent.putExtra("title", entrycopy.getTitle());
						v_intent.putExtra("videourl", entrycopy.getVideourls());
						v_intent.putExtra("CurrentPlayPosition", 0);
						v_intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+ Constant.PCODE + "&aid="+ entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
						v_intent.putExtra("NewObj", gson.toJson(entrycopy));
						v_intent.putExtra("aid", entrycopy.getAid());
						if(entry_state!= null){
							v_intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						getParentFragment().startActivityForResult(v_intent, Request_detail);	
					}else {
						Intent intent = new Intent(getActivity(),WebViewContentActivityQuery.class);
						Gson gson = new Gson();
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+ Constant.PCODE 
								+ "&aid=" + entrycopy.getAid() + "&collected="+ entry_state.getCollectioned() );
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						if(entry_state!= null){
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						getParentFragment().startActivityForResult(intent, Request_detail);
	
					}
				}
			}
		}
		
		/**
		 * Uses the same pinned-then-news mapping as getView, so both resolve a position to the
		 * same item.
		 */
		@Override
		public int getItemViewType(int position) {
			NewMasterTB newsTB;
			if(newsTops!=null&&null!=newsTops.getTopList()&&newsTops.getTopList().size()>0)
			{
				if(position<newsTops.getTopList().size()){
					newsTB = newsTops.getTopList().get(position);
				}else{
					newsTB = newsList.get(position-newsTops.getTopList().size());
				}
			}else{
				newsTB = newsList.get(position);
			}
			return newsTB.getShowTypeReplace();
		}

		@Override
		public int getViewTypeCount() {
			
			return 3;
		}

	}

	/**
	 * 数据保存至本地
	 * 
	 * @param lists
	 */
	private void saveDataToLocal(final ArrayList<NewMasterTB> lists) {
		// Stores each fetched page so later sessions and pull-ups can read it from the database.
		NewMasterDB.getInstance().insertOrReplaceTx(lists);		

	}

	/**
	 * 加载本地数据
	 */
	private void getLocalData() {

		// Posted to the main handler, so it runs after the current pull-up callback returns. It
		// reads up to pagesize + 1 rows older than downLastid: with 11 rows, 10 are kept, the
		// extra one is dropped and more local data remains; with fewer than 11, all are kept and
		// local data is marked as read through.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}

				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);					

				// A downLastid of "0" means an initial load with no pull in progress, so there is
				// no animation to end.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}

				if (localentry != null) {
					if (localentry.size() < (pagesize + 1)) {
						newsList.addAll(localentry);
						readOverLocalData = true;
						int size = localentry.size();
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
						int size = localentry.size() - 1;
					}

					// Cursors are taken from the merged list, so the next local or server page
					// continues below its bottom row.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:"+ uplastid + "---" + downLastid);
					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0 ) {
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
	 * Same paging as getLocalData but runs immediately, for initdata and refresh, and leaves the
	 * no-network banner alone.
	 */
	private void getLocalData2() {

		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}

		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid,pagesize + 1);

		if (!downLastid.equals("0")) {
			mPtrLv.onRefreshComplete();
		}

		if (localentry != null) {
			if (localentry.size() < (pagesize + 1)) {
				newsList.addAll(localentry);
				readOverLocalData = true;
				int size = localentry.size();
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
				int size = localentry.size() - 1;
			}

			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---"+ downLastid);

			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);

		} else {
			readOverLocalData = true;
		}

	}

	/**
	 * Holds ad placeholders produced by the ad callback until a pull-down inserts one; adShowCount
	 * caps ad requests at five and is kept in saved state.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	private int adShowCount = 0;
	
	/**
	 * Passes onDestroy to the state reporter of every ad info in listed ad entries before the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(newsList!=null && newsList.size()>0){
			for(int i=0;i<newsList.size();i++){
				NewMasterTB entry = newsList.get(i);
				if(entry.isAd()){
					for(int j=0;j<entry.getAdviewInfos().size();j++){
						MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
						if(adapterListener!=null){
							adapterListener.onDestroy();
						}
					}
					
				}
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Maps openDetailIndex back to the entry using the pinned offset, then clears it so each
	 * opened article is handled once. A positive "readnum" extra replaces the count; otherwise the
	 * stored count goes up by one (for example "41" becomes "42"), and a non-numeric count is left
	 * unchanged. The entry is then saved and the list redrawn.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		
		if (openDetailIndex != -1) {
			NewMasterTB entry;

			if(newsTops!=null &&null!=newsTops.getTopList() && newsTops.getTopList().size()>0)
			{
				if(openDetailIndex<newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(openDetailIndex);
				}else{
					entry = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			}else{
				entry = newsList.get(openDetailIndex);
			}
			
			openDetailIndex = -1;

			switch (resultCode) {
			case changeReadNum:
				if (entry != null && requestCode == Request_detail && resultCode == changeReadNum && data.hasExtra("readnum")) {
					int readnum = data.getIntExtra("readnum", 0);
					if (readnum > 0) {
						entry.setReadNum(readnum + "");
					} else {
						try {
							entry.setReadNum((Integer.parseInt(entry.getReadNum()) + 1) + "");
						} catch (Exception e) {
						}
					}

					NewMasterDB.getInstance().insertOrReplace(entry);
					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
	
}
