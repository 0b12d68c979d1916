/*
 * Shows one channel's recommended articles in a pull-to-refresh list, filled first from a local
 * database cache and then from the server. A pull-down asks the server for items newer than
 * uplastid and puts them at the top. A pull-up first pages through the local cache until
 * readOverLocalData is set, then asks the server for items older than downLastid. Pinned top items
 * (newsTops) are kept as JSON in preferences and drawn before newsList, so every adapter position
 * is offset by getTopCount. Becoming visible posts SET_NEWSLIST to mHandler, which starts the
 * first automatic refresh; opening an item records its position so onActivityResult can update its
 * read count.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.WebViewActivity;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

/**
 * 每个栏目item内容
 */
public class ContentFragment3N extends V1BaseFragment {
    private static final String TAG = "NewsFragment";
    private static final String CONTENT_DATA = "CONTENT_DATA";

    /**
     * Message codes for mHandler; SET_NEWSLIST binds the list or starts the first refresh.
     */
    public static final int SET_NEWSLIST = 0;
    /**
     * Used both as a message code that only ends the refresh indicator and as the request code for
     * the detail screen.
     */
    public static final int Request_detail = 100;
    /**
     * Result code the detail screen must return for onActivityResult to apply a new read count.
     */
    public static final int changeReadNum = 500;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;
    private TextView mDetail_loading;
    private TextView mTv_tip;
    private MyAdapter mAdapter;
    private GetDataTask task;
    private RecommendTopEntry newsTops;
    /**
     * Items below the pinned ones; a row's index here is its adapter position minus getTopCount().
     */
    private ArrayList<NewRecommendTB> newsList = new ArrayList<>();
    private String typeid;
    /**
     * Aid of the item that was first in the list at the previous pull-down; the adapter shows a
     * marker on that row.
     */
    private String lastReadAid;

    /**
     * Rows per local page; getLocalData asks the database for one extra row.
     */
    int pagesize = 10;

    private float rate = Constant.PIC_RATE;
    private float imgwidth = 0;
    /**
     * One size shared by every row image: width is screen width times PIC_SCREEN_SCATE, height is
     * that width times rate.
     */
    private LinearLayout.LayoutParams picParam;
    /**
     * Becomes true once server data for this channel has been stored, remembered through the
     * "typeid_<id>" preference being "1".
     */
    private boolean isCache = false;
    private boolean isFirst = true;

    private LayoutInflater mInflater;
    private View mRootView;
    private Activity mActivity;

    private int direction = 1;// 拉动方向 1：下拉刷新 2：上拉加载
    private int pageNumber = 1;// 当前页
    private long uplastid = 0;// 最新数据id
    private long downLastid = 0;// 最旧数据id

    /**
     * readOverLocalData starts true, so a pull-up goes to the server unless initdata has begun
     * reading the cache; readOverServiceData is only ever set to true, after which pull-up stays
     * disabled.
     */
    private boolean readOverLocalData = true, readOverServiceData = false;
    /**
     * Adapter position of the item opened for detail, or -1 when none is pending.
     */
    private int openDetailIndex = -1;

    /**
     * The channel id travels in the arguments and is read back in onCreate.
     */
    public static ContentFragment3N newInstance(String typeid) {
        ContentFragment3N f = new ContentFragment3N();
        Bundle args = new Bundle();
        args.putString("typeid", typeid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only when the page becomes visible; hiding it just updates the base hint.
        if (isVisibleToUser) {
            if (newsList == null || newsList.size() == 0) {
                // With an empty list the message is sent from a worker thread after 200 ms;
                // handleMessage still runs on the thread mHandler was created on.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
                    }
                }).start();
            } else {
                mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Created with the no-argument constructor while the fragment is built, so it is tied to that
     * thread's Looper, the main thread here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // Offline: shows a poor-network message and binds whatever is already loaded,
                    // without starting a refresh.
                    if (!Helper.checkConnectionIsGood(getActivity())) {
                        mDetail_loading.setText("网络不给力");
                        if (mAdapter == null)
                            mAdapter = new MyAdapter();
                        if (newsList != null)
                            mListView.setAdapter(mAdapter);
                    } else {
                        mDetail_loading.setVisibility(View.GONE);
                        // Only the first visible showing starts an automatic pull-down after 500
                        // ms; later showings just bind the adapter again. isFirst is kept in the
                        // saved state, so recreation does not refresh again unless the list
                        // starts empty.
                        if (isFirst) {
                            isFirst = false;
                            if (mPtrLv != null)
                                mPtrLv.doPullRefreshing(500);
                        } else {
                            if (mAdapter == null)
                                mAdapter = new MyAdapter();
                            if (newsList != null)
                                mListView.setAdapter(mAdapter);
                        }
                    }
                    break;
                // Sent, often delayed 100 ms, when a request is skipped, so the pull indicator
                // does not stay spinning.
                case Request_detail:
                    mPtrLv.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * The paging cursors and direction are saved, but initdata drops the cursors again while the
     * list is empty; onCreate reads back only the keys that are present.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirst", isFirst);
        outState.putInt("direction", direction);
        outState.putInt("pageNumber", pageNumber);
        outState.putLong("uplastid", uplastid);
        outState.putLong("downLastid", downLastid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments typeid is "", so preference keys become "typeid_" and similar.
        typeid = args != null ? args.getString("typeid") : "";
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("isFirst"))
                isFirst = savedInstanceState.getBoolean("isFirst", false);
            if (savedInstanceState.containsKey("direction"))
                direction = savedInstanceState.getInt("direction", 1);
            if (savedInstanceState.containsKey("pageNumber"))
                pageNumber = savedInstanceState.getInt("pageNumber", 1);
            if (savedInstanceState.containsKey("uplastid"))
                uplastid = savedInstanceState.getLong("uplastid", 0);
            if (savedInstanceState.containsKey("downLastid"))
                downLastid = savedInstanceState.getLong("downLastid", 0);
        }
        // A stored "1" means server data was saved earlier, so initdata loads the local database
        // first.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }

        String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
        if (!TextUtils.isEmpty(topsJson)) {
            // Restores the pinned items saved by the last pull-down, so they show before any
            // network reply.
            newsTops = new Gson().fromJson(topsJson, RecommendTopEntry.class);
        }

        // The last-read aid is read back and written again unchanged.
        lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
        AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
        // The base onCreate runs only after the saved fields and preferences are read.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the toasts shown from the pull-up path and from GetDataTask.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_content, null);
        // Image width is computed once per view creation and reused by every row through picParam.
        imgwidth = WindowUtils.getScreenWidth(getActivity()) * Constant.PIC_SCREEN_SCATE;
        picParam = new LinearLayout.LayoutParams((int) imgwidth, (int) (imgwidth * rate));
        initView();
        initListener();
        // initView must run first, because initdata can call getLocalData, which uses mPtrLv and
        // mListView.
        initdata();
        return mRootView;
    }

    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // Both pulls are allowed at first; GetDataTask later narrows this to pull-down only once
        // the server has no older items.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

        if (mAdapter == null)
            mAdapter = new MyAdapter();
    }

    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
                // The current first item becomes the last-read marker before new items are
                // prepended, so the marker ends up on the old top row.
                if (newsList.size() > 0)
                    lastReadAid = newsList.get(0).getAid();
                AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
                direction = 1;
                getServiceData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Marks a pull-up so GetDataTask sends downLastid as its cursor.
                direction = 2;
                Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
                getServiceMoreData();
            }
        });
    }

    /**
     * 初始化
     */
    private void initdata() {
        // A restored cursor without its list is dropped, so an empty list starts over as on
        // first creation.
        if (newsList.isEmpty()) {
            isFirst = true;
            uplastid = 0;
            downLastid = 0;
        }
        // The cache is read only on a first load, and marking local data unread makes later
        // pull-ups continue paging the database.
        if (isCache && isFirst) {
            readOverLocalData = false;
            getLocalData();
        }
        // Offline toast only; the list is still built by the SET_NEWSLIST path.
        if (!Helper.checkConnectionIsGood(getActivity()))
            ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), Toast.LENGTH_LONG);
    }


    /**
     * 新内容通知
     */
    private void initNotify(final int type, final String msg) {
        // After 1 s the tip text is set; a hidden tip fades in to 0.8 alpha over 1 s, then fades
        // out over 1 s; an already visible tip only gets new text.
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
                            // The view is set GONE as soon as the fade-out starts.
                            mTv_tip.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 1000);

    }

    /**
     * 获取服务器最新数据，短时间内重复的请求不再发出
     */
    private void getServiceData() {
        // Offline: the refresh indicator is closed after 100 ms and a banner says the network is
        // poor.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = Request_detail;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0, "网络不给力");
        } else {
            String url = "http://api.newsapp.example/appsite_api/recommend_v2/get_recommend";
            // The throttle key is the MD5 of the URL plus direction and pageNumber; pageNumber
            // grows only after a successful pull-down, so repeating a pull-down before that reuses
            // the same key.
            String keyId = MD5.getMessageDigest(url + "?direction=" + direction + "&pageNumber=" + pageNumber);
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                // Within AppContext.requestSmallerTime of the last identical request, nothing is
                // sent; the indicator is closed and a no-more-content banner is shown.
                if ((System.currentTimeMillis() - stime) <= AppContext.requestSmallerTime) {//小于
                    Message msg = mHandler.obtainMessage();
                    msg.what = Request_detail;
                    mHandler.sendMessageDelayed(msg, 100);
                    initNotify(0, "没有更多内容了");
                    return;
                } else {//大于
                    // The window has passed, so the timestamp is renewed and the request goes
                    // ahead.
                    AppContext.urlRequest.put(keyId, System.currentTimeMillis());
                }
            } else {
                AppContext.urlRequest.put(keyId, System.currentTimeMillis());
            }
            // Any running task is cancelled with interruption before a new one starts; its
            // onCancelled closes the indicator.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * Pull-up path: unlike getServiceData it has no throttle and does not cancel a running task.
     */
    private void getServiceMoreData() {
        if (readOverLocalData) {
            if (!Helper.checkConnectionIsGood(getActivity())) {
                mHandler.obtainMessage(Request_detail).sendToTarget();
                Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
            } else {
                task = new GetDataTask();
                task.execute();
            }
        } else {
            // While local pages remain, a pull-up reads the next page from the database instead of
            // the network.
            getLocalData();
        }
    }

    private void saveDataToLocal(ArrayList<NewRecommendTB> lists) {
        // Writes the whole batch with insert-or-replace, so items already stored are overwritten.
        NewRecommendDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Number of pinned rows drawn before newsList; 0 when there is no pinned list.
     */
    private int getTopCount() {
        if (newsTops != null && newsTops.getTopList() != null)
            return newsTops.getTopList().size();
        return 0;
    }

    private void getLocalData() {
        // Posted to mHandler so the database read and all view updates run on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null)
                    newsList = new ArrayList<NewRecommendTB>();
                // 多取一条，用来判断本地数据是否已读完
                ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
                // Only later pages come from a pull-up, so only they need the indicator closed.
                if (downLastid != 0)
                    mPtrLv.onRefreshComplete();
                int realCount;
                if (localentry != null) {
                    // With pagesize 10: 11 rows mean more remain, so all 11 are added, the extra
                    // one is removed and 10 are shown; 7 rows are all shown and local data is
                    // marked read.
                    if (localentry.size() < (pagesize + 1)) {
                        newsList.addAll(localentry);
                        readOverLocalData = true;
                        realCount = localentry.size();
                    } else {
                        newsList.addAll(localentry);
                        newsList.remove(newsList.size() - 1);
                        readOverLocalData = false;
                        realCount = localentry.size() - 1;
                    }
                    // Both cursors are taken from the ends of the whole list, so the next server
                    // or local request continues from there.
                    uplastid = newsList.get(0).getLastId();
                    downLastid = newsList.get(newsList.size() - 1).getLastId();
                    Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    if (mAdapter == null)
                        mAdapter = new MyAdapter();
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Selects the row before the new page; with 2 pinned rows, 20 items and 10
                    // new, that is position 11.
                    mListView.setSelection(getTopCount() + newsList.size() - realCount - 1);
                    mDetail_loading.setVisibility(View.GONE);
                } else
                    readOverLocalData = true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the view; every later binding path creates a new one when it
        // is null.
        mAdapter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NewRecommendTB master = null;
        // Maps the saved position back to an item with the same pinned-row offset the adapter
        // uses.
        if (openDetailIndex < 0) {
            master = null;
        } else if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
            if (openDetailIndex < newsTops.getTopList().size())
                master = newsTops.getTopList().get(openDetailIndex);
            else
                master = newsList.get(openDetailIndex - newsTops.getTopList().size());
        } else {
            master = newsList.get(openDetailIndex);
        }
        // Cleared before the result is checked, so one opened item gets at most one update.
        openDetailIndex = -1;
        // Only a detail result of changeReadNum that carries a "readnum" extra changes the count.
        if (master != null && (requestCode == Request_detail && resultCode == changeReadNum
                && data.hasExtra("readnum"))) {
            int readnum = data.getIntExtra("readnum", 0);
            // A positive readnum replaces the count; otherwise the stored count goes up by one,
            // and a count that does not parse is left unchanged.
            if (readnum > 0)
                master.setReadNum("" + readnum);
            else {
                try {
                    master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
                } catch (Exception e) {
                }
            }
            // The changed item is stored again and the list is redrawn to show the new count.
            NewRecommendDB.getInstance().insertOrReplace(master);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器获取推荐数据，direction 1为下拉刷新，2为上拉加载
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Progress dialog built by Utils for this task; closed in onPostExecute.
         */
        private ProgressDialog pd;
        /**
         * Empty means success; doInBackground fills it on a ServicesException, with a poor-network
         * text when the exception has no message.
         */
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                long l = 0;
                // Pull-down sends the newest id, pull-up the oldest id, as the server cursor.
                if (direction == 1) {
                    l = uplastid;
                } else {
                    l = downLastid;
                }
                String data = new NetEngine().getTuiJieDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", l);
                return data;

            } catch (ServicesException e) {
                errorMsg = TextUtils.isEmpty(e.getMessage()) ? "网络不给力" : e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // If the fragment is no longer attached, the reply is dropped without touching any
            // views.
            if (getActivity() == null)
                return;
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {
                if (direction == 1) {
                    // Only successful pull-downs advance pageNumber, which also changes the
                    // throttle key in getServiceData.
                    pageNumber++;
                }
                Gson gson = new Gson();
                // The reply is parsed with Gson into RecommendEntry.
                RecommendEntry entry = gson.fromJson(result.toString(), RecommendEntry.class);// 返回的数据
                if (entry != null) {
                    // A result code of 0 on a pull-up means the server has no older items; from
                    // then on every reply keeps the list in pull-down-only mode.
                    if (entry.getResult().getCode() == 0 && direction == 2) {
                        mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        readOverServiceData = true;
                    } else {
                        if (readOverServiceData)// 如果已读完,则只能下拉.
                            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                if (entry != null) {
                    // Pinned items are replaced only on pull-down, cleared when the reply has
                    // none, and saved as JSON for onCreate.
                    if (direction == 1) {
                        if (newsTops == null)
                            newsTops = new RecommendTopEntry();
                        if (entry.getTopList() != null) {
                            newsTops.setTopCount(entry.getTopCount());
                            newsTops.setTopList(entry.getTopList());
                        } else {
                            newsTops.setTopList(new ArrayList<NewRecommendTB>());
                            newsTops.setTopCount(0);
                        }

                        AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
                    }

                    if (entry.getCount() > 0) {
                        for (int i = 0; i < entry.getContentList().size(); i++) {
                            // Every received item is tagged with typeid "0" before it is stored.
                            entry.getContentList().get(i).setTypeid("0");
                        }
                        // Marks the channel as cached so the next onCreate reads the database
                        // first.
                        if (!isCache) {
                            isCache = true;
                            AppContext.savePreference("typeid_" + typeid, "1");
                        }
                        if (direction == 1) {
                            if (entry.getCount() > 0)
                                initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
                            else
                                initNotify(0, "没有更多内容了");
                        }

                        // Stored before merging, so the database holds each received page.
                        saveDataToLocal(entry.getContentList());// 保存到本地
                        if (direction == 1) {// 下拉刷新，新数据加在前面
                            // Newer items go to the top on pull-down and older ones to the bottom
                            // on pull-up; the cursors are then recomputed from the list ends.
                            newsList.addAll(0, entry.getContentList());
                        } else {
                            newsList.addAll(entry.getContentList());
                        }
                        uplastid = newsList.get(0).getLastId();
                        downLastid = newsList.get(newsList.size() - 1).getLastId();
                        Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
                    }
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter();
                    }
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // With no pinned rows, 20 old items and 10 new ones, the selection is 0 + 30 -
                    // 10 - 1 = 19, the last old row.
                    if (direction == 2) {// 上拉加载时，定位到新数据开始处
                        if ((entry.getContentList() != null && entry.getContentList().size() > 1))
                            mListView.setSelection(getTopCount() + newsList.size() - entry.getContentList().size() - 1);
                        else
                            mListView.setSelection(getTopCount() + newsList.size() - 1);
                    }
                    // An empty page shows a no-more-content banner on pull-down or a toast on
                    // pull-up.
                    if (entry.getCount() <= 0) {
                        if (direction == 1) {
                            initNotify(0, "没有更多内容了");
                            mAdapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // On failure the error text goes to the banner for a pull-down and to a toast for
                // a pull-up.
                if (direction == 1)
                    initNotify(0, errorMsg);
                else
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Both cancel callbacks close the refresh indicator, so a cancelled task never leaves it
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

    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            // Pinned rows come first, then newsList; with no pinned list only newsList is counted.
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                return newsTops.getTopList().size() + newsList.size();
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
            // Rows are recycled through the PlaceHolder tag, so every field and visibility is set
            // again for each position.
            PlaceHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_content, null);
                holder = new PlaceHolder();
                holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                holder.lv_detail = convertView.findViewById(R.id.lv_detail);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
                holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
                holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
                convertView.setTag(holder);
            } else {
                holder = (PlaceHolder) convertView.getTag();
            }
            holder.iv_url.setLayoutParams(picParam);
            holder.lv_detail.setVisibility(View.VISIBLE);
            // The pinned badge is hidden by default and shown only for positions inside the pinned
            // range.
            holder.tv_setup_top.setVisibility(View.GONE);

            final NewRecommendTB entry;
            if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
                if (position < newsTops.getTopList().size()) {
                    holder.tv_setup_top.setVisibility(View.VISIBLE);
                    entry = newsTops.getTopList().get(position);
                } else
                    entry = newsList.get(position - newsTops.getTopList().size());
            } else {
                entry = newsList.get(position);
            }
            holder.lv_readLocal.setVisibility(View.GONE);
            // The read-up-to-here marker appears only on the last-read item when it is in newsList
            // but not its first entry; pinned items give indexOf -1.
            if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
                holder.lv_readLocal.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(entry.getImgurl())) {
                holder.iv_url.setImageResource(R.drawable.video9_16_loading);
            } else {
                ImageLoader.getInstance().displayImage(entry.getImgurl(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
            }
            holder.tv_title.setText(entry.getTitle());
            if (!TextUtils.isEmpty(entry.getNickname())) {
                // Names longer than 6 characters show their first 5 plus "..."; a name of exactly
                // 6 is shown whole.
                if (entry.getNickname().length() > 6)
                    holder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
                else
                    holder.tv_from.setText(entry.getNickname());
                final String weiXin = entry.getWeixin();
                // Tapping the source opens a web page for the account given by the item's weixin
                // value.
                holder.tv_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=userCenter&weixin=" + weiXin);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                holder.tv_from.setText("");
                // The listener is cleared so a recycled row does not keep another item's handler.
                holder.tv_from.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(entry.getReadNum())) {
                boolean overLimit = false;
                try {
                    // Counts above 99999 show as "10W+"; for example "120000" gives "阅读10W+",
                    // while a count that does not parse is shown as it is.
                    overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
                } catch (NumberFormatException e) {
                }
                if (overLimit)
                    holder.tv_pressCount.setText("阅读10W+");
                else
                    holder.tv_pressCount.setText("阅读" + entry.getReadNum());
            } else {
                holder.tv_pressCount.setText("阅读0");
            }

            final NewRecommendTB entrycopy = entry;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saved for onActivityResult, which maps it back to the item.
                    openDetailIndex = position;
                    // A stored state supplies the collected flag; without one a new state holding
                    // only the aid is used.
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entrycopy.getAid());
                    }

                    // 进入详情
                    Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("title", "详情");
                    intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=content&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
                    // The item and its state go to the detail screen as JSON.
                    intent.putExtra("NewObj", gson.toJson(entrycopy));
                    if (entry_state != null)
                        intent.putExtra("entry_state", gson.toJson(entry_state));
                    // Started from the fragment so the result arrives in this fragment's
                    // onActivityResult.
                    ContentFragment3N.this.startActivityForResult(intent, Request_detail);
                }
            });
            return convertView;
        }

        /**
         * Views looked up once per inflated row and reused when the row is recycled.
         */
        private class PlaceHolder {
            private ImageView iv_url;
            private TextView tv_title;
            private TextView tv_from;
            private View lv_detail;
            private TextView tv_pressCount;
            private TextView tv_setup_top;
            private LinearLayout lv_readLocal;
        }

    }
}
