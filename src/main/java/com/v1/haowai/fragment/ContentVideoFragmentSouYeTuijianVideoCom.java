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
 * 描述:     视频分类
 */
public class ContentVideoFragmentSouYeTuijianVideoCom extends V1BaseFragment implements VideoComHelper.VideoCallback{

	private static final String TAG = "NewsFragment";   
	private static final String CONTENT_DATA = "CONTENT_DATA";

	public static final int SET_NEWSLIST=0;
	/**
	 * Request code used when the detail screen is opened from a row; onResult only applies a
	 * read-count update when it sees this request code together with the changeReadNum result
	 * code.
	 */
	public static final int Request_detail=100;  
	/**
	 * Result code from the detail screen meaning the read count may have changed; onResult then
	 * reads the "readnum" extra.
	 */
	public static final int changeReadNum=500;

	private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private TextView mTv_tip;//进入后的提示语句 
    private TextView mDetail_loading;
    private View mRootView;
	private LayoutInflater mInflater;
	private MyAdapter mAdapter; 
	private MainActivity mActivity;

	/**
	 * Paged items shown below the pinned top items, so in the adapter they sit at position minus
	 * the size of the top list. Pull-down prepends to it and pull-up appends to it.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Pinned items shown before newsList. They are restored from the "typeid_topnews_" preference
	 * in onCreate and replaced, then saved again, on every successful pull-down.
	 */
	private NewTopEntry newsTops;

	/**
	 * Local database pages read pagesize + 1 rows, so one extra row tells whether more local data
	 * is left.
	 */
	int pagesize=10;
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio used for the three-across small image cells.
	 */
	private float rate = Constant.PIC_RATE;; // 高宽比
	/**
	 * isCache is true once the preference "typeid_" + typeid holds "1", meaning this category has
	 * rows in the local database. isFirst lets refresh trigger one automatic pull-down.
	 */
	private boolean isCache = false, isFirst=true;
	/**
	 * direction is 1 for a pull-down and 2 for a pull-up, and it decides which cursor GetDataTask
	 * sends. pageNumber is sent to the server and is raised after each successful pull-down.
	 */
	private int direction = 1, pageNumber=1;
	/**
	 * Cursor ids taken from getLastId of the first and last items in newsList, where "0" means no
	 * cursor yet. lastReadAid is the aid of the item that was on top before the last pull-down and
	 * drives the "last read" marker.
	 */
	private String uplastid = "0", downLastid = "0", typeid,lastReadAid,is_addpublish;
	/**
	 * readOverLocalData turns true when the local database has no further page, after which
	 * pull-up goes to the server. readOverServiceData turns true when the server answers a pull-up
	 * with code 0, and nothing in this class sets it back to false.
	 */
	private boolean readOverLocalData = true, readOverServiceData = false;
	/**
	 * Adapter position of the row whose detail screen was opened, or -1. onResult uses it to find
	 * the item whose read count changed.
	 */
	private int openDetailIndex = -1;
	/**
	 * First visible list position, kept up to date by onScroll and used to decide whether the
	 * playing row has scrolled away.
	 */
	private int listviewpostion = 0;
	private RelativeLayout.LayoutParams bigPicParam;
	private LinearLayout.LayoutParams smallPicParam,smallLeftPicParam,smallEqualPicParam,smallEqualLeftPicParam;
	private int screenWidth;
	private View noNetworkly;
	/**
	 * The ad placement string split on '^'. Element 0 is the ad type that AdProcessHandler reads,
	 * and element 1 is the slot key passed to MMUFeedProperties.
	 */
	private String[] strs;
	
    int visibleCount=0;
    /**
     * Adapter position of the row playing inline, or -1 when nothing plays. Rebinding compares it
     * against each position to decide which surface is shown.
     */
    private int mIndex=-1;
    /**
     * True during touch scrolling or a fling. The row click handlers ignore taps while it is set.
     */
    private boolean isScroll=false;
    /**
     * Smallest position where the "last read" marker was drawn during the current pass. It is
     * reset to -1 on each pull-down so the marker can move.
     */
    private int showLastReadLocal=-1;
    /**
     * Value from the app's last start time for this category, sent with the channel visit report
     * and with every list request.
     */
    private String lastTime="";
    private int adShowCount=0;
    /**
     * Set by handler message 300 so that, once the next refresh finishes, the list jumps back to
     * the first row.
     */
    private boolean scrolltop=false;
    
    /**
     * Latest parsed server response. adRequestHelper2 and adRefresh read it after the asynchronous
     * ad callback, so it must not be replaced while an ad request is pending.
     */
    private ContentEntry entry=new ContentEntry();
    /**
     * New pull-down items held here while the ad request runs; AdProcessHandler then inserts the
     * ad and prepends the whole batch to newsList.
     */
    private ArrayList<NewMasterTB> tempList=new ArrayList<NewMasterTB>();
    private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
    /**
     * Base offset for the ad: the ad goes in at index topAdposition + 3 of the new batch. That is
     * index 2 when pinned items exist (-1 + 3) and index 3 when they don't.
     */
    private int topAdposition=0;

    //阿里广告
    private AliJson ali_adJson;
    //MMU
	public MMUFeedProperties properties;
	public MMUFeedListener adsMogoFeedListener = null;
	
	/**
	 * Packs the category id, the ad configuration JSON and the publish flag into the arguments,
	 * and onCreate reads them back.
	 */
	public static ContentVideoFragmentSouYeTuijianVideoCom newInstance(String typeid,String adJson,String addpublish) {		 
	    ContentVideoFragmentSouYeTuijianVideoCom fragment = new ContentVideoFragmentSouYeTuijianVideoCom();
		Bundle bundle=new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adJson", adJson);
		bundle.putString("is_addpublish", addpublish);
		fragment.setArguments(bundle);
		return fragment;
	}
	
    @Override  
    public void onSaveInstanceState(Bundle outState) {  
        // Only the playing index and the resume position are written here. onCreate also checks
        // other keys but reads each of them only if it is present.
        super.onSaveInstanceState(outState);  
        outState.putInt("Index", mIndex);
        outState.putInt("saveindex", saveindex);
        outState.putInt("playpos", playpos);
        
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		Logger.i("video", "onCreate");
		Bundle bundle=getArguments();
		// With no arguments the category id, ad JSON and publish flag all become "", so the
		// preference keys below end in an empty id.
		typeid=bundle!=null?bundle.getString("typeid"):"";		
		String adJsonStr =bundle!=null?bundle.getString("adJson"):"";
		is_addpublish =bundle!=null?bundle.getString("is_addpublish"):"";
		if(savedInstanceState != null)  
        {
			if(savedInstanceState.containsKey("isFirst"))
            {
				isFirst = savedInstanceState.getBoolean("isFirst",false);
            } 
        	
        	if(savedInstanceState.containsKey("direction"))
            {
        		direction = savedInstanceState.getInt("direction",1);
            } 
        	
        	if(savedInstanceState.containsKey("pageNumber"))
            {
        		pageNumber = savedInstanceState.getInt("pageNumber",1);
            } 
        	
        	if(savedInstanceState.containsKey("uplastid"))
            {
        		uplastid = savedInstanceState.getString("uplastid","0");
            } 
        	if(savedInstanceState.containsKey("downLastid"))
            {
        		downLastid = savedInstanceState.getString("downLastid","0");
            } 
        	if(savedInstanceState.containsKey("listviewpostion"))
            {
        		listviewpostion=savedInstanceState.getInt("listviewpostion",0);
            } 
        	if(savedInstanceState.containsKey("isHomeStop"))
            {
        		isHomeStop=savedInstanceState.getBoolean("isHomeStop",false);
            } 
        	
        	if(savedInstanceState.containsKey("adShowCount"))
            {
        		adShowCount=savedInstanceState.getInt("adShowCount",0);
            } 
        	
        	// These three are read without a containsKey check, so the defaults -1, -1 and 0 apply
        	// when the keys are absent.
        	mIndex=savedInstanceState.getInt("Index", -1);        		
        	saveindex = savedInstanceState.getInt("saveindex", -1);
        	playpos=savedInstanceState.getInt("playpos", 0);        		
        }  
		String pcach = AppContext.getPreference("typeid_" + typeid);
		// The flag is written as "1" by GetDataTask the first time it saves items for this
		// category.
		if (!TextUtils.isEmpty(pcach)&&pcach.equals("1")) {
			isCache = true;
		}
		String topsJson= AppContext.getPreference("typeid_topnews_"+typeid);
		// Any non-empty cached top JSON sets topAdposition to -1, even before it is known whether
		// the stored top list has any entries.
		if(!TextUtils.isEmpty(topsJson)){
			Gson gson=new Gson();
			newsTops = gson.fromJson(topsJson, NewTopEntry.class);
			topAdposition=-1;
		}
		if(!TextUtils.isEmpty(adJsonStr)){
			// The ad configuration is parsed once here. initAdProp later looks up this category's
			// placement in it.
			ali_adJson =AdProcessHelper2.getAliJson(adJsonStr);
		}
		lastReadAid= AppContext.getPreference("typeid_lastReadAid_"+typeid);
		AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
		
		// super.onCreate runs only after every restored field is in place.
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化广告属性
	 */
	private void initAdProp() {
		// An empty result means this category has no ad placement; then AdProcessHandler runs
		// straight away with an empty ad list, so the pending items are still added.
		String typeAndKey=PlaceHolderHelper.GetAliad(ali_adJson,typeid);
		if(!TextUtils.isEmpty(typeAndKey)){
			strs = typeAndKey.split("\\^"); 
			properties=new MMUFeedProperties(getActivity(), strs[1]);
			properties.setAcct(MmuProperties.ACCT.DATA);
			// The success and failure callbacks both end in AdProcessHandler, so the batch in
			// tempList is added whether or not an ad arrives. On failure the ad list is emptied so
			// that no ad row is built.
			adsMogoFeedListener=new MMUFeedListener() {			
			    @Override
				public void onRequestFeedAdSuccess(String slotid,List<MMUAdInfo> mmuFeedAdInfos) {
					mmuAdInfos=mmuFeedAdInfos;
					AdProcessHandler();
				}
				@Override
				public void onRequestFeedAdFail(String slotid,int errorCode) {
		        	if(mmuAdInfos!=null){
		        		mmuAdInfos=new ArrayList<MMUAdInfo>();
		        	}  		        		
		        	AdProcessHandler();       	
				}
				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");			
				}
			};
			properties.setMMUFeedListener(adsMogoFeedListener); //设置监听器
			properties.setAdSize(100,100);
			// Attaching the properties starts the ad request; the answer comes back later through
			// the listener set above.
			MainActivity.mmuSDK.attach(properties);
		}else{
			if(mmuAdInfos!=null){
				mmuAdInfos=new ArrayList<MMUAdInfo>();
			}
			AdProcessHandler();
		}
	}
	@Override
	public void onAttach(Activity activity) {
		// The host activity is cast to MainActivity, so this fragment must be attached to that
		// activity.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater=inflater;
		// The root view is built only once and reused each time the view is recreated, so the
		// layout parameters and the first data load are also done only once.
		if (mRootView == null) {
			mRootView=inflater.inflate(R.layout.fragment_content, null);	
			float dpi=WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three small images share the screen width minus 44dp of margins. For example, a
			// 1080px screen at density 3 gives (1080 - 132) / 3 = 316px wide, and the height is
			// 316 times rate.
			mSmallImgWidth = (int) ((screenWidth - dpi*44.0f)/ 3.0f);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			// The cells at left, top and top-left get a 7dp margin, which matches the 44dp taken
			// off the row width above.
			smallLeftPicParam.setMargins((int)(dpi*7.0), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualPicParam.setMargins(0, (int)(dpi*7.0), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam.setMargins((int)(dpi*7.0), (int)(dpi*7.0), 0, 0);
			
			// The big ad image is the screen width minus 30dp, and its height is half that width.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity())-dpi*30.0f;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));			
			initView();
			initListener();
			initdata();
		}
		
		// The tip is hidden each time the view is returned, so a fade left over from a previous
		// view does not stay on screen.
		mTv_tip.setVisibility(View.GONE);
		
		// The cached root view may still belong to the container it was last added to. It must be
		// detached first, or Android throws an IllegalStateException when the view is added again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();  
        if (parent != null) {  
            parent.removeView(mRootView);  
        } 
		return mRootView;
	}

	private void initView() {
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network panel shows only when the connection is poor and there is nothing at all
		// to list.
		if(!Helper.checkConnectionIsGood(getActivity())&&newsList!=null&&newsList.size()==0){
			noNetworkly.setVisibility(View.VISIBLE);
		}else{
			noNetworkly.setVisibility(View.GONE);
		}		
		mDetail_loading=(TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Both pull directions are enabled at first; GetDataTask later narrows this to pull-down
		// only once the server has no older items.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView= mPtrLv.getRefreshableView();
		mTv_tip=(TextView)mRootView.findViewById(R.id.tv_tip);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
    private boolean isHomeStop=false;
	@Override
	public void refresh(Object tag){
		if (tag != null&&!TextUtils.isEmpty(tag.toString())) {	
	    	if(tag.toString().equals("stopvideo")){
	    		if(Constant.PublicVideoHelper != null && !Constant.PublicVideoHelper.getIsStop()){
	    			isHomeStop=true;
					Constant.PublicVideoHelper.pause();
	    		} 
			}else if(tag.toString().equals("startvideo")){   
			     if(isHomeStop){
			    	 isHomeStop=false;
			    	 Constant.PublicVideoHelper.start();
			     }
			}
			return;
		}

		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}else{
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
			}

			mDetail_loading.setVisibility(View.GONE);

			// On the first visible call with a network, message 200 is sent after 500ms to put the
			// list into the refreshing state and clear isFirst, so this automatic refresh happens
			// only once.
			if (isFirst && Helper.checkConnectionIsGood(getActivity())) {
				if(mPtrLv != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}
			} else if (newsList != null && newsList.size() == 0) {
				uplastid = "0";
				downLastid = "0";
				getLocalData2();
			}
		}
	}
	/**
	 * 点击下拉刷新按钮
	 */
	private void downRefresh() {
		// The shared player is stopped and its address cleared, because prepending new rows moves
		// every adapter position and mIndex would then point at the wrong row.
		if (Constant.PublicVideoHelper != null){
			Constant.PublicVideoHelper.clearUri();
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.setVideoURI("");
		}	
	    mIndex = -1;
	    showLastReadLocal = -1;
		Logger.i("comment","direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
		// The current top item becomes the "last read" anchor and its cursor becomes uplastid. The
		// anchor is saved so the marker can be drawn above it once newer items arrive.
		if (newsList != null && newsList.size() > 0) {
			lastReadAid=newsList.get(0).getAid();
			uplastid=newsList.get(0).getLastId();
		}else{
			uplastid="0";
		}		
		if(null != AppContext.getInstance()){
			AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
		} 
		direction = 1;		
		// Reports the pull as direction|cursor|lastTime|page|publish flag before the request is
		// made.
		VisitAsk.channelVisit(getActivity(), "1518",direction+"|"+uplastid+"|"+lastTime+"|"+pageNumber+"|"+ is_addpublish);
		getServiceData();
	}
	
	private void initListener(){
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up stops playback for the same reason as pull-down, then sends the last
				// item's cursor and takes older items from the local database first.
				if (Constant.PublicVideoHelper != null) {
					Constant.PublicVideoHelper.clearUri();
					Constant.PublicVideoHelper.pause();
					Constant.PublicVideoHelper.setVideoURI("");
				}
				mIndex = -1;
				direction = 2;
				if(newsList!=null&&newsList.size()>0){
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"+ pageNumber + " downLastid:" + downLastid+ " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(getActivity(),"1518", direction+"|"+downLastid+"|"+ lastTime +"|"+pageNumber+"|"+ is_addpublish);
				getServiceMoreData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during touch scrolling and flings and resumed when the
				// list settles; isScroll follows the same states.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll=false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll=true;
					ImageLoader.getInstance().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScroll=true;
					ImageLoader.getInstance().pause();
					break;
				default:
					break;
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll","visibleCount:" + visibleCount);
				       // When the list settles, playback stops if the playing row has left the
				       // visible window. For example, with the first visible position at 5 and 4
				       // rows visible, it stops when mIndex + 1 falls outside 5..8. When the list
				       // is at position 0 nothing is stopped.
				       if (listviewpostion != 0 && mIndex != -1&& Constant.PublicVideoHelper!=null) {
                           if(listviewpostion>mIndex+1||mIndex+1>listviewpostion+visibleCount-1){
                        	   if (Constant.PublicVideoHelper!=null) {                              	   
						    		Constant.PublicVideoHelper.stopPlayback();
								} 
                        	   mIndex = -1;
                           }                                
				        }		        
			    }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisiableItem,int num, int totalItemCount) {
				// Stores the visible window so the idle check above can compare it with mIndex.
				listviewpostion=firstVisiableItem;
				visibleCount=num;
			}
		});
	}

	private void initdata() {
		// A category with cached rows shows the first local page at once. readOverLocalData is
		// cleared so that later pull-ups keep reading local pages before going to the server.
		if (isCache && isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}

	}

	//内部消息提醒
	private void initNotify(final int num, final String msg) {
		// After a 1s delay the tip text is set. If the tip was hidden it fades in to 0.8 alpha
		// over 1s and then fades out; if it is already visible only the text changes.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// 淡出
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
							anim.setDuration(1000); // 1秒钟的事件完成隐藏动画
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
	 * 从网络获取数据
	 */
	private void getServiceData() {
		// Without a usable connection, message 100 ends the refresh spinner after 100ms and the
		// tip says the network is weak.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		}else{
			String url="http://api.newsfeed.example/api/article/get_category_list";
			// The request is throttled. The key is the MD5 of the URL together with category,
			// direction and page. If the same key was requested within
			// AppContext.requestSmallerTime milliseconds, the pull is refused and shows "no more
			// content"; otherwise the time of this attempt is recorded. Because pageNumber rises
			// after each successful pull-down, the next pull-down uses a new key.
			String keyId = MD5.getMessageDigest(url+"?cateId="+typeid+"&direction="+direction+"&pageNumber="+pageNumber);
			if(AppContext.urlRequest.containsKey(keyId)){
				Long stime = AppContext.urlRequest.get(keyId);
				if((System.currentTimeMillis()-stime)<=AppContext.requestSmallerTime){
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
			// refresh spinner.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();			
			task.execute();

		}
	}
	/**
	 * 加载更多
	 */
	private void getServiceMoreData() {
		// Pull-up reads local pages until readOverLocalData is set and only then goes to the
		// server. This path has no throttle and does not cancel an earlier task.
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
	 * 数据存储导数据库
	 * @param lists
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		// Writes a whole batch in one transaction, inserting new rows or replacing existing ones.
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}
	//加载本地数据库--投递到主线程延后执行
	private void getLocalData() {
		// Posted to the main thread because it changes newsList and the adapter.
		mHandler.post(new Runnable() {		
			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}
				// Reads up to pagesize + 1 rows after downLastid. For example, 11 rows means 10
				// are kept, the extra one is dropped and readOverLocalData stays false, while 7
				// rows are all kept and readOverLocalData becomes true.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid,downLastid, pagesize + 1);
				// The spinner only needs ending when this was a real pull-up; a cursor of "0"
				// means a first load with no pull in progress.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}
				if (localentry != null){
					if (localentry.size() <pagesize+1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);						
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}									
					// Both cursors are recomputed from the merged list, so the next pull in either
					// direction continues from its edge.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment","local:uplastid--downLastid:" + uplastid+ "---" + downLastid);
					mAdapter.notifyDataSetChanged();
				    if(newsList.size()>0){
					    noNetworkly.setVisibility(View.GONE);
				    }
					mDetail_loading.setVisibility(View.GONE);
				} else {
					readOverLocalData = true;
				}

			}
		});
	}
	//加载本地数据库--同步操作,阻塞主线程
	private void getLocalData2() {
		// Same paging as getLocalData but run directly on the caller's thread. It also makes the
		// first item the "last read" anchor and saves it.
		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid,downLastid, pagesize + 1);
		if (!downLastid.equals("0")) {
			mPtrLv.onRefreshComplete();
		}
		if (localentry != null){
			if (localentry.size() <pagesize+1) {
				newsList.addAll(localentry);
				readOverLocalData = true;
			} else {
				newsList.addAll(localentry);						
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
			}
			lastReadAid=newsList.get(0).getAid();
        	AppContext.savePreference("typeid_lastReadAid_"+typeid, lastReadAid);
			
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment","local:uplastid--downLastid:" + uplastid+ "---" + downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}

	}
	private GetDataTask task;
	/**
	 * 网络请求
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String>{
		/**
		 * Progress dialog created with this task, so the dialog can be tied to the task.
		 */
		private ProgressDialog pd;
		private String errorMsg="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonInfo=null;
			try {
				// Pull-down sends the newest cursor and pull-up sends the oldest.
				String s=direction==1?uplastid:downLastid;
				jsonInfo= new NetEngine().getVideoTuiJian(Constant.DEVID,Constant.PVERSION,Constant.PCODE, direction+"", pageNumber + "", s + "", lastTime);								

			} catch (ServicesException e) {
				// A non-empty errorMsg marks the failure; onPostExecute then takes the error path
				// and shows this message.
				errorMsg=e.getMessage();
				e.printStackTrace();
			}
			return jsonInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
			// If the fragment is no longer attached, the spinner is stopped and nothing else is
			// touched.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();	
				return;
			}
			if(TextUtils.isEmpty(errorMsg)){
				// The page counter rises on a successful pull-down before the body is parsed, so a
				// parse error still moves to the next page.
				if(direction==1){
			        pageNumber ++;		
				}
				Gson gson = new Gson();
				try {
					entry= gson.fromJson(result.toString(), ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					mPtrLv.onRefreshComplete();
					return;
				}

				if(entry!=null){	
					// A pull-up answered with code 0 means the server has no older items, and
					// pull-up is turned off from then on. Once readOverServiceData is set, later
					// responses keep the list in pull-down-only mode; otherwise both directions
					// stay enabled.
					if(entry.getResult().getCode()==0&&direction==2){
			        	  mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			        	  readOverServiceData=true;
			          }else if(readOverServiceData){
			        	  mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			          }else{
			        	  mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
			          }
				}
				
				if(entry!=null){					
					// Each pull-down replaces the pinned list, or empties it, and saves it as
					// JSON. topAdposition is then -1 when pins exist and 0 when they don't.
					if (direction == 1) {
						if(newsTops==null){
							newsTops=new NewTopEntry();
						}
						if(entry.getTopList()!=null){
							for(int i=0,len=entry.getTopList().size();i<len;i++){
								entry.getTopList().get(i). setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i). setImgList(entry.getTopList().get(i).getImgList());
							}
							newsTops. setTopCount(entry.getTopCount());
							newsTops. setTopList(entry.getTopList());							
						}else{
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}				
						AppContext.savePreference("typeid_topnews_" + typeid,gson.toJson(newsTops));
						if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
							topAdposition=-1;
						}else{
							topAdposition=0;
						}
					}
					// With new items, each is tagged with this category and the cache flag is set
					// once. On pull-down, deleteParts is called with the last new item's cursor
					// before the batch is saved.
					if(entry.getCount()>0){
						for(int i=0,len=entry.getContentList().size();i<len;i++){
							entry.getContentList().get(i). setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							entry.getContentList().get(i).setTypeid(typeid);
						}			
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						//下拉刷新时清理本地旧数据
						if(direction==1){
	        	    		NewMasterDB.getInstance().deleteParts(typeid,entry.getContentList().get(entry.getContentList().size()-1).getLastId()); 
	        	    	}
							saveDataToLocal(entry.getContentList());
					}		
					//处理广告并且初始化ADApter						
					if(Constant.OpenAd&&ali_adJson!=null&&direction==1){
						adRequestHelper2();
					}else{
						mPtrLv.onRefreshComplete();
						if(entry.getCount()>0){
							if (direction == 1) {
								if (entry.getCount() > 0) {
									initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							if (direction == 1) {
								// Pull-down puts the new items at the front and pull-up adds them
								// at the end; then both cursors are recomputed from the list
								// edges.
								newsList.addAll(0, entry.getContentList());
							}else{
								newsList.addAll(entry.getContentList());
							}
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1).getLastId();
						}
						if(newsList.size()>0){
							noNetworkly.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
						if(scrolltop){
							scrolltop=false;
							mListView.setSelection(0);	
						}
				        if(entry.getCount()<=0){
				        	if (direction == 1) {
								initNotify(0, "没有更多内容了");
							}else{
								Toast.makeText(mActivity, "没有更多内容了", 0).show();	
							}
					     }
					  }
					}
				
				}else{
				// On a network error, pull-down shows the message as a tip and pull-up shows it as
				// a toast.
				mPtrLv.onRefreshComplete();
				if (direction == 1) {
					initNotify(0, errorMsg);
				}else{
					Toast.makeText(mActivity, errorMsg, 0).show();
				}
				mAdapter.notifyDataSetChanged();
			}


		}

		@Override
		protected void onCancelled() {
			// Both cancel callbacks end the spinner so the list does not stay stuck in the
			// refreshing state.
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}

	}
	
	// 100:结束刷新  200:自动下拉刷新  300:回到顶部并刷新
	private Handler mHandler=new Handler(){	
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
			case 300:
			    scrolltop=true;
				downRefresh();
				break;
			default:
				break;
			}
		
		}
	};

	/**
	 * Views of one video row. Its fields are read directly by the adapter, by onResult and by the
	 * playback helpers, and pholder and lastHolder keep references to it.
	 */
	public class PlaceHolder {
		private LinearLayout detailLay;
		private ImageView headImg;
		private ImageView ivStopState;
		private ImageView iv_url;
		private LinearLayout lv_readLocal;
		private LinearLayout pictitleBar;
		private TextView pictitleTxt;
		private View splitDiv;
		private TextView tv_discuss;
		private TextView tv_duration;
		private TextView tv_from;
		private TextView tv_setup_top;
		private TextView tv_videoCount;
		private View vedioMini;
		private RelativeLayout videoPicLayout;
		private SurfaceView videoSFV;
	}

	/**
	 * Maps positions 0 to tops-1 onto the pinned list and the rest onto newsList. For example,
	 * with 2 pins and 10 items there are 12 rows, and position 5 is newsList item 3.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				return newsTops.getTopList().size()+newsList.size();
			}else{
				return newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// The adapter maps positions itself in getView and getItemViewType, so getItem and
			// getItemId are not used for lookups.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {			
			PlaceHolder holder=null;
			PlaceSmallHolderGif smallHolder=null;
			PlaceBigHolderGif bigHolder=null;
			PlaceCoverHolderGif coverHolder=null;
			final NewMasterTB nextEntry;
			
			// nextEntry is the item one row below. It is used only to hide the divider before an
			// ad or before the "last read" marker, and it is null on the last row.
			final NewMasterTB entry;			
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(position<newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(position);
				}else{
					entry = newsList.get(position-newsTops.getTopList().size());
				}
				if(position+1<newsTops.getTopList().size()+newsList.size()&&newsList.size()>0){
					nextEntry = position+1<newsTops.getTopList().size()?newsTops.getTopList().get(position+1):newsList.get(position+1-newsTops.getTopList().size());
				}else{
					nextEntry=null;
				}
			}else{
				entry = newsList.get(position);
				if(position+1<newsList.size()){
					nextEntry = newsList.get(position+1);						
				}else{
					nextEntry=null;
				}
			}
			// 0:三图广告  1:大图广告  2:封面广告  其余:视频条目
			int itemType=3;
			if(entry.isAd()){
				itemType=entry.getShowTypeReplace();
			}
			if (convertView == null ) {								
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small_gif, null);
					smallHolder = new PlaceSmallHolderGif();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1=(ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2=(ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3=(ImageView) convertView.findViewById(R.id.img3);	
					smallHolder.adview_h5_one = (FrameLayout) convertView.findViewById(R.id.adview_h5_one);
					smallHolder.ad_web1=(WebView) convertView.findViewById(R.id.ad_web1);
					smallHolder.adview_h5_two = (FrameLayout) convertView.findViewById(R.id.adview_h5_two);
					smallHolder.ad_web2=(WebView) convertView.findViewById(R.id.ad_web2);
					smallHolder.adview_h5_three = (FrameLayout) convertView.findViewById(R.id.adview_h5_three);
					smallHolder.ad_web3=(WebView) convertView.findViewById(R.id.ad_web3);					
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big_gif, null);
					bigHolder = new PlaceBigHolderGif();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url= (ImageView) convertView.findViewById(R.id.iv_url);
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
					coverHolder.iv_url= (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);	
					coverHolder.adview_h5.setLayoutParams(smallPicParam);	
					coverHolder.ad_web= (WebView) convertView.findViewById(R.id.ad_web);
					convertView.setTag(coverHolder);
					break;
				default:
					convertView = mInflater.inflate(R.layout.item_album_video2, null);
					holder=new PlaceHolder();
					holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
					holder.videoPicLayout=(RelativeLayout) convertView.findViewById(R.id.videoPicLayout);	
					holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					holder.detailLay=(LinearLayout) convertView.findViewById(R.id.detailLay);			
					holder.pictitleBar=(LinearLayout) convertView.findViewById(R.id.pictitleBar);
					holder.pictitleTxt = (TextView) convertView.findViewById(R.id.pictitleTxt);
                    holder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
                    holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
                    holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                    holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                    holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
                    holder.tv_videoCount = (TextView)convertView.findViewById(R.id.tv_videoCount);  
					holder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					holder.videoSFV=(SurfaceView) convertView.findViewById(R.id.videoSFV);
					holder.tv_duration=(TextView)convertView.findViewById(R.id.tv_duration);
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);
					// The "show" or "hide" tag records whether this row's surface belongs to the
					// playing index. It is set again on every bind because rows are recycled.
					if(mIndex != position){
						holder.videoSFV.setTag("hide");
					}else{
						holder.videoSFV.setTag("show");
					}
					TextView title=(TextView)holder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					holder.splitDiv = convertView.findViewById(R.id.splitDiv);
					convertView.setTag(holder);
					break;
				}
				
			}else{
				switch (itemType) {
				case 0:	
					smallHolder=(PlaceSmallHolderGif) convertView.getTag();
					break;
				case 1:	
					bigHolder=(PlaceBigHolderGif) convertView.getTag();
					break;
				case 2:	
					coverHolder=(PlaceCoverHolderGif) convertView.getTag();
					break;
				default:			
					holder=(PlaceHolder) convertView.getTag();	
					TextView title=(TextView)holder.vedioMini.findViewById(R.id.titleTxt);
					if(mIndex != position){
						holder.videoSFV.setTag("hide");
					}else{
						holder.videoSFV.setTag("show");
					}
					title.setText(entry.getTitle());
					holder.tv_duration.setText("00:00");
					holder.tv_duration.setVisibility(View.GONE);
					break;
				}
				
			}	

	        if(entry.isAd()){		
	           // Ad rows are filled from their ad infos. The upload flag is passed to the helper
	           // and then set to true, so later binds of the same row see it as already done.
	           switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity,convertView,smallHolder, entry.getAdviewInfos(),entry.isAliupload());
					smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);	
					entry.setAliupload(true);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity,convertView,bigHolder,entry.getAdviewInfos(),entry.isAliupload());
					entry.setAliupload(true);
					break;
				case 2:					
					PlaceHolderHelper.initCoverAdData(mActivity,convertView,coverHolder,entry.getAdviewInfos(),entry.isAliupload());
					entry.setAliupload(true);
					break;
				default:
					break;
				}				

		    }else{	
		    	// A video ad takes its title, cover, video address and duration from its first ad
		    	// info, and the ad view is attached to the row. The row then shows an "ad" label
		    	// instead of the avatar and comment count.
		    	if (entry.isVideoAd()) {
	        		if (entry.getAdviewInfos() != null) {
	        			if(entry.getAdviewInfos().size()>0){
	        			entry.setTitle(entry.getAdviewInfos().get(0).getContentValue("title")); 
	        			entry.setVideoCovers(entry.getAdviewInfos().get(0).getContentValue("img_url"));  
	        			entry.setVideourls(entry.getAdviewInfos().get(0).getContentValue("video_url")); 
	        			entry.setVideo_duration(entry.getAdviewInfos().get(0).getContentValue("video_time"));
	        			
	        			//组装整个广告容器并展示
	        			entry.getAdviewInfos().get(0).attachAdView((ViewGroup)convertView);   		
	        		  }
	        		}	
	        		holder.headImg.setVisibility(View.GONE);
	        		holder.tv_discuss.setVisibility(View.GONE);
	        		holder.tv_setup_top.setTextColor(Color.argb(255, 153, 153, 153));
	        	    holder.tv_setup_top.setBackgroundResource(R.drawable.shape_setup_ad_top_bg);
	                holder.tv_setup_top.setText("广告");//广告Button
	                holder.tv_setup_top.setVisibility(View.VISIBLE);
		    	}else{
	        		holder.headImg.setVisibility(View.VISIBLE);
	        		holder.tv_discuss.setVisibility(View.VISIBLE);
                    holder.tv_setup_top.setVisibility(View.GONE);
	        	}		        
			  
		    	// The divider is hidden when the next row is an ad, since ad rows have their own
		    	// layout.
		    	if(nextEntry!=null&&nextEntry.isAd()){
	        		holder.splitDiv.setVisibility(View.GONE);
	        	}else{
	        		holder.splitDiv.setVisibility(View.VISIBLE);
	        	}
				// The cover and the mini player are both 200dp tall, rounded. At density 3 that is
				// 600.5, which becomes 600px.
				holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
				holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));

			    // Pinned rows always show the label view that the ad branch above also uses.
			    if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
                    if(position<newsTops.getTopList().size()){
                        holder.tv_setup_top.setVisibility(View.VISIBLE);
                    }
                }
			    final PlaceHolder Copyholder=holder;
			    final NewMasterTB entrycopy=entry;
			    final View convertViewCopy = convertView;
			    final String weixin=entry.getWeixin();
				final String newSource=entry.getNew_source();
			    holder.lv_readLocal.setVisibility(View.GONE);
			    // The "last read" marker goes above the item whose aid matches lastReadAid, but
			    // not on the first paged item, and only at or above any earlier marker position.
			    // For example, after a pull-down brings in 5 items, the old top item sits at
			    // newsList index 5 and the marker appears there. Tapping it starts a refresh.
			    if(newsList.indexOf(entry)>0&&lastReadAid.equals(entry.getAid())&& (showLastReadLocal == -1 || position <= showLastReadLocal)){
			    	showLastReadLocal = position;
			    	holder.lv_readLocal.setVisibility(View.VISIBLE);
			    	holder.lv_readLocal.setOnClickListener(localReadClickListener);
			    }
			    
			    // The divider of the row just above the marker is hidden so the marker sits
			    // directly under it.
			    if(nextEntry!=null && newsList.indexOf(nextEntry)>0 
  	        		&& lastReadAid.equals(nextEntry.getAid())&& (showLastReadLocal == -1 || position+1 <= showLastReadLocal)){
			    	holder.splitDiv.setVisibility(View.GONE);
			    }
			    
			    // The publisher avatar is loaded and then replaced with a round version of the
			    // bitmap.
			    ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg,Constant.IMAGE_OPTIONS_FOR_USER_OTHER,new SimpleImageLoadingListener() {
	                @Override  
	                public void onLoadingComplete(String imageUri, View view,  
	                        Bitmap loadedImage) { 
	                    if (loadedImage != null) { 
	                        ImageView iv = (ImageView) view;  
	                        iv.setImageBitmap(Utils. toRoundBitmap(loadedImage)); 	                        
	                    }  
	                }  
	            });
			    
			    
			    // Tapping the avatar, when not scrolling, stops inline playback and opens the
			    // publisher page with the device parameters and the item's source.
			    holder.headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isScroll) {
							if (Constant.PublicVideoHelper != null){
								Constant.PublicVideoHelper.stopPlayback();
								Constant.PublicVideoHelper.clearUri();
							}
							mIndex = -1;

							Intent intent = new Intent(getActivity(),
									H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource", entrycopy.getNew_source());
							intent.putExtra("adLink","http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+ weixin +"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE +"&newSource="+newSource);
							getActivity().startActivity(intent);

						}
					}
				});

			    if (TextUtils.isEmpty(entry. getVideoCovers())) {
			    	holder.iv_url.setImageResource(R.drawable.video9_16_loading);
				}else{
			    		// Cover images load with the 9:16 video options; an item without a cover
			    		// shows the loading placeholder.
			    		ImageLoader.getInstance().displayImage(entry. getVideoCovers(), holder.iv_url,Constant.VIDEO_9_16_OPTION,null);
				}
			    // The duration label is shown only for a non-empty value other than "0", formatted
			    // from seconds; otherwise the "00:00" set above stays hidden.
			    if(!TextUtils.isEmpty(entry.getVideo_duration())&&!entry.getVideo_duration().equals("0")){
			    	holder.tv_duration.setText(Utils.parseSecondsTime(entry.getVideo_duration()));
			    	holder.tv_duration.setVisibility(View.VISIBLE);
			    }
			   
			    holder.iv_url.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) { 
						// A cover tap plays the video inline. isUserClick and mIndex are set so
						// that clickVideoHelper starts playback in this row, the previous surface
						// is tagged hidden, and the URL cache and duration are cleared. A read is
						// reported only when the item has an aid.
						if (!isScroll) {
							if(!Helper.checkConnection(getActivity())){
								Toast.makeText(mActivity,"网络不可用！", Toast.LENGTH_SHORT).show();
							}else{								
								isUserClick=true;
								if(pholder!=null){
								//将上一次点击对应的SurfaceView隐藏
						    		pholder.videoSFV.setTag("hide");
						    	}   	
						    	Constant.cacheUrl.clear();
						    	Constant.Duration =0;
						    	if(Constant.PublicVideoHelper != null){
									Constant.PublicVideoHelper.stopPlayback();
									Constant.PublicVideoHelper.clearUri();
								}
						    	//将当前点击的位置保存起来
							    mIndex = position;
								//当前点击的SurfaceView设为可见
							    Copyholder.videoSFV.setTag("show");															
								//点击的不是上次打开详情的条目时，重置详情位置
								if (openDetailIndex != -1 && openDetailIndex == position) {
									
								} else {
									openDetailIndex = -1;
								}
								
								if (!TextUtils.isEmpty(entrycopy.getAid())) {
									//添加阅读量统计\上报
									VisitAsk.contentVisit(getActivity(),entrycopy.getAid(), "1518");
									addVideoReadNumber(entrycopy.getAid(),entrycopy,position);
								}
								// clickVideoHelper is called with isclick true so it first puts
								// the previously playing row back to its cover.
								clickVideoHelper(true,position,Copyholder,convertViewCopy,entrycopy);
							}
						}
					}	
			    });
			    
			    holder.pictitleTxt.setText(entry.getTitle());
			    if (!TextUtils.isEmpty(entry.getNickname())) {
			    	// Nicknames longer than 20 characters are cut to 20 and followed by "...".
			    	if (entry.getNickname().length() > 20) {
			    		holder.tv_from.setText(entry.getNickname().substring(0,20) + "...");
					}else{
			    		holder.tv_from.setText(entry.getNickname());
					}	
			    	holder.tv_from.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if(!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity,"网络不可用！", Toast.LENGTH_SHORT).show();
								}else{
									// For a video ad the tap goes to the ad; otherwise it stops
									// playback and opens the publisher page.
									if(entrycopy.isVideoAd()){
										entrycopy.getAdviewInfos().get(0).onClickAd();
						        	}else{
								    	if(Constant.PublicVideoHelper != null){
								    		Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
								    	mIndex = -1;
							    		Intent intent = new Intent(getActivity(),H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+ weixin +"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE +"&newSource="+newSource);
										getActivity().startActivity(intent);
						        	}
								}
							}
						}
					});
			    }else{
			    	holder.tv_from.setText("");
			    	holder.tv_from.setOnClickListener(null);
			    }
			    if(entry.isVideoAd()){
			    	holder.tv_videoCount.setText("广告详情");
				}
		    	else if(!TextUtils.isEmpty(entry.getReadNum())){
		    		// Counts above 99999 show as "10W+". Counts that are not all digits are shown
		    		// as they are.
		    		if(TextUtils.isDigitsOnly(entry.getReadNum())&&Integer.parseInt(entry.getReadNum())>99999){
                    	holder.tv_videoCount.setText("播放10W+");
                    }else{
                   		holder.tv_videoCount.setText("播放" + entry.getReadNum());
                   	}		    		
		    	}else{
		    		holder.tv_videoCount.setText("播放" + "0");
		    	}		    	
			    
				// A plain bind runs the non-click path. If this position is the one playing and no
				// user click is pending, playback stops and its position is kept for resuming; if
				// a click is pending, playback starts here.
				clickVideoHelper(false,position,holder,convertView,entry);
				// Opening the detail screen stops a different playing row, or pauses this row if
				// it is the one playing, so onResult can resume it. requestdetail tells onPause
				// not to tear playback down. The saved state is loaded, or created with just the
				// aid, and is passed along with the item as JSON.
				holder.detailLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity,"网络不可用！", Toast.LENGTH_SHORT).show();
				        }else{
				        	if(entrycopy.isVideoAd()){
								entrycopy.getAdviewInfos().get(0).onClickAd();
				        	}else{
				        		requestdetail=true;
						        if(mIndex!=position){
							       mIndex=-1;
							       if(Constant.PublicVideoHelper != null){
								      Constant.PublicVideoHelper.stopPlayback();
							       }   
						        }else{
						        	if(Constant.PublicVideoHelper != null){
										Constant.PublicVideoHelper.pause();
						        	}
						        }
						        
						        openDetailIndex = position;
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
								if (entry_state == null) {
									entry_state = new NewStatesTB();
									entry_state.setAid(entrycopy.getAid());
								}							
								Intent intent = new Intent(getActivity(),WebViewVideoActivity3.class);
								Gson gson = new Gson();
								intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra("videourl", entrycopy.getVideourls());
								intent.putExtra("adLink","http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID+ "&version=" + Constant.PVERSION + "&pcode="+ Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy));
								intent.putExtra("aid", entrycopy.getAid());
								intent.putExtra("prefer", "1518");
								if (entry_state != null) {
					                intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								// The activity is started from the parent fragment with
								// Request_detail.
								getParentFragment().startActivityForResult(intent,Request_detail);
								getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				        	}
				        }
					}
				});
		    }
	
			return convertView;
			
		}
		
		@Override
		public int getItemViewType(int position) {
			NewMasterTB entry;					
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(position<newsTops.getTopList().size()){
					entry = newsTops.getTopList().get(position);
				}else{
					entry = newsList.get(position-newsTops.getTopList().size());
				}
			}else{
				entry = newsList.get(position);
			}			
			if(entry.isAd()){
				return entry.getShowTypeReplace();
			}
			return 3;
		}

		@Override
		public int getViewTypeCount()
		{
			// Four types, 0 to 3, so getShowTypeReplace must return 0, 1 or 2 for ad rows or
			// ListView rejects the type.
			return 4;
		}

		private View.OnClickListener localReadClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the "last read" marker starts a pull-down refresh.
				mPtrLv.setRefreshing();
			}
		};

	}
	/**添加阅读量和播放量统计\上报
	 * @param aid
	 */
	private void addVideoReadNumber(String aid,final NewMasterTB master,final int position){
		// Posts the read to the server. On result code 1 the stored count is always raised by one
		// through addLocalNum, while the label is only updated if the tapped row is still the one
		// playing and its surface is tagged "show".
		ParamList param = new ParamList();																	
		param.add(new ParamList.Parameter("devid",Constant.DEVID));
		param.add(new ParamList.Parameter("version",Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid",aid));
		RequestManager.getInstance().postRequest(mActivity,"http://api.newsfeed.example/api/vote/read_article_by_aid",param,"videonum", new RequestManager.OnResponseListener() {

			@Override
			public void onSuccess(Object object, int code, String message,
					String keyId) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					BaseEntry entry = new Gson().fromJson(object.toString(),BaseEntry.class);
					if (entry != null&& entry.getResult()!=null&&entry.getResult().getCode() == 1) {
						if(pholder==null||mIndex!=position||!"show".equals(pholder.videoSFV.getTag())){
							// The tapped row is no longer the playing one, so only the stored
							// count changes.
						}else if(!TextUtils.isEmpty(master.getReadNum())&&TextUtils.isDigitsOnly(master.getReadNum())){
							// For example, a stored "99999" becomes 100000 and the label shows
							// "10W+". The label uses the raised value before addLocalNum stores
							// it.
							int readnum=Integer.parseInt(master.getReadNum());
							// The new count is written to pholder, the row that started playing,
							// which here is still the tapped row.
							if(++readnum>99999){
		                    	pholder.tv_videoCount.setText("播放10W+");
		                    }else{
		                    	pholder.tv_videoCount.setText("播放"+readnum);
		                    }	
						}else{
							pholder.tv_videoCount.setText("播放"+master.getReadNum());
					    }
						addLocalNum(master);
					}
				}

			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
	/**阅读量添加一
	 * @param master
	 */
	private void addLocalNum(NewMasterTB master) {
		try{

			// A count that fails to parse is left as it is, but the item is still written back to
			// the database.
			master.setReadNum(""+(Integer.parseInt(master.getReadNum())+1));
		}catch(Exception e){

		}
		NewMasterDB.getInstance().insertOrReplace(master);
	}
	/**
	 * isUserClick lets the next clickVideoHelper call for mIndex start playback; cover taps and
	 * onResult set it. isPause records whether the player was paused before leaving, so playback
	 * comes back paused.
	 */
	boolean isUserClick=false,isPause=false;
	/**
	 *阅读详情返回 
	 */
	@Override
	public void onResult(int requestCode,int resultCode,Intent data){
		if(Constant.PublicVideoHelper != null){
			// State 2 is paused, per the state comment in clickVideoHelper.
			isPause=Constant.PublicVideoHelper.getPlayState()==2?true:false;
		}
		isUserClick=true;
		// 10000 is the request code that FullScreen uses. On return, a player in state 3 (set by
		// PlayFinish) or state 4 is reset and the list rebound; any other state reattaches the
		// player to the playing row's mini view and resumes it.
		if (requestCode == 10000&&resultCode==Activity.RESULT_OK) {            		
		    if(Constant.PublicVideoHelper.getPlayState()==3||Constant.PublicVideoHelper.getPlayState()==4){						
				Constant.PublicVideoHelper.removeMsg();
				Constant.PublicVideoHelper.setChangingSource();
				if(mAdapter!=null){
					mIndex=-1;
					mAdapter.notifyDataSetChanged();
				}			
			}else{
				Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
				Constant.PublicVideoHelper.setFullScreen(false);
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
				Constant.PublicVideoHelper.start();
				Constant.PublicVideoHelper.setDelegate(this);
			}
        }else{
        	// For other returns the detail flag is cleared, and the item at openDetailIndex is
        	// found with the same mapping as the adapter.
        	requestdetail=false;
        	NewMasterTB master= null;
    		if(openDetailIndex!=-1){
    			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
    				if(openDetailIndex<newsTops.getTopList().size()){
    					master = newsTops.getTopList().get(openDetailIndex);
    				}else{
    					master = newsList.get(openDetailIndex-newsTops.getTopList().size());
    				}
    			}else{
    				master = newsList.get(openDetailIndex);
    			}
		    	if(master!=null&&requestCode==Request_detail&&resultCode==changeReadNum){
		    		// A positive "readnum" extra replaces the stored count; otherwise the count
		    		// goes up by one. Either way the item is saved.
		    		if(data.hasExtra("readnum")){
		    			int readnum=data.getIntExtra("readnum",0);
		    			if(readnum>0){
		    				master.setReadNum(""+readnum);
		    			}else{
		    				try{
		    					
		    					master.setReadNum(""+(Integer.parseInt(master.getReadNum())+1));
		    				}catch(Exception e){
		    					
		    				}
		    			}						
		    			
		    			NewMasterDB.getInstance().insertOrReplace(master);							
		    		}
		    		// If a row was playing and the detail screen changed the video, or the player
		    		// is in state 3 or 4, playback is reset. Otherwise the label is refreshed and
		    		// the player is reattached to that row and resumed.
		    		if(mIndex!=-1&&pholder!=null){
		    			if(data.hasExtra("isChangeVideo") && data.getBooleanExtra("isChangeVideo", false)){ 		
		    				Constant.PublicVideoHelper.removeMsg();
							if(mAdapter!=null){
								mIndex=-1;
								mAdapter.notifyDataSetChanged();
							}	
		    			}else if(Constant.PublicVideoHelper.getPlayState()==3||Constant.PublicVideoHelper.getPlayState()==4){						
							Constant.PublicVideoHelper.removeMsg();
							if(mAdapter!=null){
								mIndex=-1;
								mAdapter.notifyDataSetChanged();
							}	
						}else{
							if(!TextUtils.isEmpty(master.getReadNum())){
								if(TextUtils.isDigitsOnly(master.getReadNum())&&Integer.parseInt(master.getReadNum())>99999){
									pholder.tv_videoCount.setText("播放10W+");
								}else{
									pholder.tv_videoCount.setText("播放" + master.getReadNum());
								}
							}else{
								pholder.tv_videoCount.setText("播放" +"0");
							}	
							if(Constant.PublicVideoHelper != null){    		
								Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
								Constant.PublicVideoHelper.setFullScreen(false);
								Constant.PublicVideoHelper.setShowBack(false);
								//如果rootview重新赋值视频控制视图作用域也要作用到最新的rootview上；
								Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
								Constant.PublicVideoHelper.start();
								Constant.PublicVideoHelper.setDelegate(this);
							}
						}
		    		}else{
		    			// With no row playing, stale player messages are removed and the list is
		    			// rebound with no index.
		    			Constant.PublicVideoHelper.removeMsg();
						if(mAdapter!=null){
							mIndex=-1;
							mAdapter.notifyDataSetChanged();
						}
		    		}
		    	}
    		}
        }
	}
	/**
	 * Holder of the row that started playing. onResult, addVideoReadNumber and onPause write to
	 * it.
	 */
	PlaceHolder pholder;
	/**
	 * Resume point: saveindex is the index that was playing and playpos its position. PlayVideo
	 * seeks there if the same index starts again, then clears both.
	 */
	int saveindex=-1,playpos=0;
	/**
	 * Set just before opening full screen or detail, so that onPause keeps the player running for
	 * the return instead of resetting it.
	 */
	private boolean requestFull=false,requestdetail=false;
	/**
	 * With isclick true the previous row is first put back to its cover, and position -2 (from
	 * PlayFinish) stops right after that. Playback starts only when a user click is pending for
	 * this exact position and there is a connection. Otherwise, if this position is playing, it is
	 * stopped and the resume point saved, and the row shows its cover.
	 */
	private void clickVideoHelper(final boolean isclick,final int position,final PlaceHolder holder,final  View  convertView,final NewMasterTB entry){
		if(isclick){
			if(lastConvertView!=null&&lastHolder!=null){
				//清除上次播放
				lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
				lastHolder.vedioMini.setVisibility(View.GONE);
		    	lastConvertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			lastConvertView=convertView;
			lastHolder=holder;
			if(position==-2){
				return;
			}
		}
    	if(isUserClick&&mIndex != -1 && mIndex == position&&Helper.checkConnection(getActivity())){
    		isUserClick=false;
			// isUserClick is cleared right away so the next bind of this row does not restart
			// playback.
			pholder =holder;
			holder.videoPicLayout.setVisibility(View.GONE);
			((TextView)holder.vedioMini.findViewById(R.id.tv_end_time)).setText("00:00");
			holder.vedioMini.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.VISIBLE);
			// 播放状态：1 播放中，2 暂停
			if(Constant.PublicVideoHelper==null){
				// The shared player is created on first use around this row's mini view;
				// afterwards it is moved to each new row with setRootView.
				Constant.PublicVideoHelper=new VideoComHelper(holder.vedioMini, false); 
				Constant.PublicVideoHelper.setVideoPadding(0);
				Constant.PublicVideoHelper.setPlayState(1);
				Constant.PublicVideoHelper.setmTitle(entry.getTitle()); 
			}else{
				Constant.PublicVideoHelper.setVideoPadding(0);
				//适配直接点击两条后观看都保持暂停状态的问题
				if(isPause){
					Constant.PublicVideoHelper.setPlayState(2);	
				}else{
					Constant.PublicVideoHelper.setPlayState(1);	
				}
				isPause=false;
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setFullScreen(false); 
				// Without a cached address for this aid the player is marked as changing source
				// before the address is fetched.
				if(Constant.cacheUrl.get(entry.getAid())==null||TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())){
					Constant.PublicVideoHelper.setChangingSource();
				}
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
				Constant.PublicVideoHelper.setRootView(holder.vedioMini);
			}
			Constant.PublicVideoHelper.setVideoDefauleScale();
			Constant.PublicVideoHelper.setDelegate(this);
			//阿里广告跳过请求地址，直接传递给视频类播放
        	if(entry.isVideoAd()){
        		PlayVideo(entry);
        	}else{
				if(Constant.cacheUrl.get(entry.getAid())!=null&&!TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())){
					//有地址，直接由视频工具类播放
					PlayVideo(entry);
				}else{
					getVideoUrl(entry);
				}
        	}
    	}else{
    		//当前绑定的条目正在播放时，停止播放并清除数据
		    if(mIndex != -1 && mIndex == position){
		    	if(pholder!=null){
		    		pholder.videoSFV.setTag("hide");
					pholder = null;
		    	} 	
		    	
		    	Constant.cacheUrl.clear();
		    	Constant.Duration = 0;
		    	if(Constant.PublicVideoHelper != null){
		    		// The index and current position are saved before stopping, so PlayVideo can
		    		// seek back if this index plays again.
		    		saveindex=mIndex;
					playpos=Constant.PublicVideoHelper.getCurrentPosition();
					Constant.PublicVideoHelper.stopPlayback();
					Constant.PublicVideoHelper.clearUri();
				}
		    	
			   	mIndex = -1;
		    }  
		    // The cover is shown again and the player view and surface are hidden.
		    holder.videoPicLayout.setVisibility(View.VISIBLE);
		    holder.vedioMini.setVisibility(View.GONE);
	    	convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
		}
	    
	    
	}
	/**
	 * Row last given to the player, so the next click or PlayFinish can put it back to its cover.
	 */
	private View lastConvertView=null;
	private PlaceHolder lastHolder=null;
	/**
	 * Asks for the play address with the aid, the current time in milliseconds and a signature
	 * made from both. On result code 1 the cache is cleared, so it holds only this aid, and
	 * playback starts; any other answer shows the server message.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();
		Date de=new Date();
   		Long time=de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));		 
		param.add(new ParamList.Parameter("aid",shareEntry.getAid()));   
		param.add(new ParamList.Parameter("t","" +time));   
		param.add(new ParamList.Parameter("sign",VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(),"" +time)));       
        
		RequestManager.getInstance().getRequest(mActivity,"http://api.newsfeed.example/api/article/get_video_url", param,"appcontext", new RequestManager.OnResponseListener() {

			@Override
			public void onSuccess(Object object, int code, String message, String keyId) {
				
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
					if(entry!=null&&entry.getResult().getCode()==1){	
						Constant.cacheUrl.clear();
						Constant.cacheUrl.put(shareEntry.getAid(), entry);
						PlayVideo(shareEntry);
					}else{
						Toast.makeText(mActivity,message, Toast.LENGTH_SHORT).show();
					}	
				}
			
			}

			@Override
			public void onFailure(int code, String message) {
				Toast.makeText(mActivity,message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Sets the address, from the item for video ads and from the cache otherwise, and starts
	 * playback. For non-ads the cache must already hold this aid.
	 */
	private void PlayVideo(NewMasterTB shareEntry) {
		if(shareEntry.isVideoAd()){	
			Constant.PublicVideoHelper.setVideoURI (shareEntry.getVideourls());
    	}else{
    		Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());		
    	}
		Constant.PublicVideoHelper.start();
		// For example, if saveindex is 4 and playpos is positive when index 4 starts again,
		// playback seeks to playpos and both values are cleared.
		if(saveindex==mIndex){
			if(playpos>0){
				Constant.PublicVideoHelper.seekTo(playpos);
				saveindex=-1;
				playpos=0;
			}
		}
	}

	@Override
	public void FullScreen(){	
		requestFull=true;
		if(Constant.PublicVideoHelper != null){
			Constant.PublicVideoHelper.pause();
		}
		Intent intent = new Intent(getActivity(),VideoComFullActivity.class);
		getParentFragment().startActivityForResult(intent,10000);
	}
	@Override
	public void Back() {

	}
	@Override
	public void Pause(boolean isPause) {
		// Maps the player's pause callback onto states 2 (paused) and 1 (playing).
		Constant.PublicVideoHelper.setPlayState(isPause?2:1);	
	}
	@Override
	public void PlayFinish() {
		// Marks the player finished with state 3, clears the playing index and sends -2 so only
		// the previous row is put back to its cover.
		Constant.PublicVideoHelper.setPlayState(3);	
    	if(mAdapter!=null){   		
			mIndex=-1;
		}
    	clickVideoHelper(true,-2,null,null,null);
		
	}

	private void adRequestHelper2() {
		// The new batch is copied into tempList and an ad is requested; newsList stays unchanged
		// until AdProcessHandler runs. With no content list the spinner ends and "no more content"
		// is shown.
		if(entry.getContentList()!=null){
			tempList.clear();
			tempList.addAll(entry.getContentList());
			initAdProp();
		}else{
			mPtrLv.onRefreshComplete();
			initNotify(0, "没有更多内容了");				
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void AdProcessHandler() {
		// Builds one ad row that holds all returned ad infos. A "video" type becomes a video ad
		// row and any other type becomes an ad row whose layout comes from the type. It is
		// inserted at min(topAdposition + 3, batch size), so with no pins and 2 new items the ad
		// lands at the end. An empty batch gets no ad.
		mPtrLv.onRefreshComplete();
		if(mmuAdInfos!=null&&mmuAdInfos.size()>0){
			NewMasterTB aliAdview = new NewMasterTB();
			if(strs[0].toString().equals("video")){
				aliAdview.setVideoAd(true);
			}else{
				aliAdview.setAd(true);
			}
		    aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
		    aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
		    aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
		    // 新内容不足时把广告放到末尾
		    if(tempList.size()>0)
		    	tempList.add(Math.min(topAdposition+3, tempList.size()), aliAdview);			
			newsList.addAll(0, tempList);
		}
		else{   		        		
        	newsList.addAll(0, tempList);
        }
		
		adRefresh();
	}
	
	private void adRefresh() {
		// Shows the update count or "no more content" for a pull-down, then recomputes the
		// cursors, rebinds the list and scrolls to the top when message 300 asked for it.
		if(direction==1){
			if (entry.getCount() > 0) {
				initNotify(0, "已为您更新了"+entry.getCount()+"条内容");	
			}else {
				initNotify(0, "没有更多内容了");
			}
			if(newsList.size()>0){
				noNetworkly.setVisibility(View.GONE);
			}
		}
   
        if(entry.getContentList()!=null){
        	if(entry.getCount()<=0){
        		if(direction==1){
					initNotify(0, "没有更多内容了");	
				}else{
					Toast.makeText(mActivity, "没有更多内容了", 0).show();
				}	
	        }
        }
    	if(newsList.size()>0){
    	uplastid = newsList.get(0).getLastId();
		downLastid = newsList.get(newsList.size() - 1).getLastId();
    	}
		mAdapter.notifyDataSetChanged();
        mPtrLv.onRefreshComplete();
        if(scrolltop){
			scrolltop=false;
			mListView. setSelection(0);
		}
	}
	
	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
	     // When the page is hidden, playback is released; when it becomes visible, the no-network
	     // panel is updated.
	     if (!isVisibleToUser) {
	        releaseVideo();
	     } else {
	    	 if(noNetworkly!=null){
	    		 if(!Helper.checkConnectionIsGood(getActivity())&&(newsList==null||newsList.size()==0)){
					 noNetworkly.setVisibility(View.VISIBLE);
				 }else{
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
        // Leaving for full screen or detail keeps the player; on leaving for detail with nothing
        // playing, only its address is cleared. Any other pause saves the resume point, pauses the
        // player, puts the playing row back to its cover and clears mIndex.
        if(requestFull){
        	requestFull=false;
        }else if(requestdetail){
        	requestdetail=false;
        	if(mIndex == -1){
        		if(Constant.PublicVideoHelper != null){
        			Constant.PublicVideoHelper.clearUri();
        		}	
        	}
        } else{
        	if(Constant.PublicVideoHelper != null){
			saveindex=mIndex;
			playpos=Constant.PublicVideoHelper.getCurrentPosition();
			Constant.PublicVideoHelper.pause();
        	}
        	if(pholder!=null){
				pholder.videoPicLayout.setVisibility(View.VISIBLE);
				pholder.vedioMini.setVisibility(View.GONE);
		    	pholder.vedioMini.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
		    mIndex=-1;
        }
        super.onPause();
        }
	/**
	 * 释放视频
	 */
	private void releaseVideo() {
		// Stops the shared player and rebinds the list with no index, so every row shows its
		// cover.
		if(Constant.PublicVideoHelper != null){
			Constant.PublicVideoHelper.pause();	
    		Constant.PublicVideoHelper.stopPlayback();
		}
		if(mAdapter!=null){
			mIndex=-1;
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
    public void onDestroyView() {
        Logger.i("video", "onDestroyView");	
        mIndex=-1;
        super.onDestroyView();
    }
	@Override
	public void onDestroy() {
		//释放ListView中的动态广告对象
		if(newsList!=null&&newsList.size()>0){
			for(int i=0;i<newsList.size();i++){
				NewMasterTB entry=newsList.get(i); 
				if(entry.isAd()||entry.isVideoAd()){
					for(int j=0;j<entry.getAdviewInfos().size();j++){
						MMUAdInfoStateReporter adapterListener=entry.getAdviewInfos().get(j).getStateReporter();
						if(adapterListener!=null){
							adapterListener.onDestroy();
						}
					}     						
				}
			}
		}
		super.onDestroy();
	}

}
