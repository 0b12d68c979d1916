/*
 * Shows one channel of hot-point news as a pull-to-refresh list that merges pinned top items, rows
 * cached in the local database, pages fetched from the server and optional feed ads. onCreate
 * reads the arguments and preferences. onCreateView sizes the image slots, builds the views, loads
 * one cached page synchronously, then calls initdata either directly or from the first ad
 * callback. GetDataTask downloads a page, saves it to the database, prepends it (pull-down) or
 * appends it (pull-up), and recomputes the uplastid/downLastid cursors from both ends of newsList.
 * MyAdapter renders the top list ahead of newsList, and clicks open detail screens through the
 * parent fragment, whose result comes back to onResult to update the read count.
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
import com.v1.haowai.domain.HotPointEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions in the adapter, in openDetailIndex and in onResult all count the pinned top items
 * first and newsList after them, so each of these places must use the same offset rule.
 */
public class HotPointFragment extends V1BaseFragment {

    private static final String TAG = "HotPointFragment";

    private static final String CONTENT_DATA = "CONTENT_DATA";
    /**
     * Page size for reads from the local database; each read asks for one extra row to learn
     * whether more rows remain.
     */
    int pagesize = 10;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private MyAdapter mAdapter;
    private TextView mTv_tip;
    private TextView mDetail_loading;

    /**
     * Main feed in display order. Pull-down results and ad placeholders are inserted at the front
     * and pull-up results are appended at the end. The first and last entries supply the paging
     * cursors.
     */
    private ArrayList<HotPointTB> newsList = new ArrayList<HotPointTB>();
    /**
     * Holds only the pinned top list. It is restored from a JSON preference at view creation and
     * replaced on every successful pull-down response.
     */
    private HotPointEntry newsTops;
    private GetDataTask task;
    /**
     * Channel id used as a suffix in every preference key this fragment reads or writes, so each
     * channel keeps its own cache flag, top list and last-read marker.
     */
    private String typeid = "1";
    private String is_addpublish;

    private MainActivity mActivity;
    private float mSmallImgWidth = 0f;
    private float mBigImgwidth = 0f;
    private View mRootView;

    private LayoutInflater mInflater;

    private LinearLayout.LayoutParams smallPicParam;
    private LinearLayout.LayoutParams smallLeftPicParam;
    private LinearLayout.LayoutParams smallEqualPicParam;
    private LinearLayout.LayoutParams smallEqualLeftPicParam;
    private RelativeLayout.LayoutParams bigPicParam;
    /**
     * Height-to-width ratio applied to the small image slots built in onCreateView.
     */
    private float rate = Constant.PIC_RATE;
    /**
     * True once this channel has stored content, as recorded by the "typeid_<typeid>" preference.
     * It decides whether onCreateView first loads rows from the database.
     */
    private boolean isCache = false;
    private View noNetworkly;
    /**
     * Guards the first network load so initdata requests data at most once per fragment instance.
     */
    private boolean isFirst = true;


    private int direction = 1;//direction刷新方式：1-下拉刷新；2-上拉刷新
    private int pageNumber = 1;//刷新开始页号（非必须）
    /**
     * Last-id of the newest item in newsList, sent as the cursor when direction is 1.
     */
    private long uplastid = 0;
    /**
     * Last-id of the oldest item in newsList, sent as the cursor when direction is 2 and used as
     * the start point for local database pages.
     */
    private long downLastid = 0;

    /**
     * True when no more cached rows remain, so pull-up goes to the network. It starts true and
     * only a full local page (pagesize + 1 rows found) sets it to false.
     */
    private boolean readOverLocalData = true;
    /**
     * Becomes true once a pull-up response returns result code 0. After that the list stays in
     * pull-from-start mode, so pull-up is never offered again.
     */
    private boolean readOverServiceData = false;
    /**
     * Adapter position of the item whose detail screen was opened, or -1. onResult uses it and
     * then resets it.
     */
    private int openDetailIndex = -1;

    /**
     * True while the list is being dragged or flung. Click handlers check it so a touch that ends
     * a scroll does not open a detail screen.
     */
    private boolean isScroll = false;
    /**
     * Smallest adapter position that currently shows the last-read marker, or -1. A pull-down
     * resets it so the marker can move.
     */
    private int showLastReadLocal = -1;

    private static final String ARG_NEWS_TYPE = "typeid";
    private static final String ARG_ADTYPE = "adType";
    private static final String ARG_ADVIEW_KEY = "adviewKey";
    private static final String ARG_ADVIEW_ADDPUB = "is_addpublish";

    private String adType = "";
    private String adviewKey = "";

    /**
     * Packs the channel id, ad key, ad type and publish flag into the argument bundle, which
     * onCreate reads back under the same keys.
     */
    public static HotPointFragment newInstance(String typeid, String adviewKey, String adtype, String is_addpublish) {
        HotPointFragment fragment = new HotPointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NEWS_TYPE, typeid);
        bundle.putString(ARG_ADTYPE, adtype);
        bundle.putString(ARG_ADVIEW_KEY, adviewKey);
        bundle.putString(ARG_ADVIEW_ADDPUB, is_addpublish);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paging cursors and the ad count are saved so a recreated fragment carries on from the
        // same place.
        outState.putBoolean("isFirst", isFirst);
        outState.putInt("direction", direction);
        outState.putInt("pageNumber", pageNumber);

        outState.putLong("uplastid", uplastid);
        outState.putLong("downLastid", downLastid);
        outState.putInt("adShowCount",adShowCount);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments every value becomes an empty string. An empty adType or adviewKey
        // turns ads off for this instance, which makes onCreateView call initdata directly.
        typeid = bundle != null ? bundle.getString(ARG_NEWS_TYPE) : "";
        adType = bundle != null ? bundle.getString(ARG_ADTYPE) : "";
        adviewKey = bundle != null ? bundle.getString(ARG_ADVIEW_KEY) : "";
        is_addpublish = bundle != null ? bundle.getString(ARG_ADVIEW_ADDPUB) : "";

        // The paging state saved in onSaveInstanceState is restored, so after recreation the next
        // request continues from the old cursors and page number.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("isFirst")) {
                // The list itself is not saved, so a recreated fragment must load it again.
                isFirst = true;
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


        // Only the exact value "1" marks the channel as cached. That value is written in
        // onPostExecute after the first non-empty server page.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }

        // lastReadAid is the aid of the item that was at the top before the last pull-down.
        // getView compares against it to place the last-read marker.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);


        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity, whose mmuSDK is used to request ads.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    private String lastReadAid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        mActivity.setTitle("热点");
        // The root view is built once and kept. Later calls reuse it with its list and adapter, so
        // sizing, listeners and the first load run only on the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float dpi = WindowUtils.getDensity(getActivity());
            int screenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three small images share the screen width minus 44dp of padding. For example, a
            // 1080px screen at density 3 gives (1080 - 132) / 3 = 316px per image, and its height
            // is 316 × rate.
            mSmallImgWidth = (int) ((screenWidth - dpi * 44) / 3);

            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam.setMargins((int) (dpi * 7), 0, 0, 0);

            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth));
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth));
            smallEqualLeftPicParam.setMargins((int) (dpi * 7), 0, 0, 0);

            // The big image spans the screen minus 30dp and is half as tall. A 1080px screen at
            // density 3 gives 990 × 495px.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - dpi * 30;
            bigPicParam = new RelativeLayout.LayoutParams((int) (mBigImgwidth), (int) (mBigImgwidth * .5f));

            initView();
            initListener();

            // The parent's no-network view is shown only when there is no cache to show and the
            // connection check fails. The cast requires the parent fragment to be TabHotFragment.
            if (!isCache && !Helper.checkConnectionIsGood(getActivity())) {
                ((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.VISIBLE);
            } else {
                ((TabHotFragment) getParentFragment()).ToggleNoWorkView(View.GONE);
            }

            // Pinned items saved after the last pull-down are shown right away, before any network
            // response.
            String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
            if (!TextUtils.isEmpty(topsJson)) {
                newsTops = new Gson().fromJson(topsJson, HotPointEntry.class);
            }

            // On the first load of a cached channel, one page from the database is shown
            // synchronously. readOverLocalData is first set to false, and getLocalData2 sets it
            // again from how many rows it found.
            if (isCache && isFirst) {
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }
            // properties is non-null only when initView set up ads, and the attach asks the SDK
            // for a feed ad whose callback then calls initdata.
            if (properties != null && Constant.OpenAd && adShowCount < 5) {
                mActivity.mmuSDK.attach(properties);
            }
            // When ads are off or not configured, no ad callback will arrive, so the first load
            // starts here instead.
            if (!Constant.OpenAd || TextUtils.isEmpty(adType) || TextUtils.isEmpty(adviewKey)) {
                initdata(); //手机端开关打开，才处理广告代码，否则，直接初始化数据
            }

        }

        // Hides any tip banner that was still showing when the view was last torn down.
        mTv_tip.setVisibility(View.GONE);
        // A reused root view may still be attached to its previous container. Removing it first
        // lets the fragment manager add it again.
        ViewGroup parent2 = (ViewGroup) mRootView.getParent();
        if (parent2 != null) {
            parent2.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // BOTH allows pull-down for newer items and pull-up for older ones. onPostExecute narrows
        // this to PULL_FROM_START once the server has no older items.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
        // The in-layout no-network view shows only when the check fails and nothing is loaded yet.
        if (!Helper.checkConnectionIsGood(getActivity()) && (newsList != null && newsList.size() == 0)) {
            noNetworkly.setVisibility(View.VISIBLE);
        } else {
            noNetworkly.setVisibility(View.GONE);
        }

        // The ad properties and listener exist only when ads are switched on and both the ad type
        // and key are given. Other code tests properties for null to decide whether ads are in
        // use.
        if (Constant.OpenAd && !TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adviewKey)) {
            properties = new MMUFeedProperties(mActivity, adviewKey);
            properties.setAcct(MmuProperties.ACCT.DATA);
            adsMogoFeedListener = new MMUFeedListener() {

                @Override
                public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                    MMLog.i("广告请求成功");
                    // Builds a list entry that stands in for the ad. Its title comes from the
                    // first ad info and its row layout from the ad type. It waits in adinfos until
                    // a large enough pull-down inserts it.
                    HotPointTB adview = new HotPointTB();
                    adview.setAd(true);
                    adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
                    adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
                    adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
                    adinfos.add(adview);
                    // While no ad has been placed yet (adShowCount is 0), each ad callback starts
                    // the first data load. initdata's isFirst guard keeps that load from running
                    // twice.
                    if(adShowCount==0){//必须第一次完成再处理数据
                        initdata();
                    }


                }

                @Override
                public void onRequestFeedAdFail(String slotid, int errorCode) {
                    MMLog.i("广告请求失败");
                    // A failed ad request must still start the first load, or the list would stay
                    // empty when ads are configured.
                    if(adShowCount==0)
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
    public void refresh(Object tag) {
        // mDetail_loading is set only after the view exists, so an early call does nothing.
        if (mDetail_loading != null) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mDetail_loading.setText("网络不给力");
            }
            mDetail_loading.setVisibility(View.GONE);
            // Starts the pull-down animation in code, which leads to onPullDownToRefresh and a
            // server request.
            mPtrLv.doPullRefreshing(2000);
        }
    }

    private void initListener() {

        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing the marker position lets getView place the last-read marker on the new
                // lastReadAid entry.
                showLastReadLocal = -1;
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
                if (newsList != null && newsList.size() > 0) {
                    // The current first item becomes the last-read point, and its last-id is the
                    // cursor for asking the server for newer items. An empty list sends 0.
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();
                } else {
                    uplastid = 0;
                }
                if (AppContext.getInstance() != null) {
                    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
                }

                // GetDataTask copies direction when it is created, so direction must be set before
                // getServiceData creates the task.
                direction = 1;
                VisitAsk.channelVisit(getActivity(), "1517", direction+"|"+uplastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
                getServiceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                direction = 2;
                // The cursor for older items comes from the oldest loaded item. It is left
                // unchanged when the list is empty.
                if (newsList != null && newsList.size() > 0) {
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                }
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                VisitAsk.channelVisit(getActivity(), "1517", direction+"|"+downLastid+"|"+System.currentTimeMillis()+"|"+pageNumber+"|"+is_addpublish);
                // Pull-up uses cached rows first and goes to the server only after
                // readOverLocalData is true.
                getServiceMoreData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes when it stops. isScroll
                // follows the same states so item clicks are ignored during scrolling.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    case SCROLL_STATE_FLING:
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Non-null only when ads are configured. onCreateView and onPostExecute pass it to the SDK to
     * request an ad.
     */
    public MMUFeedProperties properties;
    public MMUFeedListener adsMogoFeedListener = null;

    /**
     * 首次加载页面
     */
    private void initdata() {

        // For a cached channel, the cached page is already on screen, so the first server call is
        // a pull-down from the newest cached item. It follows the same steps as
        // onPullDownToRefresh.
        if (isCache && isFirst) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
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
            // For a channel without a cache, the first server call uses the current direction and
            // cursors, which are 1 and 0 unless restored from saved state.
            if (!Helper.checkConnectionIsGood(getActivity())) {
                ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
            } else if (isFirst) {
                getServiceData();
                isFirst = false;
            }
        }
    }

    private void initNotify(int num, final String msg) {
        // The tip runs one second later. If it is hidden, it fades in to 0.8 alpha over one
        // second, then fades out and is hidden. If it is already visible, only its text changes.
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
                        public void onAnimationEnd(Animation animation) {
                            // Setting GONE right after starting the fade-out hides the tip at
                            // once. The second animation does not bring it back.
                            AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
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


    private void getServiceData() {
        // When offline, the refresh spinner is stopped 100ms later through mHandler message 100,
        // and the tip explains why.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {

            String url = "http://api.newsfeed.example/api/article/get_hot_list";
            // The throttle key is the MD5 of the endpoint plus direction and pageNumber.
            // pageNumber grows after each successful pull-down, so only repeats of the same
            // request share a key.
            String keyId = MD5.getMessageDigest(new StringBuilder(url).append("?direction=").append(direction).append("&pageNumber=").append(pageNumber).toString());
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                // A repeat within AppContext.requestSmallerTime of the previous one is skipped,
                // and the spinner stops with a "no more content" tip. A request after that window
                // restarts the timer.
                if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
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

            // Any running task is cancelled before a new one starts, so an older pull-down cannot
            // deliver its result after a newer one.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    private void getServiceMoreData() {
        // A network pull-up happens only after every cached row has been shown. Until then, each
        // pull-up reads the next database page.
        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mHandler.obtainMessage(100).sendToTarget();
                Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
            } else {
                task = new GetDataTask();
                task.execute();
            }
        } else {
            // getLocalData runs on the next pass of the main thread loop, after the pull-up
            // callback returns.
            getLocalData();
        }
    }

    private void saveDataToLocal(ArrayList<HotPointTB> lists) {
        // Stores a server page in the local table used by getLocalData. The write happens in a
        // single transaction call.
        HotPointDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Number of ads inserted into the list. It stays at most 5 because new ads are requested only
     * while it is below 5, and it is kept in the saved state.
     */
    private int adShowCount = 0;
    /**
     * Ads waiting to be placed. Only the first one is inserted on a qualifying pull-down, and then
     * the whole list is cleared.
     */
    private List<HotPointTB> adinfos = new ArrayList<HotPointTB>();

    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<HotPointTB>();
                }
                // Asks for pagesize + 1 rows from downLastid on, so an 11th row tells the code
                // that more cached rows remain.
                ArrayList<HotPointTB> localentry = HotPointDB.getInstance().getAllData(downLastid, pagesize + 1);
                // A cursor of 0 means the first cached page with no pull-up in progress, so there
                // is no spinner to stop.
                if (downLastid != 0) {
                    mPtrLv.onRefreshComplete();
                }
                if (localentry != null) {
                    // Fewer than 11 rows means the cache is used up, so later pull-ups go to the
                    // server. With 11 rows, the extra row is dropped from newsList and the cache
                    // is marked as not finished.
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

                    // Both cursors are taken again from the list ends, so the next local or server
                    // page continues after the oldest item shown.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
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
     * Same paging as getLocalData, but it runs synchronously during onCreateView and does not
     * touch the no-network view.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<HotPointTB>();
        }
        ArrayList<HotPointTB> localentry = HotPointDB.getInstance().getAllData(downLastid, pagesize + 1);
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
        } else {
            readOverLocalData = true;
        }
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is the number of pinned items plus newsList. For example, 2 top items and
            // 10 news items give 12 rows.
            return newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 ? newsTops.getTopList().size() + newsList.size() : newsList.size();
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
            PlaceSmallHolder smallholder = null;
            PlaceBigHolder bigholder = null;
            PlaceCoverHolder coverholder = null;
            final HotPointTB entry;
            // Positions below the top-list size show pinned items, and the rest are shifted by
            // that size. With 2 top items, position 5 shows newsList[3].
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else {
                entry = newsList.get(position);
            }
            final HotPointTB entrycopy = entry;
            int itemType = entry.getShowTypeReplace();

            // A recycled view always has the same view type as this position, so the holder stored
            // in its tag matches itemType.
            if (convertView == null) {
                switch (itemType) {
                    case 0:
                        convertView = mInflater.inflate(R.layout.fragment_item_small, null);
                        smallholder = new PlaceSmallHolder();
                        PlaceHolderHelper.initHolder(smallholder, convertView);

                        smallholder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                        smallholder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                        smallholder.img3 = (ImageView) convertView.findViewById(R.id.img3);

                        convertView.setTag(smallholder);
                        break;
                    case 1:
                        convertView = mInflater.inflate(R.layout.fragment_item_big, null);
                        bigholder = new PlaceBigHolder();
                        PlaceHolderHelper.initHolder(bigholder, convertView);

                        bigholder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        bigholder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);

                        bigholder.iv_url.setLayoutParams(bigPicParam);
                        convertView.setTag(bigholder);
                        break;
                    default:
                        convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
                        coverholder = new PlaceCoverHolder();
                        PlaceHolderHelper.initHolder(coverholder, convertView);

                        coverholder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        coverholder.iv_url.setLayoutParams(smallPicParam);
                        convertView.setTag(coverholder);
                        break;
                }
            } else {
                switch (itemType) {
                    case 0:
                        smallholder = (PlaceSmallHolder) convertView.getTag();
                        break;
                    case 1:
                        bigholder = (PlaceBigHolder) convertView.getTag();
                        break;
                    default:
                        coverholder = (PlaceCoverHolder) convertView.getTag();
                        break;
                }
            }
            /**************广告 处理**************************/
            if (entry.isAd()) {
                // Ad rows show the ad content instead of article fields. In the three-image layout
                // the title is hidden and the images use square slots.
                switch (itemType) {
                    case 0:
                        smallholder.tv_title.setVisibility(View.GONE);
                        PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallholder, entry.getAdviewInfos());
                        smallholder.img1.setLayoutParams(smallEqualPicParam);
                        smallholder.img2.setLayoutParams(smallEqualLeftPicParam);
                        smallholder.img3.setLayoutParams(smallEqualLeftPicParam);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigAdData(mActivity, convertView, bigholder, entry.getAdviewInfos());
                        break;
                    default:
                        PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverholder, entry.getAdviewInfos());
                        break;
                }
            } else {  /**************广告 处理**************************/
                switch (itemType) {
                    case 0:
                        smallholder.tv_title.setVisibility(View.VISIBLE);
                        PlaceHolderHelper.initSmallData(smallholder, entry);
                        smallholder.img1.setLayoutParams(smallPicParam);
                        smallholder.img2.setLayoutParams(smallLeftPicParam);
                        smallholder.img3.setLayoutParams(smallLeftPicParam);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigData(bigholder, entry);
                        break;
                    default:
                        PlaceHolderHelper.initCoverData(coverholder, entry);
                        break;
                }

                // Only positions inside the top list show the pinned label.
                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()) {
                    switch (itemType) {
                        case 0:
                            smallholder.tv_setup_top.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            bigholder.tv_setup_top.setVisibility(View.VISIBLE);
                            break;
                        default:
                            coverholder.tv_setup_top.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                switch (itemType) {
                    case 0:
                        smallholder.lv_detail.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        bigholder.lv_detail.setVisibility(View.VISIBLE);
                        break;
                    default:
                        coverholder.lv_detail.setVisibility(View.VISIBLE);
                        break;
                }

                // The marker goes on the entry that was first before the last pull-down. It never
                // goes at newsList index 0, and it stays on the topmost matching position while
                // showLastReadLocal is set.
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
                    if (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal)) {
                        showLastReadLocal = position;
                        switch (itemType) {
                            case 0:
                                smallholder.lv_readLocal.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                bigholder.lv_readLocal.setVisibility(View.VISIBLE);
                                break;
                            default:
                                coverholder.lv_readLocal.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                switch (itemType) {
                    case 0:
                        // The source label opens the account detail page only for entries with a
                        // nickname. Otherwise its listener is cleared, so a recycled row does not
                        // keep an old one.
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            smallholder.tv_from.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
                                                    + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);

                                            getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            smallholder.tv_from.setOnClickListener(null);
                        }


                        break;
                    case 1:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            bigholder.tv_from.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
                                                    + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);

                                            getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            bigholder.tv_from.setOnClickListener(null);
                        }


                        break;
                    default:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            coverholder.tv_from.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isScroll) {
                                        if (!Helper.checkConnection(getActivity())) {
                                            Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
                                                    + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);

                                            getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            coverholder.tv_from.setOnClickListener(null);
                        }
                        break;
                }
                switch (itemType) {
                    case 0:
                        smallholder.lv_detail.setVisibility(View.VISIBLE);
                        // In the three-image layout each image opens the detail screen too,
                        // because its own click handling would otherwise block the row click.
                        smallholder.img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallholder.img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                convertViewClick(position, entrycopy);
                            }
                        });
                        smallholder.img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                convertViewClick(position, entrycopy);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Only non-ad rows get this click listener. Ad rows get their click handling from
                // PlaceHolderHelper.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        convertViewClick(position, entrycopy);
                    }
                });
            }
            return convertView;
        }

        private void convertViewClick(int position, HotPointTB entrycopy) {
            // Clicks are ignored while the list scrolls or when there is no connection.
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    // The position is saved so onResult can find the same entry when the detail
                    // screen returns a result.
                    openDetailIndex = position;
                    // Per-article state from the database supplies the collected flag for the
                    // detail URL. A new state holding only the aid is used when none is stored.
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }

                    // The article page is used when the flag is not "2" and the video URLs contain
                    // no ".mp4" in any letter case; otherwise the video player is used.
                    if (!"2".equals(entrycopy.getFlag()) && (TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)) { //不是视频，并且视频地址为空
                        Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
                                + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("prefer", "1517");
                        if (entry_state != null)
                            intent.putExtra("entry_state", gson.toJson(entry_state));

                        // The activity is started from the parent fragment with Request_detail.
                        // onResult matches that request code together with changeReadNum.
                        getParentFragment().startActivityForResult(intent, Request_detail);
                    } else {
                        Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        intent.putExtra("CurrentPlayPosition", 0);

                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION
                                + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", "1517");
                        if (entry_state != null)
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        getParentFragment().startActivityForResult(intent, Request_detail);
                    }
                }
            }
        }

        /**
         * Get the type of View that will be created by {@link #getView} for the specified item.
         *
         * @param position The position of the item within the adapter's data set whose view type we
         *                 want.
         * @return An integer representing the type of View. Two views should share the same type if one
         * can be converted to the other in {@link #getView}. Note: Integers must be in the
         * range 0 to {@link #getViewTypeCount} - 1. {@link #IGNORE_ITEM_VIEW_TYPE} can
         * also be returned.
         * @see #IGNORE_ITEM_VIEW_TYPE
         */

        @Override
        public int getItemViewType(int position) {
            // Maps positions with the same top-list offset rule as getView, so both methods pick
            // the same entry.
            HotPointTB entry;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());
                }
            } else {
                entry = newsList.get(position);
            }
            return entry.getShowTypeReplace();
        }

        @Override
        public int getViewTypeCount() {
            // AbsListView expects getItemViewType to return 0, 1 or 2. getShowTypeReplace must
            // stay in that range, even though getView sends every other value to the cover layout.
            return 3;
        }

    }

    public static final int Request_detail = 100;
    public static final int changeReadNum = 500;

    private class GetDataTask extends AsyncTask<Void, Void, String> {
        // The direction in effect when this task was created.
        private final int direction = HotPointFragment.this.direction;
        private ProgressDialog pd;
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is given this task, and onPostExecute dismisses it.
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);

        }

        @Override
        protected String doInBackground(Void... params) {
            String dataResult = null;
            try {
                // Pull-down sends the newest item's last-id and pull-up the oldest. The cursors
                // and pageNumber are read from the fragment when the background work runs.
                long l = direction == 1 ? uplastid : downLastid;
                dataResult = new NetEngine().getHotPointData(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", l,Constant.APP_LAST_START_TIME);
            } catch (ServicesException e) {
                errorMsg = e.getMessage();
                e.printStackTrace();
            }
            return dataResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // When the fragment is no longer attached to an activity, only the spinner is stopped
            // and the result is dropped.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            }
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {

                // pageNumber counts successful pull-down responses. It goes up before parsing, so
                // a malformed reply still advances it.
                if (direction == 1) {
                    pageNumber++;
                }
                Gson gson = new Gson();
                HotPointEntry entry;
                try {
                    // A null or malformed reply lands in the catch, which shows a format-error
                    // toast and leaves the list unchanged.
                    entry = gson.fromJson(result.toString(), HotPointEntry.class);
                } catch (Exception e) {
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (entry != null) {
                    // Result code 0 on a pull-up means the server has nothing older, so pull-up is
                    // turned off. Because readOverServiceData stays true, later responses keep it
                    // off.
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
                    // Each pull-down replaces the pinned list and saves it as JSON under
                    // "typeid_topnews_<typeid>", which onCreateView reads on the next start. A
                    // missing list clears the pinned items.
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

                    if (entry.getCount() > 0) {
                        // Gson fills fields directly without calling setters. Sending the show
                        // type and image list back through the setters applies whatever those
                        // setters do to the parsed items.
                        for (int i = 0; i < entry.getContentList().size(); i++) {
                            entry.getContentList().get(i).setTypeid("0");
                            entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                            entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                        }
                        // The first non-empty page marks the channel as cached, so the next start
                        // shows database rows before going to the server.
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
                            // Before a pull-down page is saved, deleteParts receives the last-id
                            // of the oldest item in the new batch.
                            HotPointDB.getInstance().deleteParts(entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                        }

                        saveDataToLocal(entry.getContentList());

                        if (direction == 1) {

                            // Newer items go in front of the current list. Pull-up items are
                            // appended below.
                            newsList.addAll(0, entry.getContentList());
                            // A waiting ad is placed only when the new batch has more than
                            // Constant.Ad_NUM_CONTROL items. With pinned items it goes to newsList
                            // index 2, shown after them, and without pinned items to index 3.
                            if(entry.getContentList().size()>Constant.Ad_NUM_CONTROL&&adinfos!=null&&adinfos.size()>0)
                            {
                                if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
                                    newsList.add(2, adinfos.get(0));
                                }else{
                                    newsList.add(3, adinfos.get(0));
                                }
                                adinfos.clear();
                                adShowCount++;
                            }
                        } else {
                            newsList.addAll(entry.getContentList());
                        }


                        // The cursors are recomputed only when the page had items. An empty page
                        // leaves them unchanged for the next request.
                        uplastid = newsList.get(0).getLastId();
                        downLastid = newsList.get(newsList.size() - 1).getLastId();
                        Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    }
                    if (newsList.size() > 0) {
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();

                    // An empty page shows the tip banner on pull-down and a toast on pull-up.
                    if (entry.getCount() <= 0) {
                        if (direction == 1)
                            initNotify(0, "没有更多内容了");
                        else
                            Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
                    }

                    // The next ad is requested only after a pull-down, while fewer than 5 ads have
                    // been placed and none is waiting in adinfos.
                    if (properties != null && Constant.OpenAd && adShowCount < 5 && mActivity.mmuSDK != null && direction == 1) {
                        if(adinfos!=null&&adinfos.size()==0) {
                            Logger.i("ad_debug","请求广告");
                            mActivity.mmuSDK.attach(properties);
                        }
                    }

                }


            } else {
                // Server errors follow the same rule: banner for pull-down, toast for pull-up.
                if (direction == 1)
                    initNotify(0, errorMsg);
                else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Both cancel callbacks stop the spinner, because a task cancelled by getServiceData
            // never reaches onPostExecute.
            mPtrLv.onRefreshComplete();
            super.onCancelled();
        }

        @Override
        protected void onCancelled(String s) {
            mPtrLv.onRefreshComplete();
            super.onCancelled(s);
        }

    }

    /**
     * Message 100 is the delayed way to stop the refresh spinner when a request is skipped or
     * there is no network.
     */
    private  Handler mHandler = new Handler() {

        public void handleMessage(Message mes) {
            switch (mes.what) {
                case 100:
                    mPtrLv.onRefreshComplete();
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        // Each ad entry's state reporters are told that the screen is going away before the
        // fragment is destroyed.
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                HotPointTB entry = newsList.get(i);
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



    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // onResult only acts after a click stored openDetailIndex. It maps that position to an
        // entry with the same top-list offset rule as the adapter.
        if (openDetailIndex != -1) {
            HotPointTB master = null;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (openDetailIndex < newsTops.getTopList().size()) {
                    master = newsTops.getTopList().get(openDetailIndex);
                } else {
                    master = newsList.get(openDetailIndex - newsTops.getTopList().size());
                }
            } else {
                master = newsList.get(openDetailIndex);
            }
            // The index is cleared before the result is handled, so each click leads to at most
            // one update.
            openDetailIndex = -1;

            if (master != null) {
                if (requestCode == Request_detail && resultCode == changeReadNum) {
                    // Only a result with code changeReadNum for Request_detail that carries
                    // "readnum" changes the entry. Any other result only clears the index.
                    if (data.hasExtra("readnum")) {
                        int readnum = data.getIntExtra("readnum", 0);
                        // A positive readnum replaces the stored count. Otherwise the stored
                        // string count goes up by one, for example from "41" to "42", and a
                        // non-numeric count stays as it is.
                        if (readnum > 0) {
                            master.setReadNum(readnum + "");
                        } else {
                            try {
                                master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + "");
                            } catch (Exception ex) {
                            }

                        }

                        // The updated count is written back to the hot-point table and the list is
                        // redrawn to show it.
                        HotPointDB.getInstance().insertOrReplace(master);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
