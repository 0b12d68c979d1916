/*
 * Shows a pull-to-refresh feed of video articles for one category id, mixing pinned top rows,
 * paged server results, rows cached in a local table and at most one queued feed ad per refresh.
 * Pull-down and the first load fetch newer items (direction 1) through GetDataTask, which saves
 * them locally, prepends them and may insert a waiting ad. Pull-up first pages through cached rows
 * and then asks the server for older items (direction 2). After every load the uplastid and
 * downLastid cursors are taken again from the first and last list rows. Inline playback is tracked
 * by mIndex and mVideoHelper; notifyDataSetChanged makes getView create, pause or stop the player
 * for that row, while scrolling, lifecycle callbacks and the detail screen's result release or
 * resume it.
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions count the pinned top rows first and then newsList, so every lookup subtracts
 * the top-list size before indexing newsList. The IControlVideo callbacks let other code keep the
 * player through the next onPause or clear the playing row.
 */
public class ContentVideoTuijianFragment extends V1BaseFragment implements IControlVideo {
	private static final String TAG = "NewsFragment";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	/**
	 * Result code the detail screen returns when its read count changed; onResult updates the
	 * count only for Request_detail together with this code.
	 */
	public static final int changeReadNum = 500;
	/**
	 * Server and cached rows in display order, plus any inserted ad row; it never holds the pinned
	 * top rows.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	private LayoutInflater mInflater;
	private MainActivity mActivity;
	private MyAdapter mAdapter;

	private View mRootView;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private GetDataTask task;
	private TextView mTv_tip;
	private TextView mDetail_loading;
	private RelativeLayout.LayoutParams bigPicParam;
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private String typeid;
	private String adType;
	private String adviewKey;
	private String is_addpublish;
	
	/**
	 * Rows per local page; local queries ask for pagesize + 1 so that an eleventh row shows more
	 * cached rows remain.
	 */
	int pagesize = 10;
	private float mSmallImgWidth = 0f;
	private float mBigImgwidth = 0f;
	/**
	 * Height-to-width ratio applied to the small thumbnails.
	 */
	private float rate =Constant.PIC_RATE;
	/**
	 * True once rows for this category were stored; kept as preference "typeid_<id>" = "1" so a
	 * later start shows cached rows first.
	 */
	private boolean  isCache = false;
	/**
	 * Guards initdata so the initial server fetch runs once; message 200 and a successful first
	 * fetch clear it.
	 */
	private boolean  isFirst = true;
	/**
	 * 1 asks for newer items (pull-down), 2 for older ones (pull-up); each GetDataTask copies the
	 * value when it is created.
	 */
	private int  direction = 1;
	/**
	 * Incremented only after a successful direction-1 response and sent with every request.
	 */
	private int pageNumber = 1;
	/**
	 * Cursor sent for newer items, taken from the first list row.
	 */
	private String uplastid = "0";
	/**
	 * Cursor sent for older items and for the next local page, taken from the last list row.
	 */
	private String downLastid = "0";
	/**
	 * False while cached rows remain past the end of the list; pull-up then reads those before
	 * asking the server.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once a pull-up response reports code 0; from then on every response leaves pull-up
	 * disabled.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position whose detail screen was opened; onResult updates that row, and tapping the
	 * same cover keeps its playback offset.
	 */
	private int openDetailIndex = -1;
	/**
	 * First visible adapter position, updated on every scroll callback.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;
	/**
	 * Pinned rows shown above newsList, stored as JSON in preference "typeid_topnews_<id>".
	 */
	private NewTopEntry newsTops;
	
	/**
	 * Adapter position of the row that owns the inline player, or -1 when no row plays.
	 */
	private int mIndex = -1;
	/**
	 * Offset given to seekTo when the player is built again or resumed; set from the helper on
	 * pause and from the detail screen's result.
	 */
	private int mCurrentPlayPosition = 0;
	/**
	 * Set from the detail screen's result; the playing row then shows its cover and pauses the
	 * helper.
	 */
	private boolean mIsVideoPause = false;
	/**
	 * Set from the detail screen's result; the playing row then shows its cover, stops the helper
	 * and its offset goes back to 0.
	 */
	private boolean mIsVideoFinish = false;
	private VideoViewHelper mVideoHelper = null;
	
	/**
	 * Click handlers on avatar, name and cover ignore taps while the list is touch-scrolling or
	 * flinging.
	 */
	private boolean isScroll = false;
	
	/**
	 * Feed-ad request settings; stays null unless ads are enabled and both adType and adviewKey
	 * are non-empty, which turns off every ad branch.
	 */
	public MMUFeedProperties properties;
	
	/**
	 * Number of ads already inserted; no new ad request is made once it reaches 5, and it is kept
	 * in saved state.
	 */
	private int adShowCount = 0;
	
	/**
	 * onCreate reads the four arguments back; with no arguments bundle each of them becomes an
	 * empty string.
	 */
	public static ContentVideoTuijianFragment newInstance(String typeid,
			String adviewKey, String adType, String addpublish) {
		ContentVideoTuijianFragment fragment = new ContentVideoTuijianFragment();
		Bundle args = new Bundle();
		args.putString("typeid", typeid);
		args.putString("adType", adType);
		args.putString("adviewKey", adviewKey);
		args.putString("is_addpublish", addpublish);
		fragment.setArguments(args);
		return fragment;
	}

	public ContentVideoTuijianFragment() {
	}

	/**
	 * The keys written here must match those read in onCreate, where "Index" and
	 * "CurrentPlayPosition" fall back to -1 and 0 without a containsKey check.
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
		outState.putInt("Index", mIndex);
		outState.putInt("CurrentPlayPosition", mCurrentPlayPosition);
		outState.putBoolean("isHomeStop", isHomeStop);
		outState.putInt("adShowCount", adShowCount);
	}
	
	/**
	 * While false, the next onPause only pauses the player and keeps its offset instead of
	 * releasing it; onPause sets it back to true, so the flag covers a single pause.
	 */
	boolean closeVideo = true;
	@Override
	public void SaveVideoState() {
		closeVideo = false;
	}
	
	/**
	 * Only clears the playing row; the helper is not released here, and the redraw puts the cover
	 * back on that row.
	 */
	@Override
	public void finishVideo() {
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Reads arguments and saved state first, then the per-category preferences, and calls super
	 * last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("video", "onCreate");
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adType = bundle != null ? bundle.getString("adType") : "";
		adviewKey = bundle != null ? bundle.getString("adviewKey") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("isFirst")){
				// The list itself is not saved, so a recreated fragment must load it again.
				isFirst = true;
			}
			if(savedInstanceState.containsKey("direction")){
				direction = savedInstanceState.getInt("direction", 1);
			}
			if(savedInstanceState.containsKey("pageNumber")){
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if(savedInstanceState.containsKey("uplastid")){
				uplastid = savedInstanceState.getString("uplastid", "0");
			}
			if(savedInstanceState.containsKey("downLastid")){
				downLastid = savedInstanceState.getString("downLastid", "0");
			}
			if(savedInstanceState.containsKey("listviewpostion")){
				listviewpostion = savedInstanceState.getInt("listviewpostion", 0);
			}
			if(savedInstanceState.containsKey("isHomeStop")){
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
			}
			if(savedInstanceState.containsKey("adShowCount")){
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
			mIndex = savedInstanceState.getInt("Index",-1);
			mCurrentPlayPosition = savedInstanceState.getInt("CurrentPlayPosition", 0);
		}
		// Only the exact value "1" marks this category as cached; anything else leaves isCache
		// false.
		String pcach = AppContext.getPreference("typeid_"+typeid);
		if (!TextUtils.isEmpty(pcach)) {
			if (pcach.equals("1"))
				isCache = true;
		}

		// Aid of the row that was first when the list was last refreshed from the top; the adapter
		// draws the last-read marker above the row with this aid.
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_"+typeid);
		AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);

		super.onCreate(savedInstanceState);

	}

	/**
	 * The host must be MainActivity, or the cast throws; its mmuSDK field is used to send ad
	 * requests.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Set only when refresh("stopvideo") paused a playing video; "startvideo" restarts the video
	 * only then, and onResume does not start it while this is set.
	 */
	private boolean isHomeStop = false;
	
	/**
	 * The root view and its state are built once and reused; later calls only hide the tip and
	 * detach the view from its old parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float density = WindowUtils.getDensity(getActivity());

			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three thumbnails share the width left after 44dp of padding and margins: a 1080px
			// screen at density 3 gives (1080 - 132) / 3 = 316px wide, with height 316 * rate.
			mSmallImgWidth = (int) ((screenWidth - 44 * density) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth, (int) (mSmallImgWidth*rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int)mSmallImgWidth, (int)( mSmallImgWidth*rate));
			// The second and third thumbnails sit 7dp to the right of the one before them; the
			// first has no margin.
			smallLeftPicParam.setMargins((int) (7*density), 0, 0, 0);
			// Big image keeps 15dp on each side and is half as high as it is wide: 1080 - 90 =
			// 990px wide, 495px high.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30*density;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			
			// Pinned rows from the last newer-items response, so they show before the network
			// answers.
			String topsJson = AppContext.getPreference("typeid_topnews_"+typeid);
			if (!TextUtils.isEmpty(topsJson)) {
				Gson gson = new Gson();
				newsTops = gson.fromJson(topsJson, NewTopEntry.class);
			}

			// Shows the first cached page at once; readOverLocalData is cleared first and
			// getLocalData2 sets it again from the query size.
			if (isCache && isFirst) {
				newsList.removeAll(newsList);
				readOverLocalData = false;
				getLocalData2();
			}
			// Starts an ad request again while fewer than 5 ads were shown; the ad callbacks then
			// trigger the first data load.
			if (properties != null && Constant.OpenAd && adShowCount < 5)
				mActivity.mmuSDK.attach(properties);
			// Without ads the server fetch starts here; with ads it waits until the ad request
			// succeeds or fails, so a queued ad can go into the first batch.
			if (!Constant.OpenAd || TextUtils.isEmpty(adType) || TextUtils.isEmpty(adviewKey))
				initdata();
		}

		mTv_tip.setVisibility(View.GONE);

		// A reused root view can still belong to the old container, and adding a view that has a
		// parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	private View noNetworkly;
	/**
	 * Looks up the views, sets up the optional ad request and attaches the adapter; runs once per
	 * root view.
	 */
	private void initView() {
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network panel shows only when there is no good connection and nothing is listed
		// yet.
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);

		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Pull-down and pull-up both start enabled; GetDataTask turns pull-up off once the server
		// has no older items.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		
		if (Constant.OpenAd && !TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adviewKey)){
			properties = new MMUFeedProperties(mActivity, adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);
	    	adsMogoFeedListener = new MMUFeedListener() {
	    		@Override
	    		public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {	    			
	    			MMLog.i("广告请求成功");
	    			
	    			// All ads from one response become a single placeholder row titled from the
	    			// first ad; the row waits in adinfos until the next newer-items batch is big
	    			// enough to take it.
	    			NewMasterTB adview = new NewMasterTB();
	    			adview.setAd(true);
	    			adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
	    			adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
	    			adview.setAdviewInfos((ArrayList<MMUAdInfo>)mmuFeedAdInfos);
	    			adinfos.add(adview);
			    	// The ad callbacks call initdata while no ad has been shown yet, and initdata
			    	// itself fetches only while isFirst is set.
			    	if (adShowCount == 0)
			    		initdata();
	    		}

	    		@Override
	    		public void onRequestFeedAdFail(String slotid, int errorCode) {
	    			MMLog.i("广告请求失败");
	    			if (adShowCount == 0)
			    		initdata();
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
		if(object!=null&&!TextUtils.isEmpty(object.toString())){
			
			if(object.toString().equals("stopvideo")){
				if (mVideoHelper!=null&&!mVideoHelper.getIsStop()) {
					isHomeStop = true;
					mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
					mVideoHelper.pause();
				}
			}else if(object.toString().equals("startvideo")){
				if (isHomeStop) {
					isHomeStop = false;
					if (mVideoHelper != null)
						mVideoHelper.start();
				}
			}
			return;
		}
		
		if (mDetail_loading != null ) {
			if (!Helper.checkConnectionIsGood(getActivity()))
				mDetail_loading.setText("网络不给力");
			mDetail_loading.setVisibility(View.GONE);
			if (newsList != null && newsList.size() == 0) {
				uplastid = "0";
				downLastid = "0";
				getLocalData2();
			}
		}
		
	}
	
	/**
	 * Wires pull-down, pull-up and scrolling to the loaders and to player cleanup.
	 */
	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows move when new items are prepended, so the inline player is dropped before
				// loading.
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				showLastReadLocal = -1;
				Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" uplastid:"+uplastid);
				// The current first row becomes the last-read marker and its lastId the
				// newer-items cursor; an empty list starts again from "0".
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = "0";
				}
				if (AppContext.getInstance() != null) 
					AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
				direction = 1;
				// The visit record is direction|cursor|current time|pageNumber|is_addpublish.
				VisitAsk.channelVisit(getActivity(), "1518", new StringBuilder().append(direction).append("|")
						.append(uplastid).append("|").append(System.currentTimeMillis()).append("|")
						.append(pageNumber).append("|").append(is_addpublish).toString());
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;

				direction = 2;
				// With an empty list the previous downLastid is kept.
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" downLastid:"+downLastid+" readOverLocalData"+readOverLocalData);
				VisitAsk.channelVisit(getActivity(), "1518", new StringBuilder().append(direction).append("|")
						.append(downLastid).append("|").append(System.currentTimeMillis()).append("|")
						.append(pageNumber).append("|").append(is_addpublish).toString());
				getServiceMoreData();
			}
		});


		// Image loading is paused while touch-scrolling or flinging and resumed when the list
		// settles.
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
				
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){

					// The release check compares mIndex + 1 with the visible range: first visible
					// 10, 5 visible, mIndex 3 gives 10 > 4, so the player is released; first
					// visible 2 with mIndex 3 gives 2 > 4 false and 4 > 6 false, so it stays. A
					// first visible position of 0 never releases.
					Logger.i("scroll", "mIndex:"+mIndex);
					Logger.i("scroll", "visibleCount:"+visibleCount);

						// release the player once its row has scrolled out of view
						if( listviewpostion != 0 && null != mVideoHelper && mIndex != -1 && (listviewpostion > mIndex+1 || mIndex+1 > (listviewpostion+visibleCount-1))) {
							releaseVideo();
						}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Kept for the idle check above and saved across recreation.
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
				
			}
		});

	}

	/**
	 * Starts the first server fetch once, and only with a good connection; otherwise a
	 * no-connection toast shows and isFirst stays set for a later call.
	 */
	private void initdata() {

		// Cached rows are already on screen, so the first row's aid becomes the last-read marker
		// and its lastId the cursor for newer items.
		if (isCache && isFirst) {
			if (!Helper.checkConnectionIsGood(getActivity()))
				ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
			else {
				if (isFirst) {
					showLastReadLocal = -1;
					if (newsList != null && newsList.size() > 0) {
						lastReadAid = newsList.get(0).getAid();
						uplastid = newsList.get(0).getLastId();
					} else {
						uplastid = "0";
					}
					if (AppContext.getInstance() != null) 
						AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
					direction = 1;
					getServiceData();
					isFirst = false;
				}
			}
		} else {
			// Without a cache the fetch uses the current cursors, "0" on a fresh start.
			if (!Helper.checkConnectionIsGood(getActivity()))
				ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
			else {
				if (isFirst) {
					getServiceData();
					isFirst = false;
				}
			}
		}
	}

	/**
	 * After a one-second delay the tip text is set; if the tip is hidden it fades in to 0.8 alpha
	 * over one second, then a one-second fade-out starts and it is hidden. If the tip is already
	 * visible only its text changes.
	 */
	private void initNotify(int count, final String notify) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(notify);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					Animation animation = new AlphaAnimation(0.0f, 0.8f);
					animation.setDuration(1000);
					mTv_tip.startAnimation(animation);
					mTv_tip.setVisibility(View.VISIBLE);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Animation fadeOut = new AlphaAnimation(0.8f, 0.0f);
							fadeOut.setDuration(1000);
							mTv_tip.startAnimation(fadeOut);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}

		}, 1000);

	}

		/**
		 * Starts a newer-items request unless there is no good connection or an identical request
		 * was sent too recently; both refusals stop the pull indicator through message 100 and
		 * show a tip.
		 */
		private void getServiceData() {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				Message msg = mHandler.obtainMessage();
				msg.what = 100;
				mHandler.sendMessageDelayed(msg, 100);
				initNotify(0, "网络不给力");
			} else {
				String interfaceUrl = "http://api.newsapp.example/api/article/get_video_list";
				// The key covers category, direction and page number but not the cursor.
				String keyId = MD5.getMessageDigest(interfaceUrl + "?cateId=" + typeid +"&direction="+ direction +"&pageNumber="+pageNumber);
					// skip the request if the same one was sent too recently
					if (AppContext.urlRequest.containsKey(keyId)) {
						Long stime = AppContext.urlRequest.get(keyId);
						// A repeat within AppContext.requestSmallerTime is refused with the
						// no-more-content tip; an older entry just gets a new timestamp.
						if ((System.currentTimeMillis() - stime) <= AppContext.requestSmallerTime) {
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


					// A task still running is cancelled so only the newest response is applied;
					// its onCancelled completes the pull indicator.
					if (task != null && !task.isCancelled()) {
						task.cancel(true);
						task = null;
					}
					task = new GetDataTask();
					task.execute();

				
			}
		}

		/**
		 * Pull-up reads the next cached page while readOverLocalData is false, and the server only
		 * after that; this path has no repeat check and does not cancel a running task.
		 */
		private void getServiceMoreData() {
			if (readOverLocalData) {
				if (!Helper.checkConnectionIsGood(getActivity())) {
					// Message 100 stops the pull indicator without the delay used in
					// getServiceData.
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

		/**
		 * Writes the batch in one transaction, replacing rows that are already stored.
		 */
		private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
			NewMasterDB.getInstance().insertOrReplaceTx(lists);

		}


		/**
		 * Posted to the handler so the list and adapter change on the main thread; appends the
		 * cached page that follows downLastid.
		 */
		private void getLocalData() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (newsList == null)
						newsList = new ArrayList<NewMasterTB>();

					ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid,
							pagesize + 1);
					// With downLastid "0" this is the first page and no pull is in progress, so
					// the indicator is left alone.
					if (!downLastid.equals("0")) {
						mPtrLv.onRefreshComplete();
					}
					if (localentry != null) {
						// An eleventh row means more cache: 11 rows are added and the last one
						// removed, leaving 10 and readOverLocalData false; 7 rows are all added
						// and the cache counts as fully read.
						if (localentry.size() < pagesize + 1) {
							newsList.addAll(localentry);
							readOverLocalData = true;
						} else {
							newsList.addAll(localentry);
							newsList.remove(newsList.size()-1);
							readOverLocalData = false;
						}
						// Both cursors come from the list ends, so they also cover rows that came
						// from the server.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size() - 1).getLastId();
						Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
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
		 * Same paging as getLocalData but runs at once on the calling thread, which onCreateView
		 * and refresh need before the list draws; it does not hide the no-network panel.
		 */
		private void getLocalData2() {
				if (newsList == null)
					newsList = new ArrayList<NewMasterTB>();

				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid,
						pagesize + 1);
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}
				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size()-1);
						readOverLocalData = false;
					}
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
					mAdapter.notifyDataSetChanged();
					mDetail_loading.setVisibility(View.GONE);
					} else {
					readOverLocalData = true;
				}
			
		}
		
		
		/**
		 * The inline player is released whenever the fragment is reported as not visible to the
		 * user.
		 */
		@Override
		public void setUserVisibleHint(
				boolean isVisibleToUser) {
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
				// A pause or finish reported by the detail screen only redraws the row, with a
				// finish also dropping the helper; otherwise playback restarts at the saved offset
				// unless it was paused by "stopvideo".
				if(mIsVideoPause){
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}else if(mIsVideoFinish){
					if (mVideoHelper != null) {
						mVideoHelper.stop();
						mVideoHelper.release();
						mVideoHelper = null;
					}
					mIndex = -1;
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}else if(!isHomeStop){
					if (mVideoHelper != null) {
						mVideoHelper.start();
						mVideoHelper.seekTo(mCurrentPlayPosition);
					}
				}
			}

		}

		@Override
		public void onPause() {
			Logger.i("video", "onPause");
			// The normal case drops the player and clears the playing row; SaveVideoState or
			// opening the detail screen selects the else branch for this single pause.
			if (closeVideo) {
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}else{
				closeVideo = true;
				if(mVideoHelper != null){
					// The offset is kept for onResume, which seeks back to it.
					mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
					mVideoHelper.pause();
				}
			}
			super.onPause();
		}
		
		/**
		 * The root view is kept for reuse, but the player tied to its rows is stopped and
		 * released.
		 */
		@Override
		public void onDestroyView() {
			Logger.i("video","onDestroyView");
			if (mVideoHelper != null) {
				mVideoHelper.stop();
				mVideoHelper.release();
				mVideoHelper = null;
			}
			mIndex = -1;
			super.onDestroyView();
		}
		
		/**
		 * Calls onDestroy on the state reporter of every ad info in the ad rows still in newsList;
		 * ads still waiting in adinfos are not reported.
		 */
		@Override
		public void onDestroy() {
			if (newsList != null && newsList.size() > 0) {
				for (int i = 0; i < newsList.size(); i++) {
					NewMasterTB entry = newsList.get(i);
					if (entry.isAd()) {
						for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
							MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
							if (adapterListener != null)
								adapterListener.onDestroy();
						}
					}

				}
			}
			super.onDestroy();
		}

		/**
		 * Runs one server request off the main thread and merges the answer into newsList,
		 * newsTops, the local table and the paging state on the main thread.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, String> {
			// The direction in effect when this task was created.
			private final int direction = ContentVideoTuijianFragment.this.direction;

			/**
			 * Empty means the request succeeded; otherwise it holds the ServicesException message
			 * shown to the user.
			 */
			private String errorMsg = "";
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
			}

			@Override
			protected String doInBackground(Void... params) {
				NetEngine basicEngine;
				String result = null;
				String lastid;
				try {
					// The cursor follows the copied direction: uplastid for 1, downLastid for 2,
					// read when the background work runs.
					lastid = direction == 1 ? uplastid : downLastid;
					basicEngine = new NetEngine();
					result = basicEngine.getVideoTuiJian(Constant.DEVID, Constant.PVERSION,
							Constant.PCODE, direction + "", pageNumber + "", lastid + "", Constant.APP_LAST_START_TIME);

					return result;
				} catch (ServicesException e) {
					errorMsg = e.getMessage();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				if (pd != null && pd.isShowing())
					pd.dismiss();
				// With the fragment detached only the pull indicator is completed and nothing is
				// merged.
				if (getActivity() == null) {
					mPtrLv.onRefreshComplete();
					return;
				}

				mPtrLv.onRefreshComplete();

				if (TextUtils.isEmpty(errorMsg)) {
					if (direction == 1) {
						// Only newer-items responses advance the page number.
						pageNumber++;
					}
					Gson gson = new Gson();
					ContentEntry entry = null;
					try {
						// A response that Gson cannot parse shows a format-error toast and merges
						// nothing.
						entry = gson.fromJson(result.toString(), ContentEntry.class);
					} catch (Exception e) {
						Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (entry != null) {
						// Code 0 on a pull-up means no older items, so pull-up is switched off for
						// good; other responses keep both modes while readOverServiceData is
						// false.
						if (entry.getResult().getCode() == 0 && direction == 2) {
							mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							readOverServiceData = true;
						}else if(readOverServiceData){
							mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					if (entry != null) {
						// Every newer-items response replaces the pinned rows, with an empty list
						// and count 0 when none are sent, and saves them for the next start.
						if (direction == 1) {
							if (newsTops == null)
								newsTops = new NewTopEntry();
							if (entry.getTopList()!=null) {
								for(int i = 0;i<entry.getTopList().size();i++){
									entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());
									entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
								}
								newsTops.setTopCount(entry.getTopCount());
								newsTops.setTopList(entry.getTopList());
							}else{
								newsTops.setTopList(new ArrayList<NewMasterTB>());
								newsTops.setTopCount(0);
							}
							AppContext.savePreference("typeid_topnews_"+typeid,gson.toJson(newsTops));
						}
						// Rows are stored and merged only when the response counts at least one
						// item.
						if (entry.getCount() > 0) {
							for(int i = 0;i<entry.getContentList().size();i++){
								entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
								entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
								// Each row is tagged with this category so the local queries by
								// typeid find it.
								entry.getContentList().get(i).setTypeid(typeid);
								
							}
							if (!isCache) {
								isCache = true;
								AppContext.savePreference("typeid_"+typeid, "1");
							}
							if (direction == 1) {
								if (entry.getCount() > 0) {
									initNotify(0, "已为您更新了"+ entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}

							// Before a newer batch is saved, rows of this category are pruned
							// through deleteParts using the lastId of the batch's last row.
							if (direction == 1) {
								NewMasterDB.getInstance().deleteParts(typeid,
										entry.getContentList().get(entry.getContentList().size()-1).getLastId());
							}
							saveDataToLocal(entry.getContentList());
							
							if (direction == 1) {
								// Newer rows go to the top, older rows to the bottom.
								newsList.addAll(0, entry.getContentList());
		    					// A queued ad goes in only when the batch is larger than
		    					// Ad_NUM_CONTROL: at newsList index 2 when pinned rows exist, else
		    					// index 3; the queue is then emptied and adShowCount goes up by
		    					// one.
		    					if(entry.getContentList().size() > Constant.Ad_NUM_CONTROL && adinfos != null && adinfos.size() > 0){
			    					if(newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0){
			    						newsList.add(2,adinfos.get(0));
			    					}else{
			    						newsList.add(3,adinfos.get(0));
			    					}
		    						adinfos.clear();
		    						adShowCount ++ ;
		    					}
		    				}else {
								newsList.addAll(entry.getContentList());
								
							}
							// Cursors are taken from the list ends, which may now be an ad row if
							// the list is short.
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1).getLastId();
						
							Logger.i("comment", "servicer:uplastid--downLastid:"+uplastid+"---"+downLastid);
						}
						if (newsList.size() > 0) {
							noNetworkly.setVisibility(View.GONE);
						}

						mAdapter.notifyDataSetChanged();

						// An empty batch shows the tip for pull-down and a toast for pull-up.
						if (entry.getCount()<=0) {
							if (direction == 1) {
								initNotify(0, "没有更多内容了");
							} else {
								Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
							}
						}
						
							// After a newer-items load with no ad waiting, the next ad is
							// requested while fewer than 5 were shown.
							if(properties != null && Constant.OpenAd && adShowCount <5 && mActivity.mmuSDK!= null && direction == 1 && adinfos != null && adinfos.size()==0){
								Logger.i("feedad", "请求广告");
								mActivity.mmuSDK.attach(properties);
							}
					}
				} else {
					if (direction == 1)
						initNotify(0, errorMsg);
					else 
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					mAdapter.notifyDataSetChanged();

				}

					
			}


			/**
			 * Cancelling completes the pull indicator so it does not keep spinning.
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
	 * Positions below the pinned count map to newsTops, the rest to newsList. Types 0, 1 and 2 are
	 * the small, big and cover ad layouts chosen by an ad row's showTypeReplace; every non-ad row
	 * is type 3, the video layout.
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Views of one video row, kept in the row's tag so recycled rows skip findViewById.
		 */
		private class PlaceHolder{
			private LinearLayout lv_readLocal;
			private RelativeLayout videoPicLayout;
			private ImageView iv_url;
			private LinearLayout detailLay;
			private LinearLayout pictitleBar;
			private TextView pictitleTxt;
			private ImageView ivStopState;
			private TextView tv_setup_top,tv_from,tv_discuss,tv_videoCount;
			private ImageView headImg;
			private View vedioMini;
		}
		@Override
		public int getItemViewType(int position) {
			NewMasterTB entry = null;
			if (newsTops != null && newsTops.getTopList()!=null&&newsTops.getTopList().size()>0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			return entry.isAd() ? entry.getShowTypeReplace():3;
		}
		
		@Override
		public int getViewTypeCount() {
			// Ad rows must report a showTypeReplace between 0 and 3 to fit this count.
			return 4;
		}

		@Override
		public int getCount() {
			
			// Pinned rows count only when their list is non-empty, matching the mapping in
			// getItemViewType and getView.
			return newsTops != null && newsTops.getTopList()!=null&&newsTops.getTopList().size()>0 ?  newsTops.getTopList().size() + newsList.size() :newsList.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			// The view type must be read from the same row as the entry below, since the recycled
			// view's tag is cast by type.
			int viewtype = getItemViewType(position);
			
			NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList()!=null&&newsTops.getTopList().size()>0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			PlaceHolder holder = null;
			// A new view is inflated per type and its holder stored as the tag; recycled views
			// come back with a matching holder because the list recycles per view type.
			if (convertView == null) {
				switch (viewtype) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small, null);
					smallHolder = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					
					smallHolder.img1.setLayoutParams(smallPicParam);
					smallHolder.img2.setLayoutParams(smallLeftPicParam);
					smallHolder.img3.setLayoutParams(smallLeftPicParam);
					
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big, null);
					bigHolder = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(bigHolder,convertView);
					
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.iv_url.setLayoutParams(bigPicParam);
					
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
					coverHolder = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.iv_url.setLayoutParams(smallPicParam);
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
					
					convertView.setTag(holder);
					break;
				}
				
			} else {
				switch (viewtype) {
				case 0:
					smallHolder = (PlaceSmallHolder) convertView.getTag();
					break;
				case 1:
					bigHolder = (PlaceBigHolder) convertView.getTag();
					break;
				case 2:
					coverHolder = (PlaceCoverHolder) convertView.getTag();
					break;
				default:
					holder = (PlaceHolder) convertView.getTag();
					break;
				}
			}
			
			
			// Ad rows are filled by PlaceHolderHelper with their ad infos; the rest of this method
			// applies only to video rows.
			if (entry.isAd()) {
				switch (viewtype) {
				case 0:
					PlaceHolderHelper.initSmallAdData(mActivity,convertView, smallHolder, entry.getAdviewInfos());
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity,convertView, bigHolder, entry.getAdviewInfos());
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity,convertView, coverHolder, entry.getAdviewInfos());
					break;
				default:
					break;
				}
				
			} else {
				// Cover and player areas are 200dp high; at density 3 that is 600.5, cut to 600px.
				holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(200*WindowUtils.getDensity(getActivity())+0.5F)));
				holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(200*WindowUtils.getDensity(getActivity())+0.5F)));
				holder.tv_setup_top.setVisibility(View.GONE);
				// Pinned rows also get the top badge, which is hidden first because row views are
				// recycled.
				if (newsTops != null && newsTops.getTopList()!=null&&newsTops.getTopList().size()>0) {
					if (position < newsTops.getTopList().size()) {
						holder.tv_setup_top.setVisibility(View.VISIBLE);
						entry = newsTops.getTopList().get(position);
					} else {
						entry = newsList.get(position - newsTops.getTopList().size());
					}
				} else {
					entry = newsList.get(position);
				}
				final NewMasterTB entrycopy = entry;
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();
				final PlaceHolder Copyholder = holder;
				// Hidden first because row views are recycled; shown below only for the last-read
				// row.
				holder.lv_readLocal.setVisibility(View.GONE);
				// mark the last read position only once, at its topmost occurrence
				if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
					// The marker moves only toward the top: the first match at position 12 sets
					// showLastReadLocal to 12; a match drawn later at 15 stays hidden, one at 8
					// takes the marker. indexOf > 0 skips a match on the first list row.
					if (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal)) {
						showLastReadLocal = position;
						holder.lv_readLocal.setVisibility(View.VISIBLE);
					}
				}
				// The avatar is drawn as a round bitmap once loaded.
				ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener(){
					@Override
	        		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
	        			if (loadedImage != null) {
	        				ImageView iv = (ImageView) view;
	        				iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
	        			}
	        		}
				});
				// Opens the account page for this row after dropping the player, so no video keeps
				// playing behind it.
				holder.headImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isScroll) 
							return;
						if (mVideoHelper != null) {
							mVideoHelper.stop();
							mVideoHelper.release();
							mVideoHelper = null;
						}
						mIndex = -1;
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent(getActivity(), H5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", "公众号详情");
						intent.putExtra("newSource", entrycopy.getNew_source());
						intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
						getActivity().startActivity(intent);
						
					}
				});
				// The placeholder shows when imgurl is empty; otherwise the image comes from the
				// videoCovers field.
				if (TextUtils.isEmpty(entry.getImgurl())) {
					holder.iv_url.setImageResource(R.drawable.video9_16_loading);
				} else {
					ImageLoader.getInstance().displayImage(entry.getVideoCovers(), holder.iv_url,Constant.VIDEO_9_16_OPTION,null);
				}
				
				// Tapping the cover makes this row the playing row; the player itself is built
				// when the redraw binds the row again.
				holder.iv_url.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isScroll) 
								return;
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								return;
							} else {
								// A different row releases the old helper; its offset resets to 0
								// unless this row's detail screen was the last one opened.
								if (mIndex != position) {
									if(mVideoHelper != null) {
										mVideoHelper.release();
										mVideoHelper = null;
									}
									mIndex =  position;
									if (openDetailIndex == -1 || openDetailIndex != position) {
										openDetailIndex = -1;
										mCurrentPlayPosition = 0;
									}
									mIsVideoPause = false;
									mIsVideoFinish = false;
									VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1518");
									addVideoReadNumber(entrycopy.getAid());
									// The read count is raised locally and on the server; "99999"
									// becomes 100000 and shows the 10W+ label.
									if (!TextUtils.isEmpty(entrycopy.getReadNum())) {
										int readnum = Integer.parseInt(entrycopy.getReadNum());
										readnum++;
										entrycopy.setReadNum(new StringBuilder().append(readnum).toString());
										if (readnum>99999) {
											Copyholder.tv_videoCount.setText("播放10W+");
										} else {
											Copyholder.tv_videoCount.setText("播放"+readnum);
										}
									} else {
										Copyholder.tv_videoCount.setText("播放"+entrycopy.getReadNum());
									}
								}else{
									mIsVideoFinish = false;
									mIsVideoPause = false;
								}
								// The redraw binds this row again with mIndex set, and that bind
								// starts the player.
								notifyDataSetChanged();
							}
							
						}
					});
				holder.pictitleTxt.setText(entry.getTitle());
				// Names longer than 20 characters are cut to 20 and followed by "...".
				if (!TextUtils.isEmpty(entry.getNickname())) {
					if (entry.getNickname().length() > 20) {
						holder.tv_from.setText(entry.getNickname().substring(0, 20)+"...");
					} else {
						holder.tv_from.setText(entry.getNickname());
					}
					
					holder.tv_from.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (isScroll) 
								return;
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								return;
							}else {
								if(mVideoHelper != null) {
									mVideoHelper.stop();
									mVideoHelper.release();
									mVideoHelper = null;
								}
								mIndex = -1;
								mAdapter.notifyDataSetChanged();
								
								Intent intent = new Intent(getActivity(), H5ContentActivity.class);
								Gson gson = new Gson();
								intent.putExtra("title", "公众号详情");
								intent.putExtra("newSource", entrycopy.getNew_source());
								intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
								
								getActivity().startActivity(intent);
							}
						}
					});
				} else {
					// The listener is cleared so a recycled row does not keep a previous row's
					// handler.
					holder.tv_from.setText("");
					holder.tv_from.setOnClickListener(null);
				}
				
				// Counts above 99999 show the 10W+ label instead of the number.
				if (!TextUtils.isEmpty(entry.getReadNum())) {
					int c = Integer.parseInt(entry.getReadNum());
					if (c>99999) {
						holder.tv_videoCount.setText("播放10W+");
					} else {
						holder.tv_videoCount.setText("播放"+entry.getReadNum());
					}
				} else {
					holder.tv_videoCount.setText("播放"+"0");
				}
				
				// Only the playing row, with a connection, shows the player area; every other row
				// shows its cover.
				if (mIndex != -1&&mIndex  == position && Helper.checkConnection(getActivity())) {
					if (mIsVideoFinish) {
						holder.videoPicLayout.setVisibility(View.VISIBLE);
						holder.vedioMini.setVisibility(View.GONE);
						// A finished video starts from the beginning the next time it plays.
						mCurrentPlayPosition = 0;
						if (mVideoHelper != null) {
							mVideoHelper.stop();
						}
					} else if(mIsVideoPause) {
						holder.videoPicLayout.setVisibility(View.VISIBLE);
						holder.vedioMini.setVisibility(View.GONE);
						if (mVideoHelper != null) {
							mVideoHelper.pause();
						}
					}else {
						// Each bind of the playing row in this state replaces the helper with a
						// new one on this row's player view and seeks to mCurrentPlayPosition.
						holder.videoPicLayout.setVisibility(View.GONE);
						holder.vedioMini.setVisibility(View.VISIBLE);
						if (mVideoHelper != null) {
							mVideoHelper.stop();
							mVideoHelper.release();
						}
						mVideoHelper = new VideoViewHelper(getActivity(), holder.vedioMini);
						mVideoHelper.setmTitle(entry.getTitle());
						mVideoHelper.setParentFragment(ContentVideoTuijianFragment.this);
						mVideoHelper.setVideoURI(entry.getVideourls());
						mVideoHelper.start();
						mVideoHelper.seekTo(mCurrentPlayPosition);
					}


				} else {
					holder.videoPicLayout.setVisibility(View.VISIBLE);
					holder.vedioMini.setVisibility(View.GONE);
				}
				// Opens the video detail screen, passing the current offset so it can continue
				// where the inline player was.
				holder.detailLay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							return;
						} else {
							
							// The coming onPause keeps and pauses the player instead of releasing
							// it.
							closeVideo = false;
							// When another row was playing, its helper is dropped and this row
							// becomes the playing one from offset 0.
							if (mIndex != -1 && mIndex != position) {
								if(mVideoHelper != null) {
									mVideoHelper.release();
									mVideoHelper = null;
								}
								mIndex =  position;
								mCurrentPlayPosition = 0;
								mIsVideoPause = false;
								mIsVideoFinish = false;
							}
							openDetailIndex = position;
							// A missing state record is replaced by a new one holding only the
							// aid, so the collected flag and the extra can still be filled.
							NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
							if (entry_state == null) {
								entry_state = new NewStatesTB();
								entry_state.setAid(entrycopy.getAid());
							}
							Intent intent = new Intent(getActivity(),VideoH5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra("videourl", entrycopy.getVideourls());
							if (mVideoHelper != null)
								intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
							intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							intent.putExtra("aid",entrycopy.getAid());
							intent.putExtra("prefer", "1518");
							if (entry_state != null)
								intent.putExtra("entry_state", gson.toJson(entry_state));
							// Started from the parent fragment with Request_detail as request
							// code.
							getParentFragment().startActivityForResult(intent, Request_detail);
						}
					}
				});
			}
			
			return convertView;
		}
	}
	/**
	 * Request code for the video detail screen; onResult matches on it.
	 */
	public static final int Request_detail = 100;
	/**
	 * Request code 10000 only takes over the player state; the read count is handled for
	 * Request_detail with changeReadNum.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10000) {
			if (resultCode == Activity.RESULT_OK) {
				mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
				mIsVideoFinish = data.getBooleanExtra("isFinish", false);
				mIsVideoPause = data.getBooleanExtra("isPause", false);
			}
		}
		// openDetailIndex is an adapter position, so it is mapped with the same pinned-first rule
		// as getView.
		if (openDetailIndex != -1) {
				NewMasterTB master = null;
				if (newsTops != null && newsTops.getTopList()!=null&&newsTops.getTopList().size()>0) {
					if (openDetailIndex < newsTops.getTopList().size()) {
						master = newsTops.getTopList().get(openDetailIndex);
					} else {
						master = newsList.get(openDetailIndex - newsTops.getTopList().size());
					}
				} else {
					master = newsList.get(openDetailIndex);
				}

			if (master != null) {
				// A positive readnum from the detail screen replaces the count; otherwise the
				// stored count goes up by one, and a count that does not parse is left as it is.
				if (requestCode == Request_detail&&resultCode == changeReadNum) {
					if (data.hasExtra("readnum")) {
						int readnum = data.getIntExtra("readnum", 0);
						if (readnum > 0)
							master.setReadNum(readnum+"");
						else {
							try {
								master.setReadNum((Integer.parseInt(master.getReadNum())+1)+"");
							} catch (Exception e) {
							}
						}
						// The changed row is written back so the cached copy shows the same count.
						NewMasterDB.getInstance().insertOrReplace(master);
						mAdapter.notifyDataSetChanged();
					}
					// The detail screen's offset and pause or finish flags decide what onResume
					// and getView do with the player.
					mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
					mIsVideoFinish = data.getBooleanExtra("isFinish", false);
					mIsVideoPause = data.getBooleanExtra("isPause", false);
				}
			}
		}
	}
	
	/**
	 * Releases the helper without stopping it first and clears the playing row; the redraw brings
	 * back that row's cover.
	 */
	private void releaseVideo(){
		if (mVideoHelper != null) {
			mVideoHelper.release();
			mVideoHelper = null;
		}
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends a read-count increment for the article; success and failure are both ignored.
	 */
	private void addVideoReadNumber(String aid){
		ParamList param = new ParamList();
	    param.add(new ParamList.Parameter("devid", Constant.DEVID));
	    param.add(new ParamList.Parameter("version", Constant.PVERSION));
	    param.add(new ParamList.Parameter("pcode", Constant.PCODE));
	    param.add(new ParamList.Parameter("aid", aid));
	    RequestManager.getInstance().postRequest(mActivity,
	      "http://api.newsapp.example/api/vote/read_article_by_aid",
	      param, "videonum", new RequestManager.OnResponseListener() {

	       @Override
	       public void onSuccess(Object object, int code, String message, String keyId) {
	    	   
	       }

	       @Override
	       public void onFailure(int code, String message) {
	        
	       }
	      });
	}
	
	private String lastReadAid;
	/**
	 * Smallest position where the last-read marker was shown, or -1 before any; pull-down and the
	 * first cached fetch reset it.
	 */
	private int showLastReadLocal = -1;
	
	public  MMUFeedListener adsMogoFeedListener = null;
	/**
	 * Ad rows waiting for insertion; filled by the ad callback and emptied when a row is inserted.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	// 100: stop the refresh indicator; 200: start refreshing
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mPtrLv.onRefreshComplete();
				break;

			// Shows the refreshing state and counts as the first load having been started.
			case 200:
				mPtrLv.setRefreshing();
				isFirst = false;
				break;
			}
		}
	};
	public static final int SET_NEWSLIST = 0;
	
}
