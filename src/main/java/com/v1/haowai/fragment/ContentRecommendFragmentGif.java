/*
 * Shows one channel's news feed as a pull-to-refresh list and plays video rows inline. The list
 * mixes pinned top items, rows cached in a local database, rows fetched from the server and feed
 * ads. onCreateView sizes the image slots and may load a first cached page; it then either
 * attaches ad properties, whose callback later calls initdata, or calls initdata directly, which
 * starts GetDataTask. GetDataTask merges each response into newsList, saves it to the database and
 * moves the uplastid/downLastid cursors; pull-down asks for newer rows, while pull-up reads the
 * remaining local pages before asking the server. MyAdapter draws newsTops followed by newsList,
 * and the lifecycle methods and IControlVideo callbacks share the inline-video fields mIndex,
 * mVideoHelper, mCurrentPlayPosition and closeVideo.
 */
package com.v1.haowai.fragment;

import android.annotation.SuppressLint;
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
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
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
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoViewHelper receives this fragment through setParentFragment when an inline player is
 * created, which is how the IControlVideo methods SaveVideoState and finishVideo below are
 * reached.
 */
public class ContentRecommendFragmentGif extends V1BaseFragment implements IControlVideo {

    private static final String CONTENT_DATA = "CONTENT_DATA";
    private static final String TAG = "NewsFragment";

    public static final int SET_NEWSLIST = 0;
    /**
     * Request code passed to startActivityForResult when a detail screen is opened; onResult
     * checks it before applying a changed read count.
     */
    public static final int Request_detail = 100;
    /**
     * Result code a detail screen returns when the read count changed; onResult only reads the
     * readnum and position extras when both this and Request_detail match.
     */
    public static final int changeReadNum = 500;
    private MainActivity mActivity;
    /**
     * These five layout params are built once in onCreateView from the screen width, and getView
     * reapplies them whenever a recycled row switches between ad and non-ad content.
     */
    private LinearLayout.LayoutParams smallPicParam;
    private LinearLayout.LayoutParams smallEqualPicParam;
    private LinearLayout.LayoutParams smallEqualLeftPicParam;
    private LinearLayout.LayoutParams smallLeftPicParam;
    private RelativeLayout.LayoutParams bigPicParam;

    private PullToRefreshListView mPtrLv;
    private TextView mDetail_loading;
    private TextView mTv_tip;
    private ListView mListView;

    private MyAdapter mAdapter;

    /**
     * Non-pinned rows in display order. Pull-down results are inserted at the head and pull-up
     * results appended at the tail, so index 0 and the last index supply the two paging cursors.
     */
    private ArrayList<NewRecommendTB> newsList = new ArrayList<>();
    /**
     * Pinned rows drawn above newsList. The value is restored from a preference on first view
     * creation, then replaced by every pull-down response and saved back.
     */
    private RecommendTopEntry newsTops;


    /**
     * Only the most recent server request is kept here; getServiceData cancels the previous task
     * before starting a new one.
     */
    private GetDataTask task;


    /**
     * When false, the list stays hidden on first view creation until handler message 1001 arrives
     * one second later.
     */
    private boolean isLoad = true;
    /**
     * Size of one local page. Database reads ask for pagesize + 1 rows, so the extra row tells
     * whether more cached rows remain.
     */
    int pagesize = 10;

    private float mSmallImgWidth = 0;
    private float mBigImgwidth = 0;
    /**
     * Height-to-width ratio applied to the three small image slots; the square ad slots ignore it.
     */
    private float rate = Constant.PIC_RATE;

    private String typeid;
    /**
     * True once this channel has stored server rows, mirrored by the preference "typeid_" + typeid
     * being "1". It decides whether the first load shows cached rows and refreshes from the top
     * one.
     */
    private boolean isCache = false;
    /**
     * Guards the single automatic server fetch in initdata. It is saved in the instance state so a
     * recreated fragment does not fetch again.
     */
    private boolean isFirst = true;

    /**
     * 1 means newer rows (pull-down) and 2 means older rows (pull-up). GetDataTask copies the
     * value when it is constructed, so the field must be set before a task is created.
     */
    private int direction = 1;
    /**
     * Sent to the server and part of the duplicate-request key in getServiceData. It grows by one
     * after each error-free pull-down response.
     */
    private int pageNumber = 1;
    /**
     * uplastid is the lastId of the first row in newsList and is used as the cursor for newer
     * rows; downLastid is the lastId of the last row and is used for older rows. Both are
     * recomputed after every merge.
     */
    private long uplastid = 0;
    private long downLastid = 0;
    /**
     * False while the local database still holds older rows that are not shown yet. Pull-up then
     * pages through the database instead of calling the server.
     */
    private boolean readOverLocalData = true;
    /**
     * Set when a pull-up response carries result code 0. From then on every response leaves the
     * list in pull-from-start mode, so pull-up stays off.
     */
    private boolean readOverServiceData = false;
    /**
     * Adapter position of the last row whose detail screen was opened. onResult updates that row,
     * and a later inline play of the same row keeps mCurrentPlayPosition instead of restarting at
     * 0.
     */
    private int openDetailIndex = -1;
    /**
     * First visible position and visible row count, kept up to date by onScroll and read when
     * scrolling stops to decide whether the playing row is still on screen.
     */
    private int listviewpostion = 0;
    int visibleCount = 0;

    /**
     * Adapter position of the row that plays inline, or -1 when none does. getView creates the
     * player only for the row at this position.
     */
    private int mIndex = -1;
    /**
     * mCurrentPlayPosition is the saved playback offset; mIsVideoPause and mIsVideoFinish select
     * how getView and onResume redraw the playing row.
     */
    private int mCurrentPlayPosition = 0;
    private boolean mIsVideoPause = false;
    private boolean mIsVideoFinish = false;
    private VideoViewHelper mVideoHelper = null;
    /**
     * True during a touch scroll or a fling. Click handlers ignore taps while it is set, so a
     * scroll gesture does not open a detail screen.
     */
    private boolean isScroll = false;

    /**
     * Kept across onCreateView calls so the views, adapter and loaded data are built only once per
     * fragment instance.
     */
    private View mRootView;
    private LayoutInflater mInflater;
    private View noNetworkly;


    /**
     * Passed through only as the last field of the analytics string sent on each pull.
     */
    private String is_addpublish;

    /**
     * Aid of the top row at the time of the last refresh, stored per channel. getView places the
     * "read up to here" marker on the row with this aid.
     */
    private String lastReadAid;

    /**
     * Adapter position that currently shows the last-read marker, or -1 when none does. A
     * pull-down resets it to -1.
     */
    private int showLastReadLocal = -1;

    /**
     * The values are stored in the arguments bundle so that onCreate can read them again after the
     * system recreates the fragment.
     */
    public static ContentRecommendFragmentGif newInstance(String typeid, String adJson, String is_addpublish, boolean isLoad) {
        ContentRecommendFragmentGif fragment = new ContentRecommendFragmentGif();
        Bundle args = new Bundle();
        args.putString("typeid", typeid);
        args.putString("adJson", adJson);
        args.putString("is_addpublish", is_addpublish);
        args.putBoolean("isLoad", isLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the paging cursors, page number, first-load flag and ad count, so a recreated fragment
     * continues paging where it stopped instead of starting over.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, typeid and is_addpublish fall back to empty strings and isLoad to
        // true.
        typeid = args != null ? args.getString("typeid") : "";
        String adJsonStr = args != null ? args.getString("adJson") : "";
        is_addpublish = args != null ? args.getString("is_addpublish") : "";
        isLoad = args != null ? args.getBoolean("isLoad") : true;

        // Each key is restored only when present, so values missing from the bundle keep their
        // field defaults.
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

        // Turns caching on only when an earlier successful fetch for this channel stored "1" under
        // this key.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach)) {
            if (pcach.equals("1")) {
                isCache = true;
            }
        }

        // The aid read here drives the last-read marker until the next pull-down replaces it.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

        // When no ad JSON is passed, adJson stays null and initAdProp sets up no ads.
        if (!TextUtils.isEmpty(adJsonStr)) {
            Gson gson = new Gson();
            adJson = gson.fromJson(adJsonStr, CategoryEntry.AdJson.class);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a MainActivity; any other host fails with a ClassCastException
        // here.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflater = inflater;
        // On later calls mRootView already exists, so this whole block is skipped and no new fetch
        // or ad request happens.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float dpi = WindowUtils.getDensity(getActivity());
            int screenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three images share the screen width minus 44dp of spacing. For example, a 1080 px
            // screen at density 3 gives (1080 - 132) / 3 = 316 px per image.
            mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);

            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) ((mSmallImgWidth * rate)));
            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) ((mSmallImgWidth * rate)));
            // Only the second and third image slots use the "Left" params, which add a 7dp left
            // margin as the gap between images.
            smallLeftPicParam.setMargins((int) (7.0 * dpi), 0, 0, 0);

            // Square variants of the small slots, applied to ad images in small rows.
            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
            smallEqualLeftPicParam.setMargins((int) (7.0 * dpi), 0, 0, 0);

            // A big picture spans the screen width minus 30dp and is half as tall, so 1080 px at
            // density 3 gives 990 x 495 px.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
            bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));

            initView();
            initListener();

            // Hides the list and posts message 1001 one second later, which makes the list visible
            // and clears isLoad.
            if (isLoad == false) {
                mPtrLv.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1000);
            }

            // Restores pinned rows from the JSON saved after the last pull-down, so they appear
            // before any network response.
            String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
            if (!TextUtils.isEmpty(topsJson)) {
                Gson gson = new Gson();
                newsTops = gson.fromJson(topsJson, RecommendTopEntry.class);
            }

            // On the first load of a cached channel, the first local page is shown at once.
            // readOverLocalData is set to false first so that getLocalData2 decides from the row
            // count whether more local pages remain.
            if (isCache && isFirst) {
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }

            // When ad properties exist and the display cap is not reached, the ad request's
            // success or failure callback calls initdata, because adShowCount is still 0.
            // Otherwise the data load starts here directly.
            if (Constant.OpenAd) {
                if (properties != null && adShowCount < Constant.AD_DISPLAY_COUNT) {
                    MainActivity.mmuSDK.attach(properties);
                } else {
                    initdata();
                }
            } else {
                initdata();
            }
        }

        mTv_tip.setVisibility(View.GONE);
        // The reused root view may still belong to the previous container; adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    private void initView() {

        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // BOTH turns on pull-down for newer rows and pull-up for older rows; GetDataTask narrows
        // this to pull-from-start when the server has no older data.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();

        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
        // The no-network panel appears only when the device is offline and nothing is loaded yet.
        if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
            noNetworkly.setVisibility(View.VISIBLE);
        } else {
            noNetworkly.setVisibility(View.GONE);
        }
        // Only builds the ad properties and listener without requesting an ad; onCreateView
        // attaches them afterwards.
        initAdProp(false);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }


    /**
     * Builds the feed-ad request for this channel. The slot ids and a 33/33/34 split between big,
     * cover and small slots are written into adJson, and PlaceHolderHelperGif.GetAd returns a
     * "type^key" string or nothing. Successful ads are wrapped in one ad row and queued in adinfos
     * until the next pull-down inserts them. Both callbacks call initdata while adShowCount is 0,
     * so the first load waits for the ad outcome. With isReqAd true the request is attached at
     * once.
     */
    private void initAdProp(boolean isReqAd) {
        if (Constant.OpenAd) {
            if (adJson != null) {
                if(adJson.getAndroid()!=null&&adJson.getPercent()!=null){
                    adJson.getAndroid().setBig("YOUR_AD_SLOT_ID_1");
                    adJson.getAndroid().setCover("YOUR_AD_SLOT_ID_1");
                    adJson.getAndroid().setSmall("YOUR_AD_SLOT_ID_2");
                    adJson.getPercent().setBig(33);
                    adJson.getPercent().setCover(33);
                    adJson.getPercent().setSmall(34);
                }
                final String typeAndKey = PlaceHolderHelperGif.GetAd(adJson, typeid);
                if (!TextUtils.isEmpty(typeAndKey)) {
                    // The part before the caret is the show type and the part after it is the slot
                    // key; for "A^B", strs[0] is "A" and strs[1] is "B".
                    final String[] strs = typeAndKey.split("\\^");
                    properties = new MMUFeedProperties(mActivity, strs[1]);
                    properties.setAcct(MmuProperties.ACCT.DATA);
                    adsMogoFeedListener = new MMUFeedListener() {
                        @Override
                        public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                            MMLog.i("广告请求成功");
                            NewRecommendTB adview = new NewRecommendTB();
                            adview.setAd(true);
                            adview.setShowTypeReplace(PlaceHolderHelperGif.GetShowTypeReplace(strs[0]));
                            // The ad row takes its title from the first ad info, so the callback
                            // relies on a non-empty list.
                            adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
                            adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
                            adinfos.add(adview);
                            // initdata returns early once isFirst is false, so these calls only
                            // trigger the first load. Later ad callbacks just leave the ad queued.
                            if (adShowCount == 0) {
                                initdata();
                            }
                        }

                        @Override
                        public void onRequestFeedAdFail(String slotid, int errorCode) {
                            MMLog.i("广告请求失败");
                            if (adShowCount == 0) {
                                initdata();
                            }
                        }

                        @Override
                        public void onClicked(String slotid) {
                            MMLog.i("广告被点击");
                        }
                    };
                    properties.setMMUFeedListener(adsMogoFeedListener);
                    if (isReqAd) {
                        if (properties != null && adShowCount < Constant.AD_DISPLAY_COUNT) {
                            MainActivity.mmuSDK.attach(properties);
                        }
                    }
                }
            }

        }

    }

    /**
     * Reloads the first local page when nothing is shown, after resetting both cursors to 0, which
     * makes the database read start from its first row.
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

    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


                // New rows are inserted above existing ones, which shifts every position, so the
                // inline player is torn down and mIndex cleared before the request.
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                showLastReadLocal = -1;
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
                // The current top row becomes the last-read row, so after new rows arrive the
                // marker shows where the previous top was. Its lastId becomes the cursor for newer
                // rows; an empty list sends 0.
                if (newsList != null && newsList.size() > 0) {
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();
                } else {
                    uplastid = 0;
                }

                if (AppContext.getInstance() != null) {
                    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
                }
                // Must be set before getServiceData, because GetDataTask copies direction when it
                // is constructed.
                direction = 1;
                // The analytics payload is direction|cursor|timestamp|page|is_addpublish,
                // separated by pipes.
                VisitAsk.channelVisit(getActivity(), "1519",
                        direction + "|" + uplastid + "|" + System.currentTimeMillis() + "|"
                                + pageNumber + "|" + is_addpublish);
                getServiceData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                // Unlike pull-down, pull-up leaves showLastReadLocal as it is, so the last-read
                // marker stays on its row.
                mIndex = -1;

                direction = 2;

                // With an empty list downLastid keeps its previous value.
                if (newsList != null && newsList.size() > 0) {
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                }

                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);

                VisitAsk.channelVisit(getActivity(), "1519", direction + "|" + downLastid + "|" +
                        System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish);
                // Serves the next local page if one remains, otherwise asks the server for older
                // rows.
                getServiceMoreData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused during touch scroll and fling and resumed when the list
                // settles.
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

                // When scrolling stops, the player is released if its row, offset by one as mIndex
                // + 1, lies outside the visible range. For example, first visible 5 and 4 visible
                // rows cover 5..8: mIndex 2 gives 3 and is released, while mIndex 6 gives 7 and is
                // kept. The check is skipped while the list is at position 0.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    if (listviewpostion != 0 && mIndex != -1 && mVideoHelper != null) {
                        if (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion + visibleCount - 1) {
                            releaseVideo();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only records the values; all decisions wait until the scroll state becomes idle.
                listviewpostion = firstVisibleItem;
                visibleCount = visibleItemCount;
            }


        });
    }

    /**
     * Runs the one automatic server fetch. For a cached channel it refreshes like a pull-down,
     * using the first cached row as the last-read row and cursor. Otherwise it fetches with the
     * current direction and cursor, which are 1 and 0 on a fresh fragment. When offline it only
     * shows a toast and leaves isFirst true, so a later call can still fetch.
     */
    private void initdata() {
        if (isCache && isFirst) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
            } else {
                if (isFirst) {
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
                    // Cleared only after the request has started, so the ad callbacks that call
                    // initdata again cannot start a second request.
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
     * Shows a tip over the list after a one-second delay: it fades in to 0.8 alpha over one
     * second, then starts a fade-out and is hidden. Calls made while the tip is already visible
     * only change its text.
     */
    private void initNotify(int num, final String msg) {
        // The Handler binds to the calling thread's looper, so the tip is updated on the UI thread
        // when this is called from there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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
                        public void onAnimationEnd(Animation animation) {

                            AlphaAnimation anim = new AlphaAnimation(0.8f, 0.0f);
                            anim.setDuration(1000);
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
     * Starts a server request for the current direction. When offline, message 100 ends the
     * refresh indicator after 100 ms and a tip is shown. Requests are deduplicated by an MD5 key
     * built from the URL, direction and pageNumber: the same key within
     * AppContext.requestSmallerTime is dropped with a "no more" tip. Because pageNumber grows
     * after each pull-down response, only repeats with no response in between hit this check.
     */
    private void getServiceData() {

        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.newsfeed.example/api/article/get_commend_list";
            String keyId = MD5.getMessageDigest(url + "?direction=" + direction + "&pageNumber=" + pageNumber);
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessageDelayed(msg, 100);
                    initNotify(0, "没有更多内容了");
                    return;
                } else {
                    // The timestamp is refreshed only when the window has passed, so a dropped
                    // request does not extend the window.
                    AppContext.urlRequest.put(keyId, System.currentTimeMillis());
                }
            } else {

                AppContext.urlRequest.put(keyId, System.currentTimeMillis());
            }
            // Cancelling the previous task keeps two responses for the same pull from both being
            // merged into newsList.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * Pull-up path. Local pages come first while readOverLocalData is false. After that it goes
     * straight to the server, without the duplicate check or cancelling a running task that
     * getServiceData applies.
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

    private void saveDataToLocal(final ArrayList<NewRecommendTB> lists) {
        // Writes the batch to the database so later launches and pull-ups can page through it
        // offline.
        NewRecommendDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Appends the next local page on the UI thread through mHandler, after the pull-up callback
     * has returned. With pagesize 10, a read of 11 rows keeps 10 and marks more rows as remaining;
     * a read of 7 keeps all 7 and marks the local data as read through. The cursors are then taken
     * from the two ends of newsList.
     */
    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewRecommendTB>();
                }
                ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
                // A nonzero downLastid means a pull-up is in progress, so its indicator is ended;
                // on a first read from cursor 0 no pull is showing.
                if (downLastid != 0) {
                    mPtrLv.onRefreshComplete();
                }
                if (localentry != null) {

                    if (localentry.size() < pagesize + 1) {
                        newsList.addAll(localentry);
                        readOverLocalData = true;
                        int i = localentry.size();
                    } else {
                        newsList.addAll(localentry);
                        // Drops the extra probe row, which only showed that at least one more page
                        // exists.
                        newsList.remove(newsList.size() - 1);
                        readOverLocalData = false;
                        int i = localentry.size() - 1;
                    }

                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    mAdapter.notifyDataSetChanged();
                    if (newsList.size() > 0) {
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mDetail_loading.setVisibility(View.GONE);
                } else readOverLocalData = true;
            }
        });

    }


    /**
     * Same page read as getLocalData, but it runs synchronously in the caller and leaves the
     * no-network panel alone. onCreateView and refresh use it while the view is being set up.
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
                int i = localentry.size();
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
        } else readOverLocalData = true;
    }

    /**
     * Fetches one page from the server in the background, then on the UI thread updates pull
     * modes, pinned rows, newsList, the database, the cursors and pending ads.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;
        private String errorMsg = "";
        /**
         * The direction in effect when the task was created. It stays fixed even if a later pull
         * changes the outer field before this response arrives.
         */
        private final int direction = ContentRecommendFragmentGif.this.direction;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            long tlastid = 0;
            try {
                // The cursor is read at run time: uplastid for newer rows, downLastid for older
                // rows.
                if (direction == 1) {
                    tlastid = uplastid;
                } else {
                    tlastid = downLastid;
                }
                NetEngine engine = new NetEngine();
                // A ServicesException leaves result null and its message in errorMsg, which
                // onPostExecute reports and then stops.
                result = engine.getTuiJieDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", tlastid, Constant.APP_LAST_START_TIME);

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

            // Once the fragment has left its activity, only the refresh indicator is ended and the
            // response is dropped.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            } else {
                mPtrLv.onRefreshComplete();
            }

            // On error nothing else changes, including pageNumber. A pull-down reports through the
            // tip overlay and a pull-up through a toast.
            if (!TextUtils.isEmpty(errorMsg)) {
                if (direction == 1) {
                    initNotify(0, errorMsg);
                } else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Advanced before parsing, so a pull-down response that then fails to parse still
            // moves to the next page.
            if (direction == 1) {
                pageNumber++;
            }

            Gson gson = new Gson();
            RecommendEntry entry = null;
            try {
                // A null result with no error message makes result.toString() throw, and that
                // lands here as the data-format toast.
                entry = gson.fromJson(result.toString(), RecommendEntry.class);
            } catch (Exception e) {
                Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                return;

            }
            if (entry != null) {
                // Result code 0 on a pull-up means no older data, so pull-up is switched off for
                // good. Any other response restores BOTH unless that end was reached earlier.
                if (entry.getResult().getCode() == 0 && direction == 2) {
                    mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    readOverServiceData = true;
                } else {
                    if (readOverServiceData) {
                        mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            if (entry != null) {
                // Every pull-down replaces the pinned rows, or clears them when the response has
                // none, and saves them so the next launch can show them at once.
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
                }
                // Rows are processed only when the response reports a positive count; the marker
                // "0" is set as each row's typeid before saving.
                if (entry.getCount() > 0) {
                    for (int i = 0; i < entry.getContentList().size(); i++) {
                        entry.getContentList().get(i).setTypeid("0");
                        entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                        entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                    }
                    // The first stored batch turns caching on for this channel, which changes
                    // initdata's path on the next launch.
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

                    if (direction == 1) {
                        // On pull-down the lastId of the last row in the new batch is passed to
                        // deleteParts before the batch is saved.
                        NewRecommendDB.getInstance().deleteParts(entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                    }

                    saveDataToLocal(entry.getContentList());
                    if (direction == 1) {
                        // New rows go above the current ones. A queued ad is inserted only when
                        // the batch is larger than Constant.Ad_NUM_CONTROL: at newsList index 2
                        // when pinned rows exist, otherwise index 3. With 2 pinned rows the ad
                        // then appears at adapter position 4.
                        newsList.addAll(0, entry.getContentList());
                        if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL && (adinfos != null && adinfos.size() > 0)) {
                            if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
                                newsList.add(2, adinfos.get(0));
                            } else {
                                newsList.add(3, adinfos.get(0));
                            }
                            // Each queued ad is shown once; adShowCount counts toward the
                            // Constant.AD_DISPLAY_COUNT cap and is kept in the instance state.
                            adinfos.clear();
                            adShowCount++;
                        }
                    } else {
                        newsList.addAll(entry.getContentList());
                    }
                    // The cursors are recomputed from the list ends; an ad placed at index 2 or 3
                    // does not change them.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);

                }
                if (newsList.size() > 0) {
                    noNetworkly.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                // An empty page reports "no more" in the same channel as errors: a tip for
                // pull-down, a toast for pull-up.
                if (entry.getCount() <= 0) {
                    if (direction == 1) {
                        initNotify(0, "没有更多内容了");
                    } else {
                        Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
                    }
                }

                // After a pull-down that used or found no queued ad, a new ad is requested while
                // under the cap, so it is ready for the next pull-down.
                if(Constant.OpenAd){
                    if(adShowCount<Constant.AD_DISPLAY_COUNT){
                        if (MainActivity.mmuSDK != null && direction == 1 && (adinfos != null && adinfos.size() == 0)) {
                            Logger.i("adlog", "请求广告");
                            initAdProp(true);
                        }
                    }
                }

            }
        }

        /**
         * Both cancellation callbacks end the refresh indicator. A task cancelled by
         * getServiceData would otherwise leave the spinner running.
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
     * Passes onDestroy to the state reporter of every ad info in every ad row before the fragment
     * goes away.
     */
    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                NewRecommendTB entry = newsList.get(i);
                if (entry.isAd()) {
                    for (int i1 = 0; i1 < entry.getAdviewInfos().size(); i1++) {
                        MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(i1).getStateReporter();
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
     * Hiding the tab releases the inline player, which clears mIndex and redraws so the row shows
     * its cover again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            releaseVideo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Restores inline playback after returning. If it was paused, the rows are only redrawn; if it
     * finished, the player is torn down; otherwise playback restarts at the position onPause
     * saved. A player still exists here only if the last onPause took the keep-state path.
     */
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

    /**
     * With closeVideo true the player is released. With closeVideo false, set by SaveVideoState or
     * a video-row detail click, the position is saved and playback paused. closeVideo is then
     * reset to true, so only one pause is kept.
     */
    @Override
    public void onPause() {
        Logger.i("video", "onPause");
        if (closeVideo) {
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
            closeVideo = true;
            if (mVideoHelper != null) {
                mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
                mVideoHelper.pause();
            }
        }

        super.onPause();
    }


    /**
     * The player's view is going away with the view hierarchy, so it is stopped and released. The
     * list data stays because mRootView is reused.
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
     * Adapter positions 0 to topCount - 1 map to newsTops, and the rest map to newsList shifted by
     * topCount. With 2 pinned rows, position 5 is newsList index 3. Row types 0 to 3 are small,
     * big, cover and video.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
                return newsTops.getTopList().size() + newsList.size();
            } else return newsList.size();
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
         * Binds one row. It picks the entry and type the same way as getItemViewType, gets or
         * creates the type's holder, fills ad or article content, then wires the last-read marker,
         * source link, clicks and inline video. Every visibility and listener set for one row is
         * set again for the next, because recycled views keep their old state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PlaceSmallHolderGif smallHolder = null;
            PlaceBigHolderGif bigHolder = null;
            PlaceCoverHolderGif coverHolder = null;
            PlaceVideoHolder videoHolder = null;
            NewRecommendTB entry = null;
            if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else entry = newsList.get(position);
            final NewRecommendTB entrycopy = entry;
            // Type 3 is forced for flag "2" or for a video URL that contains ".mp4" anywhere,
            // ignoring case. This must match getItemViewType, or a recycled view's tag would hold
            // a different holder class and the casts below would fail.
            int itemType = entry.getShowTypeReplace();

            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                itemType = 3;
            }
            // ListView only passes a recycled view of the same type from getItemViewType, so the
            // cast to the type's holder below matches what was stored in the tag.
            if (convertView == null) {
                switch (itemType) {
                    case 0:
                        convertView = mInflater.inflate(R.layout.fragment_item_small_gif, null);
                        smallHolder = new PlaceSmallHolderGif();
                        PlaceHolderHelperGif.initHolder(smallHolder, convertView);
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
                        PlaceHolderHelperGif.initHolder(bigHolder, convertView);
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
                        PlaceHolderHelperGif.initHolder(coverHolder, convertView);
                        coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        coverHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
                        coverHolder.adview_h5.setLayoutParams(smallPicParam);
                        coverHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
                        convertView.setTag(coverHolder);
                        break;

                    case 3:
                        convertView = mInflater.inflate(R.layout.fragment_item_video, null);
                        videoHolder = new PlaceVideoHolder();
                        PlaceHolderHelperGif.initHolder(videoHolder, convertView);
                        videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
                        videoHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
                        videoHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
                        videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                        videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
                        videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
                        videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        convertView.setTag(videoHolder);
                        break;
                }
            } else {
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
                        break;
                }


            }
            // Ad rows hide the title in small layouts and use square image slots; the image
            // filling is delegated to the PlaceHolderHelperGif ad methods.
            if (entry.isAd()) {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.GONE);
                        PlaceHolderHelperGif.initSmallAdDataGif(mActivity, convertView, smallHolder, entry.getAdviewInfos());
                        smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);

                        smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
                        smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
                        break;
                    case 1:
                        PlaceHolderHelperGif.initBigAdDataGif(mActivity, convertView, bigHolder, entry.getAdviewInfos());
                        break;
                    case 2:
                        PlaceHolderHelperGif.initCoverAdDataGif(mActivity, convertView, coverHolder, entry.getAdviewInfos());
                        break;

                }

            } else {
                // A recycled view may have last shown an ad, so article rows restore the normal
                // slot sizes, hide the ad WebViews and show the plain images again.
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.VISIBLE);
                        PlaceHolderHelperGif.initSmallData(smallHolder, entry);
                        smallHolder.adview_h5_one.setLayoutParams(smallPicParam);
                        smallHolder.adview_h5_two.setLayoutParams(smallLeftPicParam);
                        smallHolder.adview_h5_three.setLayoutParams(smallLeftPicParam);
                        smallHolder.ad_web1.setVisibility(View.GONE);
                        smallHolder.img1.setVisibility(View.VISIBLE);

                        smallHolder.ad_web2.setVisibility(View.GONE);
                        smallHolder.img2.setVisibility(View.VISIBLE);

                        smallHolder.ad_web3.setVisibility(View.GONE);
                        smallHolder.img3.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        PlaceHolderHelperGif.initBigData(bigHolder, entry);
                        bigHolder.ad_web.setVisibility(View.GONE);
                        bigHolder.iv_url.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        PlaceHolderHelperGif.initCoverData(coverHolder, entry);
                        coverHolder.ad_web.setVisibility(View.GONE);
                        coverHolder.iv_url.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        PlaceHolderHelperGif.initVideoData(videoHolder, entry);
                        break;

                }
                // Rows in the pinned range show the top badge.
                if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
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
                final PlaceVideoHolder Copyholder = videoHolder;
                // The marker goes on the row whose aid equals lastReadAid, only when that row is
                // below index 0 of newsList. Once placed, it moves only to a position at or above
                // the previous one. For example, with the marker at 12, redrawing row 12 keeps it,
                // while another row 20 with the same aid does not get one.
                if ((newsList.indexOf(entry) > 0) && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {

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

                // Clicking the source label stops any inline video and opens the source's page
                // through the parent fragment. This only happens when the row has a nickname;
                // otherwise the listener is removed so a recycled view does not keep the previous
                // row's link.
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID
                                                    + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID
                                                    + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID
                                                    + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID
                                                    + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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

                // In small rows each image opens the detail screen itself, with closeVideo true so
                // the next onPause releases any inline player.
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
                    default:
                        break;
                }

                // In video rows the detail area opens the detail screen with closeVideo false, so
                // onPause keeps the inline player paused instead of releasing it. A tap on the
                // cover starts inline playback.
                if (itemType == 3) {
                    videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeVideo = false;
                            convertViewClick(position, entrycopy);
                        }
                    });
                    videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isScroll) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Starting a different row releases the old player and makes
                                    // this row the playing one. The saved position survives only
                                    // if this row's detail screen was the last one opened. The
                                    // visit is reported, and a numeric read count goes up by one
                                    // right away; above 99999 a capped label is shown, so "99999"
                                    // becomes 100000 and shows the capped text.
                                    if (mIndex != position) {
                                        if (mVideoHelper != null) {
                                            mVideoHelper.release();
                                            mVideoHelper = null;
                                        }
                                        mIndex = position;
                                        if (openDetailIndex != -1) {
                                            if (openDetailIndex != position) {
                                                openDetailIndex = -1;
                                                mCurrentPlayPosition = 0;
                                            }
                                        } else {
                                            openDetailIndex = -1;
                                            mCurrentPlayPosition = 0;
                                        }

                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                        VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1519");
                                        addVideoReadNumber(entrycopy.getAid());
                                        if (!TextUtils.isEmpty(entrycopy.getReadNum()) && TextUtils.isDigitsOnly(entrycopy.getReadNum())) {
                                            int readnum = Integer.parseInt(entrycopy.getReadNum());
                                            readnum++;
                                            entrycopy.setReadNum(readnum + "");
                                            if (readnum > 99999) {
                                                Copyholder.tv_pressCount.setText("播放10W+");
                                            } else {
                                                Copyholder.tv_pressCount.setText("播放" + readnum);
                                            }
                                        } else {
                                            Copyholder.tv_pressCount.setText("播放" + entrycopy.getReadNum());
                                        }

                                    } else {
                                        // Tapping the row that already plays clears the finish and
                                        // pause flags, so the redraw below resumes it.
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                    }
                                    // The redraw triggers the type-3 block at the end of getView,
                                    // where the player for mIndex is created.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } else {
                    // Rows that are not video rows open their detail screen on a tap anywhere in
                    // the row, unless a scroll is in progress.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!isScroll) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        }
                    });


                }

                // For the playing row while online: finished shows the cover and resets the
                // position to 0; paused shows the cover and pauses. Otherwise any existing helper
                // is stopped and released, and a new one is bound to this row's player view,
                // started and moved to mCurrentPlayPosition. All other video rows show their
                // cover.
                if (itemType == 3) {
                    if (mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
                        if (mIsVideoFinish) {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            mCurrentPlayPosition = 0;
                            if (mVideoHelper != null) {
                                mVideoHelper.stop();
                            }
                        } else if (mIsVideoPause) {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                            if (mVideoHelper != null) {
                                mVideoHelper.pause();
                            }
                        } else {
                            videoHolder.videoPicLayout.setVisibility(View.GONE);
                            videoHolder.vedioMini.setVisibility(View.VISIBLE);
                            if (mVideoHelper != null) {
                                mVideoHelper.stop();
                                mVideoHelper.release();
                            }
                            mVideoHelper = new VideoViewHelper(getActivity(), videoHolder.vedioMini, Constant.LIST_VIDEO_PADDING);
                            mVideoHelper.setmTitle(entry.getTitle());
                            mVideoHelper.setParentFragment(ContentRecommendFragmentGif.this);
                            mVideoHelper.setVideoURI(entry.getVideourls());
                            mVideoHelper.start();
                            mVideoHelper.seekTo(mCurrentPlayPosition);
                        }
                    } else {
                        videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                        videoHolder.vedioMini.setVisibility(View.GONE);
                    }
                }

            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns; types are 0 to 3.
            return 4;
        }

        /**
         * Uses the same pinned-then-list mapping and the same video test as getView, so the
         * recycling pool and the holder casts agree.
         */
        @Override
        public int getItemViewType(int position) {
            NewRecommendTB entry = null;
            if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else entry = newsList.get(position);

            int itemType = entry.getShowTypeReplace();
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                return 3;
            } else return itemType;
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
         * Opens a detail screen for the row. It ignores taps while scrolling or offline, tears
         * down an inline player that belongs to a different row, and records openDetailIndex for
         * onResult. It then loads or creates the aid's state record. Video rows go to the video
         * page along with the current play position, and others go to the article page; both start
         * through the parent fragment with Request_detail.
         */
        private void convertViewClick(int position, final NewRecommendTB entrycopy) {
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    if (mIndex != -1 && mIndex != position) {
                        if (mVideoHelper != null) {
                            mVideoHelper.stop();
                            mVideoHelper.release();
                            mVideoHelper = null;
                        }
                        mIndex = -1;
                        mAdapter.notifyDataSetChanged();
                    }

                    openDetailIndex = position;

                    String aid = entrycopy.getAid();
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(aid);

                    // Rows without a stored state get a fresh record, so the collected flag in the
                    // link comes from that new record.
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(aid);
                    }

                    // Uses the same video test as getItemViewType, so a null flag counts as not a
                    // video flag.
                    if ("2".equals(entrycopy.getFlag()) || (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                        Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        if (mVideoHelper != null) {
                            intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
                        }
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID
                                + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());

                        intent.putExtra("prefer", "1519");
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        getParentFragment().startActivityForResult(intent, Request_detail);
                        getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&devid=" + Constant.DEVID
                                + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", "1519");
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        getParentFragment().startActivityForResult(intent, Request_detail);
                    }
                }
            }
        }

    }

    /**
     * Releases the inline player and redraws, so the former playing row shows its cover again.
     */
    private void releaseVideo() {

        if (mVideoHelper != null) {
            mVideoHelper.release();
            mVideoHelper = null;
        }
        mIndex = -1;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports one read of the video to the server; both callbacks ignore the response, as the
     * shown count was already raised locally.
     */
    private void addVideoReadNumber(String aid) {
        ParamList param = new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));
        RequestManager.getInstance().postRequest(mActivity, "http://api.newsfeed.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message, String keyId) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * For request code 10000 with RESULT_OK, restores the playback state from the returned extras.
     * For a changed read count it updates the row at openDetailIndex: a positive readnum replaces
     * the count, otherwise the stored count goes up by one, so "41" becomes "42". A non-numeric
     * count is left as it is. The row is written back to the database and the list redrawn.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
            mIsVideoFinish = data.getBooleanExtra("isFinish", false);
            mIsVideoPause = data.getBooleanExtra("isPause", false);
        }

        if (openDetailIndex != -1) {
            NewRecommendTB master = null;
            // Same position mapping as the adapter, so openDetailIndex points at the row that was
            // tapped as long as the list has not changed since.
            if (newsTops != null && (newsTops.getTopList() != null && newsTops.getTopList().size() > 0)) {
                if (openDetailIndex < newsTops.getTopList().size()) {
                    master = newsTops.getTopList().get(openDetailIndex);
                } else {
                    master = newsList.get(openDetailIndex - newsTops.getTopList().size());
                }
            } else
                master = newsList.get(openDetailIndex);

            if (master != null) {
                if (requestCode == Request_detail && resultCode == changeReadNum) {
                    if (data.hasExtra("readnum")) {
                        int readnum = data.getIntExtra("readnum", 0);
                        if (readnum > 0) {
                            master.setReadNum("" + readnum);
                        } else {
                            try {
                                int tReadNum = Integer.parseInt(master.getReadNum());
                                tReadNum++;
                                master.setReadNum("" + tReadNum);
                            } catch (Exception e) {
                            }
                        }
                        NewRecommendDB.getInstance().insertOrReplace(master);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (data.hasExtra("position")) {
                        mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
                        mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                        mIsVideoPause = data.getBooleanExtra("isPause", false);
                    }
                }
            }
        }

    }

    /**
     * true means the next onPause releases the inline player; false means it pauses and keeps the
     * position. onPause sets it back to true each time it takes the false path.
     */
    boolean closeVideo = true;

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
     * Built by initAdProp and attached to the ad SDK to request a feed ad.
     */
    public MMUFeedProperties properties;
    public MMUFeedListener adsMogoFeedListener = null;
    /**
     * Ad rows from successful ad callbacks waiting for the next pull-down; GetDataTask inserts the
     * first one and clears the list.
     */
    private List<NewRecommendTB> adinfos = new ArrayList<NewRecommendTB>();
    /**
     * Number of ads inserted into the list so far, saved across recreation and compared with
     * Constant.AD_DISPLAY_COUNT before every ad request.
     */
    private int adShowCount = 0;
    /**
     * Parsed in onCreate from the "adJson" argument; null disables ad setup.
     */
    private CategoryEntry.AdJson adJson;

    /**
     * Message codes: 100 ends the refresh indicator, 200 starts refreshing (from the last-read
     * marker), and 1001 shows the list after the delayed first display.
     */
    @SuppressLint("HandlerLeak")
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
                case 1001:
                    mPtrLv.setVisibility(View.VISIBLE);
                    isLoad = false;
                    break;

                default:
                    break;
            }
        }
    };


}
