/*
 * Shows a pull-to-refresh list of recommended videos and plays one video inline at a time; pinned
 * top items come before the feed, and native ad rows are slipped in now and then. Pulling down, or
 * tapping the last-read marker, reaches downRefresh, which starts GetDataTask for newer items with
 * direction 1. Pulling up reaches getServiceMoreData, which pages older rows from the local table
 * first and asks the server with direction 2 only once those run out. GetDataTask merges each
 * response into newsList, stores it locally, moves the uplastid/downLastid cursors and may insert
 * a queued ad row. MyAdapter binds the rows and routes taps to inline playback (openPlay,
 * PlayVideo, getVideoUrl) or to the detail screen, whose returned state onResult reads back;
 * mIndex, mVideoHelper and videoHolderForClose together track the single playing row.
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
 * Implements IControlVideo so the player helper can call back SaveVideoState and finishVideo. It
 * expects its arguments to come from newInstance, which onCreate then reads.
 */
public class ContentVideoFragmentSouYeTuijian extends V1BaseFragment implements IControlVideo {

    private static final String TAG = "NewsFragment";
    private LayoutInflater mInflater;
    public static final int SET_NEWSLIST = 0;
    /**
     * Request code used when the detail screen is opened; onResult matches results against it.
     */
    public static final int Request_detail = 100;
    /**
     * Result code from the detail screen meaning the play count changed, so onResult updates the
     * row's readNum.
     */
    public static final int changeReadNum = 500;
    private View mRootView;

    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    /**
     * Page size for local reads; getLocalData asks for one more row than this to learn whether
     * older rows remain.
     */
    int pagesize = 10;
    private MainActivity mActivity;
    private TextView mDetail_loading;
    private View noNetworkly;
    private float mSmallImgWidth = 0;
    private float mBigImgwidth = 0;
    /**
     * Height-to-width ratio for the small image layout params built in onCreateView.
     */
    private float rate = Constant.PIC_RATE;

    private LinearLayout.LayoutParams smallPicParam;
    private LinearLayout.LayoutParams smallLeftPicParam;
    private LinearLayout.LayoutParams smallEqualPicParam;
    private LinearLayout.LayoutParams smallEqualLeftPicParam;
    private RelativeLayout.LayoutParams bigPicParam;

    /**
     * Becomes true when the preference for this typeid holds "1", which GetDataTask writes after
     * the first stored batch; it lets initdata fill the list from the local table before any
     * network call.
     */
    private boolean isCache = false;
    /**
     * Stays true until the handler's message 200 starts the first automatic refresh from
     * refresh(null).
     */
    private boolean isFirst = true;
    private GetDataTask task;
    /**
     * 1 fetches newer items (pull down) and 2 fetches older items (pull up); GetDataTask reads it
     * on its background thread to pick the cursor, so it has to be set before the task starts.
     */
    private int direction = 1;
    /**
     * Goes up after each successful pull-down response, so the next request has a new throttle key
     * in getServiceData.
     */
    private int pageNumber = 1;
    /**
     * lastId of the first row in newsList, sent on pull-down; "0" when the list is empty.
     */
    private String uplastid = "0";
    /**
     * lastId of the last row in newsList, used as the lower bound for local paging and sent on
     * pull-up.
     */
    private String downLastid = "0";
    /**
     * False while the local table may still hold older rows than downLastid; while false, pull-up
     * reads locally instead of asking the server.
     */
    private boolean readOverLocalData = true;
    /**
     * Set once the server answers a pull-up with code 0; after that, every response leaves pull-up
     * disabled.
     */
    private boolean readOverServiceData = false;
    private MyAdapter mAdapter;
    private String typeid;
    /**
     * aid of the top row at the moment of the last pull-down; the adapter shows the last-read
     * marker above the row with this aid.
     */
    private String lastReadAid;
    /**
     * Pinned rows drawn before newsList; every position lookup subtracts its size to reach a
     * newsList index.
     */
    private NewTopEntry newsTops;
    private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
    /**
     * Adapter position of the row whose detail screen was opened last, or -1; onResult uses it to
     * find which row to update.
     */
    private int openDetailIndex = -1;
    /**
     * First visible ListView position, kept current by onScroll and checked when scrolling stops.
     */
    private int listviewpostion = 0;

    private TextView mTv_tip;
    int visibleCount = 0;
    /**
     * Adapter position of the row chosen for inline play, or -1 when nothing is playing.
     */
    private int mIndex = -1;
    /**
     * Playback position handed to seekTo when play resumes; detail results and pauses refresh it.
     */
    private int mCurrentPlayPosition = 0;
    private boolean mIsVideoPause = false;
    private boolean mIsVideoFinish = false;
    private VideoViewHelper mVideoHelper = null;
    /**
     * True while the list is being dragged or flung; the row click handlers ignore taps during
     * that time.
     */
    private boolean isScroll = false;
    /**
     * Lowest adapter position that has shown the last-read marker since the last pull-down, or -1;
     * keeps the marker on a single row.
     */
    private int showLastReadLocal = -1;
    /**
     * Value from AppContext passed to the server with each list request; it is fetched in refresh
     * only while online.
     */
    private String lastTime = "";

    public MMUFeedListener adsMogoFeedListener = null;
    private CategoryEntry.AdJson adJson;
    public MMUFeedProperties properties;
    /**
     * Ad rows fetched by the ad SDK that wait for the next pull-down response large enough to hold
     * one.
     */
    private List<NewMasterTB> adinfos = new ArrayList<>();
    /**
     * Count of ad rows inserted so far, compared with Constant.AD_DISPLAY_COUNT before another ad
     * is requested.
     */
    private int adShowCount = 0;
    /**
     * Set by the last-read marker so GetDataTask scrolls the list to the top once the refreshed
     * data is in.
     */
    private boolean scrolltop = false;

    /**
     * Runs queued UI work by message code: 100 ends the refresh animation, 200 puts the list in
     * the refreshing state and clears isFirst, 300 refreshes and then jumps to the top, and 400
     * stops the inline player.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // SET_NEWSLIST is matched but does nothing.
                case SET_NEWSLIST:
                    break;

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
            }
        }
    };

    /**
     * Flag from the fragment arguments, appended as the last field of the channel visit records.
     */
    private String is_addpublish;

    public ContentVideoFragmentSouYeTuijian() {
    }

    /**
     * Packs the category id, the ad config JSON and the publish flag into the arguments that
     * onCreate reads.
     */
    public static ContentVideoFragmentSouYeTuijian newInstance(String typeid, String adJson, String addpublish) {
        ContentVideoFragmentSouYeTuijian fragment = new ContentVideoFragmentSouYeTuijian();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeid);
        bundle.putString("adJson", adJson);
        bundle.putString("is_addpublish", addpublish);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final String CONTENT_DATA = "CONTENT_DATA";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i("video", "onCreate");
        Bundle args = getArguments();
        // Without arguments, the id, ad JSON and flag all become empty strings.
        typeid = args != null ? args.getString("typeid") : "";
        String adJsonStr = args != null ? args.getString("adJson") : "";
        is_addpublish = args != null ? args.getString("is_addpublish") : "";

        // Each field is restored only when its key is present, so missing keys keep the field
        // initialisers.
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
            if (savedInstanceState.containsKey("isHomeStop")) {
                isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
            }
            if(savedInstanceState.containsKey("adShowCount")){
                adShowCount = savedInstanceState.getInt("adShowCount",0);
            }
            // These two keys are read without a presence check and fall back to -1 (nothing
            // playing) and 0.
            mIndex = savedInstanceState.getInt("Index", -1);
            mCurrentPlayPosition = savedInstanceState.getInt("CurrentPlayPosition", 0);
        }

        String pcach = AppContext.getPreference("typeid_" + typeid);
        // "1" means an earlier session stored a batch for this category, so initdata may read the
        // local table.
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }
        String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
        // The pinned list is stored as JSON by GetDataTask; restoring it lets pinned rows show
        // before the network answers.
        if (!TextUtils.isEmpty(topsJson)) {
            newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
        }


        // The last-read aid from the previous session decides where the adapter draws the marker.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

        // The ad config is parsed only when present; with a null adJson, initAdProp requests
        // nothing.
        if (!TextUtils.isEmpty(adJsonStr)) {
            adJson = new Gson().fromJson(adJsonStr, CategoryEntry.AdJson.class);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * The cast needs the host to be a MainActivity, because initAdProp later uses its mmuSDK
     * field; any other host throws ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The root view is built only once and reused across view re-creation, so the list,
        // adapter and listeners keep their state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float density = WindowUtils.getDensity(getActivity());
            int screenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three small images share the screen width after 44dp of spacing; for example, a
            // 1080px screen at density 3 gives (1080 - 132) / 3 = 316px each.
            mSmallImgWidth = (int) ((screenWidth - 44 * density) / 3);

            smallPicParam = new LinearLayout.LayoutParams(
                    (int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LinearLayout.LayoutParams(
                    (int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            // A 7dp left gap separates the second and third small images from their neighbours.
            smallLeftPicParam.setMargins((int) (density * 7.0), 0, 0, 0);
            // Square variants with a 7dp top margin are used for the three-image ad rows in
            // getView.
            smallEqualPicParam = new LinearLayout.LayoutParams(
                    (int) mSmallImgWidth, (int) mSmallImgWidth);
            smallEqualPicParam.setMargins(0, (int) (density * 7.0), 0, 0);
            smallEqualLeftPicParam = new LinearLayout.LayoutParams(
                    (int) mSmallImgWidth, (int) mSmallImgWidth);
            smallEqualLeftPicParam.setMargins((int) (density * 7.0),
                    (int) (density * 7.0), 0, 0);
            // The big image spans the screen minus 30dp and is half as tall; at 1080px and density
            // 3 that is 990 by 495px.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30
                    * density;

            bigPicParam = new RelativeLayout.LayoutParams(
                    (int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
            // Order matters: initView creates mPtrLv and mAdapter, which initListener and the
            // local read in initdata depend on.
            initView();
            initListener();
            initdata();
        }
        // The tip banner is hidden each time the view is handed out, so a half-finished fade is
        // not left on screen.
        mTv_tip.setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A view can have only one parent, so the reused root is detached from the container it
        // had before being returned again.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
        // The no-network panel appears only when offline with an empty list; with rows already
        // shown, they stay visible.
        if (!Helper.checkConnectionIsGood(getActivity())
                && newsList != null && newsList.size() == 0) {
            noNetworkly.setVisibility(View.VISIBLE);
        } else {
            noNetworkly.setVisibility(View.GONE);
        }
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // BOTH turns on pull-down for newer items and pull-up for older ones; GetDataTask narrows
        // this once the server runs out.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

        // Ad setup runs before the adapter exists because it only queues ad rows; they enter
        // newsList later, from GetDataTask.
        initAdProp();
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * When ads are on and a slot is set up for this typeid, PlaceHolderHelper.GetAd returns type
     * and key, and this builds the feed properties and a listener. A successful fetch becomes an
     * ad-flagged NewMasterTB queued in adinfos. The request is attached only while adShowCount is
     * under Constant.AD_DISPLAY_COUNT, and GetDataTask calls this again after pull-downs.
     */
    private void initAdProp(){
        if(Constant.OpenAd && adJson != null) {
            String typeAndKey = PlaceHolderHelper.GetAd(adJson, typeid);
            if (!TextUtils.isEmpty(typeAndKey)) {
                Log.i("adkey", typeAndKey);
                // "showType^slotKey"
                final String[] strs = typeAndKey.split("\\^");

                // The second part of the split is the slot key; the first part is mapped to a row
                // view type in the success callback.
                properties = new MMUFeedProperties
                        (mActivity, strs[1]);
                properties.setAcct(MmuProperties.ACCT.DATA);
                adsMogoFeedListener = new MMUFeedListener() {

                    @Override
                    public void onRequestFeedAdSuccess(String s, List<MMUAdInfo> mmuFeedAdInfos) {
                        MMLog.i("广告请求成功");
                        Log.i("adkey", "视频广告请求成功");
                        NewMasterTB adview = new NewMasterTB();
                        adview.setAd(true);
                        // showTypeReplace becomes the adapter view type (0 small, 1 big, 2 cover),
                        // so the mapping has to stay below getViewTypeCount.
                        adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
                        adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
                        adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);

                        // The ad row only waits here; GetDataTask moves it into newsList on a
                        // later pull-down.
                        adinfos.add(adview);
                    }

                    @Override
                    public void onRequestFeedAdFail(String s, int i) {
                        MMLog.i("广告请求失败");
                        Log.i("adkey", "视频广告请求失败");
                    }

                    @Override
                    public void onClicked(String s) {
                        MMLog.i("广告被点击");
                    }

                };
                properties.setMMUFeedListener(adsMogoFeedListener);
                // Attaching starts the request only while the number of ad rows shown is below the
                // configured limit.
                if(properties != null && adShowCount < Constant.AD_DISPLAY_COUNT) {
                    mActivity.mmuSDK.attach(properties);
                }
            }
        }
    }

    /**
     * Set when the host stops a running video with the "stopvideo" tag; "startvideo" resumes only
     * in that case, and onResume does not auto-start while it is set.
     */
    private boolean isHomeStop = false;

    /**
     * Tags "stopvideo" and "startvideo" pause and resume the player, and any other non-empty tag
     * returns at once. A null or empty tag means the page became current: the first time, if
     * online, a refresh starts 500ms later through message 200; otherwise an empty list is filled
     * from the local table from the top.
     */
    @Override
    public void refresh(Object tag) {
        if (tag != null && !TextUtils.isEmpty(tag.toString())) {
            if (tag.toString().equals("stopvideo")) {
                if (mVideoHelper != null && !mVideoHelper.getIsStop()) {
                    isHomeStop = true;
                    mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
                    mVideoHelper.pause();
                }
            } else if (tag.toString().equals("startvideo")) {
                if (isHomeStop) {
                    isHomeStop = false;
                    if (mVideoHelper != null) {
                        mVideoHelper.start();
                    }
                }
            }
            return;
        }
        if (mDetail_loading != null) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mDetail_loading.setText("网络不给力");
            } else {
                lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
            }
            mDetail_loading.setVisibility(View.GONE);
            // isFirst stays true while offline, so the automatic refresh still happens on the
            // first visit made online.
            if (isFirst && Helper.checkConnectionIsGood(getActivity())) {
                if (mPtrLv != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
                }
            } else if (newsList != null && newsList.size() == 0) {
                // Resetting both cursors makes getLocalData2 read from the newest stored row,
                // since "0" is treated as the start.
                uplastid = "0";
                downLastid = "0";
                getLocalData2();
            }
        }
    }


    /**
     * Starts a pull-down fetch. The player is closed 500ms later through message 400, and the
     * current top row becomes the last-read point for the marker. uplastid is taken from that row,
     * or reset to "0" when the list is empty, before getServiceData runs.
     */
    private void downRefresh() {
        mIndex = -1;
        // The close is posted with a delay rather than done at once; the scroll listener's close
        // on idle works the same way.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(400), 500);
        // The marker position is reset so the next getView pass can place the marker again.
        showLastReadLocal = -1;
        Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
        if (newsList != null && newsList.size() > 0) {
            lastReadAid = newsList.get(0).getAid();
            uplastid = newsList.get(0).getLastId();
        } else {
            uplastid = "0";
        }

        if (AppContext.getInstance() != null) {
            // Stored per category so the marker survives a restart; onCreate reads it back.
            AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        }

        direction = 1;
        // Visit record fields are direction, cursor, current time, page number and the publish
        // flag, joined by "|".
        VisitAsk.channelVisit(getActivity(), "1518", direction + "|" + uplastid + "|"
                + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish);
        getServiceData();
    }

    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                downRefresh();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // The player is stopped before older rows are appended, since the list is about to
                // change under it.
                closePlay();

                direction = 2;
                if (newsList != null && newsList.size() > 0) {
                    // The cursor is the lastId of the bottom row; with an empty list it keeps its
                    // previous value.
                    downLastid = newsList.get(newsList.size() - 1)
                            .getLastId();
                }
                Logger.i("comment",
                        "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                VisitAsk.channelVisit(getActivity(), "1518", direction + "|" + downLastid
                        + "|" + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish);
                getServiceMoreData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes when it rests, so decoding
                // does not compete with scrolling.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                }

                // State 0 is SCROLL_STATE_IDLE; the visibility check below runs only when
                // scrolling has stopped.
                if (scrollState == 0) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    // Nothing is checked when the list rests at its first position, when no row is
                    // selected, or when no player exists.
                    if (listviewpostion == 0 || mIndex == -1 || mVideoHelper == null) {
                        return;
                    }
                    // Stop the inline player once its row has scrolled out of view
                    if (listviewpostion > mIndex + 1
                            || mIndex + 1 > (listviewpostion + visibleCount - 1)) {
                        closePlay();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                listviewpostion = firstVisibleItem;
                visibleCount = visibleItemCount;
            }
        });

    }

    /**
     * On the first build of a cached category, the list is refilled from the local table;
     * readOverLocalData starts false so pull-up keeps paging locally until the stored rows run
     * out.
     */
    private void initdata() {
        if (isCache && isFirst) {
            newsList.removeAll(newsList);
            readOverLocalData = false;
            getLocalData2();
        }
        // Offline is only reported here; the list still shows whatever the local read produced.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            ToastAlone.showToast(getActivity(), "当前无网络连接！",
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * After a 1s delay, sets the tip text and, if the tip is hidden, fades it in to 0.8 alpha over
     * 1s and then starts a fade-out, hiding it when the fade-in ends. If the tip is already
     * visible, only its text changes.
     */
    private void initNotify(int num, String msg) {
        new Handler().postDelayed(new Runnable() {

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
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
                            anim.setDuration(1000);
                            mTv_tip.startAnimation(anim);
                            mTv_tip.setVisibility(View.GONE);

                        }
                    });
                }

            }
        }, 1000);
    }

    /**
     * Offline, it ends the refresh animation after 100ms and shows a tip. Online, it throttles
     * repeats of the same request and then replaces any running GetDataTask with a new one. A
     * repeat of the same category, direction and page within AppContext.requestSmallerTime is
     * refused with a no-more-content tip and no network call.
     */
    private void getServiceData() {
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.videoapp.example/api/article/get_category_list";
            String p = "?cateId=" + typeid +
                    "&direction=" + direction +
                    "&pageNumber=" + pageNumber;
            // The key covers category, direction and page number, so a pull-down that raised
            // pageNumber creates a new key and is not throttled.
            String keyId = MD5.getMessageDigest(url + p);
            // Skip the request if the same page was requested too recently
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                // An older entry gets a fresh timestamp, starting a new throttle window from this
                // request.
                if ((System.currentTimeMillis() - stime) > AppContext.requestSmallerTime) {
                    AppContext.urlRequest.put(keyId, System.currentTimeMillis());
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessageDelayed(msg, 100);
                    initNotify(0, "没有更多内容了");
                    return;
                }
            } else {
                AppContext.urlRequest.put(keyId, System.currentTimeMillis());
            }
            // Cancelling first leaves a single task writing into newsList; the cancel path still
            // ends the refresh animation through onCancelled.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }

    }

    /**
     * Pull-up is served from the local table while readOverLocalData is false, and from the server
     * only after that. This path has no throttle and does not cancel a task that is already
     * running.
     */
    private void getServiceMoreData() {
        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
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

    private void saveDataToLocal(final ArrayList<NewMasterTB> lists) {
        // Rows are written to the local table so later sessions and local paging can read them.
        NewMasterDB.getInstance().insertOrReplaceTx(lists);
    }

    private void getLocalData() {
        // Posted to the handler so the database read and the list change run on the main thread
        // after the current pull callback returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewMasterTB>();
                }
                // One extra row tells whether more local data remains
                ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
                // downLastid "0" marks the initial local fill rather than a pull gesture, so there
                // is no refresh animation to end.
                if (!downLastid.equals("0")) {
                    mPtrLv.onRefreshComplete();
                }
                if (localentry != null) {
                    // One row more than a page signals that more are stored: with pagesize 10, 7
                    // rows are all added and local data is done, while 11 rows are added and the
                    // 11th is dropped, leaving 10 and more still stored.
                    if (localentry.size() < pagesize + 1) {
                        newsList.addAll(localentry);
                        readOverLocalData = true;
                        localentry.size();
                    } else {
                        newsList.addAll(localentry);
                        // The dropped row is the extra one at the end of this batch; it is read
                        // again by the next page, which starts from the new downLastid.
                        newsList.remove(newsList.size() - 1);
                        readOverLocalData = false;
                        int i = localentry.size() - 1;
                    }
                    // Both cursors are taken from the current list ends, so the next server
                    // request continues from them.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    mAdapter.notifyDataSetChanged();
                    if (newsList.size() > 0) {
                        // With rows to show, the no-network panel is no longer needed.
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mDetail_loading.setVisibility(View.GONE);
                } else {
                    // With no local result, paging switches to the server.
                    readOverLocalData = true;
                }
            }
        });
    }

    /**
     * Does the same paged local read as getLocalData, but synchronously and without hiding the
     * no-network panel; initdata and refresh use it during setup.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<NewMasterTB>();
        }
        ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
        if (!downLastid.equals("0")) {
            mPtrLv.onRefreshComplete();
        }
        if (localentry != null) {
            if (localentry.size() < pagesize + 1) {
                newsList.addAll(localentry);
                readOverLocalData = true;
                localentry.size();
            } else {
                newsList.addAll(localentry);
                newsList.remove(newsList.size() - 1);
                readOverLocalData = false;
                int i = localentry.size() - 1;
            }
            uplastid = newsList.get(0).getLastId();
            downLastid = newsList.get(newsList.size() - 1).getLastId();
            Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
            mAdapter.notifyDataSetChanged();
            mDetail_loading.setVisibility(View.GONE);
        } else {
            readOverLocalData = true;
        }
    }

    /**
     * A result with request code 10000 and RESULT_OK carries player state (position, finished,
     * paused) back. The row for openDetailIndex is then looked up using the same pinned-then-list
     * positions as the adapter, and a Request_detail result with changeReadNum updates that row's
     * play count, saves it and redraws.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
            mIsVideoFinish = data.getBooleanExtra("isFinish", false);
            mIsVideoPause = data.getBooleanExtra("isPause", false);
        }
        if (openDetailIndex == -1)
            return;
        NewMasterTB master = null;
        if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
            if (openDetailIndex < newsTops.getTopList().size()) {
                master = newsTops.getTopList().get(openDetailIndex);
            } else {
                // Positions past the pinned rows map into newsList; with 2 pinned rows,
                // openDetailIndex 5 is newsList index 3.
                master = newsList.get(openDetailIndex - newsTops.getTopList().size());
            }
        } else {
            master = newsList.get(openDetailIndex);
        }

        if (master == null)
            return;
        if (requestCode == Request_detail) {
            if (resultCode == changeReadNum) {
                if (data.hasExtra("readnum")) {
                    int readnum = data.getIntExtra("readnum", 0);
                    // A positive count from the detail screen replaces the stored one; otherwise
                    // the stored count goes up by one.
                    if (readnum > 0) {
                        master.setReadNum(readnum + "");
                    } else {
                        try {
                            // A readNum that does not parse as an integer is left as it was.
                            master.setReadNum(
                                    (Integer.parseInt(master.getReadNum()) + 1) + "");
                        } catch (Exception e) {

                        }
                    }
                    NewMasterDB.getInstance().insertOrReplace(master);
                    mAdapter.notifyDataSetChanged();
                }
                // Player state is also taken from the detail result so onResume knows whether to
                // resume, show the cover or release.
                mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
                mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                mIsVideoPause = data.getBooleanExtra("isPause", false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Inline play stops as soon as the page is no longer the one shown to the user.
        if (!isVisibleToUser) {
            closePlay();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("video", "onResume");
        // A paused result only redraws, letting getView show the cover; a finished result releases
        // the player and clears the selected row; otherwise play resumes at the saved position
        // unless the host stopped it.
        if (mVideoHelper != null) {
            if (mIsVideoPause) {

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            } else if (mIsVideoFinish) {
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            } else {
                if (!isHomeStop && mVideoHelper != null) {
                    mVideoHelper.start();
                    mVideoHelper.seekTo(mCurrentPlayPosition);
                }
            }
        }

    }

    /**
     * closeVideo is false only after SaveVideoState or a detail tap. In that case the player is
     * just paused and its position kept, and the flag goes back to true, so a later pause closes
     * the player.
     */
    @Override
    public void onPause() {
        Logger.i("video", "onPause");
        if (closeVideo) {
            closePlay();
        } else {
            closeVideo = true;
            if (mVideoHelper != null) {
                mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
                mVideoHelper.pause();

            }
        }

        super.onPause();
    }

    /**
     * Holder of the row chosen for inline play; closing playback restores its cover and hides its
     * player view.
     */
    private PlaceHolder videoHolderForClose;

    /**
     * Releases the player, puts the cover back on the selected row and clears mIndex; this is safe
     * to call when nothing is playing.
     */
    private void closePlay() {
        if (mVideoHelper != null) {
            mVideoHelper.stop();
            mVideoHelper.release();
            mVideoHelper = null;
        }
        if (videoHolderForClose != null) {
            videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
            videoHolderForClose.vedioMini.setVisibility(View.GONE);
            videoHolderForClose = null;
        }
        mIndex = -1;
    }

    /**
     * Called after a cover tap has set mIndex and videoHolderForClose, which it needs to be
     * non-null. A finished or paused state shows the cover; otherwise play starts from the cached
     * URL for the aid, or the URL is fetched first. With no connection or no selected row, the
     * cover stays.
     */
    private void openPlay(NewMasterTB entry) {

        if (mIndex != -1 && Helper.checkConnection(getActivity())) {
            if (mIsVideoFinish) {
                videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
                videoHolderForClose.vedioMini.setVisibility(View.GONE);
                mCurrentPlayPosition = 0;
                if (mVideoHelper != null)
                    mVideoHelper.stop();
            } else if (mIsVideoPause) {
                videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
                videoHolderForClose.vedioMini.setVisibility(View.GONE);
                if (mVideoHelper != null)
                    mVideoHelper.pause();
            } else {
                if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
                    PlayVideo(entry);
                } else {
                    getVideoUrl(entry);
                }
            }
        } else {
            videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
            videoHolderForClose.vedioMini.setVisibility(View.GONE);
        }
    }

    /**
     * The player belongs to views that are going away, so it is released here, though the root
     * view itself is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        Logger.i("video", "onDestroyView");
        if (mVideoHelper != null) {
            mVideoHelper.stop();
            mVideoHelper.release();
            mVideoHelper = null;
        }
        mIndex = -1;
        super.onDestroyView();
    }

    /**
     * Each ad row's infos get their state reporter's onDestroy before the fragment goes, so the ad
     * SDK can clean up.
     */
    @Override
    public void onDestroy() {
        if(newsList != null && newsList.size() > 0){
            for(int i = 0; i < newsList.size(); i++){
                NewMasterTB entry = newsList.get(i);
                if(entry.isAd()){
                    for(int j = 0; j < entry.getAdviewInfos().size() ; j++){
                        MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
                        if(adapterListener != null) {
                            adapterListener.onDestroy();
                        }
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Adapter positions from 0 up to the pinned count map to newsTops; later positions map to
     * newsList with the pinned count subtracted.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            // The pinned count is added only when the pinned list exists and is non-empty, the
            // same check used by every lookup below.
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                return newsTops.getTopList().size() + newsList.size();
            } else {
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
        public int getViewTypeCount() {
            // Three ad layouts (types 0 to 2) plus the video row (type 3); ListView needs each
            // view type to stay below this count.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {


            NewMasterTB entry;

            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else {
                entry = newsList.get(position);
            }

            if (entry.isAd()) {
                // Ad rows use their showTypeReplace so recycled views always come back with the
                // matching holder.
                return entry.getShowTypeReplace();
            } else {
                return 3;
            }
        }

        /**
         * Resolves the entry and the one after it, inflates or recycles the view for its type, and
         * then binds either ad content or the video row with its click handlers and inline-player
         * state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PlaceSmallHolder smallHolder = null;
            PlaceBigHolder bigHolder = null;
            PlaceCoverHolder coverHolder = null;
            PlaceHolder holder = null;
            final NewMasterTB entry;
            NewMasterTB nextEntry = null;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
                // nextEntry is the row below, used to hide the divider before an ad or before the
                // last-read marker; with 2 pinned rows, position 1 gets newsList.get(0).
                if ((position + 1) < (newsTops.getTopList().size() + newsList.size())) {
                    if (newsList.size() > 0) {
                        if ((position + 1) < newsTops.getTopList().size()) {
                            nextEntry = newsTops.getTopList().get(position + 1);
                        } else {
                            nextEntry = newsList.get(position + 1 - newsTops.getTopList().size());
                        }
                    }
                }
            } else {
                entry = newsList.get(position);
                if ((position + 1) < newsList.size()) {
                    nextEntry = newsList.get(position + 1);
                }
            }
            // 0: small ad, 1: big ad, 2: cover ad, 3: video item
            int itemType = 3;

            if (entry.isAd()) {
                itemType = entry.getShowTypeReplace();
            }



            // New views store their holder as the tag. Because getItemViewType uses the same rule,
            // a recycled view always carries the holder type the switch expects.
            if (convertView == null) {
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
                        convertView = mInflater.inflate(R.layout.fragment_item_big, null);
                        bigHolder = new PlaceBigHolder();
                        PlaceHolderHelper.initHolder(bigHolder, convertView);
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
                        holder.pictitleBar = (LinearLayout) convertView
                                .findViewById(R.id.pictitleBar);
                        holder.pictitleTxt = (TextView) convertView
                                .findViewById(R.id.pictitleTxt);
                        holder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
                        holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
                        holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                        holder.tv_from = (TextView) convertView
                                .findViewById(R.id.tv_from);
                        holder.tv_discuss = (TextView) convertView
                                .findViewById(R.id.tv_discuss);
                        holder.tv_videoCount = (TextView) convertView
                                .findViewById(R.id.tv_videoCount);

                        holder.vedioMini = convertView
                                .findViewById(R.id.videoPlayLayout);
                        holder.SurfaceView = ((CustomVideoViewNew) holder.vedioMini.findViewById(R.id.SurfaceView));
                        holder.SurfaceView.surfaceViewHidenoPlay(true);
                        TextView title = (TextView) holder.vedioMini.findViewById(R.id.titleTxt);
                        // The player overlay title is set on every bind, so a recycled row shows
                        // the current entry's title.
                        title.setText(entry.getTitle());

                        holder.splitDiv = convertView.findViewById(R.id.splitDiv);

                        convertView.setTag(holder);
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
                    case 2:
                        coverHolder = (PlaceCoverHolder) convertView.getTag();
                        break;
                    default:
                        holder = (PlaceHolder) convertView.getTag();
                        holder.SurfaceView.surfaceViewHidenoPlay(true);
                        TextView title = (TextView) holder.vedioMini.findViewById(R.id.titleTxt);
                        title.setText(entry.getTitle());
                        break;
                }
            }

            if (entry.isAd()) {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.GONE);
                        // The small ad title view is hidden, and the three images get square sizes
                        // instead of the rate-based params.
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
                }
            } else {
                // The divider below a video row is hidden when the next row is an ad.
                if (nextEntry != null && nextEntry.isAd()) {
                    holder.splitDiv.setVisibility(View.GONE);
                } else {
                    holder.splitDiv.setVisibility(View.VISIBLE);
                }


                // Cover and player views are both fixed at 200dp, rounded to pixels; at density 3
                // that is 600.5, which truncates to 600px.
                holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
                holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));

                holder.tv_setup_top.setVisibility(View.GONE);
                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                    // The pinned label shows only on positions inside the pinned range.
                    if (position < newsTops.getTopList().size()) {
                        holder.tv_setup_top.setVisibility(View.VISIBLE);
                    }
                }
                final NewMasterTB entrycopy = entry;
                final String weixin = entry.getWeixin();
                final String newSource = entry.getNew_source();
                final PlaceHolder Copyholder = holder;
                // The marker is hidden first so a recycled row does not keep it.
                holder.lv_readLocal.setVisibility(View.GONE);
                // Marks where the user stopped reading last time
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
                    if (showLastReadLocal == -1 || (showLastReadLocal != -1
                            && position <= showLastReadLocal)) {
                        showLastReadLocal = position;
                        holder.lv_readLocal.setVisibility(View.VISIBLE);
                        holder.lv_readLocal.setOnClickListener(localReadClickListener);
                    }
                }
                // When the next row carries the marker, this row drops its divider so the marker
                // stands alone.
                if (nextEntry != null && newsList.indexOf(nextEntry) > 0 && lastReadAid.equals(nextEntry.getAid())) {
                    if (showLastReadLocal == -1 || (showLastReadLocal != -1
                            && (position + 1) <= showLastReadLocal)) {
                        holder.splitDiv.setVisibility(View.GONE);
                    }
                }



                // The avatar is replaced with a round copy once loading finishes.
                ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ImageView iv = (ImageView) view;
                            iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
                        }
                    }
                });
                // Tapping the avatar stops inline play and opens the account page built from this
                // row's weixin and source values, unless the list is moving.
                holder.headImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isScroll) {

                            closePlay();

                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                            Gson gson = new Gson();

                            intent.putExtra("title", "公众号详情");
                            intent.putExtra("newSource", entrycopy.getNew_source());
                            intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template"
                                    + "?template=userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                            getActivity().startActivity(intent);
                        }
                    }
                });

                // An empty imgurl shows the loading placeholder; otherwise the image comes from
                // getVideoCovers.
                if(TextUtils.isEmpty(entry.getImgurl())) {
                    holder.iv_url.setImageResource(R.drawable.video9_16_loading);
                } else {
                    ImageLoader.getInstance().displayImage(entry.getVideoCovers(),
                            holder.iv_url,
                            Constant.VIDEO_9_16_OPTION, null);
                }
                // A cover tap on a new row closes the old player, makes this row current, logs a
                // visit and asks the server to count a play. A tap on the current row only clears
                // the paused and finished flags. Both then go through openPlay.
                holder.iv_url.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isScroll) {
                            if (!Helper.checkConnection(getActivity())) {
                                Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                            } else {
                                if (mIndex != position) {
                                    closePlay();
                                    mIndex = position;
                                    videoHolderForClose = Copyholder;
                                    videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(true);

                                    // The saved position is kept only when this row is the one
                                    // whose detail screen reported it; any other row starts from
                                    // 0.
                                    if (openDetailIndex == -1 || openDetailIndex != position) {
                                        openDetailIndex = -1;
                                        mCurrentPlayPosition = 0;
                                    }
                                    mIsVideoFinish = false;
                                    mIsVideoPause = false;
                                    VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1518");
                                    addVideoReadNumber(entrycopy.getAid(), entrycopy, Copyholder);
                                } else {
                                    mIsVideoFinish = false;
                                    mIsVideoPause = false;
                                }
                                openPlay(entrycopy);
                            }
                        }
                    }
                });

                holder.pictitleTxt.setText(entry.getTitle());

                if (!TextUtils.isEmpty(entry.getNickname())) {
                    // Names longer than 20 characters are cut to 20 and given an ellipsis.
                    if (entry.getNickname().length() > 20) {
                        holder.tv_from.setText(entry.getNickname().substring(0, 20) + "...");
                    } else {
                        holder.tv_from.setText(entry.getNickname());
                    }
                    holder.tv_from.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                } else {
                                    closePlay();

                                    Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                    Gson gson = new Gson();

                                    intent.putExtra("title", "公众号详情");
                                    intent.putExtra("newSource", entrycopy.getNew_source());
                                    intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template"
                                            + "?template=userCenter" + "&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    holder.tv_from.setText("");
                    holder.tv_from.setOnClickListener(null);
                }

                if (!TextUtils.isEmpty(entry.getReadNum())) {
                    // Counts above 99999 show the capped label, so 123456 shows the cap while 5000
                    // shows its number; a non-numeric readNum makes parseInt throw.
                    if (Integer.parseInt(entry.getReadNum()) > 99999) {
                        holder.tv_videoCount.setText("播放10W+");

                    } else {
                        holder.tv_videoCount.setText("播放" + entry.getReadNum());
                    }
                } else {
                    holder.tv_videoCount.setText("播放" + 0);
                }


                // When the selected row is bound again, for example after a redraw, play is
                // restored on this row's views according to the finished and paused flags.
                if (mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
                    if (mIsVideoFinish) {
                        holder.videoPicLayout.setVisibility(View.VISIBLE);
                        holder.vedioMini.setVisibility(View.GONE);
                        mCurrentPlayPosition = 0;
                        if (mVideoHelper != null)
                            mVideoHelper.stop();
                    } else if (mIsVideoPause) {
                        holder.videoPicLayout.setVisibility(View.VISIBLE);
                        holder.vedioMini.setVisibility(View.GONE);
                        if (mVideoHelper != null)
                            mVideoHelper.pause();
                    } else {

                        holder.videoPicLayout.setVisibility(View.GONE);
                        holder.vedioMini.setVisibility(View.VISIBLE);
                        if (mVideoHelper != null) {
                            mVideoHelper.stop();
                            mVideoHelper.release();
                        }
                        // A fresh helper is bound to this row's player view, replacing the one
                        // released above.
                        mVideoHelper = new VideoViewHelper(getActivity(), holder.vedioMini);
                        mVideoHelper.setmTitle(entry.getTitle());
                        if(Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())){
                            PlayVideo(entry);
                        } else {
                            getVideoUrl(entry);
                        }
                    }
                } else {
                    holder.videoPicLayout.setVisibility(View.VISIBLE);
                    holder.vedioMini.setVisibility(View.GONE);
                }

                // Opens the detail screen without stopping play: closeVideo false makes onPause
                // only pause. If another row was selected, its helper is released and this row
                // becomes current from position 0. The screen is started from the parent fragment
                // with Request_detail, so the result returns there.
                holder.detailLay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Helper.checkConnection(getActivity())) {
                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                        } else {
                            closeVideo = false;
                            if (mIndex != -1 && mIndex != position) {
                                if (mVideoHelper != null) {
                                    mVideoHelper.release();
                                    mVideoHelper = null;
                                }
                                mIndex = position;
                                videoHolderForClose = Copyholder;
                                mCurrentPlayPosition = 0;
                                mIsVideoFinish = false;
                                mIsVideoPause = false;
                            }
                            // Recorded so onResult can find which row to update.
                            openDetailIndex = position;
                            NewStatesTB entry_state = NewStatesDB.getInstance()
                                    .getState(entrycopy.getAid());
                            // With no stored state for this aid, a new one holding just the aid is
                            // sent.
                            if (entry_state == null) {
                                entry_state = new NewStatesTB();
                                entry_state.setAid(entrycopy.getAid());
                            }

                            Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
                            Gson gson = new Gson();
                            intent.putExtra("title", entrycopy.getTitle());
                            intent.putExtra("videourl", entrycopy.getVideourls());
                            if(mVideoHelper != null) {
                                // The current position is passed only when a player exists, so the
                                // detail screen can continue from it.
                                intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
                            }
                            intent.putExtra("adLink", "http://api.videoapp.example/api/article/get_template"
                                    + "?template=contentVideo"
                                    + "&devid=" + Constant.DEVID
                                    + "&version=" + Constant.PVERSION
                                    + "&pcode=" + Constant.PCODE
                                    + "&aid=" + entrycopy.getAid()
                                    + "&collected="
                                    + entry_state.getCollectioned());
                            intent.putExtra("NewObj", gson.toJson(entrycopy));
                            intent.putExtra("aid", entrycopy.getAid());
                            intent.putExtra("prefer", "1518");

                            if (entry_state != null) {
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
         * Tapping the last-read marker posts message 300, which refreshes and then scrolls to the
         * top.
         */
        private View.OnClickListener localReadClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
            }
        };
    }


    /**
     * View references for a video row; videoPicLayout holds the cover and vedioMini the inline
     * player, and the code keeps one of the two visible.
     */
    public class PlaceHolder {
        private RelativeLayout videoPicLayout;
        private ImageView iv_url;
        private LinearLayout pictitleBar;
        private TextView pictitleTxt;
        private ImageView ivStopState;
        private LinearLayout detailLay;
        private TextView tv_setup_top;
        private ImageView headImg;
        private TextView tv_from;
        private TextView tv_discuss;
        private TextView tv_videoCount;
        private CustomVideoViewNew SurfaceView;
        private View vedioMini;
        private View splitDiv;
        private LinearLayout lv_readLocal;
    }


    /**
     * Fetches one page from the server on a background thread, using uplastid for direction 1 and
     * downLastid for direction 2. It then merges the result, stores it, updates cursors and pull
     * modes, and may insert an ad row or request another ad.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd;
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is tied to this task so it can be dismissed in onPostExecute.
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {

            String result;
            try {

                String s = direction == 1 ? uplastid : downLastid;
                result = new NetEngine().getVideoTuiJian(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", s + "", lastTime);
            } catch (ServicesException e) {
                // The message is kept so onPostExecute can show it on the main thread; result
                // stays null.
                errorMsg = e.getMessage();
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled(String result) {
            // A cancelled task still ends the refresh animation, so the list is never stuck in the
            // refreshing state.
            mPtrLv.onRefreshComplete();
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            mPtrLv.onRefreshComplete();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // The fragment may have been detached while the request ran; then only the animation
            // is ended.
            if ((getActivity() == null)) {
                mPtrLv.onRefreshComplete();
                return;
            }
            mPtrLv.onRefreshComplete();

            if (!TextUtils.isEmpty(errorMsg)) {
                // Errors show as a tip on pull-down and as a toast on pull-up, and no data is
                // merged.
                if (direction == 1) {
                    initNotify(0, errorMsg);
                } else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
                mAdapter.notifyDataSetChanged();
                return;
            }
            if (direction == 1) {
                // The page counter goes up before parsing, so even a response that fails to parse
                // changes the next throttle key.
                pageNumber++;
            }

            Gson gson = new Gson();
            ContentEntry entry = null;
            try {
                entry = gson.fromJson(result.toString(), ContentEntry.class);
            } catch (Exception e) {
                Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (entry != null) {
                // Code 0 on pull-up means no older items on the server, so pull-up is turned off;
                // once readOverServiceData is set, later responses keep it off.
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
                if (direction == 1) {
                    // Each pull-down response replaces the pinned list, even with an empty one,
                    // and persists it for the next start.
                    if (newsTops == null) {
                        newsTops = new NewTopEntry();
                    }

                    if (entry.getTopList() != null) {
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
                    AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
                }
                // Rows are merged only when the server reports a positive count.
                if (entry.getCount() > 0) {
                    for (int i = 0; i < entry.getContentList().size(); i++) {
                        entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                        entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                        entry.getContentList().get(i).setTypeid(typeid);
                    }
                    // The first stored batch marks the category as cached, so the next session
                    // fills from the local table.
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
                    if (direction == 1) {
                        // Before a pull-down batch is saved, local rows of this category are
                        // trimmed using the lastId of the batch's last item.
                        NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                    }
                    saveDataToLocal(entry.getContentList());

                    if (direction == 1) {
                        // Newer rows go on top, and older pages are appended at the bottom.
                        newsList.addAll(0, entry.getContentList());
                        // A queued ad is inserted only when the batch is larger than
                        // Constant.Ad_NUM_CONTROL: at index 3 without pinned rows, or at index 2
                        // with them. With 2 pinned rows, index 2 is adapter position 4.
                        if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL && adinfos != null && adinfos.size() > 0) {
                            if (newsTops == null || newsTops.getTopList() == null || newsTops.getTopList().size() == 0) {
                                newsList.add(3, adinfos.get(0));
                            } else {
                                newsList.add(2, adinfos.get(0));
                            }
                            // Only the first queued ad is used, and the queue is emptied so the
                            // next pull-down can ask for a new one.
                            adinfos.clear();
                            adShowCount++;
                        }
                    } else {
                        newsList.addAll(entry.getContentList());
                    }
                    // Cursors now cover the merged list from both ends.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1)
                            .getLastId();
                    Logger.i("comment",
                            "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);

                }

                if (newsList.size() > 0) {
                    noNetworkly.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                // Set by the last-read marker; the jump to the top happens only after the new rows
                // are drawn.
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

                // After a pull-down, another ad is requested only while the queue is empty and
                // fewer than the configured number of ads have been shown.
                if(Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT && mActivity.mmuSDK != null && direction == 1 && adinfos != null && adinfos.size() == 0) {
                    Logger.i("shenjin", "请求广告");
                    initAdProp();
                }
            }
        }
    }

    /**
     * Needs videoHolderForClose and a cache entry for the aid. It swaps the cover for the player
     * view, replaces any helper, links the helper to this fragment for IControlVideo callbacks,
     * sets the cached URL and resumes at mCurrentPlayPosition.
     */
    private void PlayVideo(NewMasterTB shareEntry){
        videoHolderForClose.videoPicLayout.setVisibility(View.GONE);
        videoHolderForClose.vedioMini.setVisibility(View.VISIBLE);
        if (mVideoHelper != null) {
            mVideoHelper.stop();
            mVideoHelper.release();
        }
        mVideoHelper = new VideoViewHelper(getActivity(), videoHolderForClose.vedioMini);
        mVideoHelper.setmTitle(shareEntry.getTitle());
        mVideoHelper.setParentFragment(this);
        videoHolderForClose.SurfaceView.surfaceViewHidenoPlay(false);
        mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
        mVideoHelper.start();
        mVideoHelper.seekTo(mCurrentPlayPosition);
    }

    /**
     * Asks the server to count a play for the aid. On code 1, the row's label shows the stored
     * count plus one at once and addLocalNum persists the increase; "99999" becomes 100000 and
     * shows the capped label.
     */
    private void addVideoReadNumber(String aid, final NewMasterTB master, final PlaceHolder Copyholder) {
        ParamList param = new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));

        RequestManager.getInstance().postRequest(mActivity,
                "http://api.videoapp.example/api/vote/read_article_by_aid", param, "videonum",
                new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String message, String keyId) {
                        if (object != null && !TextUtils.isEmpty(object.toString())) {
                            BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);
                            if (entry != null && entry.getResult() != null && entry.getResult().getCode() == 1) {

                                if (!TextUtils.isEmpty(master.getReadNum())) {
                                    int readnum = Integer.parseInt(master.getReadNum());
                                    readnum++;
                                    if (readnum > 99999) {
                                        Copyholder.tv_videoCount.setText("播放10W+");

                                    } else {
                                        Copyholder.tv_videoCount.setText("播放" + readnum);
                                    }
                                } else {
                                    // An empty readNum is shown as it is, without adding one.
                                    Copyholder.tv_videoCount.setText("播放" + master.getReadNum());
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

    /**
     * Adds one to the stored count and saves the row; if readNum does not parse, the value is left
     * as it was but the row is still saved.
     */
    private void addLocalNum(NewMasterTB master) {
        try {
            master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + "");
        } catch (Exception e) {

        }
        NewMasterDB.getInstance().insertOrReplace(master);
    }

    /**
     * True means the next onPause stops playback; SaveVideoState and the detail tap set it false
     * to keep the player through one pause.
     */
    boolean closeVideo = true;

    @Override
    public void SaveVideoState() {
        closeVideo = false;
    }

    @Override
    public void finishVideo() {
        mIndex = -1;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests a playable URL for the aid, signed by VideoUrlCacheEntry.UrlMD5 over the aid and
     * the current time, which is also sent as t. On code 1 the entry is cached and played if a row
     * is still selected; otherwise the server message is shown.
     */
    private void getVideoUrl(final NewMasterTB shareEntry) {
        ParamList param = new ParamList();
        Date de = new Date();
        Long time = de.getTime();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
        param.add(new ParamList.Parameter("t", time + ""));
        param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), time + "")));



        RequestManager.getInstance().getRequest(mActivity,
                "http://api.videoapp.example/api/article/get_video_url",
                param, "appcontext", new RequestManager.OnResponseListener() {

                    @Override
                    public void onSuccess(Object object, int failed_times, String message, String keyId) {
                        if (object != null && !TextUtils.isEmpty(object.toString())) {
                            Gson gson = new Gson();
                            VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
                            if (entry != null && entry.getResult().getCode() == 1) {
                                // The cache is cleared before the new entry goes in, so it holds
                                // only the most recently fetched aid.
                                Constant.cacheUrl.clear();
                                Constant.cacheUrl.put(shareEntry.getAid(), entry);
                                // If playback was closed while the request ran, the URL is cached
                                // but nothing starts.
                                if (videoHolderForClose != null)
                                    PlayVideo(shareEntry);
                            } else {
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                        // Network failures are shown as a toast, and the row keeps its cover.
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
