/*
 * Shows one column (typeid) of recommended articles and videos in a pull-to-refresh list, with
 * optional feed ads and inline playback of one video at a time. On first display, cached rows are
 * read from NewRecommendDB and GetDataTask fetches from the server: a pull-down (direction 1)
 * prepends newer rows keyed on uplastid, and a pull-up (direction 2) appends older ones keyed on
 * downLastid, reading local pages first until readOverLocalData is set. When ads are configured, a
 * pull-down batch waits in tempList for the ad SDK callback, then AdProcessHandler may insert an
 * ad row and adRefresh merges the batch. MyAdapter lists pinned rows (newsTops) ahead of newsList.
 * Every video row drives the shared Constant.PublicVideoHelper player; mIndex marks the playing
 * adapter position, and results from the detail and full-screen screens arrive through onResult.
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
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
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
 * Implements VideoComHelper.VideoCallback so the shared player can call FullScreen, Pause and
 * PlayFinish back into this list. setDelegate(this) is issued each time playback starts or resumes
 * here.
 */
public class ContentRecommendVideoComFragment extends V1BaseFragment implements VideoComHelper.VideoCallback {

    private static final String TAG = "NewsFragment";

    private static final String CONTENT_DATA = "CONTENT_DATA";

    public static final int SET_NEWSLIST = 0;

    /**
     * Request code passed to startActivityForResult when a detail page opens. onResult acts on the
     * read count only when this code comes back together with the changeReadNum result code.
     */
    public static final int Request_detail = 100;
    
    /**
     * Result code a detail page returns when a row's read count should change. onResult then reads
     * the optional "readnum" and "isChangeVideo" extras.
     */
    public static final int changeReadNum = 500;
    /**
     * Set in onAttach by a cast, so this fragment can only be attached to a MainActivity; any
     * other host throws ClassCastException there.
     */
    private MainActivity mActivity;

    private View mRootView;

    private TextView mTv_tip;

    private TextView mDetail_loading;

    private PullToRefreshListView mPtrLv;

    private ListView mListView;

    private MyAdapter mAdapter;

    private LayoutInflater mInflater;

    private View noNetworkly;

    /**
     * Server and local rows in display order, excluding pinned rows. Adapter positions at or
     * beyond the pinned count map into this list after subtracting that count. The first and last
     * rows supply uplastid and downLastid.
     */
    private ArrayList<NewRecommendTB> newsList = new ArrayList<NewRecommendTB>();

    /**
     * Pinned rows shown ahead of newsList. Restored from the "typeid_topnews_" preference in
     * onCreateView, and replaced and saved again on every successful pull-down.
     */
    private RecommendTopEntry newsTops;

    /**
     * The request in flight. getServiceData cancels a running task before starting a new one,
     * while getServiceMoreData replaces the reference without cancelling.
     */
    private GetDataTask task;

    /**
     * Read from the arguments. When false, onCreateView hides the list and the handler reveals it
     * after one second via message 1001.
     */
    private boolean isLoad = true;

    /**
     * Rows per local page. Local queries ask for pagesize + 1 rows so that the extra row shows
     * whether more cached data remains.
     */
    int pagesize = 10;
    /**
     * Thumbnail sizes for three-across image rows, computed in onCreateView. The "Left" variants
     * add a 7dp left margin for the second and third image.
     */
    private LinearLayout.LayoutParams smallPicParam;
    private LinearLayout.LayoutParams smallLeftPicParam;
    private LinearLayout.LayoutParams smallEqualPicParam;
    private LinearLayout.LayoutParams smallEqualLeftPicParam;

    private int screenWidth; // 屏幕宽度
    /**
     * Width of one of the three small thumbnails in pixels. The height is this width times rate.
     */
    private float mSmallImgWidth = 0;
    private RelativeLayout.LayoutParams bigPicParam;
    private float mBigImgwidth = 0;
    private float rate = Constant.PIC_RATE;

    /**
     * True once this column has saved rows, marked by the preference "typeid_" + typeid equal to
     * "1". When set on first display, cached rows are loaded before the network request.
     */
    private boolean isCache = false;

    /**
     * Makes initdata issue the first network fetch only once per fragment instance; it is cleared
     * right after that fetch starts.
     */
    private boolean isFirst = true;

    // direction为1时加载本次的最新内容、为2时为上拉加载更多数据
    private int direction = 1;

    // 列表程序使用的翻页索引,用于网络数据拉取
    private int pageNumber = 1;

    // 页面第一条数据的ID,用于判断下拉请求数据的起点,消除重复数据影响
    private long uplastid = 0;

    // 页面的最后一条数据ID，用于翻页开始数据的起点，消除重复数据影响
    private long downLastid = 0;

    // 用来判断本地数据是否读完
    private boolean readOverLocalData = true;

    // 用来判断网络数据是否读完
    private boolean readOverServiceData = false;

    // 进入详情加载页面的index
    private int openDetailIndex = -1;


    // 配置ad
    private AliJson ali_adJson;
    
    
    // ListView当前第一个可见项的位置
    private int listviewpostion = 0;
    
    /**
     * Number of rows on screen, refreshed by onScroll. Used with listviewpostion when scrolling
     * stops to decide whether the playing row has left the screen.
     */
    int visibleCount = 0;
    

    // 记录当前是那个项目在播放
    private int mIndex = -1;

    //记录当前播放的项目位置
    int saveindex = -1;
    /**
     * Playback position read from the player when playback is paused or stopped. PlayVideo seeks
     * to it when saveindex equals the row being started, then resets both.
     */
    int playpos = 0;
    
    
    
    // 用来控制滚动的标志位
    private boolean isScroll = false;


    // 记录已读内容的AID
    private String lastReadAid;

    // 显示已读分割线的位置
    private int showLastReadLocal = -1;

    /**
     * Last app start time for this column, fetched from AppContext only while the network is good
     * and otherwise left empty. Sent with every list request and visit report.
     */
    private String lastTime = "";

    // 类型ID标志栏目内容
    private String typeid;
    
    /**
     * Argument string that is only passed along in the VisitAsk channel reports.
     */
    private String is_addpublish;
    

    /**
     * Restored from saved state when that key is present.
     */
    private int adShowCount = 0;

    /**
     * Set by handler message 300. After the next pull-down batch is merged, the list jumps to
     * position 0 and the flag clears.
     */
    private boolean scrolltop = false;

    /**
     * Ad config split on '^'. strs[0] is the ad kind ("video" skips the ad SDK) and strs[1] is
     * passed to MMUFeedProperties. AdProcessHandler reads strs[0] again when it builds the ad row.
     */
    private String[] strs;
    /**
     * Ads from the latest SDK callback. Replaced on success; the fail callback swaps in an empty
     * list while the reference is non-null.
     */
    private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
    public MMUFeedListener adsMogoFeedListener = null;
    public   MMUFeedProperties properties ;
    /**
     * Last parsed server response. Kept as a field because adRequestHelper2, AdProcessHandler and
     * adRefresh read it after onPostExecute has returned, when the ad callback arrives.
     */
    private RecommendEntry entry = new RecommendEntry();
    /**
     * Holds a pull-down batch while the ad request is pending. It is emptied and refilled by
     * adRequestHelper2 for each such batch.
     */
    private ArrayList<NewRecommendTB> tempList = new ArrayList<NewRecommendTB>();
    /**
     * -1 when pinned rows exist and 0 otherwise, set in onCreateView and after each pull-down.
     * AdProcessHandler adds 3 to it to get the ad row's index.
     */
    private int topAdposition = 0;// 广告插入位置的偏移

    /**
     * Handler bound to the looper of the thread that creates the fragment; every message touches
     * views. 100 ends the refresh spinner, 200 starts it, 300 refreshes and then scrolls to the
     * top, and 1001 reveals the list that onCreateView hid.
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
                    break;
                case 300:
                    // The flag must be set before downRefresh so that the merge step that follows
                    // the fetch jumps back to the first row.
                    scrolltop = true;
                    downRefresh();
                    break;
                case 1001:
                    mPtrLv.setVisibility(View.VISIBLE);
                    // Pairs with the one-second delayed 1001 message sent from onCreateView when
                    // isLoad is false.
                    isLoad = false;
                    break;
                default:
                    break;
            }
        }
    };

    
    /**
     * Packs the column id, ad config JSON, publish flag and initial-visibility flag into the
     * arguments. onCreate reads them back under the same keys.
     */
    public static ContentRecommendVideoComFragment newInstance(String typeid, String adJson,String addpublish,boolean isLoad) {
        ContentRecommendVideoComFragment fragment = new ContentRecommendVideoComFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeid);
        bundle.putString("adJson", adJson);
        bundle.putString("is_addpublish", addpublish); 
        bundle.putBoolean("isLoad", isLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Saves only the playback bookkeeping (playing index, resume index and position). The paging
     * keys that onCreate looks for are read only when present.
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
        // Without arguments the column id and ad config become "" and isLoad stays true.
        Bundle args = getArguments();
        typeid = args != null ? args.getString("typeid") : "";
        String adJsonStr = args != null ? args.getString("adJson") : "";
        is_addpublish =  args != null ? args.getString("is_addpublish") : "";  
        isLoad = args != null ? args.getBoolean("isLoad") : true;
        // lastTime is read from AppContext only while the network is good; offline it keeps its
        // initial empty string until refresh runs with a connection.
        if (Helper.checkConnectionIsGood(getActivity())) {
            lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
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
                uplastid = savedInstanceState.getLong("uplastid", 0);
            }
            if (savedInstanceState.containsKey("downLastid")) {
                downLastid = savedInstanceState.getLong("downLastid", 0);
            }
            if (savedInstanceState.containsKey("adShowCount")) {
                adShowCount = savedInstanceState.getInt("adShowCount", 0);
            }
            // Restores playback bookkeeping so PlayVideo can resume the same row at playpos after
            // recreation.
            mIndex = savedInstanceState.getInt("Index", -1);
            saveindex = savedInstanceState.getInt("saveindex", -1);
            playpos = savedInstanceState.getInt("playpos", 0);
            
        }

        // An empty ad config leaves ali_adJson null. onPostExecute then takes the direct merge
        // path and skips the ad flow.
        if (!TextUtils.isEmpty(adJsonStr)) {
            ali_adJson = new Gson().fromJson(adJsonStr, AliJson.class);
        }

        // 判断当前栏目是否有缓存
        String pcach = AppContext.getPreference("typeid_" + typeid);
        // Only the exact value "1" marks the column as cached; any other value leaves isCache
        // false.
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }
        // Loads the aid of the row last seen at the top of the list, used for the "read up to
        // here" divider, and writes the same value straight back.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        super.onCreate(savedInstanceState);
    }

    /**
     * Decides how a pending pull-down batch in tempList reaches newsList. With no ad config for
     * this column, or an ad kind of "video", the batch is merged at once through adRefresh. Any
     * other kind registers a feed listener and attaches the properties to MainActivity.mmuSDK, and
     * the merge waits for that listener.
     */
    private void initAdProp(){
        String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson, typeid);
        if (!TextUtils.isEmpty(typeAndKey)) {
            // The caret is escaped because split takes a regular expression. The config must hold
            // at least two '^'-separated parts for the non-video branch, since strs[1] is read
            // there.
            strs = typeAndKey.split("\\^");
            if (strs[0].toString().equals("video")) {
                mPtrLv.onRefreshComplete();
                // The batch goes in at index 0, so newer rows appear above the rows already shown.
                newsList.addAll(0, tempList);
                adRefresh();
            } else {
                properties = new MMUFeedProperties(getActivity(), strs[1]);
                properties.setAcct(MmuProperties.ACCT.DATA);
                adsMogoFeedListener = new MMUFeedListener() {
                    @Override
                    public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                        // Stores the returned ads and runs the merge; AdProcessHandler decides
                        // whether an ad row is inserted.
                        mmuAdInfos = mmuFeedAdInfos;
                        AdProcessHandler();
                    }
                    @Override
                    public void onRequestFeedAdFail(String slotid, int errorCode) {
                        // A failed ad request still merges the batch. An empty mmuAdInfos makes
                        // AdProcessHandler take the no-ad path.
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
                properties.setMMUFeedListener(adsMogoFeedListener);
                // Requests 100 x 100 ad creatives.
                properties.setAdSize(100, 100);

                // Registration only; the merge happens later in onRequestFeedAdSuccess or
                // onRequestFeedAdFail.
                MainActivity.mmuSDK.attach(properties);
            }
        } else {
            mPtrLv.onRefreshComplete();
            newsList.addAll(0, tempList);
            adRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Builds the view once and reuses mRootView for later calls, so list state survives a view
     * rebuild. Image sizes, pinned rows and cached rows are set up only on that first build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float dpi = WindowUtils.getDensity(getActivity());
            //计算小图尺寸
            screenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three thumbnails share the width left after 44dp of padding. Example: a 1080px
            // screen at density 3 gives (1080 - 132) / 3 = 316px each, with height 316 * rate.
            mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);
            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam.setMargins((int) (dpi * 7.0), 0, 0, 0);
            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallEqualLeftPicParam.setMargins((int) (dpi * 7.0), 0, 0, 0);
            //计算大图尺寸
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
            bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
            initView();
            initListener();
            // Hides the list and schedules message 1001, which shows it again after 1000 ms and
            // clears isLoad.
            if (!isLoad) {
                mPtrLv.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1000);
            }

            //获取置顶的数据
            String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
            if (!TextUtils.isEmpty(topsJson)) {
                newsTops = new Gson().fromJson(topsJson, RecommendTopEntry.class);
                topAdposition = -1;
            }
            // Cached rows are read synchronously before initdata, so initdata can take uplastid
            // from the newest cached row and ask the server only for newer content.
            if (isCache && isFirst) {
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }
            initdata();
        }

        // The tip is hidden every time a view is returned, so a tip left from an earlier display
        // does not linger.
        mTv_tip.setVisibility(View.GONE);
        // A reused root view may still be attached to its previous container; it is detached
        // because a View can have only one parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    /**
     * Finds the views, enables both pull directions and attaches the adapter. The no-network panel
     * shows only when offline with an empty list.
     */
    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
        if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
            noNetworkly.setVisibility(View.VISIBLE);
        } else {
            noNetworkly.setVisibility(View.GONE);
        }
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Called by the host. It hides the loading text, refreshes lastTime when online and, when the
     * list is empty, resets both ids and reloads cached rows from the start.
     */
    @Override
    public void refresh(Object tag) {

        if (mDetail_loading != null) {

            if (!Helper.checkConnectionIsGood(getActivity())) {
                mDetail_loading.setText("网络不给力");
            } else {
                lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
            }
            mDetail_loading.setVisibility(View.GONE);
            if (newsList != null && newsList.size() == 0) {
                // Zeroing downLastid makes getLocalData2 read from the first cached page and skip
                // the onRefreshComplete call it makes for later pages.
                uplastid = 0;
                downLastid = 0;
                getLocalData2();
            }
        }
    }

    //下拉刷新最新数据
    private void downRefresh() {
        // Any inline video is stopped and cleared first, because the refreshed list rebinds rows
        // and the playing row's position no longer holds.
        if (Constant.PublicVideoHelper != null) {
            Constant.PublicVideoHelper.clearUri();
            Constant.PublicVideoHelper.pause();
            Constant.PublicVideoHelper.setVideoURI("");
        }
        mIndex = -1;
        showLastReadLocal = -1;
        Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
        // The current top row becomes lastReadAid, so after newer rows are prepended the divider
        // appears above the old top. uplastid asks the server for rows after it; with an empty
        // list it becomes 0.
        if (newsList != null && newsList.size() > 0) {
            lastReadAid = newsList.get(0).getAid();
            uplastid = newsList.get(0).getLastId();
        } else {
            uplastid = 0;
        }
        if (AppContext.getInstance() != null) {
            AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        }
        // Marks the request as a pull-down. GetDataTask copies this value when it is constructed.
        direction = 1;
        getServiceData();
    }

    /**
     * Wires pull-down to downRefresh and pull-up to getServiceMoreData, and tracks scrolling for
     * image loading, click suppression and stopping off-screen video.
     */
    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	downRefresh();
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	if (Constant.PublicVideoHelper != null) {
                    Constant.PublicVideoHelper.clearUri();
                    Constant.PublicVideoHelper.pause();
                    Constant.PublicVideoHelper.setVideoURI("");
                }
                // Playback stops before a pull-up because the adapter is rebound once new rows
                // arrive.
                mIndex = -1;
                direction = 2;
                if (newsList != null && newsList.size() > 0) {
                    // The bottom row's id marks where the next page starts; with an empty list the
                    // previous downLastid is kept.
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                }
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                getServiceMoreData();//加载更多数据
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Image loading is paused while the list moves and resumed when it settles.
                    // isScroll makes the row click handlers ignore taps during a scroll.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动结束
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸时开始滚动
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滚动时甩动
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        break;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    // Stops the video once its row is off screen. Example: mIndex 5 compares as 6;
                    // with first visible 8 and 5 visible, 8 > 6 stops it, while first visible 3
                    // keeps it (6 is within 3..7). A first visible item of 0 skips the check.
                    if (listviewpostion != 0 && mIndex != -1) {
                        if (Constant.PublicVideoHelper != null) {
                            if (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion + visibleCount - 1) {
                                if (Constant.PublicVideoHelper != null) {
                                    Constant.PublicVideoHelper.stopPlayback();
                                }
                                mIndex = -1;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当前listview第一个显示出来的item的位置
                listviewpostion = firstVisibleItem;
                // Stored for the idle-state check above, which runs in onScrollStateChanged.
                visibleCount = visibleItemCount;
            }
        });
    }

    //首次进入页面时，根据缓存和网络状态决定是否加载网络数据
    private void initdata() {
        // With cached rows, the first fetch is a pull-down from the newest cached row, so only
        // newer content is requested and the top row is saved as lastReadAid. Without a cache it
        // fetches with the current paging state. Offline, only a toast is shown and isFirst stays
        // true.
        if (isCache && isFirst) {
            if (!Helper.checkConnectionIsGood(ContentRecommendVideoComFragment.this.getActivity())) {
                ToastAlone.showToast(ContentRecommendVideoComFragment.this.getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
            } else if (isFirst) {
                showLastReadLocal = -1;
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
                if (newsList != null && newsList.size() > 0) {
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();
                } else {
                    uplastid = 0;
                }
                if (AppContext.getInstance() != null) {
                    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
                }
                direction = 1;
                getServiceData();
                isFirst = false;
            }
        } else {
            if (!Helper.checkConnectionIsGood(ContentRecommendVideoComFragment.this.getActivity())) {
                ToastAlone.showToast(ContentRecommendVideoComFragment.this.getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
            } else if (isFirst) {
                getServiceData();
                isFirst = false;
            }
        }
    }

    /**
     * Shows a tip one second after the call. A hidden tip fades in to 0.8 alpha over one second
     * and then fades out; if the tip is already visible only its text changes. The num argument is
     * not read.
     */
    private void initNotify(final int num, final String msg) {
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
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
                            AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
                            anim.setDuration(1000);
                            mTv_tip.startAnimation(anim);
                            // Visibility is set to GONE while the fade-out animation is still
                            // running.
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

    //加载最新网络请求
    private void getServiceData() {
        // Each pull-down is reported first with direction, uplastid, lastTime, pageNumber and the
        // publish flag, even when the request is then skipped.
        VisitAsk.channelVisit(getActivity(), "1519", direction + "|" + uplastid + "|" + lastTime+ "|" + pageNumber + "|" + is_addpublish);
        if (!Helper.checkConnectionIsGood(getActivity())) {
            // Offline, the spinner is ended after 100 ms through message 100 and the "network
            // poor" tip is shown.
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String requestUrl = "http://api.newsapp.example/api/article/get_commend_list";
            // Throttles repeats. The key hashes the endpoint, direction and pageNumber; if the
            // same key was sent within AppContext.requestSmallerTime, the request is dropped with
            // a "no more content" tip. The timestamp is recorded only when the request goes ahead.
            String keyId = MD5.getMessageDigest(requestUrl + "?direction=" + direction + "&pageNumber=" + pageNumber);
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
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
            // A running fetch is cancelled so two replies cannot both merge into newsList.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    //加载翻页网络请求
    private void getServiceMoreData() {
        VisitAsk.channelVisit(getActivity(), "1519", direction + "|" + downLastid + "|" + lastTime+ "|" + pageNumber + "|" + is_addpublish);
        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(ContentRecommendVideoComFragment.this.getActivity())) {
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
     * Writes a batch to the column's local table; rows with existing keys are replaced.
     */
    private void saveDataToLocal(ArrayList<NewRecommendTB> lists) {
        NewRecommendDB.getInstance().insertOrReplaceTx(lists);
    }

    // 每次从本地加载数据
    private void getLocalData() {
        // Posted to the handler, so the database read and list change run later on the handler's
        // thread, after the pull-up callback has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewRecommendTB>();
                }
                // Example with pagesize 10: 11 rows returned means more remain, so all are added,
                // the 11th is dropped and readOverLocalData stays false. Seven rows means the
                // cache is exhausted and the next pull-up goes to the server.
                ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
                // A nonzero downLastid means this is a later page requested by a pull-up, so the
                // pull-up spinner is ended.
                if (downLastid != 0) {
                    mPtrLv.onRefreshComplete();
                }
                if (localentry != null) {
                    if (localentry.size() < pagesize + 1) {
                        newsList.addAll(localentry);
                        readOverLocalData = true;
                        int aa = localentry.size();
                    } else {
                        newsList.addAll(localentry);
                        // The dropped extra row is not lost: downLastid becomes the id of the row
                        // before it, where the next page starts.
                        newsList.remove(newsList.size() - 1);
                        readOverLocalData = false;
                        int aa = localentry.size() - 1;
                    }
                    // Both ids are recomputed from the whole list, so later server requests start
                    // at its current edges.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    mAdapter.notifyDataSetChanged();
                    if (newsList.size() > 0) {
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mDetail_loading.setVisibility(View.GONE);
                } else {
                    // A null result marks the cache as exhausted so the next pull-up goes to the
                    // network.
                    readOverLocalData = true;
                }
            }
        });
    }

    /**
     * Synchronous variant used on first display and from refresh. Besides the paging steps above,
     * it records the top cached row as lastReadAid and saves it. Unlike getLocalData it leaves the
     * no-network panel as it is.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<NewRecommendTB>();
        }
        ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
        if (downLastid != 0) {
            mPtrLv.onRefreshComplete();
        }
        if (localentry != null) {
            if (localentry.size() < pagesize + 1) {
                newsList.addAll(localentry);
                readOverLocalData = true;
                int aa = localentry.size();
            } else {
                newsList.addAll(localentry);
                newsList.remove(newsList.size() - 1);
                readOverLocalData = false;
                int aa = localentry.size() - 1;
            }
            uplastid = newsList.get(0).getLastId();
            downLastid = newsList.get(newsList.size() - 1).getLastId();
            Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
            lastReadAid = newsList.get(0).getAid();
            AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
            mAdapter.notifyDataSetChanged();
            mDetail_loading.setVisibility(View.GONE);
        } else {
            readOverLocalData = true;
        }
    }

    /**
     * Each ad row's MMUAdInfo state reporters get onDestroy before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                NewRecommendTB entry = newsList.get(i);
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

    /**
     * Leaving the pager page stops the inline video. Returning re-evaluates the no-network panel:
     * shown only when offline and the list is empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            releaseVideo();
        } else {
            if (noNetworkly != null) {
                if (!Helper.checkConnectionIsGood(getActivity()) && (newsList == null || newsList.size() == 0)) {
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

    /**
     * Copied from the player's state (2) in onResult and read once by clickVideoHelper to restore
     * a paused state after returning from full screen.
     */
    boolean isPause = false;//判断视频是否暂停
    /**
     * Set by FullScreen so the next onPause leaves the player running state untouched.
     */
    private boolean requestFull = false;
    /**
     * Set by convertViewClick before a detail page opens. The next onPause then clears the player
     * source only if no row is playing.
     */
    private boolean requestdetail = false;

    /**
     * Three cases. Going to full screen changes nothing. Going to a detail page clears the source
     * only when nothing was playing. Otherwise the playing index and position are saved, the
     * player pauses and the playing row is returned to its thumbnail.
     */
    @Override
    public void onPause() {
        Logger.i("video", "onPause");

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
            if (Constant.PublicVideoHelper != null) {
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

    //释放资源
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
        // Clears the playing index so a rebuilt view does not treat any row as playing.
        mIndex = -1;
        super.onDestroyView();
    }

    /**
     * Serves pinned rows first and then newsList. Holders are kept in view tags, and four view
     * types (0 small images, 1 big image, 2 cover, 3 video) let recycled views match their layout.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 2 pinned rows and 10 list rows give 12. An empty or missing pinned list
            // counts as none.
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                return newsTops.getTopList().size() + newsList.size();
            } else {
                return newsList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up directly from newsTops and newsList, so getItem and getItemId are
            // not used for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row. It resolves the entry and type, builds or reuses the holder, then fills
         * it either as an ad or as content with pinned badge, gif views, source link, last-read
         * divider, click handlers and video state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PlaceSmallHolderGif smallHolder = null;
            PlaceBigHolderGif bigHolder = null;
            PlaceCoverHolderGif coverHolder = null;
            PlaceVideoHolder videoHolder = null;
            final NewRecommendTB entry;
            final View convertViewCopy;
            int itemType;
            // Example: with 2 pinned rows, position 1 is the second pinned row and position 5 is
            // newsList.get(3).
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else {
                entry = newsList.get(position);
            }
            itemType = entry.getShowTypeReplace();
            // A row with flag "2", or whose video URL contains ".mp4", is forced to the video
            // layout whatever its show type. getItemViewType applies the same rule, so a recycled
            // view always has the matching holder.
            if (((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))) {
                itemType = 3;
            }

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
                        // The "show"/"hide" tag on the SurfaceView marks whether this row is the
                        // playing one. addVideoReadNumber checks it before updating the play count
                        // label.
                        if (mIndex != position) {
                            videoHolder.videoSFV.setTag("hide");
                        } else {
                            videoHolder.videoSFV.setTag("show");
                        }
                        videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        TextView title = (TextView) (videoHolder.vedioMini.findViewById(R.id.titleTxt));
                        title.setText(entry.getTitle());
                        convertView.setTag(videoHolder);

                        break;
                    default:
                        break;
                }
            } else {
                // The reused view's tag is cast by type. This relies on getItemViewType returning
                // the same type, so the recycler only hands back views of that layout.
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
                        TextView title = (TextView) (videoHolder.vedioMini.findViewById(R.id.titleTxt));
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

            // Ad rows are filled by PlaceHolderHelper from their MMUAdInfo list. The aliupload
            // flag passed in is false on the first bind and true afterwards, because it is set
            // right after. Type 3 has no ad case, so an ad row forced to the video layout is left
            // unfilled.
            if (entry.isAd()) {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.GONE);
                        PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos(), entry.isAliupload());
                        // In ad rows the first slot uses the equal-size params without a left
                        // margin, while content rows use smallPicParam.
                        smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
                        smallHolder.adview_h5_two.setLayoutParams(smallLeftPicParam);
                        smallHolder.adview_h5_three.setLayoutParams(smallLeftPicParam);
                        entry.setAliupload(true);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos(), entry.isAliupload());
                        entry.setAliupload(true);
                        break;
                    case 2:
                        PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos(), entry.isAliupload());
                        entry.setAliupload(true);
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
                }
                // Rows inside the pinned range show the pinned badge. The badge is only ever made
                // visible here.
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
                        }
                    }
                }
                final NewRecommendTB entrycopy = entry;
                switch (itemType) {
                    case 0:
                        // An image URL containing ".gif" hides the ImageView and shows a WebView
                        // in its place. gifClick adds a touch handler so taps on the WebView still
                        // open the detail page.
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
                        if (!TextUtils.isEmpty((entrycopy.getImgurl())) && entrycopy.getImgurl().indexOf(".gif") >= 0) {
                            coverHolder.iv_url.setVisibility(View.GONE);
                            coverHolder.ad_web.setVisibility(View.VISIBLE);
                            gifClick(coverHolder.ad_web, position, entrycopy);
                        }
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
                }
                // Marks the row whose aid equals lastReadAid with the "read up to here" divider,
                // except when it is the first list row. Example: after 10 rows are prepended, the
                // old top row sits at list index 10 and gets the divider.
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
                    // showLastReadLocal keeps the topmost matching position, so the divider is not
                    // drawn again further down for a duplicate aid.
                    if (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal)) {
                        showLastReadLocal = position;
                        switch (itemType) {
                            case 0:
                                smallHolder.lv_readLocal.setVisibility(View.VISIBLE);
                                // Tapping the divider starts a refresh through the pull-to-refresh
                                // view.
                                smallHolder.lv_readLocal.setOnClickListener(localReadClickListener);
                                break;
                            case 1:
                                bigHolder.lv_readLocal.setVisibility(View.VISIBLE);
                                bigHolder.lv_readLocal.setOnClickListener(localReadClickListener);
                                break;
                            case 2:
                                coverHolder.lv_readLocal.setVisibility(View.VISIBLE);
                                coverHolder.lv_readLocal.setOnClickListener(localReadClickListener);
                                break;
                            case 3:
                                videoHolder.lv_readLocal.setVisibility(View.VISIBLE);
                                videoHolder.lv_readLocal.setOnClickListener(localReadClickListener);
                                break;
                        }
                    }
                }
                // When the row has a nickname, tapping the source opens the account page in
                // H5ContentActivity, started from the parent fragment. Taps during a scroll or
                // while offline are ignored or answered with a toast, and any inline video is
                // stopped first. Rows without a nickname have the listener cleared, since recycled
                // views may still hold one.
                switch (itemType) {
                    case 0:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            smallHolder.tv_from.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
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
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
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
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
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
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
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
                }
                // Each of the three thumbnails opens the detail page on its own, because image
                // views handle their own clicks.
                switch (itemType) {
                    case 0:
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
                }

                // Video rows split their clicks: the text area opens the detail page and the
                // thumbnail starts inline playback.
                if (itemType == 3) {
                    final PlaceVideoHolder Copyholder = videoHolder;
                    convertViewCopy = convertView;
                    videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            convertViewClick(position, entrycopy);
                        }
                    });
                    // The duration label is shown only for a non-empty value other than "0";
                    // otherwise it stays at the hidden "00:00" set when the view was bound.
                    if (!TextUtils.isEmpty(entry.getVideo_duration()) && !entry.getVideo_duration().equals("0")) {
                        videoHolder.tv_duration.setText(Utils.parseSecondsTime(entry.getVideo_duration()));
                        videoHolder.tv_duration.setVisibility(View.VISIBLE);
                    }
                    // Inline playback start. The previous playing row's tag goes to "hide", the
                    // cached URL and duration are cleared, the player stops, and this position
                    // becomes mIndex and is tagged "show". The visit and read count are then
                    // reported, and clickVideoHelper(true, ...) swaps the layout and plays.
                    videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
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
                                    // openDetailIndex survives only if it already points at this
                                    // row; any other value is reset to -1.
                                    if (openDetailIndex == -1 || openDetailIndex != position) {
                                        openDetailIndex = -1;
                                    }
                                    VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1519");
                                    addVideoReadNumber(entrycopy.getAid(), entrycopy, position);
                                    clickVideoHelper(true, position, Copyholder, convertViewCopy, entrycopy);
                                }
                            }
                        }
                    });

                } else {
                    // Non-video rows open the detail page from anywhere in the row, except during
                    // a scroll.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                convertViewClick(position, entrycopy);
                            }

                        }
                    });
                }
                // Runs on every bind of a video row. With isUserClick set (as onResult does) and
                // this row at mIndex, playback starts here. Otherwise rebinding the playing row
                // stops it and saves its position, and the row returns to its thumbnail.
                if (itemType == 3) {
                    clickVideoHelper(false, position, videoHolder, convertView, entry);
                }
            }
            return convertView;
        }

        /**
         * The handler returns true for every event, so the WebView never receives touches. A
         * detail page opens on ACTION_UP when online.
         */
        private void gifClick(View view, final int position, final NewRecommendTB entrycopy) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isCancel = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isCancel) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                } else {
                                    convertViewClick(position, entrycopy);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        /**
         * Opens the detail page for a row. requestdetail makes the next onPause keep the player
         * state. A video playing in this row is paused, while playback in another row is stopped.
         * The row's saved state comes from NewStatesDB or is created empty. Video rows open
         * WebViewVideoActivity3 with a slide transition, and other rows open
         * WebViewContentActivityQuery, both from the parent fragment with Request_detail.
         */
        public void convertViewClick(int position, final NewRecommendTB entrycopy) {
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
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

                    // Remembered so onResult knows which row to update when the detail page
                    // returns.
                    openDetailIndex = position;
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }
                    if ("2".equals(entrycopy.getFlag()) || (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                        Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", "1519");
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        ContentRecommendVideoComFragment.this.getParentFragment().startActivityForResult(intent, Request_detail);
                        getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", "1519");
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        ContentRecommendVideoComFragment.this.getParentFragment().startActivityForResult(intent, Request_detail);

                    }
                }
            }
        }


        /**
         * Must pick the same entry and apply the same video rule as getView, so the recycler never
         * hands a view of one layout to another type.
         */
        @Override
        public int getItemViewType(int position) {
            NewRecommendTB entry;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else {
                entry = newsList.get(position);
            }

            return (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) ? 3 : entry.getShowTypeReplace();
        }

        /**
         * Four types, matching the 0 to 3 values produced above.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

    }


    /**
     * Fetches one page from the server on a background thread and merges it on the main thread.
     * direction is copied when the task is built, so a later pull in the other direction does not
     * change how this reply is handled.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;
        private String errorMsg = "";
        private final int direction = ContentRecommendVideoComFragment.this.direction;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog tied to this task is shown while the request runs.
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", GetDataTask.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Pull-down sends the top row's id and pull-up the bottom row's. Both ids and
                // pageNumber are read when the background work runs, not when the task is built.
                long id = 0;
                if (direction == 1) {
                    id = uplastid;
                } else {
                    id = downLastid;
                }
                NetEngine engine = new NetEngine();
                // A ServicesException leaves result null and stores its message in errorMsg, which
                // sends onPostExecute to the error branch.
                result = engine.getTuiJieDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, "" + direction, "" + pageNumber, id, lastTime);
            } catch (ServicesException e) {
                errorMsg = e.getMessage();
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // If the fragment has left its activity, the reply is dropped after ending the
            // spinner.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            }
            if (TextUtils.isEmpty(errorMsg)) {
                Gson gson = new Gson();
                try {
                    // A null result throws inside this try, so it is reported as a format error
                    // just like malformed JSON.
                    entry = gson.fromJson(result.toString(), RecommendEntry.class);
                } catch (Exception e) {
                    mPtrLv.onRefreshComplete();
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (entry == null) {
                    mPtrLv.onRefreshComplete();
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // pageNumber grows only after a successful pull-down, which also changes the
                // throttle key in getServiceData.
                if (direction == 1) {
                    pageNumber++;
                }
                //没有更多数据时只允许下拉
                if (entry != null) {
                    // A result code of 0 on a pull-up means the server has no older rows, so
                    // pull-up is switched off and stays off through readOverServiceData.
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
                //判断置顶信息是否存在
                if (entry != null) {
                    // Each successful pull-down replaces the pinned rows (an empty list when none
                    // arrive), saves them for the next start, and sets topAdposition to -1 or 0 to
                    // match.
                    if (direction == 1) {
                        if (newsTops == null) {
                            newsTops = new RecommendTopEntry();
                        }
                        if (entry.getTopList() != null) {
                            for (int i = 0; i < entry.getTopList().size(); i++) {
                                entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());
                                entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
                            }
                            newsTops.setTopCount(entry.getTopCount());
                            newsTops.setTopList(entry.getTopList());
                        } else {
                            newsTops.setTopList(new ArrayList<NewRecommendTB>());
                            newsTops.setTopCount(0);
                        }
                        AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
                        if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                            topAdposition = -1;
                        } else {
                            topAdposition = 0;
                        }
                    }
                    // Rows are marked with typeid "0", the column is marked cached, and on a
                    // pull-down older stored rows are removed by deleteParts using the lastId of
                    // the batch's final row. The batch is then saved.
                    if (entry.getCount() > 0) {
                        //设置每条数据的类型ID
                        for (int i = 0; i < entry.getContentList().size(); i++) {
                            entry.getContentList().get(i).setTypeid("0");
                            entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                            entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                        }
                        if (!isCache) {
                            isCache = true;
                            AppContext.savePreference("typeid_" + typeid, "1");
                        }
                        //插入之前删除之前的旧数据
                        if (direction == 1) {
                            NewRecommendDB.getInstance().deleteParts(entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                        }
                        saveDataToLocal(entry.getContentList());
                    }
                    // With ads on and a pull-down, merging the batch into newsList is deferred to
                    // adRequestHelper2. The list then changes only when the ad callback, the
                    // "video" shortcut or the no-ad-config branch reaches adRefresh. Every other
                    // case merges right here.
                    if (Constant.OpenAd && ali_adJson != null && direction == 1) {
                        // Ads apply only to pull-downs with ads enabled and a config present; this
                        // call returns before the list changes.
                        adRequestHelper2();
                    } else {
                        mPtrLv.onRefreshComplete();
                        if (entry.getCount() > 0) {
                            if (direction == 1) {
                                if (entry.getCount() > 0) {
                                    initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
                                } else {
                                    initNotify(0, "没有更多内容了");
                                }
                            }
                            if (direction == 1) {
                                // Pull-down batches go on top and pull-up batches go at the end;
                                // the ids are then recomputed from the whole list.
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
                        //回到顶部
                        if (scrolltop) {
                            scrolltop = false;
                            mListView.setSelection(0);
                        }
                        //提示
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
                // A request failure shows the exception message the same way.
                mPtrLv.onRefreshComplete();
                if (direction == 1) {
                    initNotify(0, errorMsg);
                } else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Both cancellation callbacks end the spinner, so a cancelled request never leaves it
         * spinning.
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
     * Shared by every last-read divider; a tap puts the list into its refreshing state.
     */
    private View.OnClickListener localReadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPtrLv.setRefreshing();
        }
    };

    //点击视频播放的布局切换及播放控制
    private void clickVideoHelper(boolean isclick, int position, final PlaceVideoHolder videoHolder, View convertView, final NewRecommendTB entry) {
        //关闭前一个点击的视频布局
        if (isclick) {
            // When isclick is true, the previously clicked video row is returned to its thumbnail
            // and this row is remembered. Position -2, used by PlayFinish, also nulls the
            // remembered row and stops there.
            if (lastConvertView != null && lastHolder != null) {
                lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
                lastHolder.vedioMini.setVisibility(View.GONE);
                lastConvertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
            }
            lastConvertView = convertView;
            lastHolder = videoHolder;
            if (position == -2) return;
        }
        // Playback starts only for a user-started play (isUserClick) on the row at mIndex while
        // connected. The flag is consumed so later rebinds do not restart it.
        if (isUserClick && mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
            isUserClick = false;
            pholder = videoHolder;
            videoHolder.videoPicLayout.setVisibility(View.GONE);
            ((TextView) videoHolder.vedioMini.findViewById(R.id.tv_end_time)).setText("00:00");
            videoHolder.vedioMini.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.videoSFV).setVisibility(View.VISIBLE);//可见
            // The shared player is created on first use and then re-pointed at this row's view; it
            // is static, so every list that uses it sees the same state.
            if (Constant.PublicVideoHelper == null) {
                Constant.PublicVideoHelper = new VideoComHelper(videoHolder.vedioMini, false);
                Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
                Constant.PublicVideoHelper.setPlayState(1);
                Constant.PublicVideoHelper.setmTitle(entry.getTitle());
            } else {
                Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
                // After full screen, a paused state (2) is kept; otherwise the player is set to
                // playing (1).
                if (isPause)//由全屏带回来的视频的播放状态
                    Constant.PublicVideoHelper.setPlayState(2);
                else
                    Constant.PublicVideoHelper.setPlayState(1);
                isPause = false;
                Constant.PublicVideoHelper.setShowBack(false);
                Constant.PublicVideoHelper.setFullScreen(false);
                // When no URL is cached for this aid the player is told a new source is coming.
                if (Constant.cacheUrl.get(entry.getAid()) == null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
                    Constant.PublicVideoHelper.setChangingSource();
                }
                Constant.PublicVideoHelper.setmTitle(entry.getTitle());
                Constant.PublicVideoHelper.setRootView(videoHolder.vedioMini);
            }
            Constant.PublicVideoHelper.setVideoDefauleScale();
            Constant.PublicVideoHelper.setDelegate(this);
            // The URL comes from Constant.cacheUrl when cached; otherwise it is fetched and played
            // once the reply arrives.
            if (Constant.cacheUrl.get(entry.getAid()) == null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
                getVideoUrl(entry);
            } else {
                PlayVideo(entry);
            }
        } else {
            // Rebinding the playing row without a user start stops it, saves saveindex and playpos
            // for a later resume, and clears mIndex.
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
            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
            videoHolder.vedioMini.setVisibility(View.GONE);
            convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
        }
    }

    //列表点击视频播放后视频阅读数+1
    private void addVideoReadNumber(String aid, final NewRecommendTB master, final int position) {
        ParamList param = new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));
        RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object result, int requestType, String message, String keyId) {
                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    BaseEntry entry = new Gson().fromJson(result.toString(), BaseEntry.class);
                    if ((entry != null && entry.getResult() != null) && entry.getResult().getCode() == 1) {
                        if (pholder == null || mIndex != position || !"show".equals(pholder.videoSFV.getTag())) {
                            // The tapped row is no longer the playing one, so only the stored count
                            // changes.
                        } else if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
                            int readnum = Integer.parseInt(master.getReadNum());
                            readnum++;
                            if (readnum > 99999) {
                                pholder.tv_pressCount.setText("播放10W+");
                            } else {
                                pholder.tv_pressCount.setText("播放" + readnum);
                            }
                        } else {
                            pholder.tv_pressCount.setText("播放" + master.getReadNum());
                        }
                        addLocalNum(master);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }
        });
    }

    /**
     * Adds one to the stored count; a non-numeric count is left unchanged, and the row is saved in
     * either case.
     */
    private void addLocalNum(final NewRecommendTB master) {
        try {
            master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
        } catch (Exception ex) {
        }
        NewRecommendDB.getInstance().insertOrReplace(master);
    }
    /**
     * Called by the host with activity results. Request 10000 with resultCode -1 (RESULT_OK) is a
     * return from full screen. Any other result is treated as a return from a detail page, which
     * can update the opened row's read count and resume or reset the inline video.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        if (Constant.PublicVideoHelper != null) {
            // Remembers whether the player was paused so clickVideoHelper can restore that state.
            isPause = (Constant.PublicVideoHelper.getPlayState() == 2) ? true : false;
        }
        // Lets the next bind of the mIndex row restart playback through clickVideoHelper.
        isUserClick = true;
        if (requestCode == 10000 && resultCode == -1) {
            // States 3 and 4 reset the inline video and rebind the list. Other states resume in
            // pholder's view with list padding.
            if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {
                Constant.PublicVideoHelper.removeMsg();
                Constant.PublicVideoHelper.setChangingSource();
                if (mAdapter != null) {
                    mIndex = -1;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
                Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
                Constant.PublicVideoHelper.setFullScreen(false);
                Constant.PublicVideoHelper.setShowBack(false);
                Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
                Constant.PublicVideoHelper.start();
                Constant.PublicVideoHelper.setDelegate(this);
            }
        } else {
            requestdetail = false;
            if (openDetailIndex != -1) {
                NewRecommendTB master;
                // Maps openDetailIndex back to its entry with the same pinned-row offset the
                // adapter uses.
                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                    if (openDetailIndex < newsTops.getTopList().size()) {
                        master = newsTops.getTopList().get(openDetailIndex);
                    } else {
                        master = newsList.get(openDetailIndex - newsTops.getTopList().size());
                    }
                } else {
                    master = newsList.get(openDetailIndex);
                }
                if (master != null) {
                    boolean isVideo = false;
                    if (((!TextUtils.isEmpty(master.getFlag()) && master.getFlag().equals("2")) || (!TextUtils.isEmpty(master.getVideourls()) && master.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))) {
                        isVideo = true;
                    } 
                    if (requestCode == Request_detail && resultCode == changeReadNum) {
                    	//改变阅读数
                        if (data.hasExtra("readnum")) {
                            int readnum = data.getIntExtra("readnum", 0);
                            // A positive "readnum" replaces the count; otherwise the stored count
                            // is raised by one when it parses as a number. The row is saved
                            // whenever the extra is present.
                            if (readnum > 0) {
                                master.setReadNum("" + readnum);
                            } else {
                                try {
                                    master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
                                } catch (Exception ex) {
                                }
                            }
                            NewRecommendDB.getInstance().insertOrReplace(master);
                        }
                        //改变阅读数后刷新列表
                        if (!isVideo) {
                            mIndex = -1;
                            mAdapter.notifyDataSetChanged();
                        } else if (mIndex != -1 && pholder != null) {
                       		// A detail page that switched videos, or a player in state 3 or 4,
                       		// resets the inline row. Otherwise the label is refreshed and playback
                       		// resumes in pholder's view.
                       		if(data.hasExtra("isChangeVideo") && data.getBooleanExtra("isChangeVideo",false))
                            {
                            	Constant.PublicVideoHelper.removeMsg();
            					if (mAdapter != null) {
            						mIndex = -1;
            						mAdapter.notifyDataSetChanged();
            					}
                            }
                            else if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {
                                Constant.PublicVideoHelper.removeMsg();
                                if (mAdapter != null) {
                                    mIndex = -1;
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!TextUtils.isEmpty(master.getReadNum())) {
                                    // Counts above 99999 are shown as "10W+"; a non-numeric count
                                    // is shown as it is.
                                    if (TextUtils.isDigitsOnly(master.getReadNum()) && Integer.parseInt(master.getReadNum()) > 99999) {
                                        pholder.tv_pressCount.setText("播放10W+");
                                    } else {
                                        pholder.tv_pressCount.setText("播放" + master.getReadNum());
                                    }
                                } else {
                                    pholder.tv_pressCount.setText("播放" + "0");
                                }
                                if (Constant.PublicVideoHelper != null) {
                                    Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
                                    Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
                                    Constant.PublicVideoHelper.setFullScreen(false);
                                    Constant.PublicVideoHelper.setShowBack(false);
                                    Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
                                    Constant.PublicVideoHelper.start();
                                    Constant.PublicVideoHelper.setDelegate(this);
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
    }

    //获取播放地址
    private void getVideoUrl(final NewRecommendTB shareEntry) {
        ParamList param = new ParamList();
        Date de = new Date();
        Long time = de.getTime();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
        param.add(new ParamList.Parameter("t", "" + time));
        param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), "" + time)));
        final PlaceVideoHolder requestHolder = pholder;
        RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object result, int requestType, String message, String keyId) {
                if (result != null && !TextUtils.isEmpty(result.toString())) {
                    Gson gson = new Gson();
                    VideoUrlCacheEntry entry = gson.fromJson(result.toString(), VideoUrlCacheEntry.class);
                    if (entry != null && entry.getResult().getCode() == 1) {
                        //缓存地址
                        Constant.cacheUrl.clear();
                        Constant.cacheUrl.put(shareEntry.getAid(), entry);
                        if (requestHolder == pholder) {
                            PlayVideo(shareEntry);
                        }
                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(mActivity, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //视频播放
    private void PlayVideo(final NewRecommendTB shareEntry) {
        Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
        Constant.PublicVideoHelper.start();
        if (saveindex == mIndex && playpos > 0) {
            Constant.PublicVideoHelper.seekTo(playpos);
            saveindex = -1;
            playpos = 0;
        }
    }


    //点击视频播放
    PlaceVideoHolder pholder;
    /**
     * Row last switched to the player, restored to its thumbnail by the next
     * clickVideoHelper(true, ...) call.
     */
    private View lastConvertView = null;
    private PlaceVideoHolder lastHolder = null;
    boolean isUserClick = false;


    //全屏控制
    @Override
    public void FullScreen() {
        requestFull = true;
        if (Constant.PublicVideoHelper != null) {
            Constant.PublicVideoHelper.pause();
        }
        Intent intent = new Intent(getActivity(), VideoComFullActivity.class);
        getParentFragment().startActivityForResult(intent, 10000);
    }

    //返回控制
    @Override
    public void Back() {
    }

    //暂停控制
    @Override
    public void Pause(boolean isPause) {
        Constant.PublicVideoHelper.setPlayState(isPause ? 2 : 1);
    }

    //视频播放完毕后的动作,还原视频布局及播放状态
    @Override
    public void PlayFinish() {
        Constant.PublicVideoHelper.setPlayState(3);
        if (mAdapter != null) {
            mIndex = -1;
        }
        clickVideoHelper(true, -2, null, null, null);
    }

    /**
     * Copies the pull-down batch into tempList and starts the ad flow. A missing content list only
     * ends the spinner with a tip and rebinds.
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
     * Inserts one ad row when ads arrived and the batch is long enough. Example: with no pinned
     * rows, index 3 needs at least 3 batch rows. The row's show type comes from strs[0] and its
     * title from the first ad.
     */
    private void AdProcessHandler() {
        mPtrLv.onRefreshComplete();
        if (mmuAdInfos != null && mmuAdInfos.size() > 0 && tempList.size() >= topAdposition + 3) {
            NewRecommendTB aliAdview = new NewRecommendTB();
            aliAdview.setAd(true);
            aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
            aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
            aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
            // The ad row goes into the freshly fetched batch at index topAdposition + 3. With
            // pinned rows present topAdposition is -1, so the ad lands at index 2. Without them it
            // lands at index 3. A batch with fewer items than that index gets no ad row.
            tempList.add(topAdposition + 3, aliAdview);
            newsList.addAll(0, tempList);
        } else {
            newsList.addAll(0, tempList);
        }
        adRefresh();
    }

    /**
     * Shared tail of both ad paths. It shows the update tip, re-reads uplastid/downLastid from the
     * merged list when it is non-empty, and ends the refresh.
     */
    private void adRefresh() {
        // Tips apply to pull-downs only. A non-empty merge also hides the no-network panel.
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
        // An empty batch with a content list present gets the "no more content" message.
        if (entry.getContentList() != null && entry.getCount() <= 0) {
            if (direction == 1) {
                initNotify(0, "没有更多内容了");
            } else {
                Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
            }
        }
        // Ids are re-read only when the merged list is non-empty, so an empty list keeps the
        // previous values.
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
}
