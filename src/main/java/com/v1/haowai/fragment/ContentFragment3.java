/*
 * Shows a pull-to-refresh list of recommended news items for one category id, with each page
 * coming either from the server or from a local database copy. A pull down asks the server for
 * page 1, parses the JSON reply with Gson, shows up to pagesize items and stores the full reply in
 * NewRecommendDB. A pull up pages through that local table instead, starting after the last shown
 * row's id. The list, page counter, cache flag and first-show flag are shared by both loaders, the
 * adapter and mHandler. Each time the fragment becomes visible, mHandler decides whether to start
 * an automatic refresh or just re-bind the current list.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class ContentFragment3 extends V1BaseFragment{
    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mRootView;
    private ListView mListView;
    private PullToRefreshListView mPtrLv;
    private MyAdapter mAdapter;
    private TextView mTv_tip;
    private TextView mDetail_loading;
    /**
     * Backing list for MyAdapter, created by whichever loader or handler path runs first; cleared
     * when curpage is 1 and appended to otherwise.
     */
    private ArrayList<NewRecommendTB> newsList;
    private String typeid;
    /**
     * One-based page number, set back to 1 by a pull down and by onDestroyView, and raised by each
     * pull up.
     */
    int curpage = 1;
    /**
     * Rows per page; the local query asks for pagesize + 1 rows so it can tell whether another
     * page exists.
     */
    int pagesize = 10;
    /**
     * Shared size given to every row image, built in onCreateView from the screen width and rate.
     */
    private LinearLayout.LayoutParams picParam;
    private float rate = Constant.PIC_RATE;
    private float imgwidth = 0;
    private static final String TAG = "ContentFragment3";
    /**
     * Set once the server has returned content for this typeid, and kept as preference "typeid_" +
     * typeid = "1" so later instances can show local rows at once.
     */
    private boolean isCache = false;
    private static final String CONTENT_DATA = "CONTENT_DATA";
    /**
     * Stays true until the fragment is first shown with a network; saved in onSaveInstanceState so
     * a recreated fragment does not refresh automatically again.
     */
    private boolean isFirst = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirst", this.isFirst);
    }

    /**
     * The category id is passed through fragment arguments, so onCreate can read it again after
     * the system recreates the fragment.
     */
    public static ContentFragment3 newInstance(String typeid) {
        ContentFragment3 f = new ContentFragment3();
        Bundle args = new Bundle();
        args.putString("typeid", typeid);
        f.setArguments(args);
        return f;
    }

    /**
     * Posts SET_NEWSLIST (what 0) every time the page becomes visible; mHandler then chooses
     * between the first automatic refresh and a plain re-bind.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            mHandler.obtainMessage(0).sendToTarget();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the id is empty, so the preference key below becomes just "typeid_".
        typeid = (args != null ? args.getString("typeid") : "");
        if (savedInstanceState != null && savedInstanceState.containsKey("isFirst"))
            isFirst = savedInstanceState.getBoolean("isFirst", false);
        // A stored "1" means an earlier server load saved rows for this category, so initdata
        // reads the database before any request.
        String pcach = AppContext.getPreference("typeid_" + typeid);
        if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
            isCache = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_content, null);
        // The image width is the screen width times PIC_SCREEN_SCATE, and the height is that width
        // times PIC_RATE, both cast to int.
        imgwidth = WindowUtils.getScreenWidth(getActivity())
                * Constant.PIC_SCREEN_SCATE;
        picParam = new LinearLayout.LayoutParams((int) (imgwidth),
                (int) (imgwidth * rate));
        // initView must run first, because initListener and initdata use mPtrLv and mListView,
        // which it assigns.
        initView();
        initListener();
        initdata();
        return mRootView;
    }

    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
        // BOTH enables pull down and pull up; getLocalData later narrows this to PULL_FROM_START
        // when the local table has no further page.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
    }

    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull down always reloads page 1 from the server, so the reply replaces the
                // list rather than extending it.
                curpage = 1;
                getServiceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A pull up pages through the local database, not the server; getLocalData appends
                // because curpage is now above 1.
                curpage++;
                getLocalData();
            }
        });
    }

    private void initdata() {
        // Cached categories show stored rows at once, without waiting for the network.
        if (isCache) {
            getLocalData();
        }
        // Only warns the user; the network load itself starts from mHandler when the page becomes
        // visible.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), 1);
        }
    }

    /**
     * 显示一条淡入淡出的提示通知
     */
    private void initNotify(int num, String msg) {
        // After a one-second delay, fades the tip in from 0 to 0.8 alpha over one second, then
        // fades it out again from the listener's onAnimationEnd.
        Handler hd = new Handler();
        hd.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_tip.setText(msg);
                AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
                anim.setDuration(1000);
                mTv_tip.startAnimation(anim);
                mTv_tip.setVisibility(View.VISIBLE);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        AlphaAnimation anim = new AlphaAnimation(0.8f, 0f);
                        anim.setDuration(1000);
                        mTv_tip.startAnimation(anim);
                        mTv_tip.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000);
    }

    private void getServiceData() {
        ParamList params = new ParamList();
        // A cached category requests pagesize (10) rows; otherwise it requests pagesize * 15 = 150
        // rows, and all of them go to the local table for later pull-up paging.
        if (isCache)
            params.add(new ParamList.Parameter("pagesize", pagesize + ""));
        else
            params.add(new ParamList.Parameter("pagesize", pagesize * 15 + ""));
        params.add(new ParamList.Parameter("page", curpage + ""));
        RequestManager.getInstance().postRequest(getActivity(),
                "http://api.newsapp.example/appsite_api/index/get_category_list_by_recommend", params,
                CONTENT_DATA, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int type, String message, String keyId) {
                        // Restores pull up, which getLocalData may have turned off when the local
                        // table ran out.
                        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                        mPtrLv.onRefreshComplete();
                        Gson gson = new Gson();
                        RecommendEntry entry = gson.fromJson(object.toString(), RecommendEntry.class);
                        // Only a non-empty list marks the category as cached; an empty or
                        // unparsable reply just shows the "no more content" tip.
                        if (entry != null && entry.getContentList() != null && entry.getContentList().size() > 0) {
                            isCache = true;
                            AppContext.savePreference("typeid_" + typeid, "1");
                            if (newsList == null)
                                newsList = new ArrayList<NewRecommendTB>();
                            int count;
                            // count is min(reply size, pagesize): a reply of 150 rows shows 10, a
                            // reply of 4 rows shows 4.
                            if (entry.getContentList().size() > pagesize)
                                count = pagesize;
                            else
                                count = entry.getContentList().size();
                            NewRecommendTB topNews = null;
                            // The "updated" tip appears when the list was empty or the new first
                            // aid differs from the shown first aid; a matching first aid gives the
                            // "no more content" tip.
                            if (newsList != null && newsList.size() > 0)
                                topNews = newsList.get(0);
                            if (topNews != null) {
                                NewRecommendTB newTopNews = entry.getContentList().get(0);
                                if (!topNews.getAid().equals(newTopNews.getAid())) {
                                    initNotify(count, "为您更新了内容");
                                } else {
                                    initNotify(0, "没有更多内容了");
                                }
                            } else {
                                initNotify(count, "为您更新了内容");
                            }
                            // curpage is always 1 here after a pull down, so the server page
                            // replaces what was shown.
                            if (curpage == 1)
                                newsList.clear();
                            for (int i = 0; i < count; i++) {
                                newsList.add(entry.getContentList().get(i));
                            }
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter();
                            }
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // Passes the whole reply to the database, not only the count rows
                            // shown, so local paging can continue past the first page.
                            saveDataToLocal(entry.getContentList());
                        } else
                            initNotify(0, "没有更多内容了");
                    }

                    @Override
                    public void onFailure(int type, String errorMessage) {
                        // On failure the refresh indicator stops and the error text is shown as a
                        // tip, while the current list stays as it was.
                        mPtrLv.onRefreshComplete();
                        Logger.i(TAG, errorMessage);
                        initNotify(0, errorMessage);
                    }
                }
        );
    }

    private void saveDataToLocal(ArrayList<NewRecommendTB> lists) {
        NewRecommendDB.getInstance().insertOrReplaceTx(lists);
    }

    private void getLocalData() {
        // Runs later on mHandler's looper, so the list and views are changed after the current
        // callback has returned.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (newsList == null)
                    newsList = new ArrayList<NewRecommendTB>();
                if (curpage == 1)
                    newsList.clear();
                // Page 1 passes 0 as the cursor; later pages pass getLastId() of the last shown
                // row. Either way it asks for pagesize + 1 = 11 rows.
                ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(
                        curpage > 1 && newsList.size() > 0 ? newsList.get(newsList.size() - 1).getLastId() : 0, pagesize + 1);
                // Only a pull-up load ends the refresh indicator, since a page-1 local load from
                // initdata comes from no pull gesture.
                if (curpage > 1)
                    mPtrLv.onRefreshComplete();
                boolean isDivPage = false;
                if (localentry != null) {
                    // With 11 rows returned, all are added, the extra one is removed and pull up
                    // stays on; with 7 rows, all are kept and pull up is turned off. A null result
                    // also turns it off.
                    if (localentry.size() < (pagesize + 1)) {
                        newsList.addAll(localentry);
                        isDivPage = false;
                    } else {
                        newsList.addAll(localentry);
                        newsList.remove(newsList.size() - 1);
                        isDivPage = true;
                    }
                    if (newsList != null) {
                        // The first load sets the adapter on the ListView; later loads only notify
                        // it, because it is already attached.
                        if (mAdapter == null) {
                            mAdapter = new MyAdapter();
                            mListView.setAdapter(mAdapter);
                        } else
                            mAdapter.notifyDataSetChanged();
                    }
                    mDetail_loading.setVisibility(View.GONE);
                }
                if (isDivPage)
                    mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                else {
                    mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    /***
     * 新闻列表适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Reads newsList directly, so the list must exist before the adapter is attached; each
         * place that creates the adapter first makes sure the list is not null.
         */
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder: the found child views are stored in the row's tag, so a recycled row
            // skips findViewById.
            PlaceHolder ph = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_content, null);
                ph = new PlaceHolder();
                ph.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                ph.lv_detail = convertView.findViewById(R.id.lv_detail);
                ph.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                ph.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                ph.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
                convertView.setTag(ph);
            } else {
                ph = (PlaceHolder) convertView.getTag();
            }
            // Every property and listener is set again on each call, so a recycled row keeps
            // nothing from the item it showed before.
            ph.iv_url.setLayoutParams(picParam);
            ph.lv_detail.setVisibility(View.VISIBLE);
            final NewRecommendTB entry = newsList.get(position);
            // An empty image URL shows the loading drawable; otherwise ImageLoader loads the image
            // into the view with VIDEO_9_16_OPTION.
            if (TextUtils.isEmpty(entry.getImgurl())) {
                ph.iv_url.setImageResource(R.drawable.video9_16_loading);
            } else {
                ImageLoader.getInstance().displayImage(entry.getImgurl(), ph.iv_url, Constant.VIDEO_9_16_OPTION, null);
            }
            ph.tv_title.setText(entry.getTitle());
            if (!TextUtils.isEmpty(entry.getNickname())) {
                // Names longer than 6 characters are cut to the first 5 plus "...": an 8-character
                // name shows 5 characters and "...", while a 6-character name shows in full.
                if (entry.getNickname().length() > 6)
                    ph.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
                else
                    ph.tv_from.setText(entry.getNickname());
                // Tapping the source opens WebViewActivity on the user-center page, with the
                // entry's weixin value added to the query.
                ph.tv_from.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=userCenter&weixin=" + entry.getWeixin());
                        getActivity().startActivity(intent);
                    }

                });
            } else {
                ph.tv_from.setText("");
                // Clearing the listener stops a recycled row from opening the source page of the
                // item it showed before.
                ph.tv_from.setOnClickListener(null);
            }

            // An empty read count shows as zero.
            if (!TextUtils.isEmpty(entry.getReadNum())) {
                {
                    boolean overLimit = false;
                    try {
                        // Counts above 99999 show as the "10W+" label: "100000" gives 10W+, while
                        // "99999" is shown as it is. A non-numeric value leaves overLimit false
                        // and is shown raw.
                        overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
                    } catch (NumberFormatException e) {
                    }
                    if (overLimit)
                        ph.tv_pressCount.setText("阅读10W+");
                    else
                        ph.tv_pressCount.setText("阅读" + entry.getReadNum());
                }
            } else
                ph.tv_pressCount.setText("阅读0");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up again by position from newsList at the moment of the
                    // click.
                    NewRecommendTB entry = newsList.get(position);
                    // When no state row exists, a new state holding only the aid is built, so the
                    // collected flag and the state extra can still be filled in.
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entry.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entry.getAid());
                    }
                    Intent intent = new Intent(getActivity(),
                            H5ContentActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("title", "详情");
                    // The detail page URL carries the aid and the collected flag, and the item
                    // itself is also passed as JSON in "NewObj".
                    intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=content&aid=" + entry.getAid() + "&collected=" + entry_state.getCollectioned());
                    intent.putExtra("NewObj", gson.toJson(entry));
                    if (entry_state != null)
                        intent.putExtra("entry_state", gson.toJson(entry_state));
                    getActivity().startActivity(intent);
                }

            });
            return convertView;
        }

        /***
         * 内容容器
         */
        private class PlaceHolder {
            private ImageView iv_url;
            private View lv_detail;
            private TextView tv_title;
            private TextView tv_from;
            private TextView tv_pressCount;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so the page counter resets and the adapter is dropped; a loader builds
        // a new one for the next view, and newsList is kept.
        curpage = 1;
        mAdapter = null;
    }

    /**
     * Message code that setUserVisibleHint posts each time the page becomes visible.
     */
    public static final int SET_NEWSLIST = 0;
    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * built the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // Without a network, the loading text stays on screen and shows the "network
                    // poor" message instead.
                    if (!Helper.checkConnectionIsGood(ContentFragment3.this.getActivity())) {
                        mDetail_loading.setText("网络不给力");
                    } else {
                        mDetail_loading.setVisibility(View.GONE);
                        // isFirst is cleared before the refresh starts, so later visibility
                        // changes never repeat it. The simulated pull down runs
                        // onPullDownToRefresh, which calls getServiceData for page 1.
                        if (isFirst) {
                            isFirst = false;
                            if (mPtrLv != null) {//如果第一次打开有网，模拟用户手动下拉刷新
                                mPtrLv.doPullRefreshing(500);
                            }
                        } else {
                            // On later visits no request is made; the current list is just
                            // re-attached, with an empty list and adapter made if none exist yet.
                            if (newsList == null)
                                newsList = new ArrayList<NewRecommendTB>();
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter();
                            }
                            mListView.setAdapter(mAdapter);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };
}
