/*
 * Shows one news category as a pull-to-refresh list whose rows come from a local database cache
 * and from a paged server API, with pinned top items, feed ads and inline video playback. On
 * creation it reads saved paging state and preferences, and it fills the list from the cache if
 * that category was cached before. Pull-down fetches newer items through GetDataTask. Pull-up
 * first pages through the remaining cached rows, then asks the server for older ones. One video
 * row at a time plays inside the list: mIndex marks that row and mVideoHelper holds its player,
 * and scrolling, lifecycle callbacks, detail-screen results and the closeVideo flag decide whether
 * the player keeps running, pauses or is released.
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
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions count the pinned items in newsTops first and the items of newsList after them.
 * With three pinned items, position 5 is newsList index 2. openDetailIndex, mIndex and every
 * position used by MyAdapter follow this layout, so any change to how pinned items are counted
 * must change every such lookup together.
 */
public class ContentMasterFragmentVideoPlay extends V1BaseFragment implements IControlVideo {
    /**
     * Read from the fragment arguments in onCreate. typeid keys the database queries and every
     * preference entry for this category. adType and adviewKey must both be non-empty before ads
     * are set up. is_addpublish is passed to each server request unchanged.
     */
    private String typeid, adType, adviewKey, is_addpublish;
    private MainActivity mActivity;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private LayoutInflater mInflater;
    private View mRootView;
    /**
     * Feed items in display order, newest first, including any inserted ad entries. Pull-down
     * results are inserted at index 0 and pull-up or cached pages are appended at the end.
     */
    private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
    private MyAdapter mAdapter;
    /**
     * Pinned items shown above newsList. Restored from the JSON preference
     * "typeid_topnews_<typeid>" in initdata and replaced on every successful pull-down response.
     */
    private NewTopEntry newsTops;
    // 初始化加载
    private TextView mDetail_loading;
    private final static String CONTENT_DATA = "CONTENT_DATA";
    private final static String TAG = "NewsFragment";
    //控制请求
    int pagesize = 10;
    /**
     * Pixel sizes computed once in onCreateView. rate is the height-to-width ratio applied to the
     * non-square small images.
     */
    private float mSmallImgWidth = 0, mBigImgwidth = 0, rate = Constant.PIC_RATE;
    /**
     * True once this category has stored at least one server page, as shown by the preference
     * "typeid_<typeid>" holding "1". It lets initdata show cached rows before any network call.
     */
    private boolean isCache = false;
    /**
     * True until the first automatic refresh has been triggered. Handler message 200 clears it,
     * and it survives configuration changes through the saved instance state.
     */
    private boolean isFirst = true;
    /**
     * 1 means fetch newer items (pull-down) and 2 means fetch older items (pull-up). GetDataTask
     * reads it on its background thread to choose the cursor and how to merge the result.
     */
    private int direction = 1;
    /**
     * Sent with each request. It only grows, by one after each successful pull-down.
     */
    private int pageNumber = 1;
    /**
     * Server cursors: uplastid is the lastId of the first item in newsList and downLastid is that
     * of the last. "0" means no cursor. It is also the value that lets getLocalData read cached
     * rows from the start.
     */
    private String uplastid = "0";
    private String downLastid = "0";
    /**
     * readOverLocalData becomes true once a cached page comes back shorter than pagesize + 1 rows,
     * and only then does pull-up go to the server. readOverServiceData becomes true when the
     * server reports no older items; from then on pull-up stays disabled.
     */
    private boolean readOverLocalData = true;
    private boolean readOverServiceData = false;
    /**
     * Adapter position of the row whose detail screen was opened last, or -1. onResult uses it to
     * find which item the returned read count or play position belongs to.
     */
    private int openDetailIndex = -1;
    /**
     * Updated by onScroll: the first visible list position and the number of visible rows. The
     * idle-scroll check uses them to tell whether the playing row has left the screen.
     */
    private int listviewpostion = 0;
    private int visibleCount = 0;
    /**
     * Adapter position of the video row that owns the inline player, or -1 when no row is playing.
     * getView rebuilds the player for this row each time it binds it while playback is neither
     * paused nor finished.
     */
    private int mIndex = -1;
    /**
     * Playback position in milliseconds. It is saved in onPause, returned by the detail screens
     * through onResult, and used to seek when the player is rebuilt.
     */
    private int mCurrentPlayPosition = 0;
    /**
     * Set from detail-screen results. When either flag is set, the playing row shows its cover
     * image instead of the player. A new play tap on a video row clears both flags.
     */
    private boolean mIsVideoPause = false;
    private boolean mIsVideoFinish = false;
    private VideoViewHelper mVideoHelper = null;
    private boolean isScroll = false;
    /**
     * Lowest adapter position that has shown the "last read here" marker since the last pull-down,
     * or -1. Keeping it stops the marker from appearing on a second row further down.
     */
    private int showLastReadLocal = -1;
    /**
     * Request code for detail screens, and the result code with which they return an updated read
     * count.
     */
    public static final int Request_detail = 100;
    public static final int changeReadNum = 500;
    public static final int SET_NEWSLIST = 0;
    /**
     * Aid of the item that was at the top of newsList before the last pull-down, kept in the
     * preference "typeid_lastReadAid_<typeid>". After new items are prepended, the row with this
     * aid gets the "last read here" marker.
     */
    private String lastReadAid;
    private LinearLayout.LayoutParams smallPicParam, smallLeftPicParam, smallEqualPicParam, smallEqualLeftPicParam;
    private RelativeLayout.LayoutParams bigPicParam;
    /**
     * Every argument is stored as a string under its own key; onCreate reads them back with the
     * same keys.
     */
    public static ContentMasterFragmentVideoPlay newInstance(String typeid,String adviewKey, String adType,String is_addpublish) {
        ContentMasterFragmentVideoPlay mContentFragment = new ContentMasterFragmentVideoPlay();
        Bundle b = new Bundle();
        b.putString("typeid", typeid);
        b.putString("adType", adType);
        b.putString("adviewKey", adviewKey);
        b.putString("is_addpublish", is_addpublish);
        mContentFragment.setArguments(b);
        return mContentFragment;
    }

    /**
     * Saves the paging cursors, scroll position and ad counter so that a recreated fragment goes
     * on from the same server page. The list contents themselves are not saved; they are rebuilt
     * from the cache.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirst", isFirst);
        outState.putInt("direction", direction);
        outState.putInt("pageNumber", pageNumber);
        outState.putString("uplastid", uplastid);
        outState.putString("downLastid", downLastid);
        outState.putInt("listviewpostion", listviewpostion);
        outState.putInt("adShowCount", adShowCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle b = getArguments();

        // A missing argument bundle leaves all four values as empty strings. An empty adType or
        // adviewKey then turns ads off in initView.
        typeid = b != null ? b.getString("typeid") : "";
        adType = b != null ? b.getString("adType") : "";
        adviewKey = b != null ? b.getString("adviewKey") : "";
        is_addpublish = b != null ? b.getString("is_addpublish") : "";
        // Each key is checked separately, so a bundle holding only some of the keys keeps the
        // field defaults for the rest.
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
        // Only the exact value "1" turns on cache-first loading. Any other value, or none, leaves
        // isCache false until a server page with items arrives.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }
        // The value read is written straight back, so the preference holds what was read.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast needs the host to be MainActivity. Its mmuSDK field is used to request feed ads.
     */
    @Override
    public void onAttach(Activity activity) {
        this.mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    /**
     * The root view is inflated and set up only once per fragment instance and reused whenever the
     * view is recreated. The list, adapter and data stay alive while the fragment sits off-screen
     * in a pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_content, null);
            float dp = WindowUtils.getDensity(getActivity());
            int width = WindowUtils.getScreenWidth(getActivity());
            // Three small images share the screen width after 22dp of padding on each side. For
            // example, a 1080px screen at density 3 gives (1080 - 132) / 3 = 316px per image. The
            // image height is that width times rate.
            mSmallImgWidth = (int) ((width - 22 * 2 * dp) / 3);
            smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
            smallLeftPicParam.setMargins((int) (dp * 7), 0, 0, 0);
            // Ad rows with three images use square images with a 7dp top margin. The second and
            // third images also get a 7dp left margin.
            smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth));
            smallEqualPicParam.setMargins(0, (int) (dp * 7), 0, 0);
            smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) (mSmallImgWidth), (int) (mSmallImgWidth));
            smallEqualLeftPicParam.setMargins((int) (dp * 7), (int) (dp * 7), 0, 0);

            // Large images span the screen minus 30dp, with a fixed 2:1 ratio. At 1080px and
            // density 3 that is 990 by 495px.
            mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dp;
            bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
            initView();
            initListener();
            initdata();

        }
        // Hides any fade tip that was still showing when the view was last detached.
        mTv_tip.setVisibility(View.GONE);
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }


    /**
     * Finds the views, sets up the ad request when ads are enabled, and attaches the adapter. The
     * adapter is created here, so it exists before initdata loads cached rows into it.
     */
    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
        // The offline view is shown only when there is no good connection and there is nothing to
        // show. Cached rows loaded later hide it again.
        if (Helper.checkConnectionIsGood(getActivity()) != true && (newsList != null && newsList.size() == 0)) {
            noNetworkly.setVisibility(View.VISIBLE);
        } else {
            noNetworkly.setVisibility(View.GONE);
        }
        // Ads need the global switch plus a non-empty ad type and key. Otherwise properties stays
        // null, and the ad request in GetDataTask is skipped.
        if (Constant.OpenAd && !(TextUtils.isEmpty(adType)) && !(TextUtils.isEmpty(adviewKey))) {
            properties = new MMUFeedProperties(mActivity, adviewKey);
            properties.setAcct(MmuProperties.ACCT.DATA);
            adsMogoFeedListener = new MMUFeedListener() {
                @Override
                public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
                    MMLog.i("广告请求成功");
                    NewMasterTB adview = new NewMasterTB();
                    adview.setAd(true);
                    adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
                    adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
                    adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
                    adinfos.add(adview);
                }

                @Override
                public void onRequestFeedAdFail(String slotid, int errorCode) {
                    MMLog.i("广告请求失败");
                }

                @Override
                public void onClicked(String slotid) {
                    MMLog.i("广告被点击");
                }
            };

            properties.setMMUFeedListener(adsMogoFeedListener);
            // The first ad request is made only while fewer than five ads have been inserted, a
            // count that survives recreation through the saved state.
            if (properties != null && adShowCount < 5)
                mActivity.mmuSDK.attach(properties);
        }
        mAdapter = new MyAdapter();

        mListView.setAdapter(mAdapter);
    }

    /**
     * On the first call, a refresh is started after 500ms through message 200, which also clears
     * isFirst. Later calls with an empty list reset both cursors and reload the cache from its
     * start.
     */
    @Override
    public void refresh(Object tag) {
        if (mDetail_loading != null) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mDetail_loading.setText("网络不给力");
            }
            mDetail_loading.setVisibility(View.GONE);
            // The loading label is hidden whatever the connection state; its text is only changed
            // when the connection is poor.
            if (isFirst) {
                if (mPtrLv != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
                }
            } else {
                if (newsList != null && newsList.size() == 0) {
                    uplastid = "0";
                    downLastid = "0";
                    getLocalData2();
                }
            }
        }
    }

    private GetDataTask task;

    /**
     * Pull-down fetches newer items. Pull-up fetches older ones. The scroll listener pauses image
     * loading during motion and releases the player once its row has scrolled away.
     */
    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh changes adapter positions, so the inline player is torn down and
                // mIndex cleared before new items shift the rows.
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                showLastReadLocal = -1;

                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
                // The current top item becomes both the new-items cursor and the last-read anchor.
                // With an empty list the cursor is "0" and lastReadAid keeps its old value.
                if (newsList != null && newsList.size() > 0) {
                    lastReadAid = newsList.get(0).getAid();
                    uplastid = newsList.get(0).getLastId();
                } else {
                    uplastid = "0";
                }
                if (AppContext.getInstance() != null) {
                    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
                }
                // direction must be set before the task starts, because doInBackground and
                // onPostExecute read it to pick the cursor and the merge mode.
                direction = 1;
                getServiceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike pull-down, this keeps showLastReadLocal, since appending older items does
                // not move the rows above.
                if (mVideoHelper != null) {
                    mVideoHelper.stop();
                    mVideoHelper.release();
                    mVideoHelper = null;
                }
                mIndex = -1;
                direction = 2;
                // With an empty list, downLastid keeps its previous value.
                if (newsList != null && newsList.size() > 0) {
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                }
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                getServiceMoreData();
            }
        });

        // 滚动时暂停图片加载，停止后若正在播放的视频已滑出屏幕则释放
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Image loading is paused while the list is touched or flung and resumed when it
                // settles. isScroll makes every row click handler ignore taps made while
                // scrolling.
                switch (i) {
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
                    default:
                        break;
                }
                if (SCROLL_STATE_IDLE == i) {
                    Logger.i("scroll", "mIndex:" + mIndex);
                    Logger.i("scroll", "visibleCount:" + visibleCount);
                    // Nothing is released while the list is scrolled to its first position, while
                    // no row is playing, or while no player exists.
                    if (listviewpostion == 0 || mIndex == -1 || mVideoHelper == null) {
                        return;
                    }
                    // The playing row is compared at position mIndex + 1 against the visible
                    // range. For example, with first = 5 and count = 4 (positions 5 to 8), mIndex
                    // = 3 gives 4 < 5 and the player is released, while mIndex = 7 gives 8 and it
                    // keeps playing.
                    if (listviewpostion > mIndex + 1 || (mIndex + 1 > listviewpostion + visibleCount - 1)) {
                        releaseVideo();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // These are stored on every scroll callback, so the idle check always uses the
                // latest visible range.
                listviewpostion = i;
                visibleCount = i1;
            }
        });

    }

    /**
     * Restores the pinned items from their stored JSON. On the very first creation of a cached
     * category, it then fills the list from the database from the start, before any network
     * request.
     */
    private void initdata() {
        String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
        if (!TextUtils.isEmpty(topsJson)) {
            Gson gson = new Gson();
            newsTops = gson.fromJson(topsJson, NewTopEntry.class);
        }
        if (isCache) {
            if (isFirst) {
                // Clears the list and marks the cache as not yet exhausted, so the following
                // pull-ups read cached pages before going to the server.
                newsList.removeAll(newsList);
                readOverLocalData = false;
                getLocalData2();
            }
        }
        if (!Helper.checkConnectionIsGood(getActivity())) {
            ToastAlone.showToast(getActivity(), "当前无网络连接！", 1);
        }
    }

    /**
     * Shows a tip text over the list one second after the call. The tip fades in to 80% opacity
     * over one second, and when the fade-in ends a fade-out starts and the view is set to GONE.
     */
    private void initNotify(int code, final String s) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_tip.setText(s);
                // When the tip is already visible, only its text changes and no new animation
                // starts.
                if (mTv_tip.getVisibility() != View.VISIBLE) {
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 0.8f);
                    animation.setDuration(1000);
                    mTv_tip.startAnimation(animation);
                    mTv_tip.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AlphaAnimation fadeOut = new AlphaAnimation(0.8f, 0.0f);
                            fadeOut.setDuration(1000);
                            mTv_tip.startAnimation(fadeOut);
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
     * 下拉刷新时从服务器获取最新数据，短时间内重复的请求会被忽略
     */
    private void getServiceData() {
        // Without a connection, the pull indicator is closed after 100ms and a network tip is
        // shown, and no request is made.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.newsfeed.example/api/article/get_category_list";
            // The throttle key is an MD5 of the category, direction and page number. Two
            // pull-downs with the same values share one key even when their cursors differ.
            String paramjson = url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber;
            String keyId = MD5.getMessageDigest(paramjson);
            // AppContext.urlRequest maps each key to the time of its last request. A repeat within
            // AppContext.requestSmallerTime milliseconds ends the refresh with a "no more content"
            // tip instead of calling the server.
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                if (System.currentTimeMillis() - stime > AppContext.requestSmallerTime) {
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
            // A still-running task is cancelled first, so only the newest request delivers its
            // result. The cancelled task's onCancelled closes the pull indicator.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();

        }
    }

    /**
     * While readOverLocalData is false, pull-up pages through the database. Only after the cache
     * is exhausted does it start a server task for direction 2. This path skips the throttle in
     * getServiceData.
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

    //更新listview
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100 closes the pull-to-refresh indicator and 200 starts a programmatic refresh. 200
            // also marks the first automatic refresh as done.
            switch (msg.what) {
                case 100:
                    mPtrLv.onRefreshComplete();
                    break;
                case 200:
                    mPtrLv.setRefreshing();
                    isFirst = false;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fetches one page for the current direction on a background thread, then merges it on the
     * main thread into newsList, the pinned items, the database cache and the ad slots. Any
     * ServicesException only sets errorMsg, which onPostExecute shows as a tip or toast instead of
     * merging.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog gets the task itself, and onPostExecute dismisses it if it is
            // still showing.
            pd = Utils.getProgressDialog(ContentMasterFragmentVideoPlay.this.getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String runLastid = "";
            String entryJson = null;
            try {
                // Pull-down sends the first item's lastId and pull-up the last item's lastId,
                // which lets the server return items on either side of what is already listed.
                runLastid = direction == 1 ? uplastid : downLastid;
                entryJson = new NetEngine().getNewsDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, typeid, direction + "", pageNumber + "", runLastid + "", is_addpublish, Constant.APP_LAST_START_TIME);
            } catch (ServicesException e) {
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
                e.printStackTrace();
            }
            return entryJson;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // When the fragment is no longer attached, only the indicator is closed and the result
            // is dropped.
            if (getActivity() == null) {
                mPtrLv.onRefreshComplete();
                return;
            }
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {
                // The page number advances only on pull-down. Pull-up relies on the cursor alone.
                if (direction == 1) {
                    pageNumber++;
                }

                Gson mGson = new Gson();
                ContentEntry entry = null;
                try {
                    entry = mGson.fromJson(result.toString(), ContentEntry.class);
                } catch (Exception e) {
                    Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (entry != null) {
                    // A result code of 0 on pull-up means the server has no older items, so
                    // pull-up is turned off for good through readOverServiceData. Every other
                    // response keeps pull-up only if the end has not yet been reached.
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
                    // Each pull-down response replaces the pinned items, and an empty list clears
                    // them. The result is stored as JSON so that initdata can show it on the next
                    // start.
                    if (direction == 1) {
                        if (newsTops == null)
                            newsTops = new NewTopEntry();
                        if (entry.getTopList() != null) {
                            for (int j = 0; j < entry.getTopList().size(); j++) {
                                entry.getTopList().get(j).setShowType((entry.getTopList().get(j).getShowType()));
                                entry.getTopList().get(j).setImgList((entry.getTopList().get(j).getImgList()));
                            }
                            newsTops.setTopCount(entry.getTopCount());
                            newsTops.setTopList(entry.getTopList());
                        } else {
                            newsTops.setTopList(new ArrayList<NewMasterTB>());
                            newsTops.setTopCount(0);
                        }
                        AppContext.savePreference("typeid_topnews_" + typeid, mGson.toJson(newsTops));
                    }
                    // A page with items marks the category as cached. Those items are written to
                    // the database, merged into newsList, and both cursors are recomputed from the
                    // new first and last items.
                    if (entry.getCount() > 0) {
                        for (int j = 0; j < entry.getContentList().size(); j++) {
                            entry.getContentList().get(j).setShowType((entry.getContentList().get(j).getShowType()));
                            entry.getContentList().get(j).setImgList((entry.getContentList().get(j).getImgList()));
                        }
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
                        //保存缓存数据
                        if (direction == 1)
                            NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
                        // Before a pull-down page is saved, deleteParts gets the lastId of the new
                        // page's last item. The page is then inserted or replaced in the database,
                        // so cached pages follow the server's latest ordering.
                        saveDataToLocal(entry.getContentList());
                        if (direction == 1) {
                            // New items go to the top, keeping the list newest first.
                            newsList.addAll(0, entry.getContentList());
                            //添加广告
                            if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL && adinfos!=null && adinfos.size() > 0) {
                                // The waiting ad goes to index 2 when pinned items are shown and
                                // to index 3 otherwise. Only the first waiting ad is inserted,
                                // then the queue is cleared and adShowCount goes up by one.
                                if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                                    newsList.add(2, adinfos.get(0));
                                else
                                    newsList.add(3,adinfos.get(0));
                                adinfos.clear();
                                adShowCount++;

                            }
                        } else {
                            newsList.addAll(entry.getContentList());
                        }
                        // After any merge, including one that inserted an ad at index 2 or 3, the
                        // cursors come from the list's first and last items.
                        uplastid = newsList.get(0).getLastId();
                        downLastid = newsList.get(newsList.size() - 1).getLastId();
                        Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    }
                    if (newsList.size() > 0) {
                        noNetworkly.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty page on pull-down shows a fade tip. On pull-up it shows a toast.
                    if (entry.getCount() <= 0) {
                        if (direction == 1) {
                            initNotify(0, "没有更多内容了");
                        } else {
                            Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //请求广告
                    if (properties != null && Constant.OpenAd && adShowCount < 5 && mActivity.mmuSDK != null && direction==1) {
                        // A new ad is requested only after a pull-down, only when no ad is waiting
                        // in the queue and only while fewer than five ads have been inserted. This
                        // keeps at most one ad waiting at a time.
                        if(adinfos!=null )
                        {
                            if(adinfos.size()==0)
                            {
                                Logger.i("ad", "请求广告");
                                mActivity.mmuSDK.attach(properties);

                            }
                        }
                    }
                }
            } else {
                // On failure, nothing is merged, and the cursors and page number stay as they
                // were.
                if (direction == 1) {
                    initNotify(0, errorMsg);
                } else {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Both cancel callbacks close the indicator, so a task replaced in getServiceData does
            // not leave the pull spinner running.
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
     * Inserts the rows or replaces existing ones in a single database transaction call, so saving
     * an overlapping page again does not add duplicates.
     */
    private void saveDataToLocal(ArrayList<NewMasterTB> mdata) {
        NewMasterDB.getInstance().insertOrReplaceTx(mdata);

    }

    /**
     * Appends the next page of cached rows after downLastid, posted to the main-thread handler. It
     * reads one row more than pagesize to learn whether more cached rows exist.
     */
    private void getLocalData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null) {
                    newsList = new ArrayList<NewMasterTB>();
                }
                // With pagesize 10, up to 11 rows are requested. The eleventh only signals that
                // another cached page remains and is dropped before display.
                ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
                if (!downLastid.equals("0"))
                    mPtrLv.onRefreshComplete();

                if (localentry != null) {
                    // For example, 7 rows returned: all 7 are shown and the cache counts as
                    // exhausted, so the next pull-up goes to the server. With 11 rows, 10 are
                    // shown and readOverLocalData stays false.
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
                    // Needs a non-empty newsList. The cursors move to the new list ends, so the
                    // next cached read starts after the last shown row.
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
     * Same paging rules as getLocalData, but it runs at once on the calling thread and leaves the
     * offline view unchanged. initdata and refresh use it to fill the list before the first pull.
     */
    private void getLocalData2() {
        if (newsList == null) {
            newsList = new ArrayList<NewMasterTB>();
        }
        ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
        if (!downLastid.equals("0"))
            mPtrLv.onRefreshComplete();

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
     * Each ad row in the list has its ad infos' state reporters told that the fragment is being
     * destroyed. Ads still waiting in adinfos are not included.
     */
    @Override
    public void onDestroy() {
        if (newsList != null && newsList.size() > 0) {
            MMUAdInfoStateReporter adapterListener;
            for (int i = 0; i < newsList.size(); i++) {
                NewMasterTB entry = newsList.get(i);
                if (entry.isAd()) {
                    for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
                        MMUAdInfo ad = entry.getAdviewInfos().get(j);
                        adapterListener = ad.getStateReporter();
                        if (adapterListener != null)
                            adapterListener.onDestroy();
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Hiding the fragment, for example by paging away, releases the player and clears mIndex, so
     * no video plays off-screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            releaseVideo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Settles inline playback after returning from another screen, using the flags that onResult
     * set. Paused playback rebinds the row to show its cover. Finished playback tears the player
     * down. Otherwise playback resumes at mCurrentPlayPosition.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.i("video", "onResume");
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
                if (mVideoHelper != null) {
                    mVideoHelper.start();
                    mVideoHelper.seekTo(mCurrentPlayPosition);
                }
            }
        }
    }

    /**
     * When closeVideo is true, leaving the screen tears the player down. When it is false (set by
     * SaveVideoState or by tapping a video row's detail area), the position is saved and playback
     * only pauses, and closeVideo goes back to true so that the next pause closes again.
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
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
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
     * The root view is reused, but the player is bound to views of the old hierarchy, so it is
     * stopped and released here.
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
     * Releases the player without calling stop, unlike the other teardown paths, and rebinds so
     * the row shows its cover again.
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
     * Reports one play of the given article to the server. Both callbacks are empty, so the result
     * is ignored and the local count shown is not corrected.
     */
    private void addVideoReadNumber(String aid) {
        ParamList param = new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));

        RequestManager.getInstance().postRequest(mActivity, "http://api.newsfeed.example/api/vote/read_article_by_aid", param, "videonum",
                new RequestManager.OnResponseListener() {

                    @Override
                    public void onSuccess(Object object, int requestId,
                                          String tag, String statusCode) {
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
    }

    /**
     * Takes in results from the detail screens. Code 10000 carries the video's position and finish
     * and pause flags. Request_detail with changeReadNum carries a new read count and may also
     * carry playback state.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
                mIsVideoFinish = data.getBooleanExtra("isFinish", false);
                mIsVideoPause = data.getBooleanExtra("isPause", false);
            }
        }
        // openDetailIndex is an adapter position, so positions below the pinned count select a
        // pinned item and later ones select newsList at position minus that count.
        if (openDetailIndex != -1) {
            NewMasterTB master = null;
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
                if (requestCode == Request_detail) {
                    if (resultCode == changeReadNum) {
                        if (data.hasExtra("readnum")) {
                            int readnum = data.getIntExtra("readnum", 0);
                            // A positive returned count replaces the stored one. Otherwise the
                            // current count is parsed and raised by one, and a value that cannot
                            // be parsed is left as it is. The item is then written back to the
                            // database and the list rebound.
                            if (readnum > 0) {
                                master.setReadNum(readnum + "");
                            } else {
                                try {
                                    int number = Integer.parseInt(master.getReadNum()) + 1;
                                    master.setReadNum(number + "");
                                } catch (Exception e) {
                                }
                            }
                            NewMasterDB.getInstance().insertOrReplace(master);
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

    }

    /**
     * Builds one row per pinned or feed item, using four row layouts chosen by row type. Ad rows
     * are bound from their ad infos. Other rows also get click handling, the pinned marker, the
     * last-read marker and, for the playing video row, the inline player.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Pinned items count only when the pinned list is non-empty, matching the position layout
         * used by getItemViewType and getView.
         */
        @Override
        public int getCount() {
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                return newsList.size() + newsTops.getTopList().size();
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

        /**
         * Must return values 0 to 3, because getViewTypeCount reports 4. A showTypeReplace outside
         * that range would break view recycling.
         */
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
            // A row counts as video when its flag is "2" or its video URL contains ".mp4" in any
            // letter case. Such rows are type 3 whatever showTypeReplace says.
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
                return 3;
            return entry.getShowTypeReplace();
        }

        /**
         * Four layouts: 0 small images, 1 large image, 2 cover image, 3 video.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Rows are recycled by type, so a reused view comes with the holder stored in its tag for
         * that type. Visibility and click listeners are set again on every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //小图集合
            PlaceSmallHolder smallHolder = null;
            //大图集合
            PlaceBigHolder bigHolder = null;
            //组图集合
            PlaceCoverHolder coverHolder = null;
            //视频集合
            PlaceVideoHolder videoHolder = null;
            final NewMasterTB entry;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    entry = newsTops.getTopList().get(position);
                } else {
                    entry = newsList.get(position - newsTops.getTopList().size());

                }
            } else {
                entry = newsList.get(position);
            }
            // Uses the same video test as getItemViewType. The type picked here must match the one
            // the list used to recycle the view, or the tag cast below fails.
            int itemType = entry.getShowTypeReplace();
            if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
                itemType = 3;

            // Each new row stores its holder in the view tag, which the branch below reads back
            // when the view is reused.
            if (convertView == null) {
                switch (itemType) {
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
                    case 0:
                        convertView = mInflater.inflate(R.layout.fragment_item_small, null);
                        smallHolder = new PlaceSmallHolder();
                        PlaceHolderHelper.initHolder(smallHolder, convertView);
                        smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                        smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                        smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
                        convertView.setTag(smallHolder);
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

                        convertView.setTag(videoHolder);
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
                        break;
                }
            }
            // Ad rows are filled only for types 0 to 2. The small-image ad layout hides the title
            // and uses square images, while ordinary small rows go back to the rate-based sizes.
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
                        //大图
                        PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos());
                        break;
                    case 2:
                        //组图
                        PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos());
                        break;
                }

            } else {
                switch (itemType) {
                    case 0:
                        smallHolder.tv_title.setVisibility(View.VISIBLE);
                        PlaceHolderHelper.initSmallData(smallHolder, entry);
                        smallHolder.img1.setLayoutParams(smallPicParam);
                        smallHolder.img2.setLayoutParams(smallLeftPicParam);
                        smallHolder.img3.setLayoutParams(smallLeftPicParam);
                        //小图的点击事件在convertView 中操作

                        break;
                    case 1:
                        //大图
                        PlaceHolderHelper.initBigData(bigHolder, entry);
                        break;
                    case 2:
                        //组图
                        PlaceHolderHelper.initCoverData(coverHolder, entry);
                        break;
                    case 3:
                        //视频
                        PlaceHolderHelper.initVideoData(videoHolder, entry);
                        break;
                }

                // Only rows at positions below the pinned count show the pinned marker.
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
                final NewMasterTB entrycopy = entry;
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
                //设置阅读位置
                if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
                    // The marker goes on the first row found, other than newsList's first item,
                    // whose aid matches lastReadAid. Because showLastReadLocal keeps the lowest
                    // position shown, a row further down never shows the marker too.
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
                //去公众号主页
                switch (itemType) {
                    // When the source has a nickname, tapping the source label stops any inline
                    // video and opens the source's page in H5ContentActivity, sending weixin,
                    // new_source and the device parameters. Without a nickname the listener is
                    // removed, so a reused view does not keep the old target.
                    case 0:
                        if (!TextUtils.isEmpty(entry.getNickname())) {
                            final String weixin = entry.getWeixin();
                            final String newSource = entry.getNew_source();
                            smallHolder.tv_from.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Like every row tap, this is ignored while the list is
                                    // scrolling and shows a toast when there is no connection.
                                    if (isScroll == false) {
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            // The page is started from the parent fragment, so
                                            // this fragment must be nested inside another one when
                                            // it is tapped.
                                            ContentMasterFragmentVideoPlay.this.getParentFragment().startActivity(intent);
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
                                    if (isScroll == false) {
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            ContentMasterFragmentVideoPlay.this.getParentFragment().startActivity(intent);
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
                                    if (isScroll == false) {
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            ContentMasterFragmentVideoPlay.this.getParentFragment().startActivity(intent);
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
                                    if (isScroll == false) {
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
                                            intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
                                            ContentMasterFragmentVideoPlay.this.getParentFragment().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            videoHolder.tv_from.setOnClickListener(null);
                        }
                        break;

                }
                //点击事件
                switch (itemType) {
                    case 0:
                        smallHolder.lv_detail.setVisibility(View.VISIBLE);
                        // In small-image rows, each of the three images opens the detail screen,
                        // with closeVideo set so that leaving the screen tears down any player.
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
                // Video rows split their taps: the text area opens the detail screen while keeping
                // the player, and the cover image starts inline playback. Other row types open the
                // detail screen on a tap anywhere.
                if (itemType == 3) {
                    final PlaceVideoHolder Copyholder = videoHolder;
                    videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // closeVideo false makes the coming onPause only pause and remember
                            // the position, so the video detail screen can go on from it.
                            closeVideo = false;
                            convertViewClick(position, entrycopy);
                        }
                    });
                    videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isScroll == false) {
                                if (!Helper.checkConnection(getActivity())) {
                                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Tapping a different row moves playback there. The old player
                                    // is released and the read count goes up by one on the server
                                    // and locally. Tapping the row that is already playing only
                                    // clears the paused and finished flags.
                                    if (mIndex != position) {
                                        if (mVideoHelper != null) {
                                            mVideoHelper.release();
                                            mVideoHelper = null;
                                        }
                                        mIndex = position;
                                        // The saved position is kept only when this row is the one
                                        // last opened in detail, so playback picks up where the
                                        // detail screen stopped. Any other row starts from 0.
                                        if (!(openDetailIndex != -1 && openDetailIndex == position)) {
                                            openDetailIndex = -1;
                                            mCurrentPlayPosition = 0;
                                        }
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                        addVideoReadNumber(entrycopy.getAid());
                                        // The count is raised locally only when it parses as an
                                        // int. Above 99999 it shows "10W+", so 99999 becomes
                                        // 100000 and shows "10W+". A count that cannot be parsed
                                        // is shown as it is.
                                        if (!TextUtils.isEmpty(entrycopy.getReadNum()) && isPlainInt(entrycopy.getReadNum())) {
                                            int readnum = Integer.parseInt(entrycopy.getReadNum());
                                            readnum++;
                                            entrycopy.setReadNum(readnum + "");
                                            if (readnum > 99999) {
                                                Copyholder.tv_pressCount.setText("播放" + "10W+");
                                            } else {
                                                Copyholder.tv_pressCount.setText("播放" + readnum);
                                            }

                                        } else {
                                            Copyholder.tv_pressCount.setText("播放" + entrycopy.getReadNum());
                                        }
                                    } else {
                                        mIsVideoFinish = false;
                                        mIsVideoPause = false;
                                    }
                                    // Rebinding makes getView reach the playing row, where the new
                                    // player is created and started.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });

                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isScroll == false) {
                                closeVideo = true;
                                convertViewClick(position, entrycopy);
                            }
                        }
                    });
                }
                if (itemType == 3) {
                    // The playing row shows the player only while connected and neither finished
                    // nor paused. Every such bind releases the current player and builds a new one
                    // that seeks to mCurrentPlayPosition, so each notifyDataSetChanged restarts it
                    // from the saved position.
                    if (mIndex != -1 && mIndex == position) {
                        if (Helper.checkConnection(getActivity())) {
                            // A finished video shows its cover and resets the position to 0, so
                            // the next play starts from the beginning.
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
                                if (mVideoHelper != null)
                                    mVideoHelper.release();
                                // The new player is given this fragment, the title and the video
                                // URL, then started and sought to the saved position.
                                mVideoHelper = new VideoViewHelper(getActivity(), videoHolder.vedioMini, Constant.LIST_VIDEO_PADDING);
                                mVideoHelper.setmTitle(entry.getTitle());
                                mVideoHelper.setParentFragment(ContentMasterFragmentVideoPlay.this);
                                mVideoHelper.setVideoURI(entry.getVideourls());
                                mVideoHelper.start();
                                mVideoHelper.seekTo(mCurrentPlayPosition);
                            }
                        } else {
                            videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                            videoHolder.vedioMini.setVisibility(View.GONE);
                        }

                    } else {
                        videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
                        videoHolder.vedioMini.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        //主要执行内容，点击列表工能
        private void convertViewClick(int position, NewMasterTB entrycopy) {
            // Opens the detail screen for an item. Ignored during scrolling and shows a toast when
            // there is no connection.
            if (isScroll == false) {
                if (!Helper.checkConnection(getActivity())) {
                    Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else {
                    // A player on a different row is torn down first. A player on this same row is
                    // kept, so its current position can go to the video detail screen.
                    if (mIndex != -1 && mIndex != position) {
                        if (mVideoHelper != null) {
                            mVideoHelper.stop();
                            mVideoHelper.release();
                            mVideoHelper = null;
                        }
                        mIndex = -1;
                        mAdapter.notifyDataSetChanged();
                    }
                    // Stored before the screen opens, so onResult can find which item the returned
                    // data belongs to.
                    openDetailIndex = position;
                    // Reads the item's saved state, for example its collected flag, or makes an
                    // empty state for the aid when none is stored. The collected flag goes into
                    // the page parameters and the state is sent along as JSON.
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }
                    // Articles that fail the video test open in WebViewContentActivityQuery. Video
                    // items open in VideoH5ContentActivity, which also gets the video URL and,
                    // when a player exists, its current position.
                    if (!"2".equals(entrycopy.getFlag()) && (TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)) {
                        Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "文章详情页");
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        // Started from the parent fragment with Request_detail, the request code
                        // that onResult checks before updating the read count.
                        ContentMasterFragmentVideoPlay.this.getParentFragment().startActivityForResult(intent, Request_detail);
                    } else {
                        Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", entrycopy.getTitle());
                        intent.putExtra("videourl", entrycopy.getVideourls());
                        if (mVideoHelper != null)
                            intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
                        intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                        intent.putExtra("NewObj", gson.toJson(entrycopy));
                        intent.putExtra("aid", entrycopy.getAid());
                        if (entry_state != null) {
                            intent.putExtra("entry_state", gson.toJson(entry_state));
                        }
                        ContentMasterFragmentVideoPlay.this.getParentFragment().startActivityForResult(intent, Request_detail);
                    }
                }
            }
        }
    }

    /**
     * True only when Integer.parseInt accepts the text. Decimals and values outside the int range
     * return false.
     */
    private boolean isPlainInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //视频关闭状态是否关闭的变量
    boolean closeVideo = true;

    /**
     * Sets closeVideo to false, so the next onPause pauses and remembers the position instead of
     * releasing the player.
     */
    @Override
    public void SaveVideoState() {
        closeVideo = false;
    }

    /**
     * Marks that no row is playing and rebinds, so the row that was playing shows its cover again.
     * The player itself is not released here.
     */
    @Override
    public void finishVideo() {
        mIndex = -1;
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Ad request settings and callback, created in initView only when ads are enabled. A null
     * properties value turns off every later ad request.
     */
    public MMUFeedProperties properties;
    public MMUFeedListener adsMogoFeedListener = null;
    private View noNetworkly;
    private TextView mTv_tip;
    /**
     * Ad rows waiting to be inserted. It is filled by the ad callback, and onPostExecute inserts
     * the first one and clears the list.
     */
    private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
    /**
     * Ads inserted so far. New requests stop once it reaches 5, and it is kept across recreation
     * through the saved state.
     */
    private int adShowCount = 0;

}
