/*
 * Shows one news category as a pull-to-refresh list: a pinned "top" list first, then a page list
 * held in newsList and filled from the local database and the server. Pulling down fetches newer
 * items through GetDataTask, anchored on uplastid. Pulling up first pages through cached rows
 * until readOverLocalData is set, then asks the server, anchored on downLastid. direction,
 * pageNumber and both anchors are shared fields that the request code and the merge code both
 * read, so they must be set before a task starts. When ads are on, a pulled-down page waits in
 * tempList until the feed ad request answers, and AdProcessHandler then merges it with one ad row.
 * Row taps open detail screens through the parent fragment, and onResult uses openDetailIndex to
 * update the read count of the row that was opened.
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
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment relies on its host: onAttach casts the activity to MainActivity, and detail screens
 * are started through getParentFragment(), so it must be nested inside another fragment.
 */
public class ContentMasterNoVideoFragment extends V1BaseFragment {
    private static final String TAG = "NewsFragment";
    public static final int SET_NEWSLIST = 0;
    /**
     * Request code passed to startActivityForResult for detail screens. onResult acts only on this
     * code.
     */
    public static final int Request_detail = 100;
    /**
     * Result code a detail screen returns when it carries a "readnum" extra. onResult updates the
     * read count only for this code.
     */
    public static final int changeReadNum = 500;
    private static final String CONTENT_DATA = "CONTENT_DATA";
    /**
     * Page items in display order. The adapter shows them after the pinned items, and every merge
     * recomputes uplastid and downLastid from the first and last element.
     */
    private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
    /**
     * Local reads ask the database for pagesize + 1 rows. The extra row only tells whether more
     * cached rows remain and is then removed from the list.
     */
    int pagesize = 10;
    private TextView mTv_tip;
    private String typeid;
    private float mSmallImgWidth = 0;
    private float mBigImgwidth = 0;
    /**
     * Height-to-width ratio used for the small thumbnails built in onCreateView.
     */
    private float rate = Constant.PIC_RATE;
    /**
     * Set when the "typeid_" + typeid preference is exactly "1", which GetDataTask writes after it
     * saves its first non-empty page. Together with isFirst it makes initdata show cached rows
     * before any network refresh.
     */
    private boolean isCache = false;
    /**
     * Cleared by handler message 200, so refresh starts the automatic pull-down just once per
     * instance, unless a saved state restores the flag.
     */
    private boolean isFirst = true;
    /**
     * 1 means a pull-down for newer items, 2 a pull-up for older ones. GetDataTask reads it in the
     * background to choose the anchor and again in onPostExecute to choose how to merge the
     * result.
     */
    private int direction = 1;
    /**
     * Sent with each request and part of the throttle key in getServiceData. It starts at 1.
     */
    private int pageNumber = 1;
    /**
     * lastId of the first newsList item, sent on pull-down. "0" means no anchor yet.
     */
    private String uplastid = "0";
    /**
     * lastId of the last newsList item. It is sent on pull-up and is also the cursor for local
     * database reads. "0" means the read starts with no cursor.
     */
    private String downLastid = "0";
    /**
     * True once cached rows are used up, so the next pull-up goes to the server. It starts true,
     * so without a cache pull-ups go straight to the network.
     */
    private boolean readOverLocalData = true;
    /**
     * Set once a pull-up response has result code 0. From then on every parsed response keeps the
     * list in pull-down-only mode.
     */
    private boolean readOverServiceData = false;
    /**
     * Adapter position of the row most recently opened, or -1 before any. onResult maps it back to
     * a pinned item or a newsList item.
     */
    private int openDetailIndex = -1;
    private int listviewpostion = 0;
    /**
     * True while the list is being touched or flung. Row and source click handlers ignore taps
     * while it is set.
     */
    private boolean isScroll = false;
    /**
     * Smallest adapter position at which the "last read" marker has been shown since the last
     * pull-down. downRefresh resets it to -1.
     */
    private int showLastReadLocal = -1;
    /**
     * aid of the item that was at the top before the latest pull-down or local load. It is
     * persisted per category, and getView marks the row with this aid as the read position.
     */
    private String lastReadAid;
    /**
     * Filled from AppContext on refresh and sent with every request and visit report.
     */
    private String lastTime = "";
    private String is_addpublish;
    private int adShowCount = 0;
    /**
     * Set by handler message 300. After the refreshed list is drawn, adRefresh or onPostExecute
     * jumps to row 0 and clears it.
     */
    private boolean scrolltop = false;
    private AliJson ali_adJson;
    /**
     * Ad config for this category split on '^': element 0 is the ad type, which also picks the ad
     * row's show type, and element 1 is the slot key.
     */
    private String[] strs;
    public MMUFeedListener adsMogoFeedListener = null;
    private PullToRefreshListView mPtrLv;
    ContentEntry entry = new ContentEntry();
    private int screenWidth;
    private GetDataTask task;
    private MyAdapter mAdapter;
    private int adRequestNum = 0;
    private ListView mListView;
    public MMUFeedProperties properties;
    private MainActivity mActivity;
    private View mRootView;
    private Object synObj = new Object();
    /**
     * Holds a pulled-down page while the ad request is in flight. adRequestHelper2 clears it
     * before each fill so an earlier page is not merged twice.
     */
    private ArrayList<NewMasterTB> tempList = new ArrayList<NewMasterTB>();
    /**
     * Ads from the latest feed request, replaced on every success and emptied on failure.
     */
    private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
    /**
     * -1 when pinned items exist, 0 otherwise. AdProcessHandler inserts the ad at index
     * min(topAdposition + 3, page size) of the new page.
     */
    private int topAdposition = 0;
    /**
     * Pinned items drawn before newsList. They are restored from the "typeid_topnews_" preference
     * in initdata and replaced on every successful pull-down.
     */
    private NewTopEntry newsTops;
    /**
     * Pixel layout params computed once in onCreateView and reused for every row, so ad and
     * content rows can swap margins on recycled views.
     */
    private RelativeLayout.LayoutParams bigPicParam;
    private LinearLayout.LayoutParams smallPicParam, smallLeftPicParam, smallEqualPicParam, smallEqualLeftPicParam;
    private View noNetworkly;
    private TextView mDetail_loading;
    private LayoutInflater mInflater;

    /**
     * Packs the category id, the ad config JSON and the publish flag into the arguments bundle
     * that onCreate reads back.
     */
    public static ContentMasterNoVideoFragment newInstance(String typeid, String adJson, String addpublish) {
        ContentMasterNoVideoFragment fragment = new ContentMasterNoVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeid);
        bundle.putString("adJson", adJson);
        bundle.putString("is_addpublish", addpublish);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments every value becomes an empty string. With arguments present, a missing
        // key yields null.
        Bundle args = getArguments();
        typeid = args != null ? args.getString("typeid") : "";
        String adJsonStr = args != null ? args.getString("adJson") : "";
        is_addpublish = args != null ? args.getString("is_addpublish") : "";
        // Each paging field is restored only if its key is present; otherwise the field keeps its
        // initial value.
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
            if (savedInstanceState.containsKey("adShowCount")) {
                adShowCount = savedInstanceState.getInt("adShowCount", 0);
            }
        }
        // When the config is empty, ali_adJson stays null, and onPostExecute then merges pages
        // directly without the ad path.
        if (!TextUtils.isEmpty(adJsonStr)) {
            ali_adJson = AdProcessHelper2.getAliJson(adJsonStr);
        }
        // The cache flag is a per-category preference, and only the exact value "1" turns it on.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach)) {
            if (pcach.equals("1")) {
                isCache = true;
            }
        }
        // The stored last-read aid is loaded and written back under the same per-category key.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        // The superclass onCreate runs after all fields are set from the arguments and saved
        // state.
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the ad path for the page waiting in tempList. With no config for this category, or
     * with the "video" type, the page is merged at once and adRefresh finishes the refresh.
     * Otherwise a feed ad request is attached to the SDK instance held by MainActivity, and
     * merging waits for one of the listener callbacks, both of which call AdProcessHandler.
     */
    private void initAdProp() {
        String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson, typeid);
        if (!TextUtils.isEmpty(typeAndKey)) {
            // The caret is escaped because split takes a regular expression. The non-video branch
            // reads strs[1], so such a config needs at least two parts.
            strs = typeAndKey.split("\\^");
            if (strs[0].toString().equals("video")) {
                // The refresh animation ends before the merge, because adRefresh is not waiting on
                // any SDK callback in this branch.
                mPtrLv.onRefreshComplete();
                newsList.addAll(0, tempList);
                adRefresh();
            } else {
                // The slot key from the config identifies the ad request.
                properties = new MMUFeedProperties(getActivity(), strs[1]);
                properties.setAcct(MmuProperties.ACCT.DATA);
                adsMogoFeedListener = new MMUFeedListener() {
                    @Override
                    public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                        // The SDK list replaces the stored one, and AdProcessHandler builds a
                        // single ad row from it.
                        mmuAdInfos = mmuFeedAdInfos;
                        AdProcessHandler();
                    }

                    @Override
                    public void onRequestFeedAdFail(String slotid, int errorCode) {
                        // On failure the ad list is replaced by an empty one, so AdProcessHandler
                        // takes the no-ad branch but still merges the fetched page.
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
                properties.setAdSize(100, 100);
                // Attaching the properties starts the request through the static SDK instance that
                // MainActivity holds.
                MainActivity.mmuSDK.attach(properties);
            }
        } else {
            newsList.addAll(0, tempList);
            adRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is any activity other than MainActivity.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The root view and its setup are built once and reused when the fragment's view is
        // recreated. The lines below detach it from an old parent, because a view can have only
        // one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float dpi = WindowUtils.getDensity(getActivity());
            screenWidth = WindowUtils.getScreenWidth(getActivity());
            // Three thumbnails share the width left after 44dp of padding and gaps. For example, a
            // 1080px screen at density 3 gives (1080 − 132) / 3 = 316px each, with a height of 316
            // × rate.
            mSmallImgWidth = (int) (((float) screenWidth - 44 * dpi) / 3f);

            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            // The second and third thumbnails get a 7dp left gap. The "Equal" variants used for ad
            // rows also add a 7dp top gap.
            smallLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);

            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallEqualPicParam.setMargins(0, (int) (7 * dpi), 0, 0);
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallEqualLeftPicParam.setMargins((int) (7 * dpi), (int) (7 * dpi), 0, 0);

            // Large images span the screen minus 30dp at a 2:1 ratio. For example, 1080px at
            // density 3 gives 990 × 495px.
            mBigImgwidth = (float) WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
            bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));

            // initView runs first because initdata may call getLocalData2, which uses mPtrLv and
            // mAdapter.
            initView();
            initListener();
            initdata();
        }


        // The tip banner is hidden every time the view is handed out, including when a kept root
        // view is reused.
        mTv_tip.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Mode BOTH enables pull-down and pull-up. The no-network placeholder shows only when the
     * device is offline and no items are loaded.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if(noNetworkly!=null){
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
    public void refresh(Object tag) {
        if (mDetail_loading != null) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                // The weak-network text is set, but the label is hidden a few lines below in
                // either case.
                mDetail_loading.setText("网络不给力");
            } else {
                lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
            }
            mDetail_loading.setVisibility(View.GONE);
            if (isFirst && Helper.checkConnectionIsGood(getActivity())) {
                if (mPtrLv != null) {
                    // The 500ms delay lets the list finish laying out before the refresh starts.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
                }
            } else {
                if (newsList != null) {
                    if (newsList.size() == 0) {
                        uplastid = "0";
                        downLastid = "0";
                        getLocalData2();
                    }
                }
            }
        }
    }

    /**
     * The current top item becomes both the read marker and the pull-down anchor. Its aid is
     * persisted as lastReadAid so getView can mark it once newer items are prepended, and its
     * lastId becomes uplastid. With an empty list the anchor is "0".
     */
    private void downRefresh() {
        showLastReadLocal = -1;
        Logger.i("comment", new StringBuilder().append("direction:").append(direction).append(" pageNumber:").append(pageNumber).append(" uplastid:").append(uplastid).toString());
        if (newsList != null && newsList.size() > 0) {
            lastReadAid = newsList.get(0).getAid();
            uplastid = newsList.get(0).getLastId();
        } else {
            uplastid = "0";
        }
        if (AppContext.getInstance() != null) {
            AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        }
        direction = 1;
        // The visit report is a pipe-joined string. For example, direction 1, uplastid "57" and
        // pageNumber 3 give "1|57|<lastTime>|3|<is_addpublish>".
        VisitAsk.channelVisit(getActivity(), typeid, new StringBuilder().append(direction).append("|").append(uplastid).append("|").append(lastTime).append("|").append(pageNumber).append("|").append(is_addpublish).toString());
        getServiceData();
    }

    private void initListener() {

        // Pull-down goes through downRefresh. Pull-up sets direction 2, anchors downLastid at the
        // last item, reports the visit, and lets getServiceMoreData choose between the cache and
        // the server.
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                downRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                direction = 2;
                if (newsList != null) {
                    if (newsList.size() > 0) {
                        downLastid = newsList.get(newsList.size() - 1).getLastId();
                    }
                }
                Logger.i("comment", new StringBuilder().append("direction:").append(direction).append(" pageNumber:").append(pageNumber).append(" downLastid:").append(downLastid).append(" readOverLocalData").append(readOverLocalData).toString());
                VisitAsk.channelVisit(getActivity(), typeid, new StringBuilder().append(direction).append("|").append(downLastid).append("|").append(lastTime).append("|").append(pageNumber).append("|").append(is_addpublish).toString());
                getServiceMoreData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes when it settles, and
                // isScroll follows the same states so taps during a fling are ignored.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://停止滚动
                        ImageLoader.getInstance().resume();
                        isScroll = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://触摸中
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                    case SCROLL_STATE_FLING://触摸后
                        isScroll = true;
                        ImageLoader.getInstance().pause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the first visible row. Its only other use here is the restore in
                // onCreate.
                listviewpostion = firstVisibleItem;
            }
        });
    }

    /**
     * Loads the persisted pinned list and assumes it is non-empty by setting topAdposition to -1.
     * On a first start with cached data, the list is emptied and filled with the first local page.
     */
    private void initdata() {
        String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
        if (!TextUtils.isEmpty(topsJson)) {
            newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
            topAdposition = -1;
        }
        if (isCache && isFirst) {
            // removeAll with the list itself empties it.
            newsList.removeAll(newsList);
            readOverLocalData = false;
            getLocalData2();
        }
        if (!Helper.checkConnectionIsGood(getActivity())) {
            ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
        }
    }

    /**
     * After a one-second delay, the tip text is set. If the tip is hidden, it fades in to 0.8
     * alpha over one second, then fades out over one second and is hidden. If it is already
     * visible, only its text changes. new Handler() binds to the calling thread's looper, so
     * callers must be on a thread that has one, such as the main thread.
     */
    private void initNotify(final int num, final String msg) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTv_tip.setText(msg);
                if (mTv_tip.getVisibility() != View.VISIBLE) {
                    AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
                    anim.setDuration(1000);
                    mTv_tip.startAnimation(anim);
                    mTv_tip.setVisibility(View.VISIBLE);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AlphaAnimation anim = new AlphaAnimation(0.8f, 0f);
                            anim.setDuration(1000);
                            mTv_tip.startAnimation(anim);
                            // The view is set to GONE as soon as the fade-out starts.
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
     * 开启异步线程获取最新的内容列表
     */
    private void getServiceData() {
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.newsfeed.example/api/article/get_category_list";
            // The throttle key is the MD5 of the request URL plus category, direction and
            // pageNumber. Because pageNumber rises after each successful pull-down, the same key
            // repeats only when the page number has not moved.
            String keyId = MD5.getMessageDigest(url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber);
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                // Both values are milliseconds from currentTimeMillis, so the difference is the
                // age of the last identical request.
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
            // A running task is cancelled with interruption, and its onCancelled ends the refresh
            // animation.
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
     * Serves a pull-up. While cached rows remain, the next page comes from the database. After
     * that, each pull-up starts a GetDataTask directly, without the throttle or the cancel step of
     * getServiceData.
     */
    private void getServiceMoreData() {
        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(getActivity())) {//网络不可用
                // sendToTarget delivers message 100 with no delay, ending the pull-up animation.
                Message msg = mHandler.obtainMessage(100);
                msg.sendToTarget();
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
     * The whole page is written in one transaction. Rows with an existing key are replaced.
     */
    private void saveDataToLocal(final ArrayList<NewMasterTB> lists) {
        NewMasterDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Posted to the main handler, so it runs after the current pull-up callback returns. It reads
     * pagesize + 1 rows after downLastid. Unlike getLocalData2, it does not move lastReadAid, and
     * it hides the no-network view once rows exist.
     */
    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewMasterTB>();
                }
                ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
                // With the cursor at "0" no pull-up animation is running, so only later reads end
                // it.
                if (!downLastid.equals("0")) {
                    mPtrLv.onRefreshComplete();
                }
                if (localentry != null) {
                    // For example, with pagesize 10: 7 rows are all added and mark the cache as
                    // read out, while 11 rows are added, the 11th is dropped again, and more
                    // cached rows are expected.
                    if (localentry.size() < pagesize + 1) {
                        newsList.addAll(localentry);
                        readOverLocalData = true;
                        int ci = localentry.size();
                    } else {
                        newsList.addAll(localentry);
                        newsList.remove(newsList.size() - 1);
                        readOverLocalData = false;
                        int ci = localentry.size() - 1;
                    }
                    // The anchors are taken from the whole list, so later pull-downs and pull-ups
                    // continue from its current ends.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", new StringBuilder().append("local:uplastid--downLastid:").append(uplastid).append("---").append(downLastid).toString());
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
     * The synchronous form of getLocalData, used by initdata and refresh. It also makes the first
     * row the new read marker and persists it.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<NewMasterTB>();
        }
        ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
        if (!downLastid.equals("0")) {
            // Ends the pull-up animation only when the read continues from an existing cursor.
            mPtrLv.onRefreshComplete();
        }
        if (localentry != null) {
            if (localentry.size() < pagesize + 1) {
                newsList.addAll(localentry);
                readOverLocalData = true;
                int ci = localentry.size();
            } else {
                newsList.addAll(localentry);
                newsList.remove(newsList.size() - 1);
                readOverLocalData = false;
                int ci = localentry.size() - 1;
            }
            // The first loaded item becomes the last-read marker, just as downRefresh does before
            // a pull-down.
            lastReadAid = newsList.get(0).getAid();
            AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
            uplastid = newsList.get(0).getLastId();
            downLastid = newsList.get(newsList.size() - 1).getLastId();
            Logger.i("comment", new StringBuilder().append("local:uplastid--downLastid:").append(uplastid).append("---").append(downLastid).toString());
            mAdapter.notifyDataSetChanged();
            mDetail_loading.setVisibility(View.GONE);
        } else {
            readOverLocalData = true;
        }
    }

    /**
     * For every ad row in newsList, each ad's state reporter is told the fragment is going away
     * before the superclass tears it down.
     */
    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                NewMasterTB entry = newsList.get(i);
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
     * 主线程操作数据
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    mPtrLv.onRefreshComplete();
                    break;
                case 200:
                    // Shows the refreshing state on the list. isFirst is cleared so refresh does
                    // not schedule this again.
                    mPtrLv.setRefreshing();
                    isFirst = false;
                    break;
                case 300:
                    // The flag is set before downRefresh so the merge step, which runs later,
                    // knows to scroll to row 0.
                    scrolltop = true;
                    downRefresh();
                    break;

            }
        }
    };

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (openDetailIndex != -1) {
            NewMasterTB master = null;
            if (newsTops != null){
                if (newsTops.getTopList() != null){
                    if (newsTops.getTopList().size() >0){
                        if (openDetailIndex < newsTops.getTopList().size()){
                            master = newsTops.getTopList().get(openDetailIndex);
                        }else{
                            master = newsList.get(openDetailIndex - newsTops.getTopList().size());
                        }
                    }else{
                        master = newsList.get(openDetailIndex);
                    }
                }else{
                    master = newsList.get(openDetailIndex);
                }
            }else{
                master = newsList.get(openDetailIndex);
            }
            if (master != null) {
                if (requestCode == Request_detail) {
                    // data is dereferenced here, so a changeReadNum result must carry an Intent.
                    if (resultCode == changeReadNum && data.hasExtra("readnum")) {
                        int readnum = data.getIntExtra("readnum", 0);
                        if (readnum > 0) {
                            master.setReadNum("" + readnum);
                        } else {
                            try {
                                int intreadnum = Integer.parseInt(master.getReadNum());
                                master.setReadNum("" + (intreadnum + 1));
                            } catch (Exception e) {
                            }
                        }
                        // The updated item is written to the local table, and this also happens
                        // when it came from the pinned list.
                        NewMasterDB.getInstance().insertOrReplace(master);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 进入广告
     **/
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
     * 联盟广告展示
     **/
    private void AdProcessHandler() {
        mPtrLv.onRefreshComplete();
        if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
            NewMasterTB aliAdview = new NewMasterTB();
            aliAdview.setAd(true);
            aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
            aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
            // The cast needs the SDK to have passed an ArrayList; any other List type throws here.
            aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
            if (tempList.size() > 0) {
                tempList.add(Math.min(topAdposition + 3, tempList.size()), aliAdview);
            }
            newsList.addAll(0, tempList);
        } else {
            newsList.addAll(0, tempList);
        }
        adRefresh();
    }

    /**
     * Finishes a pull-down after the ad path. It shows the update count or the no-more-content
     * tip, recomputes both anchors from the merged list, redraws, ends the animation and, if
     * message 300 asked for it, jumps to row 0.
     */
    private void adRefresh() {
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
        // A page object whose count is not positive also gets the no-more-content notice, shown in
        // the tip for pull-downs and as a toast for pull-ups.
        if (entry.getContentList() != null && entry.getCount() <= 0) {
            if (direction == 1) {
                initNotify(0, "没有更多内容了");
            } else {
                Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
            }
        }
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

    /**
     * 内容的Adapteradapter
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            NewMasterTB entry = null;
            if (newsTops != null) {
                if (newsTops.getTopList() != null) {
                    if (newsTops.getTopList().size() > 0) {
                        if (position < newsTops.getTopList().size()) {
                            entry = newsTops.getTopList().get(position);
                        } else {
                            entry = newsList.get(position - newsTops.getTopList().size());
                        }
                    } else {
                        entry = newsList.get(position);
                    }
                } else {
                    entry = newsList.get(position);
                }
            } else {
                entry = newsList.get(position);
            }
            // getViewTypeCount returns 3, and ListView requires every type to lie between 0 and 2
            // for view recycling to work.
            return entry.getShowTypeReplace();
        }


        /**
         * Tapping the "last read here" marker starts a pull-down refresh.
         */
        private View.OnClickListener localReadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPtrLv.setRefreshing();
            }
        };

        /**
         * 点击gif
         */
        private void gifClick(final View view, final int position, final NewMasterTB entrycopy) {
            view.setOnTouchListener(new View.OnTouchListener() {
                boolean isCancel = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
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
         * 点击跳转到详情
         */
        private void convertViewClick(final int position, final NewMasterTB entrycopy) {
            if (!isScroll) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    openDetailIndex = position;
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }

                    // 判断是视频还是内容

                    if ("2".equals(entrycopy.getFlag())
                            || (!TextUtils.isEmpty(entrycopy.getVideourls())
                            && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
                        Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        // The "collected" query value comes from the saved state, so a new empty
                        // state sends its default.
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&" + "devid" + "=" + Constant.DEVID + "&" + "version" + "=" + Constant.PVERSION + "&" + "pcode" + "=" + Constant.PCODE + "&" + "aid" + "=" + entrycopy.getAid() + "&" + "collected" + "=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", typeid);
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        // The parent fragment starts the activity, so the result is delivered to
                        // the parent fragment.
                        getParentFragment().startActivityForResult(intent, Request_detail);
                        getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    } else {
                        Intent intent;
                        if (typeid.equals("1547")) {
                            intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        } else {
                            intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        }
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&" + "devid" + "=" + Constant.DEVID + "&" + "version" + "=" + Constant.PVERSION + "&" + "pcode" + "=" + Constant.PCODE + "&" + "aid" + "=" + entrycopy.getAid() + "&" + "collected" + "=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        intent.putExtra("prefer", typeid);
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        getParentFragment().startActivityForResult(intent, Request_detail);
                    }
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Pinned items count only when the pinned list exists and is non-empty. For example, 3
         * pinned items and 20 page items give 23 rows.
         */
        @Override
        public int getCount() {
            if (newsTops != null) {
                if (newsTops.getTopList() != null) {
                    if (newsTops.getTopList().size() > 0) {
                        return newsTops.getTopList().size() + newsList.size();
                    }
                }
            }
            return newsList.size();
        }

        /**
         * Rows resolve their entry by position in getView, so no item object or id is exposed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Resolves the entry for this position, then inflates a layout for its type and stores the
         * holder in the view's tag, or reuses the recycled view's holder. Reuse is sound because
         * ListView returns only views of the same type. Ad rows are bound by the ad helpers.
         * Content rows get their data, the pinned badge, GIF views, the last-read marker, the
         * source link and click listeners. Every listener is reattached on each bind, so a
         * recycled view acts on its current item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PlaceSmallHolderGif smallHolder = null;
            PlaceBigHolderGif bigHolder = null;
            PlaceCoverHolderGif coverHolder = null;
            NewMasterTB entry = null;
            if (newsTops != null) {
                if (newsTops.getTopList() != null) {
                    if (newsTops.getTopList().size() > 0) {
                        if (position < newsTops.getTopList().size()) {
                            entry = newsTops.getTopList().get(position);
                        } else {
                            entry = newsList.get(position - newsTops.getTopList().size());
                        }
                    } else {
                        entry = newsList.get(position);
                    }
                } else {
                    entry = newsList.get(position);
                }
            } else {
                entry = newsList.get(position);
            }
            final int itemType = entry.getShowTypeReplace();

            // Types other than 0 and 1 use the cover layout.
            if (convertView == null) {
                switch (itemType) {
                    case 0://小图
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
                    case 1://大图
                        convertView = mInflater.inflate(R.layout.fragment_item_big_gif, null);
                        bigHolder = new PlaceBigHolderGif();
                        PlaceHolderHelper.initHolder(bigHolder, convertView);

                        bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
                        bigHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
                        // Large ad containers take the 2:1 screen-wide size; cover ad containers
                        // take one thumbnail's size.
                        bigHolder.adview_h5.setLayoutParams(bigPicParam);
                        bigHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
                        convertView.setTag(bigHolder);
                        break;
                    default:
                        convertView = mInflater.inflate(R.layout.fragment_item_cover_gif, null);
                        coverHolder = new PlaceCoverHolderGif();
                        PlaceHolderHelper.initHolder(coverHolder, convertView);
                        coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                        coverHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
                        coverHolder.adview_h5.setLayoutParams(smallPicParam);
                        coverHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
                        convertView.setTag(coverHolder);
                        break;
                }
            } else {
                switch (itemType) {
                    case 0:
                        smallHolder = (PlaceSmallHolderGif) convertView.getTag();
                        break;
                    case 1://大图
                        bigHolder = (PlaceBigHolderGif) convertView.getTag();
                        break;
                    default:
                        coverHolder = (PlaceCoverHolderGif) convertView.getTag();
                        break;
                }

            }
            // The ad helpers receive the row's isAliupload flag, which is set to true after each
            // bind, so only the first bind of a given ad row passes false.
            if (entry.isAd()) {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.GONE);
                        PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos(), entry.isAliupload());
                        // Ad rows use the params with a top gap. The content branch below resets
                        // the plain params, because the same recycled view can show either kind of
                        // row.
                        smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
                        smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
                        smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
                        entry.setAliupload(true);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder,  entry.getAdviewInfos(), entry.isAliupload());
                        entry.setAliupload(true);
                        break;
                    case 2:
                        PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder,  entry.getAdviewInfos(), entry.isAliupload());
                        entry.setAliupload(true);
                        break;
                }
            } else {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.VISIBLE);
                        PlaceHolderHelper.initSmallData(smallHolder, entry,screenWidth);
                        smallHolder.adview_h5_one.setLayoutParams(smallPicParam);
                        smallHolder.adview_h5_two.setLayoutParams(smallLeftPicParam);
                        smallHolder.adview_h5_three.setLayoutParams(smallLeftPicParam);
                        break;
                    case 1:
                        PlaceHolderHelper.initBigData(bigHolder, entry,screenWidth);
                        break;
                    default:
                        PlaceHolderHelper.initCoverData(coverHolder, entry,screenWidth);
                        break;
                }
                if (newsTops != null) {
                    if (newsTops.getTopList() != null) {
                        if (newsTops.getTopList().size() > 0) {
                            // The pinned badge is made visible only for positions inside the
                            // pinned block.
                            if (position < newsTops.getTopList().size()) {
                                switch (itemType) {
                                    case 0:
                                        smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                    }
                }

                final NewMasterTB entrycopy = entry;

                // 加载gif
                switch (itemType) {
                    case 0:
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
                        if (!TextUtils.isEmpty(entrycopy.getImgurl()) && entrycopy.getImgurl().indexOf(".gif") >= 0) {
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
                    default:
                        coverHolder.lv_detail.setVisibility(View.VISIBLE);
                        break;
                }

                // The marker shows on a page row whose aid equals lastReadAid, when it is not the
                // first newsList item. Pinned entries give index -1 unless the same object is also
                // in newsList. Only the smallest position seen since the last pull-down qualifies.
                // For example, once it is shown at row 12, a later bind at row 12 shows it again,
                // but a duplicate aid at row 15 does not.
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
                    if (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal)) {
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
                            default:
                                coverHolder.lv_readLocal.setVisibility(View.VISIBLE);
                                coverHolder.lv_readLocal.setOnClickListener(localReadClickListener);
                                break;
                        }
                    }
                }

                // The source label links to the account page only when a nickname exists.
                // Otherwise its listener is cleared so a recycled row does not keep an earlier
                // item's link. The account and source values are captured at bind time.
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
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            bigHolder.tv_from.setOnClickListener(null);
                        }
                        break;
                    default:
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
                                            Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                                            Gson gson = new Gson();
                                            intent.putExtra("title", "公众号详情");
                                            intent.putExtra("newSource", entrycopy.getNew_source());
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            coverHolder.tv_from.setOnClickListener(null);
                        }
                        break;
                }
                // In small rows, each of the three thumbnails opens the same detail screen as the
                // row itself.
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
                    default:
                        break;
                }
                // The whole row opens the detail screen for the position and entry captured at
                // this bind.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        convertViewClick(position, entrycopy);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * 获取网络数据异步任务
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task is passed along with the activity when the progress dialog is built.
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String newsDataNew = null;

            try {
                String s = "0";
                // A pull-down sends the newest anchor and a pull-up sends the oldest.
                if (direction == 1) {
                    s = uplastid;
                } else {
                    s = downLastid;
                }
                newsDataNew = new NetEngine().getNewsDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, typeid, direction + "", pageNumber + "", s + "", is_addpublish, lastTime);
            } catch (ServicesException e) {
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                e.printStackTrace();
            }
            return newsDataNew;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // When the fragment is detached, the refresh animation is ended and the result is
            // dropped.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
            } else {
                if (TextUtils.isEmpty(errorMsg)) {
                    Gson gson = new Gson();
                    try {
                        // A null result throws inside this try block, so it is reported as a
                        // format error just like bad JSON.
                        entry = gson.fromJson(result.toString(), ContentEntry.class);
                    } catch (Exception e) {
                        mPtrLv.onRefreshComplete();
                        Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (entry != null) {
                        // pageNumber increases only on an error-free pull-down whose body parses.
                        // It is sent with every request and is part of the throttle key.
                        if (direction == 1) {
                            pageNumber++;
                        }
                        // A pull-up answered with result code 0 turns off pull-up, and
                        // readOverServiceData keeps it off for all later responses.
                        if (entry.getResult().getCode() == 0 && direction == 2) {
                            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            readOverServiceData = true;
                        } else if (readOverServiceData) {
                            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        mPtrLv.onRefreshComplete();
                    }

                    // On every pull-down the pinned list is replaced, with an empty list when the
                    // response has none, persisted as JSON for initdata, and topAdposition is
                    // reset to -1 if pinned items exist or 0 if not.
                    if (entry != null) {
                        if (direction == 1) {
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
                            if (newsTops != null) {
                                if (newsTops.getTopList() != null) {
                                    if (newsTops.getTopList().size() > 0) {
                                        topAdposition = -1;
                                    } else {
                                        topAdposition = 0;
                                    }
                                } else {
                                    topAdposition = 0;
                                }
                            } else {
                                topAdposition = 0;
                            }
                        }
                        // A positive count needs a non-null content list. Each item is tagged with
                        // this category before saving, and the first saved page marks the category
                        // as cached for later starts.
                        if (entry.getCount() > 0) {
                            for (int i = 0; i < entry.getContentList().size(); i++) {
                                entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
                                entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
                                entry.getContentList().get(i).setTypeid(typeid);
                            }
                            if (!isCache) {
                                isCache = true;
                                AppContext.savePreference("typeid_" + typeid, "1");
                            }
                            if (direction == 1) {
                                // Before a pulled-down page is saved, deleteParts runs for this
                                // category with the lastId of the page's last item.
                                NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                            }
                            saveDataToLocal(entry.getContentList());
                        }
                        // With ads on, an ad config present and a pull-down, the new page is not
                        // merged here. adRequestHelper2 stashes it in tempList, and it is only
                        // prepended once the ad path finishes, in AdProcessHandler or in
                        // initAdProp's "video" or no-ad-config branch. Every other case merges
                        // right here: newer pages go to the front, older pages go to the end.
                        if (Constant.OpenAd && ali_adJson != null && direction == 1) {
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
                                    // Newer pages go to the front and older pages to the end, and
                                    // both anchors are then recomputed from the new ends.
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
                        }
                    }
                } else {
                    // Errors show in the tip for pull-downs and as a toast for pull-ups. The list
                    // itself is left unchanged.
                    mPtrLv.onRefreshComplete();
                    if (direction == 1) {
                        initNotify(0, errorMsg);
                    } else {
                        Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Both cancel callbacks end the refresh animation, so a task cancelled by getServiceData
         * does not leave the list stuck in the refreshing state.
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

}
