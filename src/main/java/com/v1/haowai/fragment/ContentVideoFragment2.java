/*
 * Shows one category of videos as a pull-to-refresh list, filled from a local database cache and
 * from a paged server API, with pinned top items and feed ads mixed in, and plays at most one
 * video inline at a time. A pull-down or the first visible refresh goes through downRefresh and
 * getServiceData to GetDataTask, whose onPostExecute merges the response into newsList, stores it
 * in the database and preferences, and redraws MyAdapter. A pull-up first pages through cached
 * rows with getLocalData and only goes to the server once readOverLocalData is true. The list
 * methods share newsList, newsTops, the uplastid/downLastid cursors, direction and pageNumber.
 * Adapter positions count the top items first and then newsList. Inline playback shares mIndex,
 * videoHolderForClose and mVideoHelper, which closePlay clears and the lifecycle and IControlVideo
 * callbacks pause, resume or release.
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
import android.util.Log;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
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
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CustomVideoViewNew;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表
 * 
 */
public class ContentVideoFragment2 extends V1BaseFragment implements IControlVideo{

	private static final String TAG = "NewsFragment";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private MainActivity mActivity;
	private View mRootView;
	/** 上拉下拉刷新的Listview */
	private PullToRefreshListView mPtrLv;
	/** ListView */
	private ListView mListView;
	private LayoutInflater mInflater;

	/**
	 * Category id read from the arguments; it is the suffix of every preference key this fragment
	 * uses and the filter for its database reads.
	 */
	private String typeid;
	/**
	 * Parsed from the "adJson" argument in onCreate; initAdProp requests ads only when it is
	 * non-null.
	 */
	private CategoryEntry.AdJson adJson; 
	private String is_addpublish;

	/**
	 * 返回的list
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();// 返回的List数据
	/**
	 * Pinned items shown above newsList. An adapter position p below the top-list size maps to
	 * topList[p], and any other p maps to newsList[p - size]. It is saved as JSON under
	 * "typeid_topnews_" + typeid after each refresh.
	 */
	private NewTopEntry newsTops;
	/**
	 * Local reads ask for pagesize + 1 rows; the extra row only shows whether more cached rows
	 * remain below the cursor.
	 */
	int pagesize = 10;
	/**
	 * Image layout params built once in onCreateView; the two "Equal" variants are square and are
	 * used for small-picture ad rows.
	 */
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private float mSmallImgWidth = 0;
	private RelativeLayout.LayoutParams bigPicParam;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio for small images, so a height is mSmallImgWidth * rate.
	 */
	private float rate = Constant.PIC_RATE;
	
	/**
	 * True once this category has stored rows, which is recorded as preference "typeid_" + typeid
	 * equal to "1". It decides whether initdata reads the cache first.
	 */
	private boolean isCache = false;
	/**
	 * Keeps the automatic refresh in refresh() to the first showing; handler message 200 clears
	 * it.
	 */
	private boolean isFirst = true; 
	/**
	 * 1 asks for newer items above uplastid, 2 asks for older items below downLastid. GetDataTask
	 * copies the value when it is created.
	 */
	private int direction = 1;
	/**
	 * Sent with each server request and incremented only after a successful refresh response,
	 * never after a load-more.
	 */
	private int pageNumber = 1;
	/**
	 * Paging cursors: the lastId of the first and the last item of newsList. "0" means no cursor,
	 * which the local reads also treat as the initial load.
	 */
	private String uplastid ="0";
	private String downLastid="0";
	
	private GetDataTask task;  
	private MyAdapter mAdapter;
	/**
	 * False while the database still has older cached rows below downLastid; pull-up keeps reading
	 * them until this turns true.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once the server answers a load-more with result code 0; from then on the list only
	 * allows pull-from-start.
	 */
	private boolean readOverServiceData = false;
	
	public final static int SET_NEWSLIST = 0;
	/**
	 * Request code for the video detail screen; onResult only updates the read count when this
	 * code comes back together with the changeReadNum result code.
	 */
	public final static int Request_detail = 100;
	public final static int changeReadNum = 500;
    
	/**
	 * Adapter position of the row whose detail screen was last opened, or -1. onResult maps it
	 * back to an entry the same way the adapter does.
	 */
	private int openDetailIndex=-1;
	private TextView mDetail_loading,mTv_tip;
	/**
	 * First visible list position and the visible row count, written by onScroll and used to tell
	 * whether the playing row is still on screen.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;
	/**
	 * Adapter position of the row chosen for inline playback, -1 when none. closePlay,
	 * downRefresh, finishVideo and onDestroyView all reset it.
	 */
	private int mIndex = -1;
	/**
	 * Views of the row that owns the player; closePlay uses them to swap the cover image back in.
	 */
	private PlaceHolder videoHolderForClose;
	/**
	 * Position that PlayVideo and onResume seek to; it is saved on pause and can be replaced by
	 * the value the detail screen returns.
	 */
	private int mCurrentPlayPosition = 0;
	/**
	 * Flags returned by the detail screen; onResume and openPlay use them to redraw, release or
	 * hold the player instead of restarting it.
	 */
	private boolean mIsVideoPause = false;
	private boolean mIsVideoFinish = false;  
	private VideoViewHelper mVideoHelper = null; 
	/**
	 * True during a touch scroll or fling; the row click handlers ignore taps while it is set.
	 */
	private boolean isScroll = false;
	/**
	 * Value from AppContext for this category, filled on refresh() when the network is good and
	 * sent with each server request.
	 */
	private String lastTime = "";
	
	/**
	 * Packs the three strings into the fragment arguments; onCreate reads them back and uses an
	 * empty string when there are no arguments.
	 */
	public static ContentVideoFragment2 newInstance(String typeid, String adJson, String is_addpublish) {
		ContentVideoFragment2 fragmentFirst = new ContentVideoFragment2();

		Bundle args = new Bundle();
		args.putString("typeid", typeid);
		args.putString("adJson", adJson);
		args.putString("is_addpublish", is_addpublish);
		fragmentFirst.setArguments(args);

		return fragmentFirst;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		Logger.i("video", "onCreate");
		Bundle args = getArguments();
		typeid = args != null ? args.getString("typeid") : "";
		String adJsonStr = args != null ? args.getString("adJson") : "";
		is_addpublish = args != null ? args.getString("is_addpublish") : "";
		// Each restored key is read only when present, so missing keys leave the field
		// initializers in place; Index and CurrentPlayPosition fall back to -1 and 0.
		if(savedInstanceState != null){
			if(savedInstanceState.containsKey("isFirst"))
				isFirst = savedInstanceState.getBoolean("isFirst", false);
			if(savedInstanceState.containsKey("direction"))
				direction = savedInstanceState.getInt("direction", 1);
			if(savedInstanceState.containsKey("pageNumber"))
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			if(savedInstanceState.containsKey("uplastid"))
				uplastid = savedInstanceState.getString("uplastid", "0");
			if(savedInstanceState.containsKey("downLastid"))
				downLastid = savedInstanceState.getString("downLastid", "0");   
			if(savedInstanceState.containsKey("listviewpostion"))
				listviewpostion = savedInstanceState.getInt("listviewpostion", 0);
			if(savedInstanceState.containsKey("isHomeStop"))
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);  
			if(savedInstanceState.containsKey("adShowCount"))
				adShowCount = savedInstanceState.getInt("adShowCount", 0);   
			mIndex = savedInstanceState.getInt("Index", -1);
			mCurrentPlayPosition = savedInstanceState.getInt("CurrentPlayPosition", 0);  
		}
		// Any value other than "1" leaves isCache false, so the first showing skips the database
		// and waits for the server.
		String pcach =  AppContext.getPreference("typeid_"+typeid);
		if(!TextUtils.isEmpty(pcach) && pcach.equals("1")){
			isCache = true;
		}
		// Restores the pinned items saved by the last refresh, so they show before any network
		// answer arrives.
		String topsJson = AppContext.getPreference("typeid_topnews_"+typeid);
		if(!TextUtils.isEmpty(topsJson)){
			Gson gson = new Gson();
			newsTops = gson.fromJson(topsJson, NewTopEntry.class);
		}
		/** 获取上次阅读aid */
		this.lastReadAid = AppContext.getPreference("typeid_lastReadAid_"+typeid);
		/** 刷新上次阅读aid */ 
		AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
		// An empty ad argument leaves adJson null, and initAdProp then does nothing.
		if(!TextUtils.isEmpty(adJsonStr)){
			Gson gsonAdJson = new Gson();
			this.adJson = gsonAdJson.fromJson(adJsonStr, CategoryEntry.AdJson.class);
		}  
		// The fields above are filled before super.onCreate runs.
		super.onCreate(savedInstanceState);
	}
 
	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity; the ad code reaches the ad SDK through mActivity.mmuSDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity); 
	}
 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The root view is kept in a field, so measuring, initView, initListener and initdata run
		// once per fragment instance, not once per onCreateView.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			/** 小2图 左边不带margin */
			float dpi = WindowUtils.getDensity(getActivity());
			final int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three images share the width left after 44 dp of padding; for example 1080 px at
			// density 3 gives (1080 - 132) / 3 = 316 px each.
			this.mSmallImgWidth = (int) (( screenWidth - (28+8+8) * dpi) / 3);
			this.smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			// The left variant adds a 7 dp gap before the second and third images.
			smallLeftPicParam.setMargins((int)(7*dpi), 0, 0, 0);
			this.smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth));
			smallEqualPicParam.setMargins(0, (int)(7*dpi), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
					(int) (mSmallImgWidth));
			smallEqualLeftPicParam.setMargins((int)(7*dpi), (int)(7*dpi), 0, 0);

			/** 大图选萃 */
			this.mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
			// The big image spans the screen minus 30 dp at a 2:1 ratio; 1080 px at density 3
			// gives 990 by 495 px.
			this.bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
					(int) (mBigImgwidth *0.5f));

			initView();
			initListener();
			initdata();
		}
		// The tip bar starts hidden each time the view is attached; initNotify fades it in later.
		mTv_tip.setVisibility(View.GONE);
		// The view is reused across onCreateView calls, so it is taken out of its old parent
		// first; adding a view that still has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		return mRootView;
	}	 
 
	private View noNetworkly;
	private void initView() {
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network placeholder appears only when the connection is bad and there is nothing
		// to show yet.
		if(  !Helper.checkConnectionIsGood(getActivity()) && this.newsList!=null && this.newsList.size() == 0)
			noNetworkly.setVisibility(View.VISIBLE);
		else
			noNetworkly.setVisibility(View.GONE);
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		// Ads are requested before the adapter exists; a successful ad only goes into adinfos, and
		// the next refresh response places it in the list.
		initAdProp();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

	}   
	/**
	 * 广告
	 */  
	public MMUFeedProperties properties;
	/**
	 * Asks the ad SDK for one feed ad when ads are on. The key from PlaceHolderHelper.GetAd has
	 * two parts split on '^': the first picks the row layout, the second is the ad slot id.
	 */
	private void initAdProp(){
		if(Constant.OpenAd && adJson!=null){ 
			String typeAndKey = PlaceHolderHelper.GetAd(adJson, typeid);  
			if(!TextUtils.isEmpty(typeAndKey)){
				Log.i("adkey", typeAndKey);
				final  String[] strs = typeAndKey.split("\\^"); 
				properties = new MMUFeedProperties(mActivity, strs[1]);
				properties.setAcct(MmuProperties.ACCT.DATA);
				adsMogoFeedListener = new MMUFeedListener() {
					// Wraps the returned ads in a pseudo news entry flagged as an ad, titled from
					// the first ad's "title" field, and caches it in adinfos without touching the
					// list.
					public void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> mmuFeedAdInfos) {
						MMLog.i("广告请求成功");
						Log.i("adkey", "视频广告请求成功");

						NewMasterTB adview = new NewMasterTB();
						adview.setAd(true); 
						adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
						adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
						adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
						adinfos.add(adview);
					}

					public void onRequestFeedAdFail(String slotId, int errorCode) {
						MMLog.i("广告请求失败");
						Log.i("adkey", "视频广告请求失败");
					} 

					public void onClicked(String slotId) {
						MMLog.i("广告被点击");
					}
				};
				properties.setMMUFeedListener(adsMogoFeedListener);
				// No new ad is attached once adShowCount reaches Constant.AD_DISPLAY_COUNT.
				if(properties != null && adShowCount < Constant.AD_DISPLAY_COUNT)
					mActivity.mmuSDK.attach(properties);
			} 
		} 
	}
	/**
	 * mogo 广告对象 
	 */
	public MMUFeedListener adsMogoFeedListener = null;
	/**
	 * 已获取广告缓存
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	/**
	 * 广告展示次数
	 */
	private int adShowCount = 0;
	/**
	 * Set by handler message 300, so that the next successful server response scrolls the list
	 * back to the top.
	 */
	private boolean scrolltop = false;
	
	/**
	 * A "stopvideo" tag pauses a playing video, and "startvideo" resumes only a video that
	 * "stopvideo" paused. A null or empty tag means the page was shown: the first time with a good
	 * network it starts a refresh after 500 ms; otherwise an empty list is filled from the cache
	 * from the top.
	 */
	@Override
	public void refresh(Object tag) { 
		if(tag!=null && !TextUtils.isEmpty(tag.toString())){
			if(tag.toString().equals("stopvideo")){ 
				if(mVideoHelper!=null && !mVideoHelper.getIsStop()){  
					// isHomeStop marks the pause as coming from the host, so onResume does not
					// restart the video and only "startvideo" does.
					isHomeStop = true;
					mCurrentPlayPosition = mVideoHelper.getCurrentPosition(); 
					mVideoHelper.pause(); 
				}
			}else if(tag.toString().equals("startvideo")){
				if(isHomeStop){
					isHomeStop = false;
					if(mVideoHelper!=null)
						mVideoHelper.start();
				}
			}
		}else{
			if(mDetail_loading!=null){
				if(!Helper.checkConnectionIsGood(getActivity())){ 
					mDetail_loading.setText("网络不给力");
				} 
				else{
					lastTime =  AppContext.getInstance().getAppLastStartTimeByTypeid(typeid); 
				}
				// The loading label is hidden in every case; the offline text is set first but is
				// not left visible.
				mDetail_loading.setVisibility(View.GONE);
				if(isFirst && Helper.checkConnectionIsGood(getActivity())){
					if(mPtrLv!=null)
						mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}else{
					if(newsList!=null && newsList.size()==0){
						uplastid = "0";
						downLastid="0";
						// Both cursors are reset first, so getLocalData2 reads from the newest
						// cached row.
						getLocalData2();
					} 
				} 
			} 
		}
	}

	/**
	 * Message codes: 100 ends the refresh animation, 200 puts the list into refreshing state and
	 * clears isFirst, 300 refreshes and then scrolls to the top, and 400 closes the player.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//刷新结束消息
			case 100:
				mPtrLv.onRefreshComplete();
				break;
			//背景跳出执行刷新的消息
			case 200:
				mPtrLv.setRefreshing();
				isFirst = false;
				break;
			case 300:
				scrolltop = true;
				downRefresh();
				break;
			case 400:
				closePlay();
				break;
			}
			
		}
	
	};  
	private boolean isHomeStop = false;
	/**
	 * 下拉刷新
	 */ 
	private void downRefresh() {
		// Playback is dropped at once, and the player itself is closed 500 ms later through
		// message 400.
		mIndex = -1;
		mHandler.sendMessageDelayed(mHandler.obtainMessage(400), 500);
		// Clearing this lets getView choose the "last read" marker row again for the new list.
		showLastReadLocal = -1;
		Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" uplastid:"+uplastid);
		// The current top item becomes the last-read article and its lastId the cursor for newer
		// items; an empty list asks from "0".
		if(newsList!=null && newsList.size() > 0){
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		}else{
			uplastid = "0";
		} 
		
		if(AppContext.getInstance()!=null){
			/** 刷新上次阅读aid */ 
			AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
		}
		direction = 1;
		// Reports the visit as "direction|cursor|millis|pageNumber|is_addpublish", for example
		// "1|0|<now>|1|<is_addpublish>" on an empty list.
		VisitAsk.channelVisit(getActivity(),
				typeid,
				direction + "|"
						+ uplastid + "|"
						+ System.currentTimeMillis() + "|" + pageNumber
						+ "|" + is_addpublish);
		getServiceData();  
	}
 
	/** ------------------------------pulltorefresh--------------------------------- */
	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loading older items also stops any inline video; the cursor is the lastId of the
				// bottom item, and it stays unchanged when the list is empty.
				closePlay();
				direction = 2;
				if(newsList!=null &&  newsList.size() > 0){
					downLastid = newsList.get(newsList.size()-1).getLastId();
				}
			         Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" downLastid:"+downLastid+" readOverLocalData"+readOverLocalData);
			      VisitAsk.channelVisit(getActivity(),
							typeid,
							direction + "|"
									+ downLastid + "|"
									+ System.currentTimeMillis() + "|" + pageNumber
									+ "|" + is_addpublish);
				getServiceMoreData(); 
			}
		});
		 //暂停图片加载，提高滚动流畅性
	       mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during touch scrolls and flings and resumed at idle;
				// isScroll follows the same states so row taps are ignored while moving.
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
	   	        	 break;
	   	         }
				
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					// Nothing is checked while the list sits at the very top.
					if(listviewpostion==0){
						return;
					}
					// 正在播放的条目滑出屏幕则关闭播放
					if((mIndex != -1)&&mVideoHelper!=null &&(listviewpostion>mIndex+1 || (mIndex+1)>(listviewpostion+visibleCount-1))){ 
						closePlay();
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
	
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) { 
		// Only an OK result for request code 10000 copies the playback position and the finished
		// and paused flags from the returned intent.
		if(requestCode==10000 && resultCode== Activity.RESULT_OK){
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish=data.getBooleanExtra("isFinish", false);
			mIsVideoPause=data.getBooleanExtra("isPause", false);
		}
		
		// openDetailIndex is an adapter position, so it is mapped through the top list first, the
		// same way getView maps it.
		if(openDetailIndex!=-1){
			NewMasterTB master=null;
			if(this.newsTops!=null && this.newsTops.getTopList()!=null && this.newsTops.getTopList().size() > 0){
				if(openDetailIndex < newsTops.getTopList().size()){
					master = newsTops.getTopList().get(openDetailIndex);
				}else{
					master  = newsList.get(openDetailIndex-this.newsTops.getTopList().size());
				}
			}else{
				master  = newsList.get(openDetailIndex);
			} 
			// A positive returned count is used as it is; otherwise the stored count goes up by
			// one, and a count that does not parse is left unchanged.
			if(master!=null && requestCode==Request_detail && resultCode==changeReadNum){
				/**阅读数*/
				if(data.hasExtra("readnum")){
					
					int readnum =  data.getIntExtra("readnum", 0);  
					if(readnum > 0){
						master.setReadNum(String.valueOf(readnum));  
					}else{
						try{
							master.setReadNum(Integer.parseInt(master.getReadNum())+1+""); 
						}catch(Exception e){} 
					}
					// The updated count is stored and the list redrawn, so the row shows the new
					// number.
					NewMasterDB.getInstance().insertOrReplace(master);
					mAdapter.notifyDataSetChanged();
				} 
				// These overwrite the earlier values with the ones from this detail result.
				mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
				mIsVideoFinish=data.getBooleanExtra("isFinish", false);
				mIsVideoPause=data.getBooleanExtra("isPause", false);
			}
		}
	}

	private void initdata() {   
		// On a cached category's first showing, the list is cleared and the first page read from
		// the database; readOverLocalData is set false before the read, and getLocalData2 then
		// sets it from how many rows came back.
		if(isCache && this.isFirst){
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if ( !Helper.checkConnectionIsGood(getActivity()) ) {
			ToastAlone.showToast(getActivity(),
					"当前无网络连接！", Toast.LENGTH_LONG);
		}
	} 

	/**
	 * 延迟显示顶部提示
	 */
	private void initNotify(int flag,final String msg){ 
		// After one second the message is set; if the bar is hidden it fades from 0 to 0.8 alpha
		// over one second and is set GONE when that ends. If the bar is already visible only the
		// text changes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(msg);
				if(mTv_tip.getVisibility()!=View.VISIBLE){
					AlphaAnimation anim = new  AlphaAnimation(0,(float) 0.8);
					anim.setDuration(1000L);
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
							AlphaAnimation anim = new  AlphaAnimation((float) 0.8,0);
							anim.setDuration(1000L);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}
 
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Copying direction keeps the response on the branch it was requested for, even if a pull
		 * in the other direction changes the field meanwhile.
		 */
		private final int direction = ContentVideoFragment2.this.direction;
		private String errorMsg="";
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// A refresh sends uplastid and a load-more sends downLastid.
				String s = direction == 1 ? uplastid : downLastid;
				result = new NetEngine().getSubVideoData(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE,typeid, ""
								+ direction, "" + pageNumber, "" + s,is_addpublish,lastTime);
			} catch (ServicesException e) {
				// A non-empty errorMsg is what tells onPostExecute to take the error branch;
				// result stays null here.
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
			// If the fragment is no longer attached, only the refresh animation is stopped and the
			// response is dropped.
			if (getActivity() == null) {// 如果当前没有显示
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) { 
				if (direction == 1) {
					// Only a successful refresh moves pageNumber on.
					pageNumber++;
				}
				Gson gson = new Gson(); 
				ContentEntry entry=null;
				try
				{
					// A null result also lands in the catch, because result.toString() throws
					// inside the try.
					entry = gson.fromJson(result.toString(), ContentEntry.class);
				}catch(Exception e)
				{
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(entry!=null){
					// Result code 0 on a load-more means no older data, so pull-up is turned off
					// and stays off through readOverServiceData.
					if(entry.getResult().getCode() == 0 &&  direction == 2){
						mPtrLv.setMode(Mode.PULL_FROM_START);
						readOverServiceData = true;
					}else if(readOverServiceData ){
						mPtrLv.setMode(Mode.PULL_FROM_START);
					}else{
						mPtrLv.setMode(Mode.BOTH);
					}
				}
				if(entry!=null){
					/**代表刷新，设置顶部浮动数据列表*/ 
					if(direction == 1){
						// Each refresh replaces the pinned items, uses an empty list when the
						// response has none, and saves them for the next start.
						if(newsTops==null)
							newsTops = new NewTopEntry();
						if(entry.getTopList()!=null){
							for(int i=0;i<entry.getTopList().size();i++){
								entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
							} 
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());  
						}else{
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_"+typeid, gson.toJson(newsTops)); 
					}
					// The new items are tagged with this category before saving, so the database
					// reads filtered by typeid find them.
					if(entry.getCount() > 0){
						for(int i=0;i<entry.getContentList().size();i++){
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType()); 
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							entry.getContentList().get(i).setTypeid(typeid); 
						} 
						if(!isCache){
							isCache = true;
							AppContext.savePreference("typeid_"+typeid, "1");
						}
						
						if(direction == 1){
							if(entry.getCount() > 0){
								initNotify(0,"已为您更新了"+ entry.getCount() +"条内容");
							}else{
								initNotify(0,"没有更多内容了");
							}
						}
						// On a refresh, deleteParts runs for this category with the lastId of the
						// oldest new item before the batch is saved.
						if(direction==1)
						NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size()-1).getLastId());
						saveDataToLocal(entry.getContentList());
						if(direction == 1){
							// Newer items go in front of the list. When the page has more than
							// Constant.Ad_NUM_CONTROL items and an ad is cached, that ad is put at
							// newsList index 2 if pinned items exist and index 3 if not; with two
							// pinned items, index 2 is adapter position 4.
							newsList.addAll(0,entry.getContentList());
							if(entry.getContentList().size()>Constant.Ad_NUM_CONTROL && adinfos !=null && adinfos.size()>0){ 
								if(newsTops!=null && newsTops.getTopList()!=null && newsTops.getTopList().size() > 0){ 
									newsList.add(2,adinfos.get(0));
								}else{ 
									newsList.add(3,adinfos.get(0));
								}
								// The ad is used once; clearing the cache lets the check at the
								// end of this method request the next one.
								adinfos.clear(); 
								adShowCount++;
							}
						}else{
							newsList.addAll(entry.getContentList()); 
						}
						// Both cursors are taken from the merged list's ends, not from the
						// response.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size()-1).getLastId();
						 Logger.i("comment", "servicer:uplastid--downLastid:"+uplastid+"---"+downLastid);
					}
						if(newsList.size()>0){
							noNetworkly.setVisibility(View.GONE);
						} 
						mAdapter.notifyDataSetChanged();
						if(scrolltop){
							scrolltop = false;
							mListView.setSelection(0);
						}
					// An empty page shows the end-of-content notice: in the tip bar for a refresh,
					// as a toast for a load-more.
					if(entry.getCount() <= 0){
						if (direction == 1) {
							initNotify(0,"没有更多内容了");
						}else{
							Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
					
					
					// A new ad is requested only after a refresh, while under the display limit,
					// with the SDK present and no ad cached.
					if(Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT &&  mActivity.mmuSDK!=null && direction == 1 && adinfos!=null && adinfos.size()==0){
						Logger.i("shenjin", "请求广告");
						initAdProp();
					}
				} 
			}else {  
				// Errors go to the tip bar on refresh and to a toast on load-more; the list is
				// still redrawn.
				if(direction == 1)
					initNotify(0,errorMsg);
				else
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onCancelled() {
			// Both cancel callbacks end the refresh animation so the list does not stay in
			// refreshing state.
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		} 

		@Override
		protected void onCancelled(String result) { 
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		} 

	};

	/**
	 * 请求网络获取数据
	 */
	private void getServiceData() {
		// Offline, the refresh animation ends after 100 ms and the tip bar says the network is
		// poor.
		if(!Helper.checkConnectionIsGood(getActivity())){
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0,"网络不给力");
		}else{
			String url = "http://api.videoapp.example/api/article/get_category_list";
			// The key is an MD5 of the request URL with category, direction and page. The same key
			// within AppContext.requestSmallerTime milliseconds of its last send is not sent again
			// and shows the end-of-content notice; otherwise the send time is recorded.
			url = MD5.getMessageDigest(url + "?cateId=" + this.typeid + "&direction=" + this.direction +
					 "&pageNumber=" + this.pageNumber);
			if(AppContext.urlRequest.containsKey(url)){
				long stime = AppContext.urlRequest.get(url);
				if(System.currentTimeMillis() -stime  <=  AppContext.requestSmallerTime ){
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0,"没有更多内容了");
					return;
				}else{
					AppContext.urlRequest.put(url, System.currentTimeMillis());
				}
			}else{
				AppContext.urlRequest.put(url, System.currentTimeMillis());
			}
			// A running task is cancelled before the new one starts, so two refreshes do not both
			// merge into the list.
			if (task != null) { 
				if (!task.isCancelled()) {
					task.cancel(true);
					task = null;
				}
			}
			task = new GetDataTask();
			task.execute();  
		}
	}

	/**
	 * 请求加载获取 
	 */ 
	private void getServiceMoreData(){ 
		// Pull-up pages through cached rows until readOverLocalData is true, and only then asks
		// the server.
		if(readOverLocalData){
			if(!Helper.checkConnectionIsGood(getActivity())){
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			}else{ 
				task = new GetDataTask();
				task.execute();
			} 
		}else{
			getLocalData();
		}  
	}  
	/** -----------------------------数据库处理--------------------------------- */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists){ 
		// The whole page is written with one insert-or-replace call, so rows already stored under
		// the same key are replaced.
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}
	/**
	 * 获取本地数据
	 */
	private void getLocalData() { 
		// Posted to mHandler, so the read runs on the main thread after the current message;
		// pagination matches getLocalData2, and this version also hides the no-network view.
		mHandler.post(new Runnable() {
			@Override
			public void run() { 
				if(newsList==null)
					newsList = new ArrayList<NewMasterTB>();
				// Up to pagesize + 1 rows below downLastid are read. With pagesize 10, 11 rows
				// mean more remain: ten are kept and readOverLocalData stays false. Seven rows are
				// all kept and mark the cache as read out.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid,downLastid, pagesize + 1); 
				// A "0" cursor means the initial load, which has no pull animation to end.
				if(!downLastid.equals("0"))
				mPtrLv.onRefreshComplete();
				if(localentry!=null){
					if(localentry.size() < pagesize + 1){
						newsList.addAll(localentry);
						readOverLocalData = true; 
					}else{
						newsList.addAll(localentry);
						newsList.remove(newsList.size()-1);
						readOverLocalData = false; 
					}  
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size()-1).getLastId();
					 Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
					mAdapter.notifyDataSetChanged();
					if(newsList.size()>0){
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				}else{
					readOverLocalData  = true; 
				}
				
			}
		});  
	}

	/**
	 * Same as getLocalData but run at once on the calling thread; initdata and refresh use it to
	 * fill an empty list.
	 */
	private void getLocalData2() {
		if (newsList == null)
			newsList = new ArrayList<NewMasterTB>();
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(
				typeid, downLastid, pagesize + 1);
		if (!downLastid.equals("0"))
			mPtrLv.onRefreshComplete();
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
			Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---"
					+ downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}
	}

	/**
	 * 判断是否是上次阅读的文章
	 */
	private String lastReadAid;
	/**
	 * Adapter position where the "last read" row was shown, or -1; getView only moves it to a
	 * lower or equal position, so the marker appears on one row.
	 */
	private int showLastReadLocal = -1;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		// Leaving the page stops and releases any inline video.
		if(!isVisibleToUser){
			closePlay();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
		// With a live player: a pause from the detail screen only redraws; a finish releases the
		// player and clears the selection; otherwise playback resumes at the saved position,
		// unless the host stopped it.
		if(mVideoHelper!=null){  
 			if(mIsVideoPause){  
 				if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();
 			}else{
 				if(mIsVideoFinish){
 					if(mVideoHelper!=null){ 
 						mVideoHelper.stop();
		 				mVideoHelper.release();
		 				mVideoHelper = null; 
 					}
	 				mIndex = -1;
	 				if(mAdapter!=null)
	 				mAdapter.notifyDataSetChanged();
	 			}else if(!isHomeStop){
	 				if(mVideoHelper!=null){
		 				mVideoHelper.start();
		 				mVideoHelper.seekTo(mCurrentPlayPosition);
	 				}
	 			}
 			}
 		} 
	} 
	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		// closeVideo is false only after a detail tap or SaveVideoState; then the player is kept
		// and paused with its position saved, and the flag goes back to true so only one pause is
		// spared.
		if(closeVideo )
			closePlay();
		else{
			closeVideo = true;
			if(mVideoHelper!=null){
				mCurrentPlayPosition =mVideoHelper.getCurrentPosition();
				mVideoHelper.pause();
			} 
		}
		super.onPause();
	}
	/**
	 * 关闭播放视频
	 */
	private void closePlay() { 
		// Stops and releases the player so its resources are freed before another row can play.
		if(mVideoHelper!=null){ 
 				mVideoHelper.stop();
				mVideoHelper.release();
				mVideoHelper = null;  
 		} 
		// The row's cover image comes back and the player layout is hidden; the holder is then
		// dropped, so a second call does nothing here.
		if(videoHolderForClose!=null){
			videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolderForClose.vedioMini.setVisibility(View.GONE);
			videoHolderForClose = null;  
		}
		mIndex = -1; 
	} 
	/**
	 * 播放视频
	 */
	private void openPlay(NewMasterTB entry){
		// Needs a selected row and a connection. A finished video returns to the cover at position
		// 0; a paused one returns to the cover and holds the pause; otherwise a cached URL for
		// this aid plays at once and a missing one is fetched first.
		if(mIndex != -1 && Helper.checkConnection(getActivity())){
			if(mIsVideoFinish){ 
				videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
				videoHolderForClose.vedioMini.setVisibility(View.GONE); 
				mCurrentPlayPosition =0;
				if(mVideoHelper!=null) 
					mVideoHelper.stop(); 
				
			}else if(mIsVideoPause){ 
				videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
				videoHolderForClose.vedioMini.setVisibility(View.GONE); 
				if(mVideoHelper!=null)
					mVideoHelper.pause(); 
			}else{ 
				if(Constant.cacheUrl.get(entry.getAid())!=null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())){ 
					PlayVideo(entry);
				}else{ 
					getVideoUrl(entry);
				}
				
			}
			
		}else{
			// Without a selection or connection the cover stays shown; this branch reads
			// videoHolderForClose, so the caller sets it beforehand.
			videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolderForClose.vedioMini.setVisibility(View.GONE); 
		}
	}

	 
	
 
	@Override
	public void onDestroyView() { 
		Logger.i("video", "onDestroyView");
		// The player is released with the view, while the root view itself stays cached for the
		// next onCreateView.
		if(mVideoHelper != null){
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null; 
		}  
		mIndex = -1; 
		super.onDestroyView();
	}
 
	@Override
	public void onDestroy() {
		 // Each ad entry still in the list tells the state reporters of its ads that the page is
		 // being destroyed.
		 if(newsList!=null && newsList.size() > 0){
			 for(int i=0;i<newsList.size();i++){
				 NewMasterTB entry = newsList.get(i);
				 if(entry.isAd()){
					 for(int j=0;j<entry.getAdviewInfos().size();j++){
						 MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
						    if(adapterListener != null){
						    	adapterListener.onDestroy();
						    }
					 }
				 }
			 }
		 }
		super.onDestroy();
	}

	/**-----------------------------------Adapter-----------------------------------*/
	private class MyAdapter extends BaseAdapter{ 
		@Override
		public int getCount() {
			// Pinned items count only when the top list is non-empty, matching the position
			// mapping in getView and getItemViewType.
			if( newsTops!=null && newsTops.getTopList()!=null && newsTops.getTopList().size() > 0){
				return newsTops.getTopList().size()+ newsList.size();
			}else{
				return newsList.size();
			}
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
			final NewMasterTB entry;
			NewMasterTB nextEntry = null;
			final PlaceHolder Copyholder;
			PlaceHolder holder = null;
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			// Picks the entry and the one after it. With 2 pinned items and 5 list items, position
			// 1 gives top[1] and next newsList[0] (nextPosition 0); position 0 gives nextPosition
			// -1, so next is top[1].
			if(newsTops!=null && newsTops.getTopList()!=null && newsTops.getTopList().size() > 0){
				if(position < newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(position);
				}else{
					entry = newsList.get(position- newsTops.getTopList().size());
				}
				if(position + 1 < newsTops.getTopList().size() + newsList.size() && newsList.size() > 0)
				{
					int nextPosition = position + 1 - newsTops.getTopList().size();
					nextEntry = nextPosition < 0 ? newsTops.getTopList().get(position + 1) : newsList.get(nextPosition);
				}
			}else{
				entry  = newsList.get(position);
				if(position +1 < newsList.size()){
					nextEntry = newsList.get(position+1);
				}
			}
			
			/** 0 小图，1 大图展示，2 封面，3 视频*/
			int itemType = 3; 
			// Every non-ad row uses type 3, the video layout; an ad row uses its replacement show
			// type, which must be one of 0, 1 or 2 to get an ad layout.
			if(entry.isAd()){
				itemType = entry.getShowTypeReplace();
			}  
			// A new row inflates the layout for its type and stores its holder as the view tag; a
			// recycled row reads the holder back, which relies on getItemViewType giving the same
			// type.
			if(convertView == null){
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small, null);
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
				case 2:
					convertView = mInflater.inflate(R.layout.fragment_item_cover,null);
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
					// The player surface starts in its hidden, non-playing state; PlayVideo turns
					// it on for the selected row.
					holder.SurfaceView = (CustomVideoViewNew)holder.vedioMini.findViewById(R.id.SurfaceView);
					holder.SurfaceView.surfaceViewHidenoPlay(true);
					TextView title = (TextView)holder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					
					holder.splitDiv = convertView.findViewById(R.id.splitDiv); 
					convertView.setTag(holder);
					break;
				} 
			}else{
				switch (itemType) {
				case 0:
					smallHolder = (PlaceSmallHolder) convertView.getTag();
					break;
				case 1:
					bigHolder= (PlaceBigHolder) convertView.getTag();
					break;
				case 2:
					coverHolder= (PlaceCoverHolder) convertView.getTag();
					break;
				default:
					holder= (PlaceHolder) convertView.getTag();
					 // 播放控件初始化
					holder.SurfaceView.surfaceViewHidenoPlay(true);
					TextView title = (TextView)holder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					break;
				}  
			}
			
			// Ad rows are drawn by PlaceHolderHelper; small-picture ads switch to the square image
			// params.
			if(entry.isAd()){ 
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos());
					smallHolder.img1.setLayoutParams(smallEqualPicParam);
					smallHolder.img2.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.img3.setLayoutParams(smallEqualLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos());
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos());
					break;
				default: 
					break; 
				} 
				
			}else{
				
				// The final copy lets the click listeners below reach this row's views after
				// getView returns.
				Copyholder = holder; 
			
				// No divider is drawn above an ad row.
				if(nextEntry!=null && nextEntry.isAd()){
					holder.splitDiv.setVisibility(View.GONE);
				}else{
					holder.splitDiv.setVisibility(View.VISIBLE);
				}
				// The cover and the player share a fixed 200 dp height; at density 3 that is
				// (int)(600 + 0.5) = 600 px.
				holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity())+0.5f)));
				holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity())+0.5f)));
				/**顶部处理 */
				holder.tv_setup_top.setVisibility(View.GONE);
				// The pin badge shows only on rows that come from the top list.
				if(newsTops!=null && newsTops.getTopList()!=null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()){ 
					holder.tv_setup_top.setVisibility(View.VISIBLE);
				}  
				/**
				* 微信号
				*/
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();
				final NewMasterTB  entrycopy = entry;
				/**
				 * 上次阅读位置，显示点击刷新的提示
				 */
				holder.lv_readLocal.setVisibility(View.GONE);
				// The marker goes on a list item after the first whose aid equals lastReadAid, and
				// only if no marker was shown yet or this position is not below it.
				if(newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))){
					showLastReadLocal = position;
					holder.lv_readLocal.setVisibility(View.VISIBLE);
					holder.lv_readLocal.setOnClickListener(localReadClickListener);
				}   
				// The row above the marker row also hides its divider.
				if(nextEntry!=null && newsList.indexOf(nextEntry) > 0 && lastReadAid.equals(nextEntry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position+1 <= showLastReadLocal))){ 
					holder.splitDiv.setVisibility(View.GONE);
				} 
				// The avatar is shown as a round bitmap once loaded.
				ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage!=null){
							ImageView iv = (ImageView)view;
							iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
						}
					}
        		});
        		// Tapping the avatar stops playback and opens the account page in
        		// H5ContentActivity; taps during a scroll are ignored.
        		holder.headImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isScroll){
							closePlay();
							Intent intent = new Intent(getActivity(), H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource",entrycopy.getNew_source());
							intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID
									+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
							getActivity().startActivity(intent);
						}
					}
				});
        		// An entry with no image URL shows the placeholder; otherwise the video cover URL
        		// is loaded.
        		if(TextUtils.isEmpty(entry.getImgurl()))
        			holder.iv_url.setImageResource(R.drawable.video9_16_loading);
        		else{
        			ImageLoader.getInstance().displayImage( entry.getVideoCovers(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
        		}
				// A tap on a new row closes the old player, selects this one and counts a view.
				// The saved position is kept only when the tap is on the row whose detail screen
				// was opened. A tap on the selected row just clears the finished and paused flags.
				// Both cases then call openPlay.
				holder.iv_url.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isScroll){
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT)
								.show();
							} else {
				        		if(mIndex != position){
				        			closePlay();   
				        			mIndex = position;
				        			videoHolderForClose = Copyholder;
				        			videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(true);
			        				if( openDetailIndex == -1 || (openDetailIndex!= position)){
			        					openDetailIndex = -1;
			        					mCurrentPlayPosition = 0;
									}
				        			mIsVideoFinish = false;
				        			mIsVideoPause = false;
				        			VisitAsk.contentVisit(getActivity(), entrycopy.getAid(),
				        					entrycopy.getTypeid());	
				        			addVideoReadNumber(entrycopy.getAid(),entrycopy,Copyholder);
				        		}else{
				        			mIsVideoFinish = false;
				        			mIsVideoPause = false;
				        		} 
				        		openPlay( entrycopy);
							}
						}
					}
				});
				holder.pictitleTxt.setText(entry.getTitle());
				 
				if(!TextUtils.isEmpty(entry.getNickname())){
					
					// Nicknames longer than 20 characters are cut to 20 and end with "...".
					if(entry.getNickname().length() > 20){
						holder.tv_from.setText(entry.getNickname().substring(0,20)+"...");
					}else{
						holder.tv_from.setText(entry.getNickname());
					}				
					holder.tv_from.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isScroll){
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									closePlay();
									Intent intent = new Intent(getActivity(), H5ContentActivity.class);
									Gson gson = new Gson();
									intent.putExtra("title", "公众号详情");
									intent.putExtra("newSource",entrycopy.getNew_source());
									intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID
											+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
									getActivity().startActivity(intent);
								}
							}
						}
					});
				}else{
					holder.tv_from.setText("");
					holder.tv_from.setOnClickListener(null);
				}
				// An empty count shows as zero plays.
				if(!TextUtils.isEmpty(entry.getReadNum())){
					// Counts above 99999 show "10W+"; a non-numeric count is shown as it is.
					if(TextUtils.isDigitsOnly(entry.getReadNum()) && Integer.parseInt(entry.getReadNum())>99999){
						holder.tv_videoCount.setText("播放10W+");
					}
					else{
						holder.tv_videoCount.setText("播放"+entry.getReadNum());
					}
				}
				else{
					holder.tv_videoCount.setText("播放"+"0");
				}
				// Opening the detail keeps playback state through the next onPause. If another row
				// was selected, its player is released and selection moves here at position 0. The
				// current position and article data go in the intent, and the screen starts from
				// the parent fragment with Request_detail.
				holder.detailLay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!Helper.checkConnection(getActivity())){
							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
						}else{ 
							closeVideo = false;
							if(mIndex !=-1 && mIndex!=position){// 其他条 正在播放 
								if(mVideoHelper!=null){ 
									mVideoHelper.release();
									mVideoHelper = null; 
								} 
								
								if(videoHolderForClose!=null){
									videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
									videoHolderForClose.vedioMini.setVisibility(View.GONE);
								}
								mIndex = position;
								videoHolderForClose = Copyholder;
								mCurrentPlayPosition = 0;
								mIsVideoFinish = false;
			        			mIsVideoPause = false;
							}				
							openDetailIndex = position;
		        			NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
		           			if(entry_state == null){
		           				entry_state = new NewStatesTB();
		           				entry_state.setAid(entrycopy.getAid());
		           			}
				        	Intent intent =null;
				        		intent = new Intent(getActivity(), VideoH5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", entrycopy.getTitle());
							intent.putExtra("videourl", entrycopy.getVideourls());
							if(mVideoHelper!=null){
								intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
							}
							intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID
									+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());

							intent.putExtra("NewObj", gson.toJson(entrycopy));
							intent.putExtra("aid", entrycopy.getAid());
							intent.putExtra("prefer", typeid);
							// entry_state is never null at this point, since a blank state with
							// the aid is created above when none is stored.
							if(entry_state!=null){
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
		 * 一共有4种类型：0 小图，1 大图，2 封面，3 视频
		 */
		@Override
		public int getViewTypeCount() { 
			// Four row types, 0 small, 1 big, 2 cover and 3 video, so every value getItemViewType
			// returns must be in 0..3.
			return 4;
		}
		 
		 @Override
			public int getItemViewType(int position) {
				 NewMasterTB entry;
				// Uses the same position mapping as getView, so each recycled row gets back a
				// holder of its own type.
				if(newsTops!=null && newsTops.getTopList()!=null && newsTops.getTopList().size() > 0){
					if(position < newsTops.getTopList().size()){
						entry = newsTops.getTopList().get(position);
					}else{
						entry = newsList.get(position- newsTops.getTopList().size());
					}
				}else{
					entry  = newsList.get(position);
				}
				int itemType = 3; 
				if(entry.isAd()){
					itemType = entry.getShowTypeReplace();
				}    
		        return itemType; 
			}
		 /**
			 * 点击上次阅读位置，下拉刷新并回到顶部
			 */
			private OnClickListener localReadClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Message 300 sets scrolltop and runs a pull-down refresh 100 ms later, so the
					// newest items load and the list returns to the top.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
				}
			};

	}
	/** onPause 时是否关闭视频 */
	boolean closeVideo = true;  
 
	/**
	 * 视频条目的控件
	 */
	public class PlaceHolder {
		/**
		 * vedioMini holds the player and is shown in place of videoPicLayout while the row plays;
		 * SurfaceView is the video surface inside it.
		 */
		private View vedioMini;
		private CustomVideoViewNew SurfaceView ;
		private RelativeLayout videoPicLayout;
		private ImageView iv_url,ivStopState;
		private LinearLayout detailLay;
		private LinearLayout pictitleBar;
		private TextView pictitleTxt; 
		private TextView tv_setup_top;
		private LinearLayout lv_readLocal;
		private ImageView headImg;
		private TextView tv_from,tv_discuss,tv_videoCount;
		private View splitDiv;
	}
	/**
	 * Requests the playable URL for one article, signed from the aid and the current millisecond
	 * time through VideoUrlCacheEntry.UrlMD5.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry){
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", time + ""));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(),time + "")));
		// The holder chosen when the request went out; if the user picks another row before the
		// reply, the reply is cached but not played.
		final PlaceHolder requestHolder = videoHolderForClose;
		RequestManager.getInstance().getRequest(mActivity, "http://api.videoapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener() { 
			@Override   
			public void onSuccess(Object object, int code, String message, String keyId) { 
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();  
					VideoUrlCacheEntry entry = gson.fromJson(object.toString(),
							VideoUrlCacheEntry.class);
					// Result code 1 means success. The cache is cleared before the put, so only
					// the latest URL is kept.
					if (entry != null && entry.getResult().getCode() == 1) { 
						Constant.cacheUrl.clear();
						Constant.cacheUrl.put(shareEntry.getAid(), entry);
						if(videoHolderForClose!=null && requestHolder==videoHolderForClose)
							PlayVideo(shareEntry);
					}else{
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onFailure(int code, String message) {
				// Failures only show the server message; the row keeps its cover.
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
   
	/**
	 * Swaps the cover for the player, binds a new VideoViewHelper to this fragment, starts the
	 * cached URL and seeks to mCurrentPlayPosition. videoHolderForClose must be set and the aid
	 * must already be in Constant.cacheUrl.
	 */
	private void PlayVideo(NewMasterTB shareEntry){
		videoHolderForClose.videoPicLayout.setVisibility(View.GONE);
		videoHolderForClose.vedioMini.setVisibility(View.VISIBLE);
		mVideoHelper = new VideoViewHelper(getActivity(),videoHolderForClose.vedioMini); 
		mVideoHelper.setmTitle(shareEntry.getTitle());
		mVideoHelper.setParentFragment(this);
		videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(false); 
		mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		mVideoHelper.start(); 
		mVideoHelper.seekTo(mCurrentPlayPosition);
		
	}
	/**
	 * Reports a view to the server; on result code 1 the row text shows the count plus one and
	 * addLocalNum stores the increment. A stored "99999" becomes 100000 and shows as "10W+".
	 */
	private void addVideoReadNumber(String aid,final NewMasterTB master,final PlaceHolder Copyholder){ 
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.videoapp.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() { 
			@Override   
			public void onSuccess(Object object, int code, String message, String keyId) { 
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					//把读取的数据解析为BaseEntry对象 
					Gson gson = new Gson();  
					BaseEntry entry = gson.fromJson(object.toString(),
							BaseEntry.class);
					if (entry != null && entry.getResult()!=null) {
						if(entry.getResult().getCode() == 1){
							if(!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())){ 
								int readnum = Integer.parseInt(master.getReadNum());
								readnum++;
								/** 最大读10w，超过强制变为10w */
								if(readnum  > 99999){
									Copyholder.tv_videoCount.setText("播放10W+");
								}else{
									Copyholder.tv_videoCount.setText("播放"+readnum);
								} 
							}else{
								// A non-numeric count is shown as it is, without adding one.
								Copyholder.tv_videoCount.setText("播放"+master.getReadNum());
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
	 * Adds one to the stored read count and saves the entry; a count that does not parse is saved
	 * unchanged.
	 */
	private void addLocalNum(NewMasterTB master)
	{
		
		try{
			master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + ""); 
		}catch(Exception e){} 
		
		
		NewMasterDB.getInstance().insertOrReplace(master);
		
	}

	@Override
	public void SaveVideoState() {
		// Called through IControlVideo so that the next onPause only pauses the video.
		closeVideo = false; 
	}

	@Override
	public void finishVideo() {
		// Clears the selection and redraws, so the finished row shows its cover again.
		mIndex = -1; 
		if(mAdapter!=null)
			mAdapter.notifyDataSetChanged();
	}
	
}
