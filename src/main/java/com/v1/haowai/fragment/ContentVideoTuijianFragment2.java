/*
 * Shows a pull-to-refresh list of videos for one category: pinned items from newsTops come first,
 * then newsList, which is filled from the local NewMasterDB cache and from server pages fetched by
 * GetDataTask. Pulling down anchors on the first row's last id and prepends the new page. Pulling
 * up first drains the local cache through getLocalData, then asks the server for older rows
 * anchored on downLastid. When feed ads are on, an ad result is parked in adinfos and spliced into
 * newsList after a large enough refresh, and the first load waits for the ad callback. A single
 * VideoViewHelper plays one row inline; mIndex, videoHolderForClose and mCurrentPlayPosition track
 * it, and closePlay tears it down on scroll-out, refresh, pause or tab switch.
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
import android.view.ViewGroup.LayoutParams;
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
import com.telnenor.mobile.sdk.config.MmuProperties.ACCT;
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
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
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
 * The overridden SaveVideoState, onResult and finishVideo let the host screen and the player
 * report back into this fragment's playback state, alongside the string commands handled by
 * refresh.
 */
public class ContentVideoTuijianFragment2 extends V1BaseFragment implements IControlVideo{

	private static final String TAG = "NewsFragment";
	private MainActivity mActivity;
	private static final String CONTENT_DATA = "CONTENT_DATA";
	
	public static final int SET_NEWSLIST = 0;
	/**
	 * Request code used when the detail screen is started, and checked again in onResult.
	 */
	public static final int Request_detail = 100;
	/**
	 * Result code that onResult treats as "the detail screen changed the read count".
	 */
	public static final int changeReadNum = 500;
	/**
	 * Image layout params are built once in onCreateView from the screen width and shared by every
	 * recycled row.
	 */
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	/**
	 * The running server load; getServiceData cancels it before starting a new one, so only the
	 * newest pull-down response is applied.
	 */
	private GetDataTask task;
	private View mRootView;

	private ListView mListView;
	private MyAdapter mAdapter;
	/**首页新闻集合**/
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**置顶新闻集合对象**/
	private NewTopEntry newsTops;
	/**
	 * typeid keys the category's preferences, database queries and server request; is_addpublish
	 * is only forwarded to VisitAsk.
	 */
	private String typeid,is_addpublish;
	private CategoryEntry.AdJson adJson;
	/**
	 * Local pages read pagesize + 1 rows, and the extra row only signals that more cached rows
	 * exist.
	 */
	int pagesize = 10;
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio used for the non-square small images.
	 */
	private float rate = Constant.PIC_RATE;
	private boolean isCache = false;//是否有缓存的数据
	/**
	 * Stays true until the first server load is started, so initdata fetches only once; message
	 * 200 also clears it.
	 */
	private boolean isFirst = true;
	private int direction = 1;//1下拉刷新，2上拉加载更多
	/**
	 * Sent with every server request but advanced only after a successful pull-down response.
	 */
	private int pageNumber = 1;
	/**
	 * Last ids of the first and last rows, used as the server and database anchors; "0" means no
	 * anchor yet.
	 */
	private String uplastid = "0";
	private String downLastid = "0";
	private boolean readOverLocalData = true;//读取本地数据是否完毕，如果没有完毕上拉时先读取本地数据
	/**
	 * Once an empty load-more result sets this, later responses keep the list in pull-down-only
	 * mode.
	 */
	private boolean readOverServiceData = false;//读取服务器端数据是否完毕，如果完毕不允许上拉读取更多
	/**
	 * Adapter position whose detail screen was opened; onResult updates that row and a cover tap
	 * on the same row keeps the play position.
	 */
	private int openDetailIndex = -1;//记住打开过的项
	
	private PullToRefreshListView mPtrLv;//下拉刷新列表
	private TextView mTv_tip;//顶部提示
	private LayoutInflater mInflater;
	private TextView mDetail_loading;
	private View noNetworkly;
	/**
	 * Written by onScroll and read when scrolling stops to decide whether the playing row has left
	 * the screen.
	 */
	private int listviewpostion = 0;
	int visibleCount = 0;
	
	//当前播放的项，如果不是-1，表示有视频正在播
	private int mIndex = -1;
	/**
	 * Playback position of the inline player, saved on pause and detail return and applied with
	 * seekTo when playback restarts.
	 */
	private int mCurrentPlayPosition = 0;
	private boolean mIsVideoPause = false;//返回来的本界面，通过查看子控件是否停在那个位置
	private boolean mIsVideoFinish = false;//返回来的本界面，通过查看子控件是已到结尾
	private VideoViewHelper mVideoHelper = null;
	private boolean isScroll = false;
	/**
	 * Adapter position where the "last read" marker is drawn; -1 means none yet, and downRefresh
	 * resets it.
	 */
	private int showLastReadLocal = -1;//定位阅读历史位置
	/**
	 * Aid of the row that was on top before the last refresh, persisted per category so the marker
	 * can show where older content begins.
	 */
	private String lastReadAid;
	/**
	 * Passed to the server with every load; it is read only while the connection is good,
	 * otherwise it stays empty.
	 */
	private String lastTime = "";
	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	/**
	 * Ad rows waiting to be inserted; at most one is inserted per refresh and the list is then
	 * cleared.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	/**
	 * Number of ad rows inserted so far; requests stop once it reaches Constant.AD_DISPLAY_COUNT,
	 * and zero means the first load is still waiting on an ad callback.
	 */
	private int adShowCount = 0;
	/**
	 * Set when a refresh starts from the marker tap, so the next successful response scrolls the
	 * list back to row 0.
	 */
	private boolean scrolltop = false;
	/**
	 * Preference key for lastTime: the category id with "2" appended, kept apart from other uses
	 * of typeid.
	 */
	private String typeidlasttime;
	/**
	 * Packs the category id, ad JSON and publish flag into the arguments that onCreate reads back.
	 */
	public static ContentVideoTuijianFragment2 newInstance(String cateid,
			String adJson, String is_addpublish) {
		ContentVideoTuijianFragment2 mfranment = new ContentVideoTuijianFragment2();
		Bundle args = new Bundle();
		args.putString("typeid", cateid);
		args.putString("adJson", adJson);
		args.putString("is_addpublish", is_addpublish);
		mfranment.setArguments(args);
		return mfranment;
	}
	public void onSaveInstanceState(Bundle outState) {
		//什么都不做
		super.onSaveInstanceState(outState);
	}
	/**
	 * Reads the arguments, restores paging and playback fields from a saved bundle when keys
	 * exist, and loads the cache flag, last-read aid and ad settings before any view is built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("video", "onCreate");
		Bundle arg = getArguments();
		// Without arguments, typeid becomes an empty string, and every preference key below is
		// built from it.
		typeid = arg != null?arg.getString("typeid"):"";
		typeidlasttime = typeid+"2";
		String adJson = arg != null?arg.getString("adJson"):"";
		is_addpublish = arg != null?arg.getString("is_addpublish"):"";
		
		if(Helper.checkConnectionIsGood(getActivity())){
			lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeidlasttime);
		}
		if(savedInstanceState!=null){
			if(savedInstanceState.containsKey("isFirst"))
				isFirst = savedInstanceState.getBoolean("isFirst",false);
			if(savedInstanceState.containsKey("direction"))
				direction = savedInstanceState.getInt("direction",1);
			if(savedInstanceState.containsKey("pageNumber"))
				pageNumber = savedInstanceState.getInt("pageNumber",1);
			if(savedInstanceState.containsKey("uplastid"))
				uplastid = savedInstanceState.getString("uplastid","0");
			if(savedInstanceState.containsKey("downLastid"))
				downLastid = savedInstanceState.getString("downLastid","0");
			if(savedInstanceState.containsKey("listviewpostion"))
				listviewpostion = savedInstanceState.getInt("listviewpostion",0);
			if(savedInstanceState.containsKey("isHomeStop"))
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
			if(savedInstanceState.containsKey("adShowCount"))
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			mIndex = savedInstanceState.getInt("Index", -1);
			mCurrentPlayPosition = savedInstanceState.getInt("CurrentPlayPosition", 0);
		}
		String pcach = AppContext.getPreference("typeid_"+typeid);
		// The preference holds "1" only after onPostExecute has stored a server page, so isCache
		// means the database has rows for this category.
		if(!TextUtils.isEmpty(pcach) &&pcach.equals("1")){
			isCache = true;
		}
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_"+typeid);
		AppContext.savePreference("typeid_lastReadAid_"+typeid,lastReadAid);
		// When adJson is empty it stays null, and initAdProp then builds no ad properties, so
		// onCreateView goes straight to initdata.
		if(!TextUtils.isEmpty(adJson)){
			Gson gson = new Gson(); 
			this.adJson = gson.fromJson(adJson,CategoryEntry.AdJson.class) ;
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		
		// The host must be MainActivity; this cast throws ClassCastException otherwise, and the ad
		// SDK is reached through its mmuSDK field.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float density = WindowUtils.getDensity(getActivity());
			int width = WindowUtils.getScreenWidth(getActivity());
			// For a 1080 px wide screen at density 3, the width is (1080 - 132) / 3 = 316 px, so
			// three images and their 7 dp gaps fill one row.
			mSmallImgWidth = (int) ((width-44*density)/3);
			
			smallPicParam = new LinearLayout.LayoutParams(
					(int)mSmallImgWidth, (int)(mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int)mSmallImgWidth, (int)(mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int)(7.0 * density), 0, 0,0);
			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int)mSmallImgWidth, (int)mSmallImgWidth);
			smallEqualPicParam.setMargins(0,(int)(7.0 * density), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int)mSmallImgWidth, (int)mSmallImgWidth);
			smallEqualLeftPicParam.setMargins((int)(7.0 * density),(int)(7.0 * density), 0, 0);
			
			
			
			// Same example: 1080 - 90 = 990 px wide, and the height is half of that, 495 px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * density;
			bigPicParam = new RelativeLayout.LayoutParams(
					(int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			
			// Pinned rows saved by the last pull-down are restored at once, so they show before
			// any network reply.
			String j = AppContext.getPreference("typeid_topnews_"+typeid);
			if(!TextUtils.isEmpty(j)){
				Gson gson = new Gson(); 
				this.newsTops = gson.fromJson(j,NewTopEntry.class) ;
			}
			// On the first start of a category that has cache, the cached rows are read
			// synchronously so the list is not empty while the server load runs.
			if(isCache&&isFirst){
				newsList.removeAll(newsList);
				readOverLocalData = false;
				getLocalData2();
			}
			// When an ad slot is configured, the ad request is attached first and initdata runs
			// from its success or failure callback, so the first page can already hold the ad.
			if(Constant.OpenAd && properties != null && adShowCount < Constant.AD_DISPLAY_COUNT){
				mActivity.mmuSDK.attach(properties);
			}
			else{
				//没有启用广告啦
				initdata();
			}
		}
		mTv_tip.setVisibility(View.GONE);
		// The reused root view may still belong to the previous container; Android throws
		// IllegalStateException if a view with a parent is returned and added again.
		ViewGroup p = (ViewGroup) mRootView.getParent();  
        if (p != null) {  
            p.removeView(mRootView);  
        }  
		return mRootView;
	}

	/**
	 * Finds the views, picks the initial no-network state and prepares the ad properties without
	 * requesting an ad.
	 */
	private void initView(){
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network panel is shown only when offline and nothing is loaded yet.
		if(!Helper.checkConnectionIsGood(getActivity())&&newsList!=null&&newsList.size()==0){
			noNetworkly.setVisibility(View.VISIBLE);
		}else{
			noNetworkly.setVisibility(View.GONE);
		}
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		
		initAdProp(false);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Builds the ad properties and listener for this category when ads are on; with isReqAd true
	 * it also attaches the request.
	 */
	private void initAdProp(boolean isReqAd){
		if(Constant.OpenAd && adJson!=null){
			final String typeAndKey = PlaceHolderHelper.GetAd(adJson, typeid);
			if(!TextUtils.isEmpty(typeAndKey)){
				Log.i("adkey", typeAndKey);
				// The ad setting holds a show type and a key separated by "^"; strs[0] chooses the
				// row layout and strs[1] is the slot key, so a value without "^" makes strs[1]
				// throw ArrayIndexOutOfBoundsException.
				final String strs[]=typeAndKey.split("\\^");
				properties = new MMUFeedProperties(mActivity, strs[1]);
				properties.setAcct(ACCT.DATA);
				adsMogoFeedListener = new MMUFeedListener(){

					@Override
					public void onRequestFeedAdSuccess(
							String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
							MMLog.i("广告请求成功");
							Log.i("adkey", "精选广告请求成功");
							// Each ad response becomes one NewMasterTB marked as an ad, titled
							// from the first ad, and waits in adinfos until onPostExecute inserts
							// it.
							NewMasterTB adview = new NewMasterTB();
							adview.setAd(true);
							adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
							adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
							adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
							adinfos.add(adview);
								// adShowCount 0 means onCreateView is still waiting on this
								// callback for its first load; for later requests initdata would
								// do nothing anyway because isFirst is already false.
								if(adShowCount == 0){
									initdata();
								}
					}
					
					@Override
					public void onRequestFeedAdFail(
							String slotid,int errorCode) {
						MMLog.i("广告请求失败");
						Log.i("adkey", "精选广告请求失败:"+errorCode+" slotid:"+slotid);
						 // A failed ad request also releases the first load, so a missing ad never
						 // blocks the list.
						 if(adShowCount == 0){
								initdata();
							}
					}

					@Override
					public void onClicked(String slotid) {
						MMLog.i("广告被点击");
					}

				};
				properties.setMMUFeedListener(adsMogoFeedListener);
				// initView passes false, so properties are only prepared there; onPostExecute
				// passes true to fetch the next ad after a refresh.
				if(isReqAd && properties != null && adShowCount < Constant.AD_DISPLAY_COUNT){
						mActivity.mmuSDK.attach(properties);
						}
			}
			
			
		}
	}
	
	/**
	 * A tag of "stopvideo" or "startvideo" pauses or resumes the inline player; a null or empty
	 * tag refreshes the screen instead.
	 */
	public void refresh(Object tag){
		if(tag != null && !TextUtils.isEmpty(tag.toString())){
			if(tag.toString().equals("stopvideo")){//停止播放视频
				if(mVideoHelper != null && !mVideoHelper.getIsStop()){
					// isHomeStop marks a pause made here, so "startvideo" resumes only that one
					// and onResume does not restart the player meanwhile.
					isHomeStop = true;
					mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
					mVideoHelper.pause();
				}
			}else if(tag.toString().equals("startvideo")){
				if(isHomeStop){
					isHomeStop = false;
					if(mVideoHelper != null){
						mVideoHelper.start();
					}
				}
				
			}
			return;
		}
		//刷新当前界面
		if(mDetail_loading != null){
			if(!Helper.checkConnectionIsGood(getActivity())){
				mDetail_loading.setText("网络不给力");
			}else{
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeidlasttime);
			}
			mDetail_loading.setVisibility(View.GONE);
			// Only an empty list is reloaded; both anchors go back to "0" so getLocalData2 reads
			// from the newest cached row.
			if (newsList != null && newsList.size() == 0) {
				uplastid = "0";
				downLastid = "0";
				getLocalData2();
			}
		}	
	}

	/**
	 * Message codes: 100 ends the refresh animation, 200 starts one in code, 300 refreshes and
	 * then scrolls to the top, and 400 closes the player.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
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
			case 400:
				closePlay();
				break;
				default:
					break;
			}
		}
	};
	/**
	 * Pull-down refresh: forgets the playing row, closes the player half a second later, resets
	 * the last-read marker and requests the newer page.
	 */
	private void downRefresh(){
		mIndex = -1;
		mHandler.sendMessageDelayed(mHandler.obtainMessage(400),500);
		showLastReadLocal = -1;
		Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" uplastid:"+uplastid);
		if (newsList != null&&newsList.size()>0) {
			// The current top row becomes the last-read aid, so once new rows are prepended the
			// marker appears just where the old content starts.
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		} else {
			uplastid = "0";
		}
		if (AppContext.getInstance() != null)
			AppContext.savePreference("typeid_lastReadAid_"+typeid,lastReadAid);
		direction = 1;// 刷新
		getServiceData();
		
	}
	//回调
	private void initListener() {
		
		mPtrLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The player is closed before loading more because appending rows can rebind the
				// playing row's views.
				closePlay();
				direction = 2;// 拉更多
				// On an empty list downLastid keeps its earlier value, which is "0" unless a
				// previous load set it.
				if (newsList != null&&newsList.size()>0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" downLastid:"+downLastid+" readOverLocalData"+readOverLocalData);
				getServiceMoreData();

			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {

			// State 0 is idle, 1 touch scrolling and 2 fling; image loading is paused while the
			// list moves and resumed once it stops.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case 0:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case 1:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case 2:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;

				}
				if (scrollState == 0) {
					Logger.i("scroll", "mIndex:"+mIndex);
					Logger.i("scroll", "visibleCount:"+visibleCount);
					// Stops the player whose row left the screen, comparing mIndex + 1 with the
					// visible range. With 4 rows visible and mIndex 5: first visible 8 gives 8 >
					// 6, closed; first visible 2 gives 6 > 5, closed; first visible 3 keeps
					// playing. A first visible row of 0 skips the check.
					if (listviewpostion != 0&&mIndex!=-1
							&&mVideoHelper!=null &&(listviewpostion > mIndex + 1||mIndex + 1 > listviewpostion+visibleCount -1 )) {
						closePlay();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 记录列表当前可见的位置
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
	}

	/**
	 * Starts the first server load once. With cache it anchors on the top cached row like
	 * downRefresh; without cache it loads with the starting anchors. Offline it only shows a toast
	 * and leaves isFirst true, so a later call can retry.
	 */
	private void initdata() {
		if (isCache&&isFirst){
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
			} else {
				if(isFirst){
					showLastReadLocal = -1;
					if (newsList != null&&newsList.size()>0) {
						lastReadAid = newsList.get(0).getAid();
						uplastid = newsList.get(0).getLastId();
					} else {
						uplastid = "0";
					}
					if (AppContext.getInstance() != null)
						AppContext.savePreference("typeid_lastReadAid_"+typeid,lastReadAid);
					direction = 1;// 刷新
					getServiceData();
					isFirst = false;
				}
			}
		 }else{
			if (!Helper.checkConnectionIsGood(getActivity())) {
					ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
					return;
			}else{
				 if(isFirst){
					 getServiceData();
					 isFirst = false;
				 }
			}
		 }
		
	}
	// 弹出提示
	private void initNotify(final int num, final String msg) {
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new AnimationListener() {
						
						public void onAnimationStart(Animation arg0) {}
						
						public void onAnimationRepeat(Animation arg0) {}
						
						public void onAnimationEnd(Animation arg0) {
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

	// 从服务端获取数据
	private void getServiceData() {
		VisitAsk.channelVisit(getActivity(),"1518",direction+"|"+uplastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
		if (!Helper.checkConnectionIsGood(getActivity())) {
			// 弹出提示框
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			//同一请求间隔太短时不再请求
			String urllocal = "http://api.videoapp.example/api/article/get_video_list";
			// The throttle key hashes the endpoint with the category, direction and page number.
			// pageNumber advances after each successful pull-down, so an equal key means the same
			// page was asked for again.
			String keyId = MD5.getMessageDigest(urllocal + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber);
			if(AppContext.urlRequest.containsKey(keyId)){
				Long stime = AppContext.urlRequest.get(keyId);
				// Inside AppContext.requestSmallerTime the request is dropped and the stored time
				// is left as it was, so the window counts from the last request that was actually
				// sent.
				if((System.currentTimeMillis() - stime)<=AppContext.requestSmallerTime){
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
			// 取消正在执行的任务
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}

	}

	/** 上拉更多获取数据 **/
	private void getServiceMoreData() {
		VisitAsk.channelVisit(getActivity(),"1518",direction+"|"+downLastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
		if (readOverLocalData) {// 读取本地数据完毕
			// 检测是否存在网络
			if (!Helper.checkConnectionIsGood(getActivity())) {
				// 弹出提示框
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {// 尝试读取更多本地数据
			getLocalData();
		}
	}
	
	/**
	 * Runs one list request off the main thread and merges the reply into newsList, pinned rows,
	 * the database and the pull modes on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		// The direction in effect when this task was created.
		private final int direction = ContentVideoTuijianFragment2.this.direction;
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(),
					"正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			try {
				// Pull-down anchors on the newest row's id and load-more on the oldest.
				String last_id = direction==1?uplastid:downLastid;
				result = new NetEngine().getVideoTuiJian(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, direction+"",pageNumber+"",last_id+"",lastTime);
			} catch (ServicesException e) {
				// Only ServicesException is turned into errorMsg; any other failure reaches
				// onPostExecute with a null result.
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// If the fragment has been detached, only the refresh animation is stopped and the
			// reply is dropped.
			if(getActivity() == null){
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) {// 没有抛出异常
				// pageNumber advances before parsing, so a reply that fails to parse still moves
				// the page on.
				if (direction == 1)
					pageNumber++;
				Gson gson = new Gson();
				ContentEntry entry = null;
				
				try{
					// A null result throws inside this try, so a request that returned nothing is
					// reported as a data format error.
					entry = gson.fromJson(result.toString(),
							ContentEntry.class);
				}catch(Exception e){
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				if(entry!=null){
					//只有滚动没有数据的时候需要禁止拉
					if(entry.getResult().getCode() == 0&&direction==2){
						mPtrLv.setMode(Mode.PULL_FROM_START);
						readOverServiceData = true;
					}else{
						if(readOverServiceData){
							mPtrLv.setMode(Mode.PULL_FROM_START);
						}
						else{
							mPtrLv.setMode(Mode.BOTH);
						}
							
					}
					
				}
				if(entry!=null){
					// Each pull-down replaces the pinned rows, clearing them when the reply has
					// none, and saves them for the next onCreateView.
					if(direction == 1){
						if(newsTops==null){
							newsTops = new NewTopEntry();
						}
						if(entry.getTopList()!=null){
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
						AppContext.savePreference("typeid_topnews_"+typeid, gson.toJson(newsTops));
					}
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							entry.getContentList().get(i).setTypeid(typeid);
						}
						// The first stored page sets the cache flag and its preference, so the
						// next start of this category preloads from the database.
						if(!isCache){
							isCache = true;
							AppContext.savePreference("typeid_"+typeid,"1");
						}
						
						if (direction == 1) {
							if(entry.getCount()>0)
								initNotify(0, "已为您更新了"+entry.getCount()+"条内容");
							else
								initNotify(0, "没有更多内容了");
						}
						if(direction == 1){
							// Before a pull-down page is stored, deleteParts is given the last id
							// of the page's final row.
							NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size()-1).getLastId());
						}
						saveDataToLocal(entry.getContentList());
						if(direction == 1){
							// New rows are prepended; load-more rows are appended below.
							newsList.addAll(0, entry.getContentList());
							//当超过广告时才去显示 
							if(entry.getContentList().size()>Constant.Ad_NUM_CONTROL&&adinfos!=null && adinfos.size()>0){
								if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
									newsList.add(2, adinfos.get(0));
								}
								else{
									newsList.add(3, adinfos.get(0));
								}
								adinfos.clear();
								adShowCount++;
							}
							
						}
						else
							newsList.addAll(entry.getContentList());
						// Both anchors are taken from the merged list's ends, so the next pull in
						// either direction continues from what is shown.
						uplastid = newsList.get(0).getLastId();// 更新当前的上边界id
						downLastid = newsList.get(newsList.size() - 1).getLastId();// 更新当前的下边界id
						Logger.i("comment", "servicer:uplastid--downLastid:"+uplastid+"---"+downLastid);
					}
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					//点击tab滚动回置顶
					if(scrolltop){
						scrolltop = false;
						mListView.setSelection(0);
					}
					if(entry.getCount()<=0){
						if(direction == 1){
							initNotify(0, "没有更多内容了");
						}
						else{
							Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
					//自动请求广告
					if(Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT &&
							mActivity.mmuSDK != null && direction == 1 && adinfos != null && adinfos.size() == 0){
						Logger.i("adlog","请求广告");
						initAdProp(true);
					}
				}

			} else {

				// Server errors show in the top tip on pull-down and as a toast on load-more.
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
				mAdapter.notifyDataSetChanged();
			}

		}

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
  * Leaving the tab closes the inline player, so a hidden page never keeps playing.
  */
 public void setUserVisibleHint(boolean isVisibleToUser) {
	 if(!isVisibleToUser){
		 closePlay();
	 }
	 super.setUserVisibleHint(isVisibleToUser);
 }
	
	
	/**
	 * When true, onPause releases the player; SaveVideoState and the detail tap clear it so the
	 * next pause only pauses, after which it is true again.
	 */
	boolean closeVideo = true;

	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
		if(mVideoHelper != null){
			if(mIsVideoPause){ // 已暂停
				if(mAdapter != null) mAdapter.notifyDataSetChanged();
			}else if(mIsVideoFinish){//已播放完
				if(mVideoHelper != null){
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				if(mAdapter != null) mAdapter.notifyDataSetChanged();
			}else{
				if(!isHomeStop){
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
		if(closeVideo)
			closePlay();
		else{
			closeVideo = true;
			if(mVideoHelper!= null){
				mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
				mVideoHelper.pause();
			}
		}
		super.onPause();
	}
	
	 /**
	  * Releases the player, puts the cover back in the row that was playing and forgets that row;
	  * the null checks make repeat calls harmless.
	  */
	 private void closePlay(){
		 if(mVideoHelper != null){
				mVideoHelper.stop();
				mVideoHelper.release();
				mVideoHelper = null;
			}
		 if(videoHolderForClose != null){
			 videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			 videoHolderForClose.vedioMini.setVisibility(View.GONE);
			 videoHolderForClose = null;
		 }
		 mIndex = -1;
	 }
	 
	  
	 /**
	  * Acts on the row chosen by the cover tap, so mIndex and videoHolderForClose must be set
	  * first. A finished video shows its cover again from position 0, a paused one shows the cover
	  * and pauses, and otherwise the URL is fetched or, if cached, played.
	  */
	 private void openPlay(NewMasterTB entry){
		if (mIndex!= -1&&Helper.checkConnection(getActivity())) {
	 			if (mIsVideoFinish) {// 已播放完
					videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
					videoHolderForClose.vedioMini.setVisibility(View.GONE);
					mCurrentPlayPosition = 0;
					if(mVideoHelper != null){
						mVideoHelper.stop();
					}
				} else if (mIsVideoPause) {// 已暂停
					videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
					videoHolderForClose.vedioMini.setVisibility(View.GONE);
					if(mVideoHelper != null){
						mVideoHelper.pause();
					}
				} else {
					// The URL cache is keyed by aid, and getVideoUrl clears it before each insert,
					// so only the last fetched video is cached.
					if(Constant.cacheUrl.get(entry.getAid())==null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())){// 还没播放
						getVideoUrl(entry);
						return;
					}
					PlayVideo(entry);
				}
		}else{
			videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolderForClose.vedioMini.setVisibility(View.GONE);
		}
	 }

	 @Override
	 public void onDestroyView() {
		 Logger.i("video", "onDestroyView");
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
		 if(newsList!=null&&newsList.size()>0){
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
	/**
	 * Maps adapter positions to pinned rows first, then newsList rows. Ad rows use their replaced
	 * show type as view type 0 to 2 and all other rows use the video layout, type 3, so the
	 * ListView recycles rows only between items of one type.
	 */
	private class MyAdapter extends BaseAdapter {
		//1->大图，0->小图,2->封面
		@Override
		public int getCount() {
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0)
				return newsTops.getTopList().size()+newsList.size();
			else
				return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		// 点击查看本地读数据
		private View.OnClickListener localReadClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(300),100);
			}
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NewMasterTB entry;
			NewMasterTB nextEntry = null;
			// With 2 pinned rows and 5 list rows, position 1 is pinned row 1 with newsList[0]
			// next, and position 3 is newsList[1] with newsList[2] next; the last position has no
			// next row.
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(position<newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(position);
				}else{
					entry = newsList.get(position-newsTops.getTopList().size());
				}
				//非最后一项
				if(position+1<newsTops.getTopList().size()+newsList.size() && newsList.size() > 0){
					if(position+1<newsTops.getTopList().size()){
						nextEntry = newsTops.getTopList().get(position+1);
					}else{
						nextEntry = newsList.get(position+1-newsTops.getTopList().size());
					}
				}
			}else{
				entry = newsList.get(position);
				//非最后一项
				if(position+1<newsList.size()){
					nextEntry = newsList.get(position+1);
				}
			}
			
			// Anything that is not an ad falls to the default case and uses the video layout.
			int itemType = 3;
			if(entry.isAd()){
				itemType = entry.getShowTypeReplace();
			}
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			PlaceHolder holder = null;
			// A new row is inflated per type and its views are cached in the tag; a recycled row
			// of the same type reuses that holder.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_item_small, null);
					smallHolder = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					
					smallHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.fragment_item_big, null);
					bigHolder = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video =(ImageView)  convertView.findViewById(R.id.iv_video);
					bigHolder.iv_url.setLayoutParams(bigPicParam);
					
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(
							R.layout.fragment_item_cover, null);
					coverHolder = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.iv_url.setLayoutParams(smallPicParam);
					
					convertView.setTag(coverHolder);
					break;
				default:
					convertView = mInflater.inflate(
							R.layout.item_album_video, null);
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
					holder.tv_videoCount = (TextView)convertView.findViewById(R.id.tv_videoCount);
					holder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					holder.SurfaceView = (CustomVideoViewNew)holder.vedioMini.findViewById(R.id.SurfaceView);
					holder.SurfaceView.surfaceViewHidenoPlay(true);
					TextView title = 	(TextView) holder.vedioMini.findViewById(R.id.titleTxt);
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
					bigHolder = (PlaceBigHolder) convertView.getTag();
					break;
				case 2:
					coverHolder = (PlaceCoverHolder) convertView.getTag();
					break;
				default:
					holder = (PlaceHolder) convertView.getTag();
					holder.SurfaceView.surfaceViewHidenoPlay(true);
					TextView title = 	(TextView) holder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					break;
				}
			}
			// Ad rows are filled by PlaceHolderHelper and get none of the video row's listeners.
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
			// The divider under a video row is hidden when the next row is an ad.
			if(nextEntry != null&&nextEntry.isAd()){
				holder.splitDiv.setVisibility(View.GONE);
				}
				else{
					holder.splitDiv.setVisibility(View.VISIBLE);
				}
			// Both the cover and the player area are a fixed 200 dp high; at density 3 that is
			// 600.5, cut to 600 px.
			holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
			holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));

			holder.tv_setup_top.setVisibility(View.GONE);
			// The pinned label shows only on positions inside the pinned block.
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0&&position<newsTops.getTopList().size()){
				holder.tv_setup_top.setVisibility(View.VISIBLE);
			}
			final NewMasterTB entrycopy = entry;
			final String weixin = entry.getWeixin();
			final String newSource = entry.getNew_source();
			final PlaceHolder Copyholder = holder;
			holder.lv_readLocal.setVisibility(View.GONE);
			// The marker goes on the list row, not index 0, whose aid equals lastReadAid, and only
			// on the first such position. For example, a refresh that prepends 10 rows puts the
			// old top row at index 10, which then carries the marker; rebinding that same position
			// keeps it.
			if(newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())
					&&(showLastReadLocal == -1 ||(showLastReadLocal != -1&&position<=showLastReadLocal))){//正常读取到最后一条
				showLastReadLocal = position;
				holder.lv_readLocal.setVisibility(View.VISIBLE);
				holder.lv_readLocal.setOnClickListener(localReadClickListener);
			}
			// No divider is drawn above the row that carries the marker.
			if(nextEntry != null&&newsList.indexOf(nextEntry) > 0&&lastReadAid.equals(nextEntry.getAid())
					&&(showLastReadLocal == -1||(showLastReadLocal != -1&&position+1<=showLastReadLocal))){//下一条为阅读最后一条
				holder.splitDiv.setVisibility(View.GONE);
			}
			
			// The account avatar is cut into a circle after loading.
			ImageLoader.getInstance().displayImage(entry.getWeixinLogo() , holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage != null) {
						ImageView iv = (ImageView) view;
						loadedImage = Utils.toRoundBitmap(loadedImage);
						iv.setImageBitmap(loadedImage);
					}
				}
			});
			holder.headImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while the list is scrolling, so a fling does not open a
					// screen.
					if(!isScroll){
						closePlay();
						Intent i = new Intent(getActivity(),H5ContentActivity.class);
						Gson gson = new Gson(); 
						i.putExtra("title", "公众号详情");
						i.putExtra("newSource", entrycopy.getNew_source());
						i.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+
								"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
						getActivity().startActivity(i);
					}
				}
			});
			if(TextUtils.isEmpty(entry.getImgurl())){
				holder.iv_url.setImageResource(R.drawable.video9_16_loading);
			}else{
				ImageLoader.getInstance().displayImage(entry.getVideoCovers(), holder.iv_url, Constant.VIDEO_9_16_OPTION,null);
			}

			holder.iv_url.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isScroll) {
						if(!Helper.checkConnection(getActivity())){
							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
						}else{

							// Tapping a new row closes the old player and takes this row. The
							// saved position is kept only when this row's detail screen was the
							// last one opened, so play resumes where the detail screen left off;
							// otherwise it starts from 0.
							if(mIndex != position){//是不是同一条数据
						 		closePlay();
					 			mIndex = position;
					 			videoHolderForClose = Copyholder;
					 			videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(true);
					 			if(openDetailIndex == -1 || openDetailIndex != position){
					 				openDetailIndex = -1;
					 				mCurrentPlayPosition = 0;
					 			}
					 			mIsVideoFinish = false;
								mIsVideoPause = false;
								VisitAsk.contentVisit(getActivity(),entrycopy.getAid(),"1518");
								// A cover tap on a new row is counted as one play on the server.
								addVideoReadNumber(entrycopy.getAid(),entrycopy,Copyholder);
					 		}else{//点击暂停或播放
						 		mIsVideoFinish = false;
								mIsVideoPause = false;
					 		}
							openPlay(entrycopy);
						}
					}
				}
			});
			holder.pictitleTxt.setText(entry.getTitle());
			if (!TextUtils.isEmpty(entry.getNickname())){
				// Nicknames longer than 20 characters are cut to 20 plus "...".
				if(entry.getNickname().length()>20){
					holder.tv_from.setText(entry.getNickname().substring(0, 20)+"...");
				}
				else{
					holder.tv_from.setText(entry.getNickname());
				}
				holder.tv_from.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isScroll){
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
						 	}else{
						 		closePlay();
						 		Intent i = new Intent(getActivity(),H5ContentActivity.class);//跳到公众号
						 		Gson gson = new Gson(); 
						 		i.putExtra("title", "公众号详情");
						 		i.putExtra("newSource", entrycopy.getNew_source());
						 		i.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+
						 				"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
						 		getActivity().startActivity(i);
						 	}
						}
					}
				});
			}else {
				holder.tv_from.setText("");
				holder.tv_from.setOnClickListener(null);
			}
			if(!TextUtils.isEmpty(entry.getReadNum())){
				// readNum must be numeric, otherwise parseInt throws; counts above 99999 show the
				// capped label.
				if(Integer.parseInt(entry.getReadNum()) > 99999){
					holder.tv_videoCount.setText("播放10W+");
				}
				else{
					holder.tv_videoCount.setText("播放"+entry.getReadNum());
				}
			}else{
				holder.tv_videoCount.setText("播放"+0);
			}
			// Opens the detail screen without releasing the player, so onPause only pauses it and
			// the current position goes to the detail screen.
			holder.detailLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Helper.checkConnection(getActivity())) {
						Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				 	}else{
				 		closeVideo = false;
				 		//点击其他项，把播放视屏删掉 再来播放当前项
				 		if(mIndex != -1 && mIndex != position){
				 			if(mVideoHelper != null){
				 				mVideoHelper.release();
				 				mVideoHelper = null;
				 			}
					 		mIndex=position;
					 		videoHolderForClose = Copyholder;
					 		mCurrentPlayPosition = 0;
							mIsVideoFinish = false;
							mIsVideoPause = false;
				 		}
				 		openDetailIndex = position;
				 		
						
						// The saved state of this article supplies the collected flag for the
						// detail page; a fresh state with only the aid is used when none is
						// stored.
						NewStatesTB entry_state = NewStatesDB.getInstance(
								) .getState(entrycopy.getAid());
						if (entry_state == null) {
							entry_state = new NewStatesTB();
							entry_state.setAid(entrycopy.getAid());
						}
						Intent intent = new Intent(getActivity(),VideoH5ContentActivity.class);
						Gson gson = new Gson(); 
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						if(mVideoHelper != null)
							intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());

						intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID+
								"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", "1518");
						if(entry_state != null)
							intent.putExtra("entry_state", gson.toJson(entry_state));
						// Started through the parent fragment with Request_detail, so the result
						// goes to the parent rather than to this fragment.
						getParentFragment().startActivityForResult(intent, Request_detail);
				 	}
				}
			});
			}

			return convertView;
		}
		@Override
		public int getItemViewType(int position) {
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
			int itemType = 3;
			if (entry.isAd()) {
				itemType = entry.getShowTypeReplace();
			}
			return itemType;
		}
		@Override
		public int getViewTypeCount() {
			return 4;
		}

	}

	/**
	 * 存存信息到本地数据库
	 * @param lists
	 */
	private void saveDataToLocal(final ArrayList<NewMasterTB> lists) {
				NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}

	/**
	 * 从数据库中取得list到newsList中
	 */
	private void getLocalData() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (newsList == null)
					newsList = new ArrayList<NewMasterTB>();
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid,downLastid,pagesize + 1);
				// An anchor of "0" means an initial load with no pull animation running, so
				// nothing needs completing.
				if (!downLastid.equals("0"))
					mPtrLv.onRefreshComplete();
				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
						if(localentry.size()>0)
							;//没有更多啦
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() -1);
						readOverLocalData = false;
					}
					uplastid = newsList.get(0).getLastId();// 更新当前的上边界id
					downLastid = newsList.get(newsList.size() - 1).getLastId();// 更新当前的下边界id
					Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				}
				else{
					readOverLocalData = true;
				}
			}
		});
	}
	/**
	 * Same paging as getLocalData but run directly, from onCreateView and the empty-list refresh,
	 * and it leaves the no-network panel unchanged.
	 */
	private void getLocalData2() {
		if (newsList == null)
			newsList = new ArrayList<NewMasterTB>();
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid,pagesize + 1);
		if (!downLastid.equals("0"))
			mPtrLv.onRefreshComplete();
		if (localentry != null) {
			if (localentry.size() < pagesize + 1) {
				newsList.addAll(localentry);
				readOverLocalData = true;
				if(localentry.size()>0)
					;//没有更多啦
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() -1);
				readOverLocalData = false;
			}
			uplastid = newsList.get(0).getLastId();// 更新当前的上边界id
			downLastid = newsList.get(newsList.size() - 1).getLastId();// 更新当前的下边界id
			Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		}else{
			readOverLocalData = true;
		}
	}

	//添加视频播放数
	private void addVideoReadNumber(String aid, NewMasterTB master,
			PlaceHolder Copyholder) {
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity,"http://api.videoapp.example/api/vote/read_article_by_aid", param, "videonum",
				new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int statux,String msg, String url) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);
							if (entry != null && entry.getResult() != null) {
								if (entry.getResult().getCode() == 1) {
									//播放量加1，改变状态
									if(!TextUtils.isEmpty(master.getReadNum())){
										int readnum = Integer.parseInt(master.getReadNum());
										readnum++;
										if(readnum > 99999){
											Copyholder.tv_videoCount.setText("播放10W+");
										}
										else{
											Copyholder.tv_videoCount.setText("播放"+readnum);
										}
									}else{
										Copyholder.tv_videoCount.setText("播放"+master.getReadNum());
									}
								 addLocalNum(master);	
								}
							}
						}

					}

					@Override
					public void onFailure(int statux, String msg) {
					}
				});
	}

	/**
	 * Adds one to the stored read count; a count that is not a number is left as it was, but the
	 * row is still written back.
	 */
	private void addLocalNum(NewMasterTB master) {
		try {
			int readnum = Integer.parseInt(master.getReadNum());
			master.setReadNum((readnum+1)+"");
		} catch (Exception e) {
		}
		NewMasterDB.getInstance().insertOrReplace(master);
	}
	
	/**
	 * View references for one video row, cached in the row's tag; videoHolderForClose points at
	 * the one that is playing.
	 */
	public class PlaceHolder {
		private ImageView headImg;
		private TextView tv_from;
		private View vedioMini;//子view
		private CustomVideoViewNew SurfaceView;
		private RelativeLayout videoPicLayout;//列表item父视图
		private LinearLayout detailLay;//点击item进入详情
		private LinearLayout lv_readLocal;//阅读上次位置
		private TextView tv_setup_top;//置顶标签
		private LinearLayout pictitleBar;
		private ImageView iv_url;
		private TextView pictitleTxt,tv_videoCount;
		private ImageView ivStopState;
		private TextView tv_discuss;
		private View splitDiv;
	}
	@Override
	public void SaveVideoState() {
		closeVideo = false;
	}
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10000 && resultCode == Activity.RESULT_OK){//视频播放
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish = data.getBooleanExtra("isFinish", false);
			mIsVideoPause = data.getBooleanExtra("isPause", false);
		}
		
		// openDetailIndex is resolved to a row the same way getView resolves positions.
		if(openDetailIndex != -1){
			NewMasterTB master;
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(openDetailIndex < newsTops.getTopList().size()){
					master = newsTops.getTopList().get(openDetailIndex);
				}else{
					master = newsList.get(openDetailIndex-newsTops.getTopList().size());
				}
			}else{
				master = newsList.get(openDetailIndex);
			}
			
			if(master != null){
				if(requestCode == Request_detail&&resultCode == changeReadNum){
					if(data.hasExtra("readnum")){
						int readnum = data.getIntExtra("readnum", 0);
						if(readnum>0)
							master.setReadNum(readnum+"");
						else{
							try {
								readnum = Integer.parseInt(master.getReadNum());
								readnum++;
								master.setReadNum(readnum+"");
							} catch (Exception e) {
							}
						}
						NewMasterDB.getInstance().insertOrReplace(master);
						mAdapter.notifyDataSetChanged();
	
					}
					mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
					mIsVideoFinish = data.getBooleanExtra("isFinish", false);
					mIsVideoPause = data.getBooleanExtra("isPause", false);
				}
				
			}
			
		}
	}
	
	@Override
	public void finishVideo() {
		mIndex=-1;
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	/**
	 * Holder of the row now playing or being started; closePlay nulls it, which stops a late URL
	 * reply from starting playback.
	 */
	private PlaceHolder videoHolderForClose;
	private boolean isHomeStop = false;
	/**
	 * Requests the playable URL signed from the aid and the current time. On code 1 it replaces
	 * the one-entry cache and plays only if a row is still selected; other replies and failures
	 * show the message as a toast.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry){
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", shareEntry.getAid()));
		param.add(new Parameter("t", time+""));
		param.add(new Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(),time+"")));
		RequestManager.getInstance().getRequest(mActivity,"http://api.videoapp.example/api/article/get_video_url", param,"appcontext",
				new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int statux,
							String msg, String url) {
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							VideoUrlCacheEntry entry = gson.fromJson(object.toString(),
									VideoUrlCacheEntry.class);
							if (entry != null && entry.getResult().getCode() == 1) {
								Constant.cacheUrl.clear();
								Constant.cacheUrl.put(shareEntry.getAid(), entry);
								if (videoHolderForClose != null)
									PlayVideo(shareEntry);
							}
							else{
								Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
							}
						}

					}
		
					@Override
					public void onFailure(int statux, String msg) {
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Swaps the row's cover for the player, builds a new helper on the row's player view, then
	 * starts playback and seeks to mCurrentPlayPosition; the URL must already be cached under this
	 * aid.
	 */
	private void PlayVideo(NewMasterTB shareEntry){
		videoHolderForClose.videoPicLayout.setVisibility(View.GONE);
		videoHolderForClose.vedioMini.setVisibility(View.VISIBLE);
		if(mVideoHelper != null){
			mVideoHelper.stop();
			mVideoHelper.release();
		}
		mVideoHelper = new VideoViewHelper(getActivity(), videoHolderForClose.vedioMini);
		mVideoHelper.setmTitle(shareEntry.getTitle());
		mVideoHelper.setParentFragment(ContentVideoTuijianFragment2.this);
		videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(false);
		mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		mVideoHelper.start();
		mVideoHelper.seekTo(mCurrentPlayPosition);
	}
}
