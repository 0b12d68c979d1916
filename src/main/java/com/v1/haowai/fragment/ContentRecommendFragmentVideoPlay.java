/*
 * Shows a pull-to-refresh list of recommended items for one category. The list mixes pinned top
 * items, rows cached in NewRecommendDB, rows fetched by GetDataTask and optional feed-ad rows, and
 * it can play one video row inline. Rows enter newsList from getServiceData, getServiceMoreData or
 * the local readers, and MyAdapter maps adapter positions first over the pinned list and then over
 * newsList. Paging depends on shared fields: direction, pageNumber, and the uplastid and
 * downLastid cursors taken from the first and last rows of newsList. Inline playback state lives
 * in mIndex, mVideoHelper, mCurrentPlayPosition and the pause and finish flags; getView, the
 * lifecycle callbacks, the scroll listener and onResult all read and reset them.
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
import android.widget.LinearLayout.LayoutParams;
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
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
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
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */
public class ContentRecommendFragmentVideoPlay extends V1BaseFragment implements
        IControlVideo {
    private static final String TAG = "NewsFragment";
    public static final int SET_NEWSLIST = 0;
    /**
     * Request code for detail pages opened by convertViewClick. onResult applies read-count and
     * playback updates only when this code comes back together with the changeReadNum result code.
     */
    public static final int Request_detail = 100;
    private static final String CONTENT_DATA = "CONTENT_DATA";
    private TextView mDetail_loading;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private TextView mTv_tip;
    /**
     * Pinned items drawn above newsList. When its top list is non-empty, adapter position p below
     * the list size reads the pinned list, and any later p reads newsList at p minus that size.
     * Example: with 2 pinned items, position 5 shows newsList index 3.
     */
    private RecommendTopEntry newsTops;
    /**
     * Feed rows in display order, newest first. Pull-down pages are inserted at index 0, while
     * pull-up and local pages are appended, so index 0 gives uplastid and the last index gives
     * downLastid.
     */
    private ArrayList<NewRecommendTB> newsList = new ArrayList<NewRecommendTB>();
    private View noNetworkly;

    private MainActivity mActivity;
    private LayoutInflater mInflater;
    private View mRootView;
    private MyAdapter mAdapter;
    private GetDataTask task;
    /**
     * Read from the arguments. When false, onCreateView hides the list, and handler message 1001
     * shows it again about a second later.
     */
    private boolean isLoad = true;
    /**
     * Page size for local reads. getAllData is asked for pagesize + 1 rows so that a returned
     * extra row shows more cached data is left.
     */
    int pagesize = 10;
    private String typeid;
    /**
     * The small width is computed once in onCreateView from the screen width and density, then
     * reused for every thumbnail layout param.
     */
    private float mSmallImgWidth = 0;
    private float mBigImgwidth = 0;

    /**
     * Height-to-width factor for the small and cover thumbnails. Their height is mSmallImgWidth
     * times this value.
     */
    private float rate = Constant.PIC_RATE;
    /**
     * True once this typeid has stored server rows, which is recorded as the preference "typeid_"
     * + typeid equal to "1". When it is set on first display, cached rows load before any request.
     */
    private boolean isCache = false;
    /**
     * Makes initdata start only one first server load per fragment. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private boolean isFirst = true;
    /**
     * 1 means a pull-down refresh for newer items and 2 means a pull-up load for older items.
     * GetDataTask reads this when it is created, so it has to be set before the task is created.
     */
    private int direction = 1;
    /**
     * Sent with every request and also part of the throttle key in getServiceData. It advances
     * only after a pull-down that comes back without a network error.
     */
    private int pageNumber = 1;
    /**
     * Cursor ids. uplastid is the lastId of the newest row and is sent on pull-down. downLastid is
     * the lastId of the oldest row and is sent on pull-up and for local reads. Both are recomputed
     * from the ends of newsList after each load.
     */
    private long uplastid = 0;
    private long downLastid = 0;
    /**
     * True when no cached rows are left below downLastid. While it is false, a pull-up reads the
     * next local page instead of calling the server.
     */
    private boolean readOverLocalData = true;
    /**
     * Set once the server answers a pull-up with result code 0. After that, the list allows only
     * pull-down.
     */
    private boolean readOverServiceData = false;
    /**
     * Adapter position of the item last opened in a detail page, or -1. onResult uses it to find
     * the row to update. The video tap keeps the saved play position only for this same row.
     */
    private int openDetailIndex = -1;
    /**
     * Thumbnail params are built once in onCreateView and shared by all rows. The Left variants
     * add a 7dp left margin for the second and third images, and the Equal variants are square,
     * for ad rows.
     */
    private LayoutParams smallPicParam;// 小图片
    private LayoutParams smallLeftPicParam;
    private LayoutParams smallEqualPicParam;// 正方形小图片
    private LayoutParams smallEqualLeftPicParam;// 正方形小图片
    private RelativeLayout.LayoutParams bigPicParam;// 大图片
    /**
     * onScroll stores the first visible position here and the visible count in visibleCount. Both
     * are read when scrolling stops to decide whether the playing row has left the screen.
     */
    private int listviewpostion = 0;
    int visibleCount = 0;

    /**
     * Adapter position of the row playing inline, or -1 when none plays. getView builds a player
     * only for the row equal to this value.
     */
    private int mIndex = -1;
    /**
     * Play offset applied with seekTo whenever the inline player is rebuilt or resumed. It resets
     * to 0 when another row starts or the video finished.
     */
    private int mCurrentPlayPosition = 0;
    /**
     * Pause and finish flags come back from detail pages through onResult. getView and onResume
     * read them to show the poster, pause, stop or continue.
     */
    private boolean mIsVideoPause = false;
    private boolean mIsVideoFinish = false;
    private VideoViewHelper mVideoHelper = null;
    /**
     * True while the list is touch-scrolled or flung. The click handlers ignore taps while it is
     * set.
     */
    private boolean isScroll = false;
    /**
     * Smallest adapter position at which the last-read marker has been drawn so far, or -1. It is
     * reset before a refresh so the marker can move to the new position.
     */
    private int showLastReadLocal = -1;

    /**
     * Aid of the row that was on top before the latest pull-down. It is kept in the
     * "typeid_lastReadAid_" preference, and getView marks the row with this aid.
     */
    private String lastReadAid;
    /**
     * Ad settings from the arguments. The ad setup in initView runs only when Constant.OpenAd is
     * on and both adType and adviewKey are non-empty.
     */
    private String adType;
    private String adviewKey;
    private String is_addpublish;

    /**
     * Feed-ad request settings built in initView. They stay null when ads are not configured, and
     * each ad request passes them to mActivity.mmuSDK.attach.
     */
    public MMUFeedProperties properties;

    /**
     * Packs the category and ad settings into the arguments bundle so that onCreate can read them
     * back, including after the system re-creates the fragment.
     */
    public static ContentRecommendFragmentVideoPlay newInstance(String typeid,
                                                                String adviewKey, String adType, String is_addpublish, boolean isLoad) {
        ContentRecommendFragmentVideoPlay f = new ContentRecommendFragmentVideoPlay();
        Bundle args = new Bundle();
        args.putString("typeid", typeid);
        args.putString("adType", adType);
        args.putString("adviewKey", adviewKey);
        args.putString("is_addpublish", is_addpublish);
        args.putBoolean("isLoad", isLoad);
        f.setArguments(args);
        return f;
    }

    /**
     * mmu广告
     */
    public MMUFeedListener adsMogoFeedListener = null;
    /**
     * Ad rows received and waiting to be placed. The next pull-down whose page is larger than
     * Constant.Ad_NUM_CONTROL inserts the first one, and then the list is cleared.
     */
    private List<NewRecommendTB> adinfos = new ArrayList<NewRecommendTB>();
    /**
     * Number of ads placed so far. New ad requests stop at 5. While it is 0, each ad callback
     * calls initdata to start the first data load.
     */
    private int adShowCount = 0;

    /**
     * Main-thread handler. Message 100 ends the pull-to-refresh spinner, and message 1001 shows
     * the list that onCreateView hid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    mPtrLv.onRefreshComplete();
                    break;
                case 1001:
                    mPtrLv.setVisibility(View.VISIBLE);
                    isLoad = false;
                    break;
            }
        }
    };

    /**
     * Saves only the paging and ad counters. newsList is not saved, so a restored fragment fills
     * it again from the cache or the server.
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

    /**
     * Reads the arguments first and the saved state second, so restored counters override the
     * defaults. Missing arguments become empty strings, and isLoad becomes true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        typeid = args != null ? args.getString("typeid") : "";
        adType = args != null ? args.getString("adType") : "";
        adviewKey = args != null ? args.getString("adviewKey") : "";
        is_addpublish = args != null ? args.getString("is_addpublish") : "";
        isLoad = args != null ? args.getBoolean("isLoad") : true;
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
        }
        // GetDataTask writes this flag after the first server answer with rows, so later launches
        // of this category read the cache first.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1"))
            isCache = true;

        // The last-read aid survives restarts through preferences. getView compares it with each
        // row's aid.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);

        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity, or the cast throws ClassCastException. mActivity
        // supplies mmuSDK and the context for toasts.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;

        // The root view is built once and kept across onCreateView calls. The setup below runs
        // only the first time, and later calls only detach the view from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float density = WindowUtils.getDensity(getActivity());
            int mScreenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three thumbnails share the width left after 44dp of padding. Example: a 1080px
            // screen at density 3 gives (1080 - 132) / 3 = 316px for each image.
            mSmallImgWidth = (int) ((mScreenWidth - 44 * density) / 3.0f);
            smallPicParam = new LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LayoutParams(
                    (int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam.setMargins((int) (7.0 * density), 0, 0, 0);

            smallEqualPicParam = new LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth));
            smallEqualLeftPicParam = new LayoutParams((int) (mSmallImgWidth),
                    (int) (mSmallImgWidth));
            smallEqualLeftPicParam.setMargins((int) (7.0 * density), 0, 0, 0);

            // The big image spans the screen minus 30dp, and its height is half that width. At
            // 1080px and density 3 this is 990 by 495.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - (30 * density);
            bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
                    (int) (mBigImgwidth * 0.5f));


            // initView has to run first, because it finds mPtrLv and sets the adapter that
            // initListener and the data loaders use.
            initView();
            initListener();
            // The list is hidden at first, and message 1001, delayed one second, shows it again.
            if (!isLoad) {
                mPtrLv.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1000);
            }
            // The pinned items from the last pull-down come back from their JSON preference, so
            // they appear before the network answers.
            String json = AppContext.getPreference("typeid_topnews_" + typeid);
            if (!TextUtils.isEmpty(json)) {
                newsTops = new Gson().fromJson(json, RecommendTopEntry.class);
            }
            // On the first display of a cached category, one cached page loads synchronously.
            // readOverLocalData is cleared first so that getLocalData2 decides it again from the
            // row count.
            if (isCache && isFirst) {
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }

            // With ads on, an ad request goes out here. Its success or failure callback then calls
            // initdata while adShowCount is 0, so the first server load waits for the ad answer.
            if (properties != null && Constant.OpenAd && adShowCount < 5) {
                mActivity.mmuSDK.attach(properties);
            }
            // Without ad settings no ad callback will arrive, so the first load is started
            // directly.
            if (!Constant.OpenAd || TextUtils.isEmpty(adType)
                    || TextUtils.isEmpty(adviewKey)) {
                initdata();
            }
        }
        // Any tip left visible from an earlier show of this view is hidden each time the view is
        // returned.
        mTv_tip.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // --删除之前绑定的view
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Binds the views. It then decides the no-network panel, builds the ad properties and listener
     * when ads are configured, and finally creates and attaches the adapter.
     */
    private void initView() {
        mDetail_loading = (TextView) mRootView
                .findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        mPtrLv.setMode(Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);

        // The no-network panel shows only when there is no connection and no rows are loaded yet.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            if (newsList != null && newsList.size() == 0) {
                noNetworkly.setVisibility(View.VISIBLE);
            } else {
                noNetworkly.setVisibility(View.GONE);
            }
        } else {
            noNetworkly.setVisibility(View.GONE);
        }
        // The ad settings and their listener are built here and not in onCreateView, so
        // onCreateView can test properties for null right after initView.
        if (Constant.OpenAd && !TextUtils.isEmpty(adType)
                && !TextUtils.isEmpty(adviewKey)) {
            properties = new MMUFeedProperties(mActivity, adviewKey);
            properties.setAcct(MmuProperties.ACCT.DATA);
            adsMogoFeedListener = new MMUFeedListener() {
                // Wraps the ads it receives into a single ad row whose layout type comes from
                // adType. The row's title is read from the first ad, so the list passed in must
                // not be empty.
                @Override
                public void onRequestFeedAdSuccess(String slotId,
                                                   List<MMUAdInfo> mmuFeedAdInfos) {
                    MMLog.i("广告请求成功");
                    NewRecommendTB adview = new NewRecommendTB();
                    adview.setAd(true);
                    adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
                    adview.setTitle(mmuFeedAdInfos.get(0).getContentValue(
                            "title"));
                    adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
                    // The ad row is queued before initdata runs, so that the first GetDataTask
                    // result can place it.
                    adinfos.add(adview);
                    // 首次进来加广告
                    if (adShowCount == 0) {
                        initdata();
                    }
                }

                // When the first ad request fails, the first data load still has to start, so
                // initdata runs without an ad.
                @Override
                public void onRequestFeedAdFail(String slotId, int failCode) {
                    MMLog.i("广告请求失败");
                    // 首次进来广告无法显示，直接加新数据
                    if (adShowCount == 0) {
                        initdata();
                    }
                }

                @Override
                public void onClicked(String slotId) {
                    MMLog.i("广告被点击");
                }
            };
            properties.setMMUFeedListener(adsMogoFeedListener);
        }

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);

    }

    /**
     * Refresh hook from the base fragment. The loading text is always hidden. If no rows are
     * loaded, both cursors are reset to 0 and the first cached page is read synchronously.
     */
    @Override
    public void refresh(Object tag) {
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

    /**
     * Wires pull-down and pull-up to the server and cache loaders. It also wires scrolling to
     * image-loader pausing and to releasing the off-screen video.
     */
    private void initListener() {
        mPtrLv.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Any inline video is torn down before a refresh, because new rows inserted at the
                // front shift adapter positions and mIndex would point at the wrong row.
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                showLastReadLocal = -1;

                Logger.i("comment", "direction:" + direction + " pageNumber:"
                        + pageNumber + " uplastid:" + uplastid);

                // The current top row becomes the last-read marker, and its lastId becomes the
                // pull-down cursor. An empty list sends 0.
                if (newsList != null && newsList.size() > 0) {
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();

                } else {
                    uplastid = 0;

                }
                if (AppContext.getInstance() != null) {
                    AppContext.savePreference("typeid_lastReadAid_" + typeid,
                            lastReadAid);

                }

                // direction must be set before getServiceData, because GetDataTask copies it when
                // the task is created.
                direction = 1;
                getServiceData();
            }

            // Pull-up also stops playback. It then sets direction 2 and takes downLastid from the
            // oldest loaded row before reading more.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;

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
                switch (scrollState) {
                    // Image loading is paused while the list moves and resumed when it settles, so
                    // fast scrolling does not start a load for every row that passes.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // 重新加载图片
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        // 暂停加载图片
                        ImageLoader.getInstance().pause();
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        // 暂停加载图片
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                }

                // A scroll state of 0 is idle. Only then is the playing row checked, and the check
                // is skipped while the list is at the top.
                if (scrollState == 0) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    // Releases the player once its row leaves the screen. Example: with
                    // listviewpostion 4 and visibleCount 5, mIndex + 1 must lie in 4..8, so mIndex
                    // 3 to 7 keeps playing.
                    if (listviewpostion != 0 && mIndex != -1
                            && mVideoHelper != null) {
                        if (listviewpostion > mIndex + 1
                                || (mIndex + 1) > listviewpostion + visibleCount - 1) {
                            releaseVideo();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // These values go stale between callbacks. The idle check above reads whatever the
                // last onScroll stored.
                listviewpostion = firstVisibleItem;
                visibleCount = visibleItemCount;
            }
        });

    }

    /**
     * Starts the first server load once per fragment, using isFirst as the guard. When offline it
     * only shows a toast and leaves isFirst true, so a later call can try again.
     */
    private void initdata() {
        // For a cached category the cached top row already exists, so it is recorded as the
        // last-read marker and pull-down cursor before the newer page is requested.
        if (isCache && isFirst) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！",
                        Toast.LENGTH_LONG);
            } else {
                if (isFirst) {
                    showLastReadLocal = -1;

                    Logger.i("comment", "direction:" + direction
                            + " pageNumber:" + pageNumber + " uplastid:"
                            + uplastid);
                    if (newsList != null && newsList.size() > 0) {
                        lastReadAid = newsList.get(0).getAid();
                        uplastid = newsList.get(0).getLastId();

                    } else {
                        uplastid = 0;

                    }
                    if (AppContext.getInstance() != null) {
                        AppContext.savePreference("typeid_lastReadAid_"
                                + typeid, lastReadAid);

                    }
                    direction = 1;
                    getServiceData();
                    isFirst = false;
                }
            }
        } else {
            // For an uncached category the request goes out with the initial cursors, direction 1
            // and page 1, unless they were restored from saved state.
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！",
                        Toast.LENGTH_LONG);
            } else {
                if (isFirst) {
                    getServiceData();
                    isFirst = false;
                }
            }
        }
    }

    /**
     * Shows msg in the tip bar after one second, fading in over one second and then starting a
     * one-second fade-out. If the tip is already visible, only its text changes.
     */
    private void initNotify(int delay, final String msg) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mTv_tip.setText(msg);
                // Skipping the animation when the tip is already visible keeps overlapping calls
                // from restarting the fade.
                if (mTv_tip.getVisibility() != View.VISIBLE) {
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
                    anim.setDuration(1000);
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
                            // The fade-out starts and the view is set to GONE in the same step, so
                            // later visibility checks treat the tip as hidden at once.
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

    /**
     * Pull-down entry point. When offline it ends the spinner after 100ms and shows the network
     * tip. When online it throttles repeated requests and then starts a new GetDataTask.
     */
    private void getServiceData() {
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.newsfeed.example/api/article/get_commend_list";
            StringBuilder builder = new StringBuilder();
            builder.append(url).append("?").append("direction=")
                    .append(direction).append("&").append("pageNumber=")
                    .append(pageNumber);
            // The throttle key is the MD5 of the request URL plus direction and pageNumber, so it
            // changes once pageNumber advances after a successful pull-down.
            String keyId = MD5.getMessageDigest(builder.toString());
            // The same key within AppContext.requestSmallerTime of the last accepted request is
            // refused. The spinner ends and the no-more-content tip shows.
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessageDelayed(msg, 100);
                    initNotify(0, "没有更多内容了");
                    return;
                } else {
                    // The timestamp is updated only for accepted requests, so the window counts
                    // from the last request that was sent.
                    AppContext.urlRequest.put(keyId, System.currentTimeMillis());
                }
            } else {
                AppContext.urlRequest.put(keyId, System.currentTimeMillis());
            }

            // A running task is cancelled before the new one starts, so only the newest request
            // reaches onPostExecute. The cancel callbacks end the spinner.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * Pull-up serves cached pages while readOverLocalData is false and calls the server only after
     * that. This path skips the throttle and does not cancel a running task.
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

    /**
     * Stores fetched rows in the local table, using insert-or-replace within one transaction.
     */
    private void saveDataToLocal(ArrayList<NewRecommendTB> newscontents) {
        NewRecommendDB.getInstance().insertOrReplaceTx(newscontents);
    }

    /**
     * Asynchronous local pager for pull-up. The work is posted to mHandler, so it runs after the
     * pull-up callback has returned, and it also hides the no-network panel once rows exist.
     */
    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewRecommendTB>();
                }
                // One extra row is requested. If pagesize + 1 rows come back, the extra one is
                // dropped and more cached data is assumed. Example: 11 rows add 10 and leave
                // readOverLocalData false; 7 rows add 7 and set it true.
                ArrayList<NewRecommendTB> localentry = NewRecommendDB
                        .getInstance().getAllData(downLastid, pagesize + 1);
                // The spinner is stopped only when downLastid is non-zero, meaning this read
                // continues a list that is already shown.
                if (downLastid != 0) {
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
                    // The cursors come from the list ends after the append, so the next pull-up
                    // continues from the new oldest row.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:"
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
     * Synchronous version of getLocalData, with the same extra-row paging. onCreateView and
     * refresh use it so the cached rows exist before the view is returned.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<NewRecommendTB>();
        }
        // When called from onCreateView, downLastid is the restored or initial cursor, so the read
        // begins where that cursor points.
        ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance()
                .getAllData(downLastid, pagesize + 1);
        if (downLastid != 0) {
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
            Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---"
                    + downLastid);
            mAdapter.notifyDataSetChanged();
            mDetail_loading.setVisibility(View.GONE);
        } else {
            readOverLocalData = true;
        }
    }

    /**
     * Fetches one page from the server off the main thread. On the main thread it merges the
     * answer into newsList, the local cache, the pinned list and the list's pull mode.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Snapshot of the fragment's direction when the task was created. A later pull cannot
         * change how this result merges, although uplastid, downLastid and pageNumber are still
         * read live in doInBackground.
         */
        private final int direction = ContentRecommendFragmentVideoPlay.this.direction;
        private ProgressDialog pd;
        private String errorMsg = "";

        /**
         * The progress dialog is created with this task, so Utils can tie it to the task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);

        }

        /**
         * Returns the raw JSON, or null when the engine throws. Errors are reported through
         * errorMsg rather than the return value.
         */
        @Override
        protected String doInBackground(Void... params) {
            String jsonString = null;
            try {
                NetEngine engine = new NetEngine();
                // Pull-down sends the newest row's lastId, and pull-up sends the oldest row's
                // lastId.
                long lastId = (direction == 1 ? uplastid : downLastid);
                jsonString = engine.getTuiJieDataNew(Constant.DEVID,
                        Constant.PVERSION, Constant.PCODE, direction + "",
                        pageNumber + "", lastId, Constant.APP_LAST_START_TIME);
            } catch (ServicesException e) {
                // A non-empty errorMsg sends onPostExecute down the error path. Without the
                // toString fallback, an exception with no message would leave it empty and be
                // treated as a success.
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                e.printStackTrace();
            }
            return jsonString;
        }

        /**
         * The dialog is dismissed first. If the fragment is no longer attached, only the spinner
         * stops and the result is dropped.
         */
        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            }
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {
                if (direction == 1) {
                    // pageNumber advances before the JSON is parsed, so a pull-down that returns
                    // unparseable data still moves to the next page.
                    pageNumber++;
                }
                Gson gson = new Gson();
                RecommendEntry entry = null;
                try {
                    // A parse failure shows a toast and returns before any list, cache or mode
                    // change.
                    entry = gson
                            .fromJson(result.toString(), RecommendEntry.class);

                } catch (Exception e) {
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (entry != null) {
                    // A pull-up answered with result code 0 means nothing older is left. Pull-up
                    // is then disabled for good through PULL_FROM_START and readOverServiceData,
                    // and other answers restore BOTH unless that flag is already set.
                    if (entry.getResult().getCode() == 0 && direction == 2) {
                        mPtrLv.setMode(Mode.PULL_FROM_START);
                        readOverServiceData = true;
                    } else {
                        if (readOverServiceData) {
                            mPtrLv.setMode(Mode.PULL_FROM_START);
                        } else {
                            mPtrLv.setMode(Mode.BOTH);
                        }
                    }
                }
                if (entry != null) {
                    // Only a pull-down replaces the pinned list. An answer without one clears it,
                    // and the result is saved as JSON for onCreateView to restore.
                    if (direction == 1) {
                        if (newsTops == null) {
                            newsTops = new RecommendTopEntry();
                        }
                        if (entry.getTopList() != null) {
                            for (int i = 0; i < entry.getTopList().size(); i++) {
                                entry.getTopList()
                                        .get(i)
                                        .setShowType(
                                                (entry.getTopList().get(i)
                                                        .getShowType()));
                                entry.getTopList()
                                        .get(i)
                                        .setImgList(
                                                entry.getTopList().get(i)
                                                        .getImgList());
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

                    // Rows are handled only when the count is positive. Each row gets typeid "0"
                    // before it is cached.
                    if (entry.getCount() > 0) {
                        for (int i = 0; i < entry.getContentList().size(); i++) {
                            entry.getContentList().get(i).setTypeid(("0"));
                            entry.getContentList()
                                    .get(i)
                                    .setShowType(
                                            (entry.getContentList().get(i)
                                                    .getShowType()));
                            entry.getContentList()
                                    .get(i)
                                    .setImgList(
                                            entry.getContentList().get(i)
                                                    .getImgList());
                        }
                        // The first answer with rows marks this category as cached, so later
                        // launches start from the database.
                        if (!isCache) {
                            isCache = true;
                            AppContext.savePreference("typeid_" + typeid, "1");
                        }
                        if (direction == 1) {
                            if (entry.getCount() > 0) {
                                initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
                            } else {
                                initNotify(0, "没有更多内容了");
                            }
                        }
                        // For a pull-down, deleteParts receives the lastId of the new page's
                        // oldest row before the page is written to the cache.
                        if (direction == 1) {
                            NewRecommendDB.getInstance().deleteParts(
                                    entry.getContentList()
                                            .get(entry.getContentList().size() - 1)
                                            .getLastId());

                        }
                        saveDataToLocal(entry.getContentList());
                        if (direction == 1) {
                            // New rows go in front so the list stays newest first. Adapter
                            // positions shift by the page size, which is why the pull-down handler
                            // drops the inline player beforehand.
                            newsList.addAll(0, entry.getContentList());

                            // 添加广告
                            if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL
                                    && adinfos != null && adinfos.size() > 0) {
                                // The queued ad goes to newsList index 2 when pinned items exist
                                // and to index 3 otherwise. adinfos is then emptied and
                                // adShowCount raised. Example: with 2 pinned items the ad shows at
                                // adapter position 4.
                                if (newsTops != null
                                        && newsTops.getTopList() != null
                                        && newsTops.getTopList().size() > 0) {
                                    newsList.add(2, adinfos.get(0));
                                } else {
                                    newsList.add(3, adinfos.get(0));
                                }
                                adinfos.clear();
                                adShowCount = adShowCount + 1;
                            }

                        } else {
                            newsList.addAll(entry.getContentList());
                        }
                        // Both cursors come from the list ends, so an ad row at index 2 or 3 never
                        // becomes a cursor.
                        uplastid = newsList.get(0).getLastId();
                        downLastid = newsList.get(newsList.size() - 1)
                                .getLastId();
                        Logger.i("comment", "servicer:uplastid--downLastid:"
                                + uplastid + "---" + downLastid);

                    }
                    if (newsList.size() > 0) {
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty page shows the no-more-content message, as a tip for pull-down and
                    // as a toast for pull-up.
                    if (entry.getCount() <= 0) {
                        if (direction == 1) {
                            initNotify(0, "没有更多内容了");
                        } else {
                            Toast.makeText(mActivity, "没有更多内容了",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Another ad is requested after a pull-down only when none is waiting and
                    // fewer than 5 have been placed, so at most one ad waits at a time.
                    if (properties != null && Constant.OpenAd
                            && adShowCount < 5
                            && mActivity.mmuSDK != null && direction == 1
                            && adinfos != null && adinfos.size() == 0) {
                        Logger.i("feedad", "请求广告");
                        mActivity.mmuSDK.attach(properties);
                    }

                }
            } else {
                // Network errors show the exception text, as a tip for pull-down and as a toast
                // for pull-up, and no state changes.
                if (direction == 1) {
                    initNotify(0, errorMsg);
                } else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }

        /**
         * A cancel from getServiceData ends the spinner through these callbacks. The progress
         * dialog is not dismissed here.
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
     * Every ad row's state reporters get onDestroy before the fragment goes away. Reporters that
     * are null are skipped.
     */
    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                NewRecommendTB entry = newsList.get(i);
                // Ad rows are found by isAd and not by type, because an ad row uses the layout
                // type given by adType.
                if (entry.isAd()) {
                    for (int k = 0; k < entry.getAdviewInfos().size(); k++) {
                        MMUAdInfoStateReporter adapterListener = entry
                                .getAdviewInfos().get(k).getStateReporter();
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
     * Hiding the page releases any inline player and redraws, so the row falls back to its poster.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            releaseVideo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Resumes from the state recorded at pause or by a returning detail page. A paused video
     * redraws so its row shows the poster, a finished one is torn down, and otherwise the player
     * restarts at mCurrentPlayPosition.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.i("video", "onResume");
        if (mVideoHelper != null) {
            // For a paused video getView pauses the player and shows the poster, and the helper is
            // kept for a later tap.
            if (mIsVideoPause) {
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            } else {
                // A finished video gets its player released and its row reset, so the next tap
                // starts a fresh helper.
                if (mIsVideoFinish) {
                    if (mVideoHelper != null) {
                        mVideoHelper.stop();
                        mVideoHelper.release();
                        mVideoHelper = null;
                    }
                    mIndex = -1;
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                } else {
                    // With neither flag set, the player that onPause only paused continues from
                    // the offset saved there.
                    if (mVideoHelper != null) {
                        mVideoHelper.start();
                        mVideoHelper.seekTo(mCurrentPlayPosition);
                    }
                }
            }

        }
    }

    /**
     * Decides how onPause treats the player. True releases it; false only pauses it and saves the
     * offset, and onPause sets it back to true after one use. The video row's detail button and
     * SaveVideoState set it to false.
     */
    boolean closeVideo = true;

    /**
     * By default the player is torn down and the list redrawn. Only right after closeVideo was set
     * false does it survive, paused, for onResume.
     */
    @Override
    public void onPause() {
        Logger.i("video", "onPause");

        // Releasing here frees the player whenever this page goes to the background for a reason
        // other than the video detail button.
        if (closeVideo) {
            if (mVideoHelper != null) {
                mVideoHelper.stop();
                mVideoHelper.release();
                mVideoHelper = null;
            }
            mIndex = -1;

            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        } else {
            // Resetting the flag here means a second pause with no new request releases the player
            // as usual.
            closeVideo = true;
            if (mVideoHelper != null) {
                mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
                mVideoHelper.pause();
            }
        }

        super.onPause();
    }

    /**
     * The player holds the row's views, so it is released before those views are destroyed.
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
     * Drops the inline player and redraws so the row shows its poster. Unlike the other teardown
     * paths, it does not call stop before release.
     */
    private void releaseVideo() {
        if (mVideoHelper != null) {
            mVideoHelper.release();
            mVideoHelper = null;
        }
        mIndex = -1;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the pinned items followed by newsList. Each row uses one of four holder layouts
     * chosen by type, and type 3 rows can play video inline.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * ListView sizes its recycle pools from this value, so every type returned by
         * getItemViewType must lie between 0 and 3.
         */
        public int getViewTypeCount() {
            return 4;// 一共4种类型
        }

        /**
         * The count adds the pinned size only when the pinned list is non-empty, matching the
         * position mapping in getItemViewType and getView.
         */
        @Override
        public int getCount() {
            return newsTops != null && newsTops.getTopList() != null
                    && newsTops.getTopList().size() > 0 ? newsTops
                    .getTopList().size() + newsList.size() : newsList.size();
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
         * Must return the same type as getView computes. Otherwise ListView recycles a view whose
         * tag holds a different holder class, and the cast fails.
         */
        @Override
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
            // Type 3 is chosen when the flag is "2" or the video URL contains ".mp4" anywhere,
            // ignoring case; otherwise the row's showTypeReplace is used. Example: a URL ending in
            // .MP4 gives type 3.
            return !TextUtils.isEmpty(entry.getFlag())
                    && entry.getFlag().equals("2")
                    || (!TextUtils.isEmpty(entry.getVideourls()) && entry
                    .getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) ? 3
                    : entry.getShowTypeReplace();
        }

        /**
         * Binds one row by resolving its entry and type, creating or reusing the holder, and
         * filling the data. For non-ad rows it also sets the pinned, last-read and click behaviour
         * and decides whether this row hosts the inline player.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NewRecommendTB entry;
            PlaceSmallHolder smallHolder = null;
            PlaceBigHolder bigHolder = null;
            PlaceCoverHolder coverHolder = null;
            PlaceVideoHolder videoHolder = null;
            // The same pinned-then-newsList position mapping as getItemViewType.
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
            // The type is recomputed with the same rule as getItemViewType instead of calling it.
            int itemType = entry.getShowTypeReplace();
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2"))
                    || (!TextUtils.isEmpty(entry.getVideourls()) && entry
                    .getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                itemType = 3;
            }
            // A new view gets its holder type from itemType and keeps it in the tag. Big and cover
            // rows fix their image size here, once per view.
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
                        bigHolder.iv_url = (ImageView) convertView
                                .findViewById(R.id.iv_url);
                        bigHolder.iv_video = (ImageView) convertView
                                .findViewById(R.id.iv_video);
                        bigHolder.iv_url.setLayoutParams(bigPicParam);
                        convertView.setTag(bigHolder);
                        break;
                    case 2:
                        convertView = mInflater.inflate(
                                R.layout.fragment_item_cover, null);
                        coverHolder = new PlaceCoverHolder();
                        PlaceHolderHelper.initHolder(coverHolder, convertView);
                        coverHolder.iv_url = (ImageView) convertView
                                .findViewById(R.id.iv_url);
                        coverHolder.iv_url.setLayoutParams(smallPicParam);
                        convertView.setTag(coverHolder);
                        break;
                    case 3:
                        convertView = mInflater.inflate(
                                R.layout.fragment_item_video, null);
                        videoHolder = new PlaceVideoHolder();
                        PlaceHolderHelper.initHolder(videoHolder, convertView);
                        videoHolder.videoPicLayout = (RelativeLayout) convertView
                                .findViewById(R.id.videoPicLayout);
                        videoHolder.pictitleBar = (LinearLayout) convertView
                                .findViewById(R.id.pictitleBar);
                        videoHolder.ivStopState = (ImageView) convertView
                                .findViewById(R.id.ivStopState);
                        videoHolder.headImg = (ImageView) convertView
                                .findViewById(R.id.headImg);
                        videoHolder.tv_discuss = (TextView) convertView
                                .findViewById(R.id.tv_discuss);
                        videoHolder.vedioMini = convertView
                                .findViewById(R.id.videoPlayLayout);
                        videoHolder.iv_url = (ImageView) convertView
                                .findViewById(R.id.iv_url);
                        convertView.setTag(videoHolder);
                        break;
                }
            } else {
                // Reused views come from the recycle pool of the same view type, so the tag holds
                // the matching holder class.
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
                    case 3:
                        videoHolder = (PlaceVideoHolder) convertView.getTag();
                        break;
                }
            }

            // Ad rows are filled from the SDK data and use square thumbnails. They get none of the
            // pinned, last-read or click handling below, and there is no ad branch for type 3.
            if (entry.isAd()) {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.GONE);
                        PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos());
                        // Layout params are set on every bind because small views are shared
                        // between ad and article rows, which use different thumbnail shapes.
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
                // Article rows reset the title visibility and thumbnail params that an ad row may
                // have changed on a recycled view.
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.VISIBLE);
                        PlaceHolderHelper.initSmallData(smallHolder, entry);
                        smallHolder.img1.setLayoutParams(smallPicParam);
                        smallHolder.img2.setLayoutParams(smallLeftPicParam);
                        smallHolder.img3.setLayoutParams(smallLeftPicParam);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigData(bigHolder, entry);
                        break;
                    case 2:
                        PlaceHolderHelper.initCoverData(coverHolder, entry);
                        break;
                    case 3:
                        PlaceHolderHelper.initVideoData(videoHolder, entry);
                        break;
                }

                // The pinned label is shown for positions inside the pinned list.
                if (newsTops != null && newsTops.getTopList() != null
                        && newsTops.getTopList().size() > 0
                        && position < newsTops.getTopList().size()) {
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
                // entrycopy is captured by the click listeners below, so each listener opens the
                // entry bound at the time it was created.
                final NewRecommendTB entrycopy = entry;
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
                // The marker goes on the row whose aid equals lastReadAid, except newsList index 0
                // and pinned rows, for which indexOf gives -1. It appears only at the smallest
                // position seen so far; if drawn at 12, rebinding 12 or below still shows it.
                if (newsList.indexOf(entry) > 0
                        && lastReadAid.equals(entry.getAid())
                        && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
                    showLastReadLocal = position;
                    switch (itemType) {
                        case 0:
                            smallHolder.lv_readLocal.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            bigHolder.lv_readLocal.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            coverHolder.lv_readLocal.setVisibility(View.VISIBLE);

                            break;
                        case 3:
                            videoHolder.lv_readLocal.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // When the row has a nickname, tapping the source label stops playback and opens
                // the account page in H5ContentActivity, built from the row's weixin and
                // new_source values. Otherwise the listener is cleared, since a recycled view may
                // still carry one.
                switch (itemType) {
                    case 0:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            smallHolder.tv_from
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!isScroll) {

                                                if (!Helper
                                                        .checkConnection(getActivity())) {
                                                    Toast.makeText(mActivity,
                                                            "网络不可用！",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                } else {
                                                    if (mVideoHelper != null) {
                                                        mVideoHelper.stop();
                                                        mVideoHelper.release();
                                                        mVideoHelper = null;
                                                    }
                                                    mIndex = -1;
                                                    mAdapter.notifyDataSetChanged();

                                                    // The account page goes through the parent fragment,
                                                    // so this fragment must be nested for the tap to
                                                    // work.
                                                    Intent intent = new Intent(
                                                            getActivity(),
                                                            H5ContentActivity.class);
                                                    Gson gson = new Gson();
                                                    intent.putExtra("title",
                                                            "公众号详情");
                                                    intent.putExtra(
                                                            "adLink",
                                                            "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
                                                    getParentFragment()
                                                            .startActivity(
                                                                    intent);

                                                }
                                            }
                                        }
                                    });
                        } else {
                            smallHolder.tv_from
                                    .setOnClickListener(null);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            bigHolder.tv_from.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {

                                        if (!Helper
                                                .checkConnection(getActivity())) {
                                            Toast.makeText(mActivity,
                                                    "网络不可用！", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            if (mVideoHelper != null) {
                                                mVideoHelper.stop();
                                                mVideoHelper.release();
                                                mVideoHelper = null;
                                            }
                                            mIndex = -1;
                                            mAdapter.notifyDataSetChanged();

                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra(
                                                    "adLink",
                                                    "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
                                            getParentFragment().startActivity(
                                                    intent);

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
                            coverHolder.tv_from.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {

                                        if (!Helper
                                                .checkConnection(getActivity())) {
                                            Toast.makeText(mActivity,
                                                    "网络不可用！", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            if (mVideoHelper != null) {
                                                mVideoHelper.stop();
                                                mVideoHelper.release();
                                                mVideoHelper = null;
                                            }
                                            mIndex = -1;
                                            mAdapter.notifyDataSetChanged();

                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra(
                                                    "adLink",
                                                    "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
                                            getParentFragment().startActivity(
                                                    intent);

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
                            videoHolder.tv_from.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {

                                        if (!Helper
                                                .checkConnection(getActivity())) {
                                            Toast.makeText(mActivity,
                                                    "网络不可用！", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            if (mVideoHelper != null) {
                                                mVideoHelper.stop();
                                                mVideoHelper.release();
                                                mVideoHelper = null;
                                            }
                                            mIndex = -1;
                                            mAdapter.notifyDataSetChanged();

                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra(
                                                    "adLink",
                                                    "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&newSource="+newSource);
                                            getParentFragment().startActivity(
                                                    intent);

                                        }
                                    }
                                }
                            });
                        } else {
                            videoHolder.tv_from.setOnClickListener(null);
                        }
                        break;
                }

                // Each of the three small thumbnails opens the detail page for this row, and the
                // player is released on the next pause.
                switch (itemType) {
                    case 0:
                        smallHolder.lv_detail.setVisibility(View.VISIBLE);

                        smallHolder.img1.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallHolder.img2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallHolder.img3.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        break;

                }

                // The holder is copied into a final local so the play-tap listener can update the
                // play count on this row's view.
                final PlaceVideoHolder Copyholder = videoHolder;
                if (itemType == 3) {
                    // Video rows split their taps: the detail area opens the detail page, and the
                    // poster starts inline playback.
                    videoHolder.lv_detail.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opening the detail page from a video row keeps the player paused
                            // instead of releasing it, so onResume can continue.
                            closeVideo = false;
                            convertViewClick(position, entrycopy);
                        }
                    });

                    // Starts inline playback on this row. The next notifyDataSetChanged makes
                    // getView build the player for position mIndex.
                    videoHolder.iv_url.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // A tap on a different row drops the old player, makes this
                                    // row current and clears both flags. A tap on the current row
                                    // only clears the flags, which resumes playback.
                                    if (mIndex != position) {
                                        if (mVideoHelper != null) {
                                            mVideoHelper.release();
                                            mVideoHelper = null;
                                        }
                                        mIndex = position;
                                        // The saved offset is kept only when this row is the one
                                        // last opened in a detail page, so playback continues
                                        // where that page stopped. Any other row starts at 0.
                                        if (openDetailIndex == -1
                                                || openDetailIndex != position) {
                                            openDetailIndex = -1;
                                            mCurrentPlayPosition = 0;
                                        }
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;

                                        // The read is reported to the server, and the shown count
                                        // is raised locally without waiting for the answer.
                                        addVideoReadNumber(entrycopy.getAid());
                                        // Only a purely numeric count is raised. Other values are
                                        // shown as they are.
                                        if (!TextUtils.isEmpty(entrycopy
                                                .getReadNum()) && TextUtils.isDigitsOnly(entrycopy
                                                .getReadNum())) {
                                            int readnum = Integer
                                                    .parseInt(entrycopy
                                                            .getReadNum());
                                            readnum++;
                                            entrycopy.setReadNum(readnum + "");
                                            // Counts above 99999 show the capped "10W+" label. For
                                            // example 100000 shows the label, and 99999 shows
                                            // "播放99999".
                                            if (readnum > 99999) {
                                                Copyholder.tv_pressCount
                                                        .setText("播放" + "10W+");
                                            } else {
                                                Copyholder.tv_pressCount
                                                        .setText("播放" + readnum);
                                            }

                                        } else {
                                            Copyholder.tv_pressCount
                                                    .setText("播放"
                                                            + entrycopy
                                                            .getReadNum());

                                        }
                                    } else {
                                        // Tapping the row that already plays clears the pause and
                                        // finish flags, so the redraw below takes the playing
                                        // branch again.
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                    }
                                    // The redraw runs getView for the visible rows, and the row at
                                    // mIndex builds and starts the player.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } else {
                    // Non-video rows open their detail page from a tap anywhere on the row, unless
                    // the list is scrolling.
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        }
                    });
                }

                // Playback state is drawn only on the row at mIndex and only while a connection
                // exists. All other video rows show their poster.
                if (itemType == 3) {
                    if (mIndex != -1 && mIndex == position
                            && Helper.checkConnection(getActivity())) {
                        // A finished video shows its poster, resets the offset to 0 and stops the
                        // player. The helper is kept.
                        if (mIsVideoFinish) {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            mCurrentPlayPosition = 0;
                            if (mVideoHelper != null) {
                                mVideoHelper.stop();
                            }

                        } else if (mIsVideoPause) {
                            // A paused video shows its poster and pauses the player, keeping its
                            // offset for resuming.
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            if (mVideoHelper != null) {
                                mVideoHelper.pause();
                            }
                        } else {
                            videoHolder.videoPicLayout.setVisibility(View.GONE);
                            videoHolder.vedioMini.setVisibility(View.VISIBLE);
                            // A new VideoViewHelper is built each time this row binds while
                            // playing, starting at mCurrentPlayPosition, after the previous one is
                            // stopped and released. Any notifyDataSetChanged during playback
                            // therefore passes through here.
                            if (mVideoHelper != null) {
                                mVideoHelper.stop();
                                mVideoHelper.release();
                            }
                            mVideoHelper = new VideoViewHelper(getActivity(),
                                    videoHolder.vedioMini,
                                    Constant.LIST_VIDEO_PADDING);
                            mVideoHelper.setmTitle(entry.getTitle());
                            mVideoHelper.setParentFragment(ContentRecommendFragmentVideoPlay.this);
                            mVideoHelper.setVideoURI(entry.getVideourls());
                            mVideoHelper.start();
                            mVideoHelper.seekTo(mCurrentPlayPosition);
                        }
                    } else {
                        // Rows other than mIndex, or any row when offline, hide the player view.
                        // This clears recycled views that last held the player.
                        videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                        videoHolder.vedioMini.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Opens the detail page for a row. It stops a player on another row, records
         * openDetailIndex for onResult, loads or creates the row's saved state, then starts
         * VideoH5ContentActivity for video rows or WebViewContentActivityQuery for the rest.
         */
        private void convertViewClick(final int position,
                                      final NewRecommendTB entrycopy) {
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    // A player on the tapped row itself is left running, so the video detail page
                    // can take over from its current offset.
                    if (mIndex != -1 && mIndex != position) {
                        if (mVideoHelper != null) {
                            mVideoHelper.stop();
                            mVideoHelper.release();
                            mVideoHelper = null;
                        }
                        mIndex = -1;
                        mAdapter.notifyDataSetChanged();

                    }
                    // Recorded before the page starts, so onResult knows which row the returning
                    // page refers to.
                    openDetailIndex = position;
                    // A row with no stored state gets a new state object carrying just its aid, so
                    // the collected flag and the state extra can still be built.
                    NewStatesTB entry_state = NewStatesDB.getInstance()
                            .getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }
                    // Uses the same video rule as getItemViewType: flag "2", or ".mp4" anywhere in
                    // the video URL.
                    if ("2".equals(entrycopy.getFlag())
                            || (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy
                            .getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                        Intent intent = new Intent(getActivity(),
                                VideoH5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        // The current offset is passed only when a player exists. A video opened
                        // without inline playback gets no offset extra.
                        if (mVideoHelper != null) {
                            intent.putExtra("CurrentPlayPosition", mVideoHelper
                                    .getCurrentPosition());
                        }

                        // The page link carries this row's aid and its collected state from the
                        // state record.
                        intent.putExtra("adLink",
                                "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        if (entry_state != null) {
                            intent.putExtra("entry_state",
                                    gson.toJson(entry_state));
                        }
                        // The parent fragment starts the page with Request_detail, and its result
                        // is expected to come back through onResult.
                        getParentFragment().startActivityForResult(intent,
                                Request_detail);
                    } else {
                        // Article rows open a web page built the same way, and they send no video
                        // extras.
                        Intent intent = new Intent(getActivity(),
                                WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra(
                                "adLink",
                                "http://api.newsfeed.example/api/article/get_template?template=content&devid="
                                        + Constant.DEVID
                                        + "&version="
                                        + Constant.PVERSION
                                        + "&pcode="
                                        + Constant.PCODE
                                        + "&aid="
                                        + entrycopy.getAid()
                                        + "&collected="
                                        + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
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

    }

    /**
     * Reports one read of the given aid to the read-count endpoint. Both callbacks are empty, so
     * the answer does not change the count shown locally.
     */
    private void addVideoReadNumber(String aid) {
        ParamList param = new ParamList();
        param.add(new Parameter("devid", Constant.DEVID));
        param.add(new Parameter("version", Constant.PVERSION));
        param.add(new Parameter("pcode", Constant.PCODE));
        param.add(new Parameter("aid", aid));
        // The "videonum" argument is passed to the request manager together with the endpoint and
        // parameters.
        RequestManager.getInstance().postRequest(mActivity,
                "http://api.newsfeed.example/api/vote/read_article_by_aid", param,
                "videonum", new OnResponseListener() {

                    @Override
                    public void onSuccess(Object obj, int page, String msg, String info) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

    }

    /**
     * Result code a detail page returns when the row's read count or playback state should be
     * updated.
     */
    public static final int changeReadNum = 500;

    /**
     * Handles pages started through the parent fragment. Requests with code 10000 return playback
     * state. Request_detail returning changeReadNum updates the read count of the row at
     * openDetailIndex and may also return playback state.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // For this request code only RESULT_OK is read. A missing "position" extra keeps the
        // current offset, and missing flags become false.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                mCurrentPlayPosition = data.getIntExtra("position",
                        mCurrentPlayPosition);
                mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                mIsVideoPause = data.getBooleanExtra("isPause", false);
            }
        }
        // Nothing below runs unless a detail page was opened from this list.
        if (openDetailIndex != -1) {
            NewRecommendTB master = null;
            // The row is found with the adapter's pinned-then-newsList mapping, using the position
            // recorded when the page opened.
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

            // The read count and playback extras are applied only for Request_detail with the
            // changeReadNum result code.
            if (master != null && requestCode == Request_detail
                    && resultCode == changeReadNum) {
                if (data.hasExtra("readnum")) {
                    int readnum = data.getIntExtra("readnum", 0);
                    // A positive readnum replaces the count. Otherwise the stored count goes up by
                    // one, and a non-numeric count stays as it is because the parse error is
                    // caught. Example: readnum 0 with "41" stored gives "42".
                    if (readnum > 0) {
                        master.setReadNum(readnum + "");
                    } else {
                        try {
                            int rd = Integer.parseInt(master.getReadNum()) + 1;
                            master.setReadNum(rd + "");
                        } catch (Exception e) {
                        }
                    }
                    // The updated row is written back to the cache, so the new count survives a
                    // reload from local data.
                    NewRecommendDB.getInstance().insertOrReplace(master);
                    mAdapter.notifyDataSetChanged();
                }
                // A video detail page can return its offset and flags here. The next getView or
                // onResume then shows or continues the video.
                if (data.hasExtra("position")) {
                    mCurrentPlayPosition = data.getIntExtra("position",
                            mCurrentPlayPosition);
                    mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                    mIsVideoPause = data.getBooleanExtra("isPause", false);
                }
            }
        }
    }

    /**
     * Makes the next onPause only pause the player and keep its offset, instead of releasing it.
     */
    @Override
    public void SaveVideoState() {
        closeVideo = false;
    }

    /**
     * Clears the playing row and redraws, so its poster shows again. The helper itself is not
     * released here.
     */
    @Override
    public void finishVideo() {
        mIndex = -1;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

    }
}
