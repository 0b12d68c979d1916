/*
 * Shows the discover page: a looping banner of focus items above a list of block entries, both
 * drawn from the one FindPageEntity held in mFindInfo. On creation it first fills mFindInfo from
 * the HomeFindCache.txt cache and draws it. It then starts a pull-to-refresh and fetches fresh
 * data; each successful fetch replaces mFindInfo, writes it back to the same cache file and
 * redraws. Both adapters read mFindInfo directly on every call, so refreshUI and showAdv build new
 * adapters after mFindInfo changes. Taps on banner and list items go through startActivityHelper,
 * which opens a screen only while a connection is present.
 */
package com.v1.haowai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.PaikeVideoDetailActivity;
import com.v1.haowai.activity.WebViewActivity2;
import com.v1.haowai.domain.FindPageEntity;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CircleFlowIndicator;
import com.v1.haowai.view.MyListView;
import com.v1.haowai.view.ViewFlow;

/**
 * 主页：发现页面
 *
 */
public class MainPageFindFragment extends V1BaseFragment {

    /**
     * Kept from onCreateView so that ListViewAdapter can inflate rows later.
     */
    private LayoutInflater mInflater;
    private View mRootView;

    private ScrollView mScrollView;

    private ViewFlow mAdvFlow;
    private RelativeLayout mRl_Ad;
    private TextView mAdvTxt;
    private CircleFlowIndicator mViewflowindic;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private MyListView myListView;
    private ListViewAdapter lvadapter;

    private static final int ZHIBO_CODE = 1;
    private static final int HUATI_CODE = 2;
    private static final int HUODONG_CODE = 3;

    private static final int LINK_CODE = 1004;
    private static final int ZHUANJI_CODE = 1001;
    private static final int START_LOADING = 1;
    private static final int ADVIEW_REFRESH = 2;

    /**
     * Null until the cache file or the server supplies data; refreshUI, showAdv and both adapters
     * read it.
     */
    private FindPageEntity mFindInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_main_page_find, container, false);

        // Order matters: views must be looked up before listeners are attached to them, and
        // initData draws into those same views.
        initView();
        setListener();
        initData();

        return mRootView;
    }

    private void initView() {
        mPullRefreshScrollView = (PullToRefreshScrollView) mRootView.findViewById(R.id.pull_refresh_scrollview);
        // Only a pull down from the top of the scroll view starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        mAdvFlow = (ViewFlow) mRootView.findViewById(R.id.advFlow);
        mAdvFlow.setViewGroup(mScrollView);

        mRl_Ad = (RelativeLayout) mRootView.findViewById(R.id.rl_Ad);
        int width2 = WindowUtils.getScreenWidth(getActivity());
        // The banner keeps a fixed 185:600 aspect ratio, for example a 1080 px wide screen gives
        // 1080 * 185 / 600 = 333 px of height.
        mRl_Ad.setLayoutParams(new LinearLayout.LayoutParams(width2, (int) (width2 * mRate)));

        mAdvTxt = (TextView) mRootView.findViewById(R.id.advTxt);
        mViewflowindic = (CircleFlowIndicator) mRootView.findViewById(R.id.viewflowindic);

        myListView = (MyListView) mRootView.findViewById(R.id.myListView1);
    }

    private void setListener() {
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time in abbreviated form, shown as
                // the last update.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // With a connection the refresh ends in getServiceData's callbacks; without one it
                // must be ended here, or the header would stay in its refreshing state.
                if (Helper.checkConnection(getActivity())) {
                    getServiceData();
                } else {
                    ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), 1);
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Cached data is drawn first so the page is not empty while the network request runs.
     */
    private void initData() {
        loadCachedData();
        // 刷新页面
        refreshUI();
        // Shows the refreshing header for the first load; the callbacks in getServiceData call
        // onRefreshComplete to end it.
        mPullRefreshScrollView.doPullRefreshing(200);
        if (!Helper.checkConnection(getActivity())) {
            ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), 1);
        } else {
            getServiceData();
        }
    }

    /**
     * Redraws from mFindInfo: the banner is hidden when there are no focus items, and the list is
     * emptied when the body or its blocks are missing.
     */
    private void refreshUI() {
        if (mFindInfo != null && mFindInfo.getBody() != null) {

            // 初始化广告轮播
            if(mFindInfo.getBody().getFocus() != null &&mFindInfo.getBody().getFocus().size() > 0) {
                showAdv();
            } else {
                mRl_Ad.setVisibility(View.GONE);
            }

            // 初始化发现列表
            if(mFindInfo.getBody().getBlock() != null && mFindInfo.getBody().getBlock().size() > 0) {
                // A new adapter is set only when there are blocks. An empty or missing block list
                // removes the previous adapter from the list.
                lvadapter = new ListViewAdapter();
                myListView.setAdapter(lvadapter);
            } else {
                lvadapter = null;
                myListView.setAdapter(null);
            }

        } else {
            lvadapter = null;
            myListView.setAdapter(null);
        }
    }

    /**
     * 载入缓存数据
     */
    private void loadCachedData() {
        // On a first run or an empty cache file, mFindInfo is left unchanged, so it stays null and
        // refreshUI shows an empty list.
        String json = Utility.ReadTxtFile(getActivity(), "HomeFindCache.txt");

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            mFindInfo = gson.fromJson(json, FindPageEntity.class);
        }
    }

    /**
     * The request URL is built from fixed code and version values, and the response is parsed into
     * FindPageEntity.
     */
    private void getServiceData() {
        String url = String.format("http://203.0.113.10:81/www/mod/mob/ctl/discover/act/index/pcode/%s/version/%s.mindex.html",
                "010110000", "4.0");
        RequestManager.getInstance().getRequest(getActivity(),
                url,
                FindPageEntity.class,
                0,
                new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String message, String keyId) {
                        // Replaces any cached data; the previous entity is dropped.
                        mFindInfo = (FindPageEntity) object;

                        // Serializes the fresh entity back to JSON so that loadCachedData can show
                        // it on the next creation.
                        Gson gson = new Gson();
                        String gstr = gson.toJson(mFindInfo);
                        // 保存请求的内容
                        Utility.CacheData(getActivity(), "HomeFindCache.txt", gstr);

                        // The header is released before redrawing, so a redraw cannot leave it
                        // spinning.
                        mPullRefreshScrollView.onRefreshComplete();

                        refreshUI();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure mFindInfo and the views keep the data they already had; only
                        // the header is released and the server message is shown.
                        mPullRefreshScrollView.onRefreshComplete();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics timing for the page; onPause ends the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("发现");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现");
    }

    /**
     * Banner height divided by width, used by initView.
     */
    private double mRate = (double)185 / (double)600;

    /**
     * 显示发现轮播广告
     */
    private void showAdv() {
        // Nothing is drawn until focus data exists; refreshUI only calls this when the list is
        // non-empty.
        if (mFindInfo == null || mFindInfo.getBody().getFocus() == null ) {
            return;
        }

        mRl_Ad.setVisibility(View.VISIBLE);
        AdImageAdapter mAdapter = new AdImageAdapter(getActivity());
        mAdvFlow.setAdapter(mAdapter);
        mAdvFlow.setmSideBuffer(mFindInfo.getBody().getFocus().size());
        int perWidth = (int) getResources().getDimension(R.dimen.adv_indicator_per_width);
        // The indicator gets one fixed-width slot per focus item, for example 4 items take 4 times
        // adv_indicator_per_width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                mFindInfo.getBody().getFocus().size() * perWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        mViewflowindic.setLayoutParams(param);
        mAdvFlow.setFlowIndicator(mViewflowindic);
        // With two or more items the banner loops and auto-advances every 3000 ms. The start at
        // position 3000 leaves room to scroll backwards, and 3000 modulo the size picks the first
        // shown item, for example item 0 for 3 items and item 4 for 7 items.
        if (mFindInfo.getBody().getFocus().size() > 1) {
            mAdvFlow.setTimeSpan(3000);
            mAdvFlow.setSelection(3000);// 设置初始位置
            mAdvFlow.startAutoFlowTimer(); // 启动自动播放
        } else {
            // A single item neither loops nor auto-advances.
            mAdvFlow.stopAutoFlowTimer();
        }


    }

    /**
     * Does nothing when the fragment is detached (getActivity returns null); without a connection
     * it shows a toast instead of opening the screen.
     */
    private void startActivityHelper(Intent intent) {
        if (getActivity() != null) {
            if(Helper.checkConnection(getActivity())){
                getActivity().startActivity(intent);
            }else {
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.net_no_notclick),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Feeds the banner from mFindInfo's focus list, mapping every virtual position back onto a
     * real item.
     */
    private class AdImageAdapter extends BaseAdapter {
        private Context mCxt;

        public AdImageAdapter(Context cxt) {
            mCxt = cxt;
        }

        @Override
        public int getCount() {
            // More than one item reports Integer.MAX_VALUE entries so the banner can scroll
            // endlessly; a single item reports 1.
            return mFindInfo.getBody().getFocus().size() > 1? Integer.MAX_VALUE : mFindInfo.getBody().getFocus().size();
        }

        @Override
        public Object getItem(int position) {
            // The modulo wraps a virtual position onto a real item, for example position 3002 with
            // 3 items returns item 3002 % 3 = 2.
            return mFindInfo.getBody().getFocus().get(position % mFindInfo.getBody().getFocus().size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaceHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mCxt).inflate(R.layout.v1quan_advertisement_image_item_lay, null);
                holder = new PlaceHolder();
                holder.imgView = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (PlaceHolder) convertView.getTag();
            }

            // Uses the same wrap as getItem, so the image and the click target always refer to the
            // same focus item.
            final FindPageEntity.Carousel info = mFindInfo.getBody().getFocus().get(position % mFindInfo.getBody().getFocus().size());
            ImageLoader.getInstance().displayImage(info.getPic(),
                    holder.imgView, Constant.IMAGE_OPTIONS_FOR_DISCOVERY_ADVERTISEMENT, null);
            // The shared caption takes the title of whichever item was bound most recently.
            mAdvTxt.setText(info.getTitle());
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStatistics("android_discover_slide_id",
                            "发现幻灯广告-" + info.getTitle());
                    // The type must be a numeric string: 1 opens the video detail for the item's
                    // tid, 5 opens its url in the web view, and any other value ignores the tap.
                    switch (Integer.parseInt(info.getType())){
                        case 1:
                            startActivityHelper(
                                new Intent(getActivity(), PaikeVideoDetailActivity.class).putExtra("videoInfo",new ScenarioVideoInfo(
                                        info.getTid())));
                            break;
                        case 5:
                            startActivityHelper(
                                    new Intent(mCxt, WebViewActivity2.class)
                                            .putExtra("adLink",
                                                    info.getUrl()));
                            break;
                        default:
                            break;
                    }
                }
            });
            return convertView;
        }

        private class PlaceHolder {
            private ImageView imgView;
        }
    }

    /**
     * 发现信息列表
     */
    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only called while blocks exist, since refreshUI sets this adapter only when the
            // block list is non-empty.
            return mFindInfo.getBody().getBlock().size();
        }

        @Override
        public Object getItem(int position) {
            return mFindInfo.getBody().getBlock().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaceHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_fragment_main_page_find, null);
                holder = new PlaceHolder();
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (PlaceHolder) convertView.getTag();
            }

            // Rows are recycled, so a reused row must drop the listener of the entry it showed
            // before; only live entries set a new one.
            convertView.setOnClickListener(null);
            final FindPageEntity.FindContent entry = mFindInfo.getBody().getBlock().get(position);

            // The entry type must be a numeric string; 1 is live and 2 is topic, and other types
            // get a blank row.
            switch (Integer.parseInt(entry.getType())) {
                case ZHIBO_CODE:
                    ImageLoader.getInstance().displayImage(entry.getPic(),holder.img_icon,Constant.ZHIBO_HEAD_IMG,null);
                    holder.tv_title.setText(entry.getName());

                    // Opens the entry url in the web view, with the entry name as title.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivity2.class);
                            intent.putExtra("adLink", entry.getUrl());
                            intent.putExtra("title", entry.getName());
                            startActivityHelper(intent);
                    }});
                    break;
                // Topic rows show an icon and name but have no tap action.
                case HUATI_CODE:
                    ImageLoader.getInstance().displayImage(entry.getPic(),holder.img_icon,Constant.HUATI_HEAD_IMG,null);
                    holder.tv_title.setText(entry.getName());
                    break;
                default:
                    // Cancels any pending image load on the recycled view so an earlier entry's
                    // picture cannot appear in a blank row.
                    ImageLoader.getInstance().cancelDisplayTask(holder.img_icon);
                    holder.img_icon.setImageDrawable(null);
                    holder.tv_title.setText("");
                    break;
            }

            return convertView;
        }

        private class PlaceHolder {
            private ImageView img_icon;
            private TextView tv_title;

        }
    }

}
