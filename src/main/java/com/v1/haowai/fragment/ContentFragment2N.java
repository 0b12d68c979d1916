/*
 * Shows one category's news items, selected by typeid, in a pull-to-refresh list, filling it from
 * the network or from a local table. A pull-down resets to page 1 and goes through getServiceData
 * to GetDataTask. The task fetches rows, puts up to pagesize of them into newsList, stores the
 * whole response through NewMasterDB and shows a fading tip. A pull-up advances curpage and reads
 * only the local table through getLocalData. mHandler carries the UI steps: SET_NEWSLIST either
 * starts the first refresh or rebinds the adapter, and code 100 ends a refresh. newsList is shared
 * by the adapter, the task and the local loader, and a per-category preference flag decides both
 * the first data source and the requested page size.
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
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class ContentFragment2N extends V1BaseFragment {
    private static final String TAG = "NewsFragment";
    /**
     * Message code that mHandler handles by starting the first refresh or by rebinding the
     * adapter.
     */
    public static final int SET_NEWSLIST = 0;
    private static final String CONTENT_DATA = "CONTENT_DATA";


    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mRootView;
    private GetDataTask task;
    private String typeid;
    /**
     * Page numbers start at 1. Pull-down and onDestroyView reset this to 1 and pull-up increments
     * it; on page 1, newsList is cleared before rows are added.
     */
    int curpage=1;//当前的页数
    /**
     * Rows shown per page. A network request asks for pagesize * 15 rows (150) while no cache flag
     * is set.
     */
    int pagesize=10;//定义页容量
    private LinearLayout.LayoutParams picParam;
    private ArrayList<NewMasterTB> newsList;
    private TextView mTv_tip;


    private TextView mDetail_loading;
    /**
     * Image height divided by width; onCreateView multiplies imgwidth by it to build picParam.
     */
    private float rate = Constant.PIC_RATE;
    private float imgwidth = 0;

    /**
     * 是否有缓存数据
     */
    private boolean isCache = false;


    /**
     * isFirst is saved so that a recreated fragment restores it in onCreate and does not repeat
     * the automatic first refresh.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirst",isFirst);
    }

    /**
     * The category id travels in the arguments Bundle and is read back in onCreate.
     */
    public static ContentFragment2N newInstance(String typeid) {
        ContentFragment2N fragment = new ContentFragment2N();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible always posts SET_NEWSLIST. With an empty list it is sent from a new
        // thread after a 200 ms sleep, and the message is still handled on mHandler's own thread.
        if (isVisibleToUser) {
            if (newsList == null || newsList.size() == 0) {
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
            }else{
                mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // Without arguments typeid is empty, so the preference key below becomes just the prefix.
        typeid = bundle != null ? bundle.getString("typeid") : "";
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey("isFirst"))
                isFirst = savedInstanceState.getBoolean("isFirst",false);
        }

        // The value "1" is written in onPostExecute after the first non-empty response for this
        // category. Any other value, or none, leaves isCache false.
        String pcach = AppContext.getPreference("typeid_" +typeid);
        if(!TextUtils.isEmpty(pcach)&&pcach.equals("1")){
            isCache=true;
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
        // The image width is a fraction of the screen width. picParam uses that width and a height
        // of width * rate, both truncated to int.
        imgwidth = WindowUtils.getScreenWidth(getActivity()) * Constant.PIC_SCREEN_SCATE;
        picParam = new LinearLayout.LayoutParams((int) imgwidth, (int) (imgwidth * rate));
        // initView must run first, because initListener and initdata use the mPtrLv and mListView
        // it assigns.
        initView();
        initListener();
        initdata();
        return mRootView;
    }

    private void initView() {
        mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
        mPtrLv = (PullToRefreshListView) mRootView
                .findViewById(R.id.ptrLv);
        // BOTH enables pull-down and pull-up. getLocalData later narrows this to pull-down only
        // when no further local page exists.
        mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrLv.getRefreshableView();
        mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
    }

    private void initListener() {
        mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down always restarts from page 1 and goes to the network.
                curpage = 1;
                getServiceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up never goes to the network; the next page comes only from rows that
                // earlier responses saved locally.
                curpage++;
                getLocalData();
            }

        });
    }

    private void initdata() {
        // A category with a cache flag shows the current page from the database at once. Otherwise
        // an empty adapter is bound and waits for the first network refresh.
        if(isCache){
            getLocalData();
        }else{
            if (newsList == null)
                newsList = new ArrayList<NewMasterTB>();
            if (mAdapter == null) {
                mAdapter = new MyAdapter();
            }
            mListView.setAdapter(mAdapter);
        }
        // A weak connection only shows a toast; the chosen loading path still runs.
        if (!Helper.checkConnectionIsGood(getActivity())) {
            ToastAlone
.showToast(getActivity(),
                    getResources().getString(R.string.net_no_notclick),
                    1);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // Without a connection, the loading text stays visible with an error message
                    // and nothing else happens.
                    if (!Helper.checkConnectionIsGood(getActivity())) {
                        mDetail_loading.setText("网络不给力");
                        break;
                    }
                    mDetail_loading.setVisibility(View.GONE);
                    // On the first visible message the list is asked to perform a pull-down
                    // refresh instead of being rebound, and the flag is cleared so this happens
                    // only once.
                    if (isFirst) {
                        isFirst = false;
                         if (mPtrLv != null)
                             mPtrLv.doPullRefreshing(500);
                        break;
                    }
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter();
                    }
                    // Later visible messages rebind the adapter so the list shows the current
                    // newsList.
                    if (newsList != null) {
                        mListView.setAdapter(mAdapter);
                    }
                    break;
                // Code 100 is sent with a 100 ms delay by getServiceData when it skips a request,
                // so the refresh indicator still closes.
                case 100:
                    mPtrLv.onRefreshComplete();
                    break;
                default:
                    break;
            }

        }
        ;

    };
    private boolean isFirst = true;
    /**
     * After 500 ms this sets the tip text. If the tip is hidden, it fades in from 0 to 0.8 over
     * one second and then fades out over one second. If it is already visible, only the text
     * changes.
     */
    private void initNotify(final int num,final String msg ){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_tip.setText(msg);
                if(mTv_tip.getVisibility()!= View.VISIBLE){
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
                            // The view is set to GONE at once while the fade-out animation still
                            // plays on it.
                            mTv_tip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        },500);
    }

    /**
     * 获取数据task
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute through Utils and dismissed at the start of onPostExecute.
         */
        private ProgressDialog pd;
        /**
         * Stays empty on success. A ServicesException sets it to the exception message, or to a
         * fixed network-error text when that message is blank.
         */
        private String errorMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = Utils.getProgressDialog(getActivity(), "正在获取数据！",
                    this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // This uses the same rule as getServiceData: 10 rows when a cache exists, 150 rows for
            // the first load.
            String pagesizes = isCache ? pagesize + "" : pagesize * 15 + "";
            try {
                return new NetEngine().getNewsData(typeid, pagesizes, curpage + "");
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
            // If the fragment is no longer attached to an activity, no views are touched.
            if (getActivity() == null)
                return;
            mPtrLv.onRefreshComplete();
            if (TextUtils.isEmpty(errorMsg)) {
                mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                Gson gson = new Gson();
                ContentEntry entry = gson.fromJson(result.toString(),
                        ContentEntry.class);
                // Only a non-empty content list changes anything; an empty or missing list just
                // shows the no-more-content tip.
                if (entry != null && entry.getContentList() != null
                        && entry.getContentList().size()>0) {

                    // The cache flag is set in memory and in preferences, so later requests use
                    // the small page size and initdata loads from the database.
                    isCache = true;
                    AppContext.savePreference("typeid_" +typeid,"1");
                    if (newsList == null)
                        newsList = new ArrayList<NewMasterTB>();


                    /*检查是否要更新列表*/
                    NewMasterTB topNews=null;
                    // The current first item is kept so its aid can be compared with the first
                    // received aid to pick the tip text.
                    if (newsList != null && newsList.size()>0 ) {
                        topNews = newsList.get(0);
                    }

                    int count ;
                    if( entry.getContentList().size() > pagesize )
                        count = pagesize;
                    else
                        count = entry.getContentList().size();
                    if(topNews!=null){
                        NewMasterTB newTopNews = entry.getContentList().get(0);
                        // A different first aid shows the updated-content tip. The same aid shows
                        // the no-more-content tip, although the rows are still merged below.
                        if(!topNews.getAid().equals(newTopNews.getAid())){
                            initNotify(count,"为您更新了内容");
                        }else{
                            initNotify(0,"没有更多内容了");
                        }
                    }else{
                        initNotify(count,"为您更新了内容");
                    }
                    // Page 1 replaces the list; other pages append to it.
                    if (curpage == 1) {
                        newsList.clear();
                    }
                    for(int i=0;i<count;i++) {
                        newsList.add(entry.getContentList().get(i));
                    }
                    if (mAdapter == null) {
                        mAdapter = new MyAdapter();
                    }
                    // The adapter is set again on every success and then notified, so the list
                    // shows the merged rows even if another adapter was bound.
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Every received row is written, not just the count that is displayed.
                    saveDataToLocal(entry.getContentList());
                } else {
                    initNotify(0,"没有更多内容了");
                }
            } else {
                initNotify(0, errorMsg);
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
     * With no connection, the refresh is ended through message 100 and the network tip is shown,
     * without any request.
     */
    private void getServiceData() {
        if (!Helper.checkConnectionIsGood(getActivity())) {
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            mHandler.sendMessageDelayed(msg, 100);
            initNotify(0,"网络不给力");
            return;
        } else {
            // Page size and URL are built with the same rule as the task, so the key matches the
            // request that would be sent.
            String cpagesize = isCache ? pagesize + "" : pagesize * 15 + "";
            String url = "http://api.newsapp.example/appsite_api/index/get_category_list_by_typeid";
            // 同一请求在限定时间内不重复发送
            String keyId = MD5.getMessageDigest(
                    new StringBuilder(url).append("?typeid=").append(typeid)
                            .append("&pagesize=")
                            .append(cpagesize).append("&curpage=").append(curpage).toString());
            // The MD5 key of URL plus parameters is looked up in the app-wide map. An identical
            // request within AppContext.requestSmallerTime ms of the stored time is skipped, and
            // the stored time is refreshed only when a request goes ahead.
            if (AppContext.urlRequest.containsKey(keyId)) {
                Long stime = AppContext.urlRequest.get(keyId);
                if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessageDelayed(msg, 100);
                    initNotify(0,"没有更多内容了");
                    return;
                } else {
                    AppContext.urlRequest.put(keyId, System.currentTimeMillis());
                }
            } else {
                AppContext.urlRequest.put(keyId, System.currentTimeMillis());
            }
            // Any running task is cancelled before a new one starts, so a single task writes to
            // newsList at a time.
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                task = null;
            }
            task = new GetDataTask();
            task.execute();
        }
    }

    /**
     * Stores all received rows through NewMasterDB so getLocalData can page through them later.
     */
    private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
        NewMasterDB.getInstance().insertOrReplaceTx(lists);
    }

    /**
     * Runs on mHandler. It asks the database for pagesize + 1 rows of page curpage, and the extra
     * row shows whether another page exists. With pagesize 10, 11 rows means 10 are kept and
     * pull-up stays on; 7 rows means all are kept and pull-up is switched off.
     */
    private void getLocalData(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newsList == null)
                    newsList = new ArrayList<NewMasterTB>();
                if (curpage == 1) {
                    newsList.clear();
                }
                ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, curpage + "", pagesize + 1);
                boolean isDivPage = false;
                if(curpage>1){
                    // Only pull-up pages close the indicator here; page 1 is loaded from initdata,
                    // with no refresh running.
                    mPtrLv.onRefreshComplete();
                }
                // A null result leaves the list and the loading text unchanged, and the mode still
                // drops to pull-down only.
                if (localentry != null) {
                    if (localentry.size() < pagesize + 1) { //不足的时候，肯定是最后一页了
                        newsList.addAll(localentry);
                    } else {
                        newsList.addAll(localentry);
                        // This removes the extra row just appended, because it is the last element
                        // of newsList.
                        newsList.remove(newsList.size() - 1);
                        isDivPage = true;
                    }
                    if (newsList != null) {
                        // The first adapter is created and bound here; an existing one is only
                        // notified.
                        if (mAdapter == null) {
                            mAdapter = new MyAdapter();
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mDetail_loading.setVisibility(View.GONE);
                }
                if (isDivPage) {
                    mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }


    private MyAdapter mAdapter;
    private PullToRefreshListView mPtrLv;
    private ListView mListView;

    /**
     * Renders newsList by position, so every change to newsList must be followed by a notify or a
     * rebind. Every item reports id 0.
     */
    private class MyAdapter extends BaseAdapter {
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
            return  0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row view gets a PlaceHolder stored in its tag; a recycled view reuses it. The
            // holder field is reassigned on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_album_content, null);
                holder = new PlaceHolder();
                holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                holder.lv_detail = convertView.findViewById(R.id.lv_detail);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
                convertView.setTag(holder);
            } else {
                holder = (PlaceHolder) convertView.getTag();
            }

            // Every row image uses the shared size computed in onCreateView.
            holder.iv_url.setLayoutParams(picParam);
            holder.lv_detail.setVisibility(View.VISIBLE);
            final NewMasterTB entry = newsList.get(position);
            if (TextUtils.isEmpty(entry.getImgurl())) {
                holder.iv_url.setImageResource(R.drawable.video9_16_loading);
            } else {
                ImageLoader.getInstance().displayImage(entry.getImgurl(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
            }
            holder.tv_title.setText(entry.getTitle());
            if (!TextUtils.isEmpty(entry.getNickname())) {
                // Names longer than 6 characters show their first 5 characters plus "..."; for
                // example, an 8-character name shows 5 characters and the dots, and a 6-character
                // name is shown whole.
                if(entry.getNickname().length()>6){
                    holder.tv_from.setText(new StringBuilder(entry.getNickname().substring(0, 5)).append("...").toString());
                }else{
                    holder.tv_from.setText(entry.getNickname());
                }
                // Tapping the source name opens WebViewActivity with a user-center page built from
                // the row's weixin value.
                holder.tv_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                WebViewActivity.class);
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra(
                                "adLink","http://api.newsapp.example/appsite_api/html5/get_page?"
                                        +"page=userCenter&weixin="+entry.getWeixin());
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                // A recycled row must lose both the text and the click handler from its previous
                // item.
                holder.tv_from.setText("");
                holder.tv_from.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(entry.getReadNum())) {
                boolean overLimit = false;
                try {
                    // Counts above 99999 show the 10W+ label, so 100000 gets the label and 99999
                    // shows its digits. Non-numeric text keeps overLimit false and is shown as it
                    // is.
                    overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
                } catch (NumberFormatException e) {
                }
                if(overLimit){
                    holder.tv_pressCount.setText("阅读10W+");
                }else {
                    holder.tv_pressCount.setText("阅读" + entry.getReadNum());
                }
            }else {
                holder.tv_pressCount.setText("阅读0");
            }

            // On click the row is looked up again by position, and its saved state comes from
            // NewStatesDB, or a new state holding only the aid. The collected flag goes into the
            // page link, and the row and state are passed as JSON extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMasterTB entry = newsList.get(position);
                    NewStatesTB entry_state = NewStatesDB.getInstance().getState(entry.getAid());
                    if (entry_state == null) {
                        entry_state = new NewStatesTB();
                        entry_state.setAid(entry.getAid());
                    }
                    Intent intent = new Intent(getActivity(),
                            H5ContentActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("title", "详情");
                    intent.putExtra(
                            "adLink","http://api.newsapp.example/appsite_api/html5/get_page?" +
                                    "page=content&aid=" + entry.getAid()+"&collected="+entry_state.getCollectioned());
                    intent.putExtra("NewObj", gson.toJson(entry));
                    if (entry_state != null)
                        intent.putExtra("entry_state", gson.toJson(entry_state));
                    getActivity().startActivity(intent);
                }
            });
            return convertView;
        }


        private PlaceHolder holder;

        private class PlaceHolder {
            private ImageView iv_url;
            private View lv_detail;
            private TextView tv_title, tv_from,tv_pressCount;
        }
    }

    /**
     * Cancels any running task, resets the page to 1 and drops the adapter so the next
     * onCreateView binds a new one. newsList is kept across view recreation.
     */
    public void onDestroyView(){
        super.onDestroyView();
        if(task != null && !task.isCancelled()){
            task.cancel(true);
            task = null;
        }
        curpage=1;
        mAdapter=null;
    }


}
