/*
 * Shows one hot-news tab as a pull-to-refresh list that merges pinned top rows, server pages, a
 * local database cache and feed ads, and can play a video inline inside a list row. onCreate reads
 * the fragment arguments and saved preferences. onCreateView builds image sizes, may load the
 * first cached page through getLocalData2, and then either attaches ad properties, whose listener
 * calls initdata, or calls initdata directly. Pull gestures and initdata route through
 * getServiceData or getServiceMoreData into GetDataTask, whose onPostExecute merges rows into
 * newsList, stores them in HotPointDB and notifies MyAdapter. Paging state (direction, pageNumber,
 * uplastid, downLastid) and video state (mIndex, mVideoHelper, the pause and finish flags,
 * mCurrentPlayPosition) are shared fields that the adapter, the lifecycle callbacks and onResult
 * all read and change.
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
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.HotPointDB;
import com.v1.haowai.db.service.NewStatesDB;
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
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides the list, this class answers the host's callbacks refresh, onResult, SaveVideoState and
 * finishVideo, which let the parent and the detail screens drive refreshing and the inline player.
 */
public class HotPointFragmentVideoPlay2 extends V1BaseFragment implements IControlVideo {


    private static final String CONTENT_DATA = "CONTENT_DATA";


    /**
     * Holder of the row whose inline player is showing; closePlay uses it to bring back that row's
     * picture layer and hide the player, and then clears it.
     */
    private PlaceVideoHolder videoHolderForClose;
    private TextView mDetail_loading;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private LayoutInflater mInflater;


    private View noNetworkly;


    /**
     * Non-top feed rows in display order, newest first, with ad rows inserted into it; adapter
     * positions are offset by the size of the top list before they index into this list.
     */
    private ArrayList<HotPointTB> newsList = new ArrayList<HotPointTB>();

    /**
     * The running network task; getServiceData cancels it before it starts a new one, while
     * getServiceMoreData replaces it without cancelling.
     */
    private GetDataTask task;


    private MainActivity mActivity;


    private TextView mTv_tip;

    private static final String TAG = "HotPointFragment";

    /**
     * Overwritten in onCreate from the arguments, or with an empty string when there are none;
     * every preference key in this class is built from it.
     */
    private String typeid = "1";
    /**
     * Only appended to the visit-log strings that getServiceData and getServiceMoreData send.
     */
    private String is_addpublish;
    /**
     * Page size for reads from the local cache; each read asks for one row more so the extra row
     * can show whether more cached rows remain.
     */
    int pagesize = 10;
    /**
     * Ad feed settings, built in initAdProp only when the ad config yields a slot key;
     * onCreateView and initAdProp attach it to the host's ad SDK.
     */
    public MMUFeedProperties properties;
    private CategoryEntry.AdJson adJson;

    private MyAdapter mAdapter;
    /**
     * Layout params for the small, cover and big images, computed once in onCreateView from the
     * screen width and reused by every row bind.
     */
    private LinearLayout.LayoutParams smallPicParam;
    private LinearLayout.LayoutParams smallLeftPicParam;
    private LinearLayout.LayoutParams smallEqualPicParam;
    private LinearLayout.LayoutParams smallEqualLeftPicParam;
    private RelativeLayout.LayoutParams bigPicParam;


    private float mSmallImgWidth = 0;
    private float mBigImgwidth = 0;

    /**
     * Height-to-width ratio applied to the non-square small images.
     */
    private float rate = Constant.PIC_RATE;

    public static final int SET_NEWSLIST = 0;


    /**
     * True once this typeid has stored server rows, persisted as the preference "typeid_<typeid>"
     * set to "1"; when true, the first screen is filled from the database before the network.
     */
    private boolean isCache = false;
    /**
     * Lets initdata start the first server fetch only once; it stays true after an offline
     * attempt, so a later call can try again.
     */
    private boolean isFirst = true;


    /**
     * Request direction: 1 is a pull-down that fetches newer rows, prepends them and advances
     * pageNumber; 2 is a pull-up that appends older rows. GetDataTask keeps the value it saw when
     * it was created.
     */
    private int direction = 1;

    /**
     * Sent with every request and raised by one after each successful direction-1 response.
     */
    private int pageNumber = 1;

    /**
     * lastId of the first row of newsList; GetDataTask sends it for direction 1.
     */
    private long uplastid = 0;

    /**
     * lastId of the last row of newsList; sent for direction 2 and also used as the cursor for
     * local cache reads.
     */
    private long downLastid = 0;

    /**
     * False while the database may still hold older rows; a pull-up reads the cache while it is
     * false and goes to the server once it is true.
     */
    private boolean readOverLocalData = true;

    /**
     * Set when a pull-up gets result code 0; from then on every response leaves the list in
     * pull-from-start mode, so pull-up stays off.
     */
    private boolean readOverServiceData = false;


    /**
     * Pinned rows shown above newsList, replaced on each pull-down and persisted as JSON under
     * "typeid_topnews_<typeid>".
     */
    private HotPointEntry newsTops;


    /**
     * Adapter position of the last row opened in a detail screen; onResult uses it to find the row
     * whose read count changed, and a play tap on the same row keeps the saved playback position.
     */
    private int openDetailIndex = -1;


    /**
     * First visible list index and visible count, recorded by onScroll and compared with mIndex
     * when scrolling stops.
     */
    private int listviewpostion = 0;
    int visibleCount = 0;


    /**
     * Adapter position of the row whose inline video is active, or -1 when none; getView builds
     * the player only for this position.
     */
    private int mIndex = -1;
    /**
     * Playback position in the units of VideoViewHelper.getCurrentPosition; PlayVideo and onResume
     * seek to it.
     */
    private int mCurrentPlayPosition = 0;
    /**
     * Pause and finish flags, set from detail-screen results and cleared when playback starts;
     * getView uses them to choose between picture and player for the active row.
     */
    private boolean mIsVideoPause = false;
    private boolean mIsVideoFinish = false;
    private VideoViewHelper mVideoHelper = null;

    /**
     * True while the list is touch-scrolling or flinging; row click handlers ignore taps while it
     * is set.
     */
    private boolean isScroll = false;
    /**
     * Smallest adapter position where the last-read marker has been shown, -1 before any; a
     * pull-down resets it.
     */
    private int showLastReadLocal = -1;
    /**
     * aid of the first row before the last refresh, persisted under "typeid_lastReadAid_<typeid>";
     * the row carrying it gets the last-read marker.
     */
    private String lastReadAid;


    /**
     * Passed to the hot-list request; read from AppContext only while the connection is good, so
     * it stays empty otherwise.
     */
    private String lastTime = "";


    /**
     * Result code a detail screen returns when it has a new read count; onResult checks it
     * together with Request_detail.
     */
    public static final int changeReadNum = 500;


    /**
     * Packs the three strings into the arguments that onCreate reads back; typeid selects the
     * channel and its preference keys, and adJson is parsed into ad config only when non-empty.
     */
    public static HotPointFragmentVideoPlay2 newInstance(String typeid, String adJson, String addpublish) {
        HotPointFragmentVideoPlay2 fragment = new HotPointFragmentVideoPlay2();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeid);
        bundle.putString("adJson", adJson);
        bundle.putString("is_addpublish", addpublish);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Stores nothing of its own; onCreate restores each paging field only when its key is found in
     * the saved bundle and keeps the field's default otherwise.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With no arguments all three values become empty strings, so keys such as "typeid_" are
        // used.
        typeid = args != null ? args.getString("typeid") : "";
        String adJson = args != null ? args.getString("adJson") : "";
        is_addpublish = args != null ? args.getString("is_addpublish") : "";
        if (Helper.checkConnectionIsGood(getActivity()))
            lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
        // Restores paging and ad counters key by key, so a missing key leaves the field
        // initializer in place (for example direction 1 and pageNumber 1).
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
        // Example: for typeid "7" the preference "typeid_7" equal to "1" marks that cached rows
        // exist, so onCreateView reads the database first.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }


        // Reads the aid that was first in the list before the last refresh and writes the same
        // value back under the same key.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);


        // Without ad JSON the adJson field stays null, and initAdProp then builds no properties,
        // so no ads are requested.
        if (!TextUtils.isEmpty(adJson)) {
            this.adJson = new Gson().fromJson(adJson, CategoryEntry.AdJson.class);
        }


        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {

        // The host must be a MainActivity; the cast throws otherwise, and its mmuSDK is used for
        // ad requests.
        mActivity = (MainActivity) activity;

        super.onAttach(activity);
    }

    private View mRootView;

    /**
     * Builds the view only once and keeps it in mRootView; on later calls it only hides the tip
     * and detaches the kept view from its old parent so it can be returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mInflater = inflater;
        mActivity.setTitle("热点");

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float density = WindowUtils.getDensity(getActivity());
            int width = WindowUtils.getScreenWidth(getActivity());
            // Three small images share the width left after 44 dp of margins; e.g. width 1080 px
            // at density 3 gives (1080 - 132) / 3 = 316 px each, and the height is 316 times rate.
            mSmallImgWidth = (int) ((width - (44 * density)) / 3);
            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
                    (int) (mSmallImgWidth * rate));

            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
                    (int) (mSmallImgWidth * rate));
            smallLeftPicParam.setMargins((int) (7.0 * density), 0, 0, 0);


            // Square variant of the small sizes, used when a three-image row shows an ad.
            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
                    (int) (mSmallImgWidth));
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth,
                    (int) (mSmallImgWidth));
            smallEqualLeftPicParam.setMargins((int) (7.0 * density), 0, 0, 0);


            // Big images span the width minus 15 dp on each side at a 2:1 ratio; at 1080 px and
            // density 3 that is 990 by 495 px.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - (15 * 2 * density);

            bigPicParam = new RelativeLayout.LayoutParams(
                    (int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));


            initView();
            initListener();


            // The parent fragment must be a TabHotFragment; its no-network view is shown only when
            // nothing is cached and the device is offline.
            if (!isCache) {//第一次进来
                if (!Helper.checkConnectionIsGood(getActivity()))//无网络
                    ((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.VISIBLE);
                else//请求网络
                    ((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.GONE);
            } else {

                ((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.GONE);

            }


            // Restores the pinned rows saved by the last pull-down so they show before any request
            // returns.
            String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
            if (!TextUtils.isEmpty(topsJson)) {
                newsTops = new Gson().fromJson(topsJson, HotPointEntry.class);
            }
            // On a first visit with cached data, the list is cleared and the first cached page is
            // read synchronously, and readOverLocalData is reset so pull-up reads the cache first.
            if (isCache && isFirst) {
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }


            // initView has already run initAdProp, so properties is set only when the ad config
            // gave a slot key; the attached ad listener then calls initdata on success or failure,
            // otherwise initdata is called here.
            if (Constant.OpenAd && properties != null && adShowCount < Constant.AD_DISPLAY_COUNT)
                mActivity.mmuSDK.attach(properties);
            else
                initdata();
        }
        mTv_tip.setVisibility(View.GONE);
        // The kept root view may still be attached to the container from an earlier onCreateView,
        // and a view with a parent cannot be added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // BOTH mode enables pull-down and pull-up; GetDataTask narrows it to pull-from-start when
        // the server has no older rows.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();

        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);

        // The no-network view shows only when offline and no rows are loaded yet.
        if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0)
            noNetworkly.setVisibility(View.VISIBLE);
        else
            noNetworkly.setVisibility(View.GONE);

        // Builds ad properties without requesting an ad; onCreateView decides whether to attach
        // them.
        initAdProp(false);


        // The adapter reads newsList and newsTops directly, so every change to them must be
        // followed by notifyDataSetChanged.
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    public MMUFeedListener adsMogoFeedListener = null;

    /**
     * Builds MMUFeedProperties for this typeid's ad slot and a listener that turns the first
     * returned ad into a list row; when isReqAd is true it also asks the SDK for an ad at once.
     */
    private void initAdProp(final boolean isReqAd) {
        if (Constant.OpenAd && adJson != null) {

            final String[] strs;
            String typeAndKey = PlaceHolderHelper.GetAd(adJson, typeid);
            if (!TextUtils.isEmpty(typeAndKey)) {
                Log.i("adkey", typeAndKey);
                // format: "<showType>^<slot key>"
                strs = typeAndKey.split("\\^");
                // strs[1] is the slot key and strs[0] the show type; a string without a caret
                // would leave no second element here.
                properties = new MMUFeedProperties(mActivity, strs[1]);
                properties.setAcct(MmuProperties.ACCT.DATA);
                adsMogoFeedListener = new MMUFeedListener() {

                    @Override
                    public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                        MMLog.i("广告请求成功");
                        Log.i("adkey", "广告请求成功");
                        HotPointTB adview = new HotPointTB();
                        adview.setAd(true);
                        adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
                        adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));

                        adview.setAdviewInfos((ArrayList) mmuFeedAdInfos);

                        adinfos.add(adview);


                        // Only the first ad result, while no ad has been shown yet, starts the
                        // first data load; later ad requests come from GetDataTask and must not
                        // start another load.
                        if (adShowCount == 0)
                            initdata();

                    }

                    @Override
                    public void onRequestFeedAdFail(String slotid, int errorCode) {
                        MMLog.i("广告请求失败");
                        Log.i("adkey", "广告请求失败");
                        if (adShowCount == 0)
                            initdata();
                    }

                    @Override
                    public void onClicked(String slotid) {
                        MMLog.i("广告被点击");
                    }
                };
                properties.setMMUFeedListener(adsMogoFeedListener);

                // isReqAd is true only when GetDataTask asks for the next ad after a pull-down.
                if (isReqAd && properties != null && adShowCount < Constant.AD_DISPLAY_COUNT)
                    mActivity.mmuSDK.attach(properties);
            }
        }
    }

    @Override
    public void refresh(final Object type) {

        if (mDetail_loading != null) {

            if (!Helper.checkConnectionIsGood(getActivity())) {
                mDetail_loading.setText("网络不给力");
            } else
                lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);

            mDetail_loading.setVisibility(View.GONE);
            // The loading text set for the offline case is hidden right away, so the refresh tip
            // from getServiceData is what the user sees.
            mPtrLv.doPullRefreshing(2000);
        }


    }


    private void initListener() {

        // The two pull directions share paging fields: a pull-down reads the first row for
        // uplastid and a pull-up reads the last row for downLastid before any request is built.
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Any inline video is stopped first, because the rows are about to shift and
                // mIndex would point at a different item.
                closePlay();
                showLastReadLocal = -1;
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);

                // The current first row becomes the last-read row, and its lastId tells the server
                // where newer rows begin; with an empty list 0 is sent.
                if (newsList != null && newsList.size() > 0) {
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();
                } else
                    uplastid = 0;
                if (AppContext.getInstance() != null)

                    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);


                direction = 1;
                getServiceData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                closePlay();
                direction = 2;
                if (newsList != null && newsList.size() > 0) {
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                }

                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                getServiceMoreData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        break;

                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    // stop the inline video once its row has scrolled out of view
                    if (listviewpostion != 0 && mIndex != -1 && mVideoHelper != null &&
                            (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion + visibleCount - 1)) {
                        // Example: with mIndex 4 the video sits at list index 5; first visible 6
                        // stops it, first visible 2 with 3 visible (last 4) stops it, first
                        // visible 3 with 5 visible keeps it. A first visible index of 0 never
                        // stops it.
                        closePlay();
                    }


                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Called on every scroll step, so the idle check above always sees the latest
                // range.
                listviewpostion = firstVisibleItem;
                visibleCount = visibleItemCount;


            }
        });

    }


    /**
     * Starts the first server fetch once; with cached rows it also records the first cached row as
     * last-read and fetches newer rows after its lastId, and without cache it fetches with the
     * initial paging values.
     */
    private void initdata() {
        if (isCache && isFirst) {

            // When offline only a toast is shown and isFirst stays true, so a later call can still
            // start the first fetch.
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
            } else {
                if (isFirst) {

                    showLastReadLocal = -1;

                    Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);

                    if (newsList != null && newsList.size() > 0) {
                        lastReadAid = newsList.get(0).getAid();
                        uplastid = newsList.get(0).getLastId();
                    } else
                        uplastid = 0;
                    if (AppContext.getInstance() != null)

                        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);


                    direction = 1;

                    getServiceData();
                    isFirst = false;
                }
            }
        } else {

            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
            } else {
                if (isFirst) {
                    getServiceData();
                    isFirst = false;
                }

            }


        }

    }


    /**
     * Message 100 ends the refresh indicator and 200 puts the list into its refreshing state; both
     * are sent with short delays from the request and marker-click paths.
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

            }

        }
    };

    /**
     * After one second it sets the tip text; if the tip is hidden it fades in to 0.8 alpha over
     * one second, then the end listener starts a fade-out and marks it GONE. If the tip is already
     * visible only the text changes.
     */
    private void initNotify(int num, String msg) {
        final String message = msg;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mTv_tip.setText(message);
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
     * Sends a pull-down request unless the device is offline or the same request was made too
     * recently; the visit log gets "direction|uplastid|time|page|is_addpublish".
     */
    private void getServiceData() {
        VisitAsk.channelVisit(getActivity(), "1517", direction + "|" + uplastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish);
        // Offline, the refresh indicator is closed after 100 ms and the tip reports the weak
        // network; no task starts.
        if (!Helper.checkConnectionIsGood(getActivity())) {

            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            //模拟一个无网络情况下提示

            initNotify(0, "网络不给力");

        } else {

            String url = "http://api.newsapp.example/api/article/get_hot_list";
            String param = "?direction=" + direction + "&pageNumber=" + pageNumber;
            // The throttle key hashes only the URL with direction and pageNumber, so it repeats
            // when pageNumber has not moved, as after a failed pull-down.
            String keyId = MD5.getMessageDigest(url + param);
            // throttle repeated requests for the same page
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                // Example: a second pull-down on the same page within
                // AppContext.requestSmallerTime closes the indicator, shows the "no more content"
                // tip and returns; after that window the stored time is renewed and the request
                // goes out.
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

            // A running task is cancelled first; its onCancelled also closes the refresh
            // indicator.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();

        }


    }

    /**
     * Serves a pull-up from the database while readOverLocalData is false and from the server
     * afterwards; unlike getServiceData it neither throttles nor cancels a running task.
     */
    private void getServiceMoreData() {

        VisitAsk.channelVisit(getActivity(), "1517", direction + "|" + downLastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish);

        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mHandler.obtainMessage(100).sendToTarget();
                // A duration of 0 is Toast.LENGTH_SHORT.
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
     * Fetches one hot-list page off the main thread and, on the main thread, merges it into
     * newsList and newsTops, saves it to HotPointDB, updates pull modes and queues the next ad
     * request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        // The direction in effect when this task was created.
        private final int direction = HotPointFragmentVideoPlay2.this.direction;
        private ProgressDialog pd;

        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            // 显示进度对话框
            super.onPreExecute();
            // The dialog is created through Utils with this task as an argument; it is dismissed
            // first thing in onPostExecute.
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // Newer rows are requested after the first row's lastId, older ones after the last
            // row's lastId, matching the direction this task captured.
            long tempLastId = direction == 1 ? uplastid : downLastid;
            try {
                result = new NetEngine().getHotPointData(
                        Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", tempLastId, lastTime);

            } catch (ServicesException e) {
                // A ServicesException leaves result null and puts its message in errorMsg, which
                // onPostExecute uses to pick the error path.
                errorMsg = e.getMessage();
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // When the fragment is no longer attached only the indicator is closed, because the
            // rest needs the activity for toasts and views.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            }
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {
                // pageNumber moves before parsing, so a pull-down whose body then fails to parse
                // still advances the page.
                if (direction == 1)
                    pageNumber++;

                Gson gson = new Gson();
                HotPointEntry entry = null;
                try {
                    // A null result with no error message also lands in the catch, because
                    // result.toString() throws inside the try.
                    entry = gson.fromJson(result.toString(), HotPointEntry.class);
                } catch (Exception e) {
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (entry != null) {
                    // Code 0 on a pull-up means no older rows remain, so pull-up is turned off for
                    // good; other responses keep BOTH mode until that has happened.
                    if (entry.getResult().getCode() == 0 && direction == 2) {
                        mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        readOverServiceData = true;
                    } else {
                        if (readOverServiceData) {
                            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else
                            mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                if (entry != null) {
                    // Only pull-downs replace the pinned rows; a response without a top list
                    // clears them, and the result is saved as JSON so onCreateView can restore it.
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

                    }

                    // Each new row gets typeid "0" before saving; the first server rows also mark
                    // this typeid as cached so later visits read the database first.
                    if (entry.getCount() > 0) {

                        for (int i = 0; i < entry.getContentList().size(); i++) {

                            entry.getContentList().get(i).setTypeid("0");
                            entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                            entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                        }

                        if (!isCache) {
                            isCache = true;
                            AppContext.savePreference("typeid_" + typeid, "1");
                        }

                        if (direction == 1) {

                            // This tip reports how many rows the pull-down brought, e.g. 12 new
                            // rows give a tip with the number 12.
                            if (entry.getCount() > 0) {
                                initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
                            } else {
                                initNotify(0, "没有更多内容了");
                            }
                        }

                        if (direction == 1) {
                            // Runs before the new rows are saved, using the lastId of the oldest
                            // row in this pull-down.
                            HotPointDB.getInstance().deleteParts(entry.getContentList().get(entry.getContentList().size() - 1).getLastId());//删除那些不在区间的item
                        }
                        //store newsEntry to db;
                        saveDataToLocal(entry.getContentList());

                        if (direction == 1) {
                            // New rows go to the front; one queued ad is inserted when the page
                            // has more than Constant.Ad_NUM_CONTROL rows, at index 2 when top rows
                            // show and at index 3 otherwise, then the queue is emptied and
                            // adShowCount rises.
                            newsList.addAll(0, entry.getContentList());//add entry to newsList at 0
                            if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL && adinfos != null && adinfos.size() > 0) {
                                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                                    newsList.add(2, adinfos.get(0));
                                else
                                    newsList.add(3, adinfos.get(0));
                                adinfos.clear();
                                adShowCount++;
                            }
                        } else
                            newsList.addAll(entry.getContentList());
                        // Both ends are read after the merge, so the next pull-down and pull-up
                        // continue from the current first and last rows.
                        uplastid = newsList.get(0).getLastId();
                        downLastid = newsList.get(newsList.size() - 1).getLastId();
                        Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    }


                    if (newsList.size() > 0)
                        noNetworkly.setVisibility(View.GONE);

                    mAdapter.notifyDataSetChanged();

                    // With no rows a pull-down shows the tip and a pull-up a short toast.
                    if (entry.getCount() <= 0) {
                        if (direction == 1)
                            initNotify(0, "没有更多内容了");
                        else
                            Toast.makeText(mActivity, "没有更多内容了", 0).show();
                    }

                    // After a pull-down, when no ad is queued and fewer than
                    // Constant.AD_DISPLAY_COUNT ads were shown, properties are rebuilt and the
                    // next ad is requested at once.
                    if (Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT && mActivity.mmuSDK != null && direction == 1 && adinfos != null && adinfos.size() == 0) {
                        Logger.i("adrequest", "请求广告");
                        initAdProp(true);
                    }
                }
            } else {

                // On a request error nothing is merged and pageNumber stays; a pull-down shows the
                // message in the tip, a pull-up in a toast.
                if (direction == 1)
                    initNotify(0, errorMsg);
                else
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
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
     * Writes the rows in one HotPointDB transaction, replacing rows that already exist.
     */
    private void saveDataToLocal(ArrayList<HotPointTB> lists) {
        HotPointDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Reads the next cached page after downLastid on the main thread through mHandler, asking for
     * pagesize + 1 rows; the extra row only signals that more remain and is dropped.
     */
    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null)
                    newsList = new ArrayList<HotPointTB>();
                ArrayList<HotPointTB> localentry = HotPointDB.getInstance().getAllData(downLastid, pagesize + 1);
                if (downLastid != 0)
                    mPtrLv.onRefreshComplete();
                if (localentry != null) {
                    // Example with pagesize 10: 7 rows are all kept and readOverLocalData becomes
                    // true, so the next pull-up goes to the server; 11 rows are added, the last is
                    // removed, and 10 remain with readOverLocalData false.
                    if (localentry.size() < (pagesize + 1)) {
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
                    if (newsList.size() > 0)
                        noNetworkly.setVisibility(View.GONE);
                    mDetail_loading.setVisibility(View.GONE);
                } else {
                    // A null read ends cache paging, so the next pull-up uses the network.
                    readOverLocalData = true;
                }
            }
        });

    }

    /**
     * Same page read as getLocalData but run directly, because onCreateView calls it while
     * building the view and needs the rows before the first bind; it does not toggle the
     * no-network view.
     */
    private void getLocalData2() {
        if (newsList == null)
            newsList = new ArrayList<HotPointTB>();
        ArrayList<HotPointTB> localentry = HotPointDB.getInstance().getAllData(downLastid, pagesize + 1);
        if (downLastid != 0)
            mPtrLv.onRefreshComplete();
        if (localentry != null) {
            if (localentry.size() < (pagesize + 1)) {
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


    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                if (newsList.get(i).isAd()) {
                    for (int theadnum = 0; theadnum < newsList.get(i).getAdviewInfos().size(); theadnum++) {
                        MMUAdInfoStateReporter adapterListener = newsList.get(i).getAdviewInfos().get(theadnum).getStateReporter();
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
     * Number of ads inserted into the list, compared with Constant.AD_DISPLAY_COUNT before any ad
     * request; it is restored from the saved bundle when that key is present.
     */
    private int adShowCount = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            closePlay();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Ad rows waiting for a pull-down; GetDataTask inserts the first one and then clears the whole
     * queue.
     */
    private List<HotPointTB> adinfos = new ArrayList<HotPointTB>();

    /**
     * Chooses what onPause does: true closes the player, false (set by SaveVideoState or a video
     * row's detail tap) pauses it and keeps the position, and onPause then resets it to true.
     */
    boolean closeVideo = true;

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("video", "onResume");
        if (mVideoHelper != null) {
            if (mIsVideoPause) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (mIsVideoFinish) {
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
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
     * Stops and releases the player, returns the recorded row to its picture layer and clears
     * mIndex; when nothing plays only mIndex is reset.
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
     * Maps positions to pinned rows first and then to newsList; e.g. 2 top rows and 10 feed rows
     * give 12 positions, position 1 is top row 1 and position 5 is feed row 3.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                return newsList.size() + newsTops.getTopList().size();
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PlaceSmallHolder smallHolder = null;
            PlaceBigHolder bigHolder = null;
            PlaceCoverHolder coverHolder = null;
            PlaceVideoHolder videoHolder = null;
            final HotPointTB entry;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else
                entry = newsList.get(position);
            int itemType = entry.getShowTypeReplace();
            // Rows with flag "2" or a video URL containing ".mp4" in any case (e.g. "clip.MP4")
            // use the video layout no matter what showTypeReplace says; getItemViewType applies
            // the same test.
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
                itemType = 3;
            // Recycled views come back with the holder of the same type because getItemViewType
            // reports that type, so the tag can be cast without a check.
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
                    case 3:
                        convertView = mInflater.inflate(R.layout.fragment_item_video, null);
                        videoHolder = new PlaceVideoHolder();
                        PlaceHolderHelper.initHolder(videoHolder, convertView);
                        videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
                        videoHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
                        videoHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
                        videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                        videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
                        videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
                        videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        // The player overlay has its own title view, set on both the create and
                        // the reuse path so a recycled row never shows an old title.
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
                        TextView title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
                        title.setText(entry.getTitle());
                        break;
                    default:
                        break;
                }
            }
            // Ad rows are filled by PlaceHolderHelper from the SDK ad infos for types 0 to 2;
            // small ads switch their three images to the square sizes and hide the article title.
            if (entry.isAd()) {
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
                }
            } else {
                switch (itemType) {
                    case 0:
                        // Article rows restore the title and the non-square image sizes, because
                        // this view may have shown an ad before.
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
                // The pinned badge shows only for positions inside the top list.
                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()) {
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
                final HotPointTB entrycopy = entry;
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

                // mark the first row read before the last refresh
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
                    showLastReadLocal = position;
                    switch (itemType) {
                        case 0:
                            smallHolder.lv_readLocal.setVisibility(View.VISIBLE);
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
                // A row with a source nickname opens that account's page in H5ContentActivity
                // through the parent fragment; rows without one clear the listener, because the
                // view may carry an older one.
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
                                            Toast.makeText(mActivity, "网络不可用！", 0).show();
                                        } else {
                                            closePlay();
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin
                                                    + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE
                                                    + "&newSource=" + newSource);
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
                                            Toast.makeText(mActivity, "网络不可用！", 0).show();
                                        } else {

                                            closePlay();
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin
                                                    + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE
                                                    + "&newSource=" + newSource);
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
                                            Toast.makeText(mActivity, "网络不可用！", 0).show();
                                        } else {

                                            closePlay();
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin
                                                    + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE
                                                    + "&newSource=" + newSource);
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
                                            Toast.makeText(mActivity, "网络不可用！", 0).show();
                                        } else {

                                            closePlay();
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin
                                                    + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE
                                                    + "&newSource=" + newSource);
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
                // Each of the three small images opens the same detail as the row itself.
                switch (itemType) {
                    case 0:
                        smallHolder.lv_detail.setVisibility(View.VISIBLE);
                        smallHolder.img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallHolder.img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallHolder.img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        });
                        break;

                }
                // For non-video rows this listener is replaced further down by one that also
                // checks isScroll and sets closeVideo; video rows keep this one.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        convertViewClick(position, entrycopy);
                    }
                });
                if (itemType == 3) {

                    final PlaceVideoHolder Copyholder = videoHolder;
                    //缩小后播放
                    videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {
                        // closeVideo false makes onPause pause instead of closing;
                        // convertViewClick then closes the player and opens the detail.
                        @Override
                        public void onClick(View v) {
                            closeVideo = false;
                            convertViewClick(position, entrycopy);

                        }
                    });


                    // Tapping the picture starts inline playback; the rebind from
                    // notifyDataSetChanged lets getView create the player for mIndex.
                    videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", 0).show();
                                } else {
                                    // A different row releases the old player, records the new
                                    // index and holder, and resumes at the saved position only
                                    // when this row was the last one opened in detail; it also
                                    // logs the visit and bumps the read count.
                                    if (mIndex != position) {
                                        if (mVideoHelper != null) {
                                            mVideoHelper.release();
                                            mVideoHelper = null;
                                        }
                                        mIndex = position;
                                        videoHolderForClose = Copyholder;
                                        if (openDetailIndex != -1 && openDetailIndex == position) {
                                        } else {
                                            openDetailIndex = -1;
                                            mCurrentPlayPosition = 0;
                                        }

                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;

                                        //开始播放. 可以加读次帖
                                        VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1517");
                                        addVideoReadNumber(entrycopy.getAid(), entrycopy, Copyholder);
                                    } else {
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });

                } else
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        }
                    });
                if (itemType == 3) {
                    // Only the active row, while connected, shows the player: a finished video
                    // shows the picture and rewinds to 0, a paused one shows the picture and
                    // pauses, and otherwise a new helper replaces any old one.
                    if (mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
                        if (mIsVideoFinish) {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            mCurrentPlayPosition = 0;
                            if (mVideoHelper != null)
                                mVideoHelper.stop();
                        } else if (mIsVideoPause) {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            if (mVideoHelper != null)
                                mVideoHelper.pause();
                        } else {
                            videoHolder.videoPicLayout.setVisibility(View.GONE);
                            videoHolder.vedioMini.setVisibility(View.VISIBLE);
                            if (mVideoHelper != null) {
                                mVideoHelper.stop();
                                mVideoHelper.release();
                            }
                            mVideoHelper = new VideoViewHelper(getActivity(), videoHolder.vedioMini, Constant.LIST_VIDEO_PADDING);
                            mVideoHelper.setmTitle(entry.getTitle());
                            // A cached URL for this aid plays at once; otherwise getVideoUrl
                            // fetches it and starts playback when it returns.
                            if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
                                PlayVideo(entry);
                            } else {
                                getVideoUrl(entry);
                            }
                        }


                    } else {
                        // Every other video row shows its picture layer, which also resets
                        // recycled views that last held the player.
                        videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                        videoHolder.vedioMini.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Tapping the last-read marker sends message 200 after 100 ms, which puts the list into
         * its refreshing state.
         */
        private View.OnClickListener localReadClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 100);

            }
        };

        /**
         * Opens an article or video detail for a row, ignoring taps while scrolling and when
         * offline; it closes any inline player and records the position for onResult.
         */
        private void convertViewClick(int position, HotPointTB entrycopy) {
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", 0).show();
                } else {
                    closePlay();
                    openDetailIndex = position;
                    // Collect state comes from NewStatesDB; a row with no state gets a fresh
                    // NewStatesTB with only its aid, and its collect value goes into the detail
                    // link.
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }
                    // Rows that are not video by the same test getView uses open the article page;
                    // video rows open VideoH5ContentActivity with the video URL.
                    if (!"2".equals(entrycopy.getFlag()) && (TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)) {

                        Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid="
                                + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid="
                                + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("prefer", "1517");
                        if (entry_state != null)
                            intent.putExtra("entry_state", gson.toJson(entry_state));

                        // The detail starts from the parent fragment with request code 100, which
                        // is Request_detail, so its result reaches onResult.
                        getParentFragment().startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        if (mVideoHelper != null) {
                            intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
                        }

                        intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid="
                                + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid="
                                + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", "1517");
                        if (entry_state != null)
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        getParentFragment().startActivityForResult(intent, 100);
                    }

                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            HotPointTB entry = null;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else
                entry = newsList.get(position);
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
                return 3;
            return entry.getShowTypeReplace();
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }


    /**
     * Tells the server a video was opened and, when it answers code 1, shows the play count plus
     * one in the row and saves the raised count locally.
     */
    private void addVideoReadNumber(String aid, final HotPointTB master, final PlaceVideoHolder Copyholder) {

        ParamList param = new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));
        RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message, String keyId) {
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    int readnum;
                    BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);
                    if (entry != null && entry.getResult() != null && entry.getResult().getCode() == 1) {

                        if (!TextUtils.isEmpty(master.getReadNum())) {

                            readnum = Integer.parseInt(master.getReadNum());
                            ++readnum;
                            // Example: a read count of "1234" shows 1235, while "99999" becomes
                            // 100000 and shows the 10W+ label.
                            if (readnum > 99999)
                                Copyholder.tv_pressCount.setText("播放10W+");
                            else
                                Copyholder.tv_pressCount.setText("播放" + readnum);

                        } else {
                            // An empty read count is shown as it is, without adding one.
                            Copyholder.tv_pressCount.setText("播放" + master.getReadNum());
                        }
                        addLocalNum(master);
                    }

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    /**
     * Request code passed to startActivityForResult for detail screens and checked in onResult.
     */
    public static final int Request_detail = 100;

    /**
     * Raises the stored read count by one when it parses as an integer, leaves it unchanged
     * otherwise, and saves the row to the database either way.
     */
    private void addLocalNum(HotPointTB master) {
        try {
            int temp = Integer.parseInt(master.getReadNum());
            master.setReadNum(new StringBuilder(String.valueOf(++temp)).toString());
        } catch (Exception e) {
            //若出错则不用管了
        }


        HotPointDB.getInstance().insertOrReplace(master);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
            mIsVideoFinish = data.getBooleanExtra("isFinish", false);
            mIsVideoPause = data.getBooleanExtra("isPause", false);
        }
        //看文章用的
        if (openDetailIndex != -1) {
            final HotPointTB master;
            // Maps openDetailIndex through the top list the same way the adapter does, e.g. with 3
            // top rows, index 5 is feed row 2.
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (openDetailIndex < newsTops.getTopList().size()) {
                    master = newsTops.getTopList().get(openDetailIndex);
                } else {
                    master = newsList.get(openDetailIndex - newsTops.getTopList().size());
                }
            } else
                master = newsList.get(openDetailIndex);


            if (master != null && requestCode == Request_detail && resultCode == changeReadNum) {
                if (data.hasExtra("readnum")) {
                    // A positive readnum from the detail replaces the count; 0 or less means the
                    // detail sent none, so the count is raised by one when it parses.
                    int newnum = data.getIntExtra("readnum", 0);
                    if (newnum > 0)
                        master.setReadNum(new StringBuilder(String.valueOf(newnum)).toString());
                    else//详情没传回readnum 但你是看过的 自己加一
                    {
                        try {
                            int temp = Integer.parseInt(master.getReadNum());
                            master.setReadNum(new StringBuilder(String.valueOf(++temp)).toString());
                        } catch (Exception e) {
                            //若出错则不用管了
                        }
                    }
                    HotPointDB.getInstance().insertOrReplace(master);
                    mAdapter.notifyDataSetChanged();
                }

                // The detail may also return player state, which getView and onResume use on the
                // next bind.
                if (data.hasExtra("position")) {
                    mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
                    mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                    mIsVideoPause = data.getBooleanExtra("isPause", false);
                }

            }
        }
    }

    @Override
    public void SaveVideoState() {
        closeVideo = false;
    }

    @Override
    public void finishVideo() {
        mIndex = -1;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Requests the playable URL for a row, signed from its aid and the current time through
     * VideoUrlCacheEntry.UrlMD5.
     */
    private void getVideoUrl(final HotPointTB shareEntry) {
        ParamList param = new ParamList();
        Date de = new Date();
        Long time = de.getTime();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
        param.add(new ParamList.Parameter("t", "" + time));
        param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), "" + time)));
        RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String message, String keyId) {
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    Gson gson = new Gson();
                    VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
                    if (entry != null && entry.getResult().getCode() == 1) {
                        // The cache is cleared before the put, so it holds only the latest video's
                        // URL; playback starts only if the player still exists when the answer
                        // arrives.
                        Constant.cacheUrl.clear();
                        Constant.cacheUrl.put(shareEntry.getAid(), entry);
                        if (mVideoHelper != null)
                            PlayVideo(shareEntry);
                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Needs a live mVideoHelper and a cache entry for the aid; it starts playback and then seeks
     * to the saved position, which is 0 for a fresh row.
     */
    private void PlayVideo(HotPointTB shareEntry) {
        mVideoHelper.setParentFragment(this);
        mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
        mVideoHelper.start();
        mVideoHelper.seekTo(mCurrentPlayPosition);
    }

}
