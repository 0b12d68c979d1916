/*
 * Builds a home screen of horizontally scrolling category tabs over a ViewPager, with one child
 * page per category, and keeps the channel list, the tab row and the page list in step by index.
 * Categories come from a network request that is merged with a locally saved user ordering, with
 * the saved list used when the request fails, and the channel manager activity can reorder them
 * through onActivityResult. When a local-city category is present, a location listener resolves
 * the device's city through a second request, updates the static current-city fields in Constant
 * and may prompt the user to switch cities. A Handler carries delayed work back to one thread: tab
 * reselection, push tags, red-dot display and location retries. Lifecycle methods pair page
 * statistics, register and stop the location listener, and cancel or defer pending handler
 * messages.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.ChannelManagerActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.baiduloc.LocationService;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.domain.DingzhiRedEntry;
import com.v1.haowai.domain.LocalCityEntry;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.SharedPreUtil;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.ColumnHorizontalScrollView;
import com.v1.haowai.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Position i of mChannelList, of the tab row's children and of fragments is built from the same
 * channel, so every rebuild regenerates tabs and pages together from mChannelList.
 */
public class TabHomeFragment extends V1BaseFragment {
    /**
     * Request code for ChannelManagerActivity; results arriving with any other code are handed to
     * the selected child page instead.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Handler message code for repeating the location cycle 60 seconds after a city lookup fails;
     * onStop cancels it and sets locRetryPending.
     */
    private static final int REQUEST_REPEAT_LOC = 600;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ViewPager mViewPager;
    private ImageView button_more_columns;
    public ImageView shade_left;
    public ImageView shade_right;
    private LayoutInflater mInflater;
    /**
     * Set in onAttach by casting the host activity, so the host must be a MainActivity or
     * attaching throws ClassCastException.
     */
    private MainActivity mActivity;
    /**
     * Message codes handled by MyHandler; REFRESHTAB carries the tab index as a String in msg.obj,
     * SHOW_DINGZHI_RED carries the isnew value.
     */
    private static final int REFRESHTAB = 1001;
    private static final int MSG_SET_ALIAS = 2000;
    private static final int DINGZHI_RED = 2001;
    private static final int SHOW_DINGZHI_RED = 2002;

    /**
     * Ordered channels shown as tabs; replaced as a whole by getChannelLst, by the cache fallback
     * or by the channel manager result, while ChangeCity and localChange edit its local-city entry
     * in place.
     */
    private List<CategoryEntry.CategoryData> mChannelList = new ArrayList<CategoryEntry.CategoryData>();
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    /**
     * Margin and horizontal padding of every tab, 6 dp converted to pixels: at density 3.0 this is
     * 18 px on each side.
     */
    private int mItemJiejv = 0;
    /**
     * Retry view made visible when neither the network response nor the saved channel list can
     * supply categories.
     */
    private View noNetworkly;

    /**
     * Child pages in tab order; the adapter holds a reference to this same list, so initFragment
     * clears and refills it instead of replacing it.
     */
    private ArrayList<V1BaseFragment> fragments = new ArrayList<V1BaseFragment>();
    /**
     * Inflated once and handed back on later onCreateView calls so tabs and pages survive view
     * recreation.
     */
    private View mRootView;
    /**
     * Last city entry returned by the location lookup; the switch-city dialog reads its name and
     * codes.
     */
    private LocalCityEntry LocalNewCity = null;

    private LocationService locationService;
    /**
     * The one switch-city prompt; localChange refuses to build a second while this one is showing.
     */
    private MyDialog dialogCommon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity)activity;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE results with RESULT_OK (-1) are applied; a cancelled channel manager
        // leaves the tabs as they are.
        switch (requestCode){
            case REQUEST_CODE:
                if (resultCode == -1) {
                    // isSort true means the user edited the list, so tabs and pages are rebuilt
                    // from the JSON in userChannel; false means only a tab was picked, so the
                    // pager just moves to Index.
                    boolean isOperate = data.getBooleanExtra("isSort", false);
                    int Index=data.getIntExtra("Index",0);
                    if (isOperate){
                        Gson gson=new Gson();
                        mChannelList = gson.fromJson(data.getStringExtra("userChannel"),new TypeToken<List<CategoryEntry.CategoryData>>(){}.getType());
                        // isLoad false keeps the location service from being started again and is
                        // passed to the first page's constructor.
                        setChangelView(false);
                        // Index is clamped to 0 when the picked tab no longer exists, e.g. Index 5
                        // after the list shrinks to 4 entries becomes 0.
                        if(Index>mChannelList.size()-1){
                            Index=0;
                        }
                        Message msg=MyHandler.obtainMessage();
                        msg.what=REFRESHTAB;
                        msg.obj=""+Index;
                        // Delayed 500 ms because the tab views were only just added and have no
                        // measured width or position until a layout pass runs, and selectTab needs
                        // both to centre the tab.
                        MyHandler.sendMessageDelayed(msg, 500);
                    }else{
                        // Switches page without animation, then highlights and centres the
                        // matching tab.
                        mViewPager.setCurrentItem(Index,false);
                        selectTab(Index);
                    }
                }
                break;
            default:
                // Forwarded to the visible child only when columnSelectIndex is a valid position
                // in fragments.
                if(fragments.size()>columnSelectIndex)
                    fragments.get(columnSelectIndex).onResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mActivity.setTitle("首页");

        // Views are built and categories requested only on the first call; later calls reuse the
        // same tree.
        if (mRootView == null) {
            mRootView = mInflater.inflate(R.layout.tab_fragment_home, null);
            initView();
            initdata();
            initListener();
        }

        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned, otherwise attaching it again would throw.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Constant.isRequestRed is static, so the red-dot request runs once per process however
        // often this fragment starts.
        if(!Constant.isRequestRed) {
            Constant.isRequestRed = true;
            getRedPoint();
        }
        // The listener is registered on every start and unregistered in onStop, keeping one
        // registration while the fragment is started.
        locationService = ((AppContext) mActivity.getApplication()).locationService;
        locationService.registerListener(mListener);
        //注册监听
        int type=mActivity.getIntent().getIntExtra("from", 0);
        // The from extra picks the location options: 0, also the value when the extra is absent,
        // uses the default option, 1 uses getOption(), and any other value keeps whatever option
        // is set.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // A retry cancelled by onStop is run at once here instead of waiting out the rest of its
        // 60 second delay.
        if (locRetryPending) {
            locRetryPending = false;
            locationService.start();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same page names, so each resume
        // is paired with a pause.
        StatService.onPageStart(mActivity, "主页");
        MobclickAgent.onPageStart("homePage");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPageEnd(mActivity, "主页");
        MobclickAgent.onPageEnd("homePage");
    }

    @Override
    public void onStop() {
        // DINGZHI_RED and REQUEST_REPEAT_LOC are cancelled here; a cancelled location retry runs
        // again on the next start. A pending REFRESHTAB or SHOW_DINGZHI_RED still touches the
        // views.
        MyHandler.removeMessages(DINGZHI_RED);
        // hasMessages is checked first so locRetryPending only turns true when a retry was
        // actually waiting.
        if (MyHandler.hasMessages(REQUEST_REPEAT_LOC)) {
            locRetryPending = true;
            MyHandler.removeMessages(REQUEST_REPEAT_LOC);
        }
        locationService.unregisterListener(mListener); //注销掉监听
        // Stopping here drops any fix in progress; a later setChangelView(true), a deferred retry
        // or a pending REQUEST_REPEAT_LOC starts the service again.
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    private void initView() {
        mInflater=LayoutInflater.from(mActivity);
        mScreenWidth = WindowUtils.getScreenWidth(mActivity);
        // One seventh of the screen width, e.g. a 1080 px screen gives 154 px.
        mItemWidth = mScreenWidth / 7;
        mItemJiejv = (int) (6 * WindowUtils.getDensity(mActivity));
        // These lookups run once, because initView is called only when a new root is inflated.
        noNetworkly =  mRootView.findViewById(R.id.noNetworkly);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView)mRootView.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) mRootView.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) mRootView.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout)mRootView.findViewById(R.id.rl_column);
        button_more_columns = (ImageView) mRootView.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager)mRootView.findViewById(R.id.mViewPager);
        shade_left = (ImageView)mRootView.findViewById(R.id.shade_left);
        shade_right = (ImageView)mRootView.findViewById(R.id.shade_right);
    }
    private void initdata() {
        // Categories are requested once here; the retry view repeats the same request.
        getChannelLst();
    }

    private void initListener() {
        button_more_columns.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the manager only when a non-empty channel list exists, passing the current
                // page index so the manager can report it back as Index.
                if(mChannelList!=null&&(mChannelList==null||mChannelList.size()!=0)) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ChannelManagerActivity.class);
                    intent.putExtra("Index", mViewPager.getCurrentItem());
                    startActivityForResult(intent, REQUEST_CODE);
                }
                else{
                    Toast.makeText(mActivity,"获取分类失败，无法编辑分类！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        noNetworkly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing while the connection check fails; the view hides only when a
                // new request is actually sent.
                if(Helper.checkConnectionIsGood(mActivity)){
                    noNetworkly.setVisibility(View.GONE);
                    getChannelLst();
                }
            }
        });
    }


    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView(boolean isLoad) {
        // Rebuilds tab row and pages from mChannelList; both helpers return early on a null or
        // empty list and leave the old tabs and pages in place.
        initTabColumn();
        initFragment(isLoad);
        // Only a load from the server or the saved list starts location, and only once even if
        // several channels have is_area -1.
        if(isLoad){
            for(int i=0;i<mChannelList.size();i++){
                if(mChannelList.get(i).getIs_area()!=null&&mChannelList.get(i).getIs_area().equals("-1")){
                    locationService.start();
                    break;
                }
            }
        }
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // A null or empty list leaves the current tabs untouched.
        if(mChannelList==null||(mChannelList!=null&&mChannelList.size()==0))
            return;
        // Tabs are recreated from scratch, so a red dot shown on an old tab is gone until
        // toggleRedPoint runs again.
        mRadioGroup_content.removeAllViews();
        int count = mChannelList.size();
        mColumnHorizontalScrollView.setParam(mActivity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = mItemJiejv;
            params.rightMargin = mItemJiejv;
            View subview= mInflater.inflate(R.layout.channel_item_red, null);
            // The view id equals the tab index, and the tag holds is_area so ChangeCity and
            // localChange can find the local-city tab by the tag -1.
            subview.setId(i);
            subview.setTag(mChannelList.get(i).getIs_area());
            subview.setPadding(mItemJiejv,5,mItemJiejv,5);
            View redView=subview.findViewById(R.id.imageView1);
            TextView columnTextView=(TextView)subview.findViewById(R.id.textView1);
            View bottom_view=subview.findViewById(R.id.line);
            columnTextView.setTextAppearance(mActivity, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setText(mChannelList.get(i).getCategory_name());
            // columnSelectIndex may come from an earlier build or from saved state; only a tab at
            // exactly that index is pre-selected, and none is when the index is past the end.
            if (columnSelectIndex == i) {
                subview.setSelected(true);
            }
            subview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This loop index shadows the outer i; it finds the clicked view by identity
                    // and moves the pager to its position without animation, and when the page
                    // changes pageListener.onPageSelected refreshes it and centres the tab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        TextView view=(TextView)localView.findViewById(R.id.textView1);
                        View bottom_view=localView.findViewById(R.id.line);
                        if (localView != v){
                            localView.setSelected(false);
                        }else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i, false);
                        }
                    }
                }
            });
            // Added at index i so the child order matches mChannelList order.
            mRadioGroup_content.addView(subview, i ,params);
        }
    }


    /**
     * 初始化Fragment
     */
    private PageTabAdapter mPageTabAdapter;
    /**
     * Creates pages for the channels and a new adapter each time, so the previous adapter and its
     * pages are replaced on every call.
     */
    private void initFragment(boolean isLoad) {
        if(mChannelList==null||(mChannelList!=null&&mChannelList.size()==0))
            return;
        if (fragments == null) {
            fragments = new ArrayList<V1BaseFragment>();
        }
        // The existing list is cleared and reused, and the previous adapter points at this same
        // list.
        fragments.clear();
        int count = mChannelList.size();
        for (int i = 0; i < count; i++) {
            // The first channel becomes the recommend page whatever its typeid, and only this page
            // receives isLoad.
            if (i==0 ) {//推荐界面的特殊tabid
                ContentRecommendVideoComFragment newFragment = ContentRecommendVideoComFragment.newInstance(mChannelList.get(i).getTypeid(), Constant.TUIJIAN_AD, mChannelList.get(i).getIs_addpublish(), isLoad);
                fragments.add(newFragment);
            }else if (mChannelList.get(i).getTypeid().equals("1970")) {
                ContentDingZhiVideoComFragment newFragmentDingzhi = ContentDingZhiVideoComFragment.newInstance(mChannelList.get(i).getTypeid(), (mChannelList.get(i).getAd_json() == null ? "" : mChannelList.get(i).getAd_json().toString()), mChannelList.get(i).getIs_addpublish());
                fragments.add(newFragmentDingzhi);
            }else {
                CategoryEntry.CategoryData channel=mChannelList.get(i);
                // is_area -1 marks the local-city channel; ChangeCity and localChange later cast
                // its page to ContentCityNoVideoFragment.
                if(channel.getIs_area()!=null&&channel.getIs_area().equals("-1")){
                    ContentCityNoVideoFragment newFragment = ContentCityNoVideoFragment.newInstance(mChannelList.get(i).getTypeid(),mChannelList.get(i).getIs_addpublish());
                    fragments.add(newFragment);
                }else if(channel.getFlag()!=null){
                    if(channel.getFlag().equals("0")){
                        ContentMasterNoVideoFragment newFragment2 = ContentMasterNoVideoFragment.newInstance(mChannelList.get(i).getTypeid(),(mChannelList.get(i).getAd_json() == null ? "" : mChannelList.get(i).getAd_json().toString()),mChannelList.get(i).getIs_addpublish());
                        fragments.add(newFragment2);
                    }else if(channel.getFlag().equals("1")){
                        ContentMasterNoVideoFragment newFragment2 = ContentMasterNoVideoFragment.newInstance(mChannelList.get(i).getTypeid(), (mChannelList.get(i).getAd_json() == null ? "" : mChannelList.get(i).getAd_json().toString()),mChannelList.get(i).getIs_addpublish());
                        fragments.add(newFragment2);
                    }else if(channel.getFlag().equals("2")){
                        ContentVideoFragmentSouYeTuijianVideoCom contentVideoFragment=ContentVideoFragmentSouYeTuijianVideoCom.newInstance("videotuijian",(mChannelList.get(i).getAd_json() == null ? "" : mChannelList.get(i).getAd_json().toString()),"");
                        fragments.add(contentVideoFragment);
                    }
                }else{
                    ContentMasterNoVideoFragment newFragment2 = ContentMasterNoVideoFragment.newInstance(mChannelList.get(i).getTypeid(),(mChannelList.get(i).getAd_json() == null ? "" : mChannelList.get(i).getAd_json().toString()),mChannelList.get(i).getIs_addpublish());
                    fragments.add(newFragment2);
                }
            }
        }
        // getChildFragmentManager makes the pages children of this fragment, so they follow its
        // lifecycle.
        mPageTabAdapter = new PageTabAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPageTabAdapter);
        mViewPager.setOnPageChangeListener(pageListener);

    }
    //     notifyDataSetChanged 方法让各种模式的视图都变为过期，新数据将在他们被复用时获取。
    private class PageTabAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the list passed in by reference, so changes to the fragment's list show up here
         * too.
         */
        private ArrayList<V1BaseFragment> myFragments;
        private FragmentManager fm;

        /**
         * Leaves myFragments null, so getCount would throw until setFragments supplies a list.
         */
        public PageTabAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public PageTabAdapter(FragmentManager fm,
                              ArrayList<V1BaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            setFragments(fragments);
        }

        public int getCount() {
            return myFragments.size();
        }

        public Fragment getItem(int position) {
            return myFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page means each notifyDataSetChanged removes all current
            // pages and builds them again from myFragments.
            return POSITION_NONE;
        }


        public void setFragments(ArrayList<V1BaseFragment> fragments) {
            if (this.myFragments != null) {
                // When a list is already held, its fragments are removed and the transaction
                // executed at once, so the manager holds none of them before the new list is
                // shown; commitAllowingStateLoss lets this run even after state has been saved.
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.myFragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            this.myFragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            return obj;
        }

    }
    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // viewPage左右滑动监听事件
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Refreshes the newly selected page with an empty argument before centring its tab; the
        // lookups assume fragments and mChannelList both cover every page position.
        public void onPageSelected(int position) {
            fragments.get(position).refresh("");
            // 动态将tab位置移动到中间
            selectTab(position);
            // Selecting the 1970 channel hides its red dot; a later getRedPoint answer can show it
            // again.
            if(mChannelList.get(position).getTypeid().equals("1970")){
                View redPoint=mRadioGroup_content.getChildAt(position).findViewById(R.id.imageView1);
                redPoint.setVisibility(View.GONE);
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Recorded so saved state and later tab rebuilds select the same tab.
        columnSelectIndex = tab_postion;

        View checkView=mRadioGroup_content.getChildAt(tab_postion);
        int k = checkView.getMeasuredWidth();
        int l = checkView.getLeft();
        // Scroll offset that centres the tab: left 600, width 120 and screen 1080 give 600 + 60 -
        // 540 = 120; smoothScrollTo clamps negative or too large offsets to the scroll range.
        int i2 = l + k / 2 - mScreenWidth / 2;
        mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        //把选中的设置成选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView2 = mRadioGroup_content.getChildAt(j);
            TextView view=(TextView)checkView2.findViewById(R.id.textView1);
            View bottom_view=checkView2.findViewById(R.id.line);

            // 判断是否选中
            if (j != tab_postion){
                checkView2.setSelected(false);
            }else{
                checkView2.setSelected(true);
            }
        }
    }

    /**
     * Posts the comma-separated tag text to MyHandler so the push call runs on the handler's
     * thread.
     */
    private void setPushTag(String tag){
        MyHandler.sendMessage(MyHandler.obtainMessage(MSG_SET_ALIAS, tag));
        repeatCount=1;
    }

    private long lastTime=0;
    private long pressTimeout=500;
    /**
     * Created with the default constructor, so messages run on the Looper of the thread that
     * creates the fragment, and all view work below happens there.
     */
    private Handler MyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESHTAB:
                    // obj was stored as a String, so the index is parsed back; the tab is
                    // highlighted before the pager moves.
                    selectTab(Integer.parseInt(msg.obj.toString()));
                    mViewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()), false);
                    break;
                case MSG_SET_ALIAS:
                    // Null or empty text sends nothing; otherwise each comma-separated piece
                    // becomes one Tag, e.g. two pieces give an array of two, passed with the fixed
                    // third argument haowei.
                    if(msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())){
                        String[] str=msg.obj.toString().split(",");
                        Tag[] tagParam = new Tag[str.length];
                        for(int i=0; i<str.length; i++){
                            Tag t = new Tag();
                            t.setName(str[i]);
                            tagParam[i]=t;
                        }
                        PushManager.getInstance().setTag(mActivity, tagParam,"haowei");
                    }
                    break;
                // Repeats the red-dot request; onStop removes any such message still pending.
                case DINGZHI_RED:
                    getRedPoint();
                    break;
                case SHOW_DINGZHI_RED:
                    toggleRedPoint(msg.obj.toString());
                    break;
                // Restarts location; the listener then repeats the whole city lookup.
                case REQUEST_REPEAT_LOC:
                    locationService.start();
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected index is saved; channels and pages are rebuilt from the network or the
        // saved list.
        outState.putInt("columnSelectIndex", columnSelectIndex);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored only when the key exists, so a fresh start keeps 0; the value takes effect the
        // next time initTabColumn builds the tabs.
        if(savedInstanceState!=null&&savedInstanceState.containsKey("columnSelectIndex")){
            columnSelectIndex=savedInstanceState.getInt("columnSelectIndex",0);
        }
    }

    /**
     * Acts on the first tab whose channel typeid is 1970 only; the loop runs over tab views and
     * reads mChannelList with the same i, relying on both having the same length.
     */
    private void toggleRedPoint(String show){
        if(mRadioGroup_content.getChildCount()>0) {
            for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                if (mChannelList.get(i).getTypeid().equals("1970")) {
                    View redView=mRadioGroup_content.getChildAt(i).findViewById(R.id.imageView1);
                    // Only the string 1 shows the dot; isEmpty guards null, and any other value
                    // hides it.
                    if (!TextUtils.isEmpty(show)&&show.equals("1"))
                        redView.setVisibility(View.VISIBLE);
                    else
                        redView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }
    private void getRedPoint(){
        // Signed-out users get no request, so no dot is shown for them.
        if(LoginInfo.getInstance().isLogin()){
            // lastId is read per user from preferences under the key user_ plus the user id.
            String lastId=SharedPreUtil.getInstant(getActivity()).getPreference("user_"+ LoginInfo.getInstance().getUserId());
            ParamList param = new ParamList();
            param.add(new Parameter("lastId", lastId));
            param.add(new Parameter("token", LoginInfo.getInstance().getToken()));
            param.add(new Parameter("devid", Constant.DEVID));
            param.add(new Parameter("version", Constant.PVERSION));
            param.add(new Parameter("pcode", Constant.PCODE));
            RequestManager.getInstance().getRequest(mActivity,
                    "https://api.newsfeed.example/api/article/my_new", param, 2, new OnResponseListener() {
                        public void onSuccess(Object object, int PageCount,
                                              String TotalCount, String LogoPath) {
                            if(object!=null&&!TextUtils.isEmpty(object.toString()))
                            {
                                Gson gson = new Gson();
                                DingzhiRedEntry dingzhi=gson.fromJson(object.toString(), DingzhiRedEntry.class);
                                // Only isnew equal to 1 posts a message; other answers leave the
                                // dot as it is, and a failed request is ignored.
                                if(dingzhi!=null&&!TextUtils.isEmpty(dingzhi.getIsnew())&&dingzhi.getIsnew().equals("1")){
                                    Message msg=MyHandler.obtainMessage(SHOW_DINGZHI_RED);
                                    msg.obj=dingzhi.getIsnew();
                                    // If the tabs are not built yet when this message runs,
                                    // toggleRedPoint finds no children and the dot is not shown.
                                    MyHandler.sendMessageDelayed(msg, 500);
                                }
                            }
                        }

                        public void onFailure(int nRepCode, final String szMsg) {

                        }
                    });
        }
    }
    /**
     * 获取Column栏目 数据
     */
    private void getChannelLst() {
        // Loads categories, merges them with the saved user ordering and shows them; a failed or
        // rejected request falls back to the saved list or, without one, to the retry view.
        ParamList param = new ParamList();
        param.add(new Parameter("devid", Constant.DEVID));
        param.add(new Parameter("version", Constant.PVERSION));
        param.add(new Parameter("pcode", Constant.PCODE));
        RequestManager.getInstance().getRequest(mActivity,
                "https://api.newsfeed.example/api/category/get_list", param, 1, new OnResponseListener() {
                    public void onSuccess(Object object, int PageCount,
                                          String TotalCount, String LogoPath) {
                        if(object!=null&&!TextUtils.isEmpty(object.toString()))
                        {
                            Gson gson = new Gson();
                            CategoryEntry mChannels = gson.fromJson(object.toString(), CategoryEntry.class);
                            // Result code 1 is the only success; any other code takes the
                            // saved-list fallback further down.
                            if (mChannels.getResult().getCode() == 1) {
                                for (int i = 0; i < mChannels.getCategory_list().size(); i++) {
                                    // order is the 1-based server position, used later to slot
                                    // newly added channels into the user's list.
                                    mChannels.getCategory_list().get(i).setOrder(i + 1);
                                    // For the local-city channel, a city already held in Constant
                                    // overrides the server's default city; with none held, the
                                    // server's city becomes the current one.
                                    if ("-1".equals(mChannels.getCategory_list().get(i).getIs_area())) {
                                        if (!TextUtils.isEmpty(Constant.CurCityCode)) {
                                            mChannels.getCategory_list().get(i).setTypeid(Constant.CurTypeid);
                                            mChannels.getCategory_list().get(i).setCityCode(Constant.CurCityCode);
                                            mChannels.getCategory_list().get(i).setCategory_name(Constant.CurCityName);
                                            mChannels.getCategory_list().get(i).setWeatherCode(Constant.CurWeatherCode);
                                            mChannels.getCategory_list().get(i).setAd_type(Constant.CurAdType);
                                            mChannels.getCategory_list().get(i).setAndroid_key(Constant.CurAndroidKey);
                                            mChannels.getCategory_list().get(i).setAd_json(Constant.CurADJSON);
                                        } else {
                                            Constant.CurTypeid = mChannels.getCategory_list().get(i).getTypeid();
                                            Constant.CurCityCode = mChannels.getCategory_list().get(i).getCityCode();
                                            Constant.CurCityName = mChannels.getCategory_list().get(i).getCategory_name();
                                            Constant.CurWeatherCode = mChannels.getCategory_list().get(i).getWeatherCode();
                                            Constant.CurAdType = mChannels.getCategory_list().get(i).getAd_type();
                                            Constant.CurAndroidKey = mChannels.getCategory_list().get(i).getAndroid_key();
                                            Constant.CurADJSON = (mChannels.getCategory_list().get(i).getAd_json() == null ? "" : mChannels.getCategory_list().get(i).getAd_json().toString());
                                        }
                                    }
                                }
                                // Saved ordering from an earlier run; when present the server list
                                // is merged into it, otherwise a fresh ordering is built from the
                                // server list alone.
                                CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                                if (mCustomChannelLst != null) {
                                    CustomChannelLst NewCustomChannelLst = new CustomChannelLst();
                                    NewCustomChannelLst.setUserLst(new ArrayList<CategoryEntry.CategoryData>());
                                    NewCustomChannelLst.setOtherLst(new ArrayList<CategoryEntry.CategoryData>());
                                    // Entry 0 of the saved user list is kept exactly as saved, so
                                    // the stored first channel is never replaced by server data.
                                    NewCustomChannelLst.getUserLst().add(mCustomChannelLst.getUserLst().get(0));
                                    // Saved channels keep their saved position but take fresh
                                    // server data; each match is removed from the server list so
                                    // it is placed only once, and saved channels the server no
                                    // longer sends are dropped.
                                    for (int i = 1; i < mCustomChannelLst.getUserLst().size(); i++) {
                                        for (int k = 0; k < mChannels.getCategory_list().size(); k++) {
                                            if (mCustomChannelLst.getUserLst().get(i).getTypeid().equals(mChannels.getCategory_list().get(k).getTypeid())) {
                                                NewCustomChannelLst.getUserLst().add(mChannels.getCategory_list().get(k));
                                                mChannels.getCategory_list().remove(k);
                                                break;
                                            }
                                        }
                                    }
                                    // The same matching for the saved other list, skipped once the
                                    // server list is empty.
                                    if (mChannels.getCategory_list().size() > 0 && mCustomChannelLst.getOtherLst() != null)
                                        for (int i = 0; i < mCustomChannelLst.getOtherLst().size(); i++) {
                                            for (int k = 0; k < mChannels.getCategory_list().size(); k++) {
                                                if (mCustomChannelLst.getOtherLst().get(i).getTypeid().equals(mChannels.getCategory_list().get(k).getTypeid())) {
                                                    NewCustomChannelLst.getOtherLst().add(mChannels.getCategory_list().get(k));
                                                    mChannels.getCategory_list().remove(k);
                                                    break;
                                                }
                                            }
                                        }
                                    // Leftover server channels are new: type 1 goes into the user
                                    // list at its order index, others into the other list.
                                    // Example: user [R,A,B]; new C with order 2 is inserted at
                                    // index 2 giving [R,A,C,B]; new D with order 4 is not below
                                    // size 4 and is appended.
                                    if (mChannels.getCategory_list().size() > 0) {
                                        for (int i = 0; i < mChannels.getCategory_list().size(); i++) {
                                            CategoryEntry.CategoryData cdata = mChannels.getCategory_list().get(i);
                                            if (cdata.getType().equals("1")) {
                                                if (cdata.getOrder() < NewCustomChannelLst.getUserLst().size()) {
                                                    NewCustomChannelLst.getUserLst().add(cdata.getOrder(), cdata);
                                                } else {
                                                    NewCustomChannelLst.getUserLst().add(cdata);
                                                }
                                            } else {
                                                NewCustomChannelLst.getOtherLst().add(cdata);
                                            }
                                        }
                                    }
                                    mCustomChannelLst = NewCustomChannelLst;
                                } else {
                                    mCustomChannelLst = new CustomChannelLst();
                                    mCustomChannelLst.setUserLst(new ArrayList<CategoryEntry.CategoryData>());
                                    mCustomChannelLst.setOtherLst(new ArrayList<CategoryEntry.CategoryData>());
                                    // First run: a synthetic recommend channel with typeid 0 and
                                    // ad type big is created to precede all type 1 server
                                    // channels.
                                    CategoryEntry.CategoryData cdata = new CategoryEntry().new CategoryData();
                                    cdata.setCategory_name("推荐");
                                    cdata.setTypeid("0");
                                    cdata.setAd_type("big");
                                    for (int i = 0; i < mChannels.getCategory_list().size(); i++) {
                                        CategoryEntry.CategoryData cdata2 = mChannels.getCategory_list().get(i);
                                        if (cdata2.getType().equals("1")) {
                                            mCustomChannelLst.getUserLst().add(cdata2);
                                        } else {
                                            mCustomChannelLst.getOtherLst().add(cdata2);
                                        }
                                    }
                                    // Inserted after the loop so it ends up at index 0, the
                                    // position initFragment turns into the recommend page.
                                    mCustomChannelLst.getUserLst().add(0, cdata);
                                }
                                // Persisted under chennels2; the next load and every fallback read
                                // it back through getChannels2.
                                String newResult = gson.toJson(mCustomChannelLst);
                                AppContext.savePreference("chennels2", newResult);
                                mChannelList = mCustomChannelLst.getUserLst();
                                setChangelView(true);
                            } else {

                                // A non-success result code takes the same fallback as a network
                                // failure.
                                CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                                if (mCustomChannelLst != null) {
                                    mChannelList = mCustomChannelLst.getUserLst();
                                    setChangelView(true);
                                } else {
                                    noNetworkly.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }

                    // Network failure shows the saved channels if any exist; otherwise the retry
                    // view appears, and its click repeats this request.
                    public void onFailure(int nRepCode, final String szMsg) {

                        CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                        if (mCustomChannelLst != null) {
                            mChannelList = mCustomChannelLst.getUserLst();
                            setChangelView(true);
                        } else {
                            noNetworkly.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void getChannelLst2() {
        ParamList param = new ParamList();
        param.add(new Parameter("devid", Constant.DEVID));
        param.add(new Parameter("version", Constant.PVERSION));
        param.add(new Parameter("pcode", Constant.PCODE));
        RequestManager.getInstance().getRequest(mActivity,
                "https://api.newsfeed.example/api/category/get_list", param, 1, new OnResponseListener() {
                    public void onSuccess(Object object, int PageCount,
                                          String TotalCount, String LogoPath) {
                        try {
                            if(object!=null&&!TextUtils.isEmpty(object.toString()))
                            {
                                Gson gson = new Gson();
                                CategoryEntry mChannels=gson.fromJson(object.toString(), CategoryEntry.class);
                                mChannels.getResult().getCode();
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Failure takes the same saved-list fallback as getChannelLst.
                    public void onFailure(int nRepCode, final String szMsg) {
                        CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                        if(mCustomChannelLst!=null){
                            mChannelList=mCustomChannelLst.getUserLst();
                            setChangelView(true);
                        }else{
                            noNetworkly.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    int repeatCount=0;
    /**
     * Set by onStop when a location retry was cancelled and cleared by the next onStart, which
     * starts location at once.
     */
    private boolean locRetryPending = false;
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server errors are ignored and the service keeps running; any other
            // result stops it.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                locationService.stop();
                // Only GPS, network and offline fixes go on to the city lookup; other result types
                // end here with the service stopped.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // Without a usable connection neither the tag nor the lookup is sent, and no
                    // retry is scheduled.
                    if(Helper.checkConnectionIsGood(mActivity)){
                        // The push tag text depends only on whether the fix's city code equals
                        // 131.
                        if(location!=null&&location.getCityCode()!=null&&location.getCityCode().equals("131")){
                            setPushTag("北京,android_3_5");
                        }else{
                            setPushTag("非北京,android_3_5");
                        }
                        Logger.i("init", "get_city");
                        ParamList param= new ParamList();
                        param.add(new Parameter("devid", Constant.DEVID));
                        param.add(new Parameter("version",Constant.PVERSION));
                        param.add(new Parameter("pcode",Constant.PCODE));
                        param.add(new Parameter("lat",""+location.getLatitude()));
                        param.add(new Parameter("lng",""+location.getLongitude()));
                        // Sends latitude and longitude as decimal strings to resolve a city entry.
                        RequestManager.getInstance().getRequest(mActivity, "https://api.newsfeed.example/api/city/get_city", param, 2, new OnResponseListener() {
                            public void onSuccess(Object object, int PageCount,
                                                  String TotalCount, String LogoPath) {
                                if(object!=null&&!TextUtils.isEmpty(object.toString())){
                                    Gson gson = new Gson();
                                    LocalNewCity = gson
                                            .fromJson(object.toString(), LocalCityEntry.class);
                                    // On code 1 the KE_ fields take the located city; the Cur
                                    // fields are refreshed only when the located city code equals
                                    // the current one, otherwise the user is asked.
                                    if (LocalNewCity.getResult().getCode() == 1) {
                                        Constant.KE_CurCityName = LocalNewCity.getCityInfo().getCityName();
                                        Constant.KE_CurTypeid = LocalNewCity.getCityInfo().getTypeid();
                                        Constant.KE_CurCityCode = LocalNewCity.getCityInfo().getCityCode();
                                        Constant.KE_CurWeatherCode = LocalNewCity.getCityInfo().getWeatherCode();
                                        Constant.KE_CurMoJiWeatherCode=LocalNewCity.getCityInfo().getMojiCode();
                                        Constant.KE_Cur_CT_AD_JSON=(LocalNewCity.getCityInfo().getAd_json() == null ? "" : LocalNewCity.getCityInfo().getAd_json().toString());
                                        // Calls equals on Constant.CurCityCode, which must be
                                        // non-null by this point.
                                        if(Constant.CurCityCode.equals(LocalNewCity.getCityInfo().getCityCode())){
                                            Constant.CurCityName = LocalNewCity.getCityInfo().getCityName();
                                            Constant.CurTypeid = LocalNewCity.getCityInfo().getTypeid();
                                            Constant.CurCityCode = LocalNewCity.getCityInfo().getCityCode();
                                            Constant.CurWeatherCode=LocalNewCity.getCityInfo().getWeatherCode();
                                            Constant.CurMoJiWeatherCode=LocalNewCity.getCityInfo().getMojiCode();
                                            Constant.CurAdType=LocalNewCity.getCityInfo().getAd_type();
                                            Constant.CurAndroidKey = LocalNewCity.getCityInfo().getAndroid_key();
                                            Constant.CurADJSON=(LocalNewCity.getCityInfo().getAd_json() == null ? "" : LocalNewCity.getCityInfo().getAd_json().toString());
                                            // Saves the refreshed current city so it is restored
                                            // on later runs.
                                            AppContext.getInstance().saveCurCity(Constant.CurCityCode,Constant.CurCityName,Constant.CurWeatherCode,Constant.CurTypeid,Constant.CurMoJiWeatherCode,Constant.CurAdType,Constant.CurAndroidKey,Constant.CurADJSON);
                                        } else {
                                            // A different city leads to the switch prompt;
                                            // localChange shows nothing new while a prompt is
                                            // already open.
                                            localChange();
                                        }
                                    }
                                }
                            }

                            public void onFailure(int nRepCode, final String szMsg) {
                                // A failed lookup repeats the whole location cycle after 60000 ms;
                                // onStop defers it to the next start.
                                Message msg1 = MyHandler.obtainMessage(REQUEST_REPEAT_LOC);
                                MyHandler.sendMessageDelayed(msg1, 60000);
                            }
                        });
                    }
                }

            }
        }
    };

    /**
     * Applies the city already held in Constant to the first local-city tab and its channel entry
     * and persists the list; the final cast needs the selected page to be a
     * ContentCityNoVideoFragment, so this must run only while the city tab is selected.
     */
    public void ChangeCity() {
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            if (checkView.getTag() != null && checkView.getTag().toString().equals("-1")) {
                TextView columnTextView = (TextView) checkView.findViewById(R.id.textView1);
                columnTextView.setText(Constant.CurCityName);
                // The tab's layout params are replaced with wrap-content height, unlike the
                // match-parent height used when the tab was built.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = mItemJiejv;
                params.rightMargin = mItemJiejv;
                checkView.setLayoutParams(params);
                mChannelList.get(j).setTypeid(Constant.CurTypeid);
                mChannelList.get(j).setCategory_name(Constant.CurCityName);
                mChannelList.get(j).setCityCode(Constant.CurCityCode);
                mChannelList.get(j).setWeatherCode(Constant.CurWeatherCode);
                mChannelList.get(j).setMojiCode(Constant.CurMoJiWeatherCode);
                mChannelList.get(j).setAd_type(Constant.CurAdType);
                mChannelList.get(j).setAndroid_key(Constant.CurAndroidKey);
                mChannelList.get(j).setAd_json(Constant.CurADJSON);
                // Saving happens only when a saved ordering exists, and then stores the whole user
                // list with the edited entry.
                CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                if (mCustomChannelLst != null) {
                    mCustomChannelLst.setUserLst(mChannelList);
                    String newResult = new Gson().toJson(mCustomChannelLst);
                    AppContext.savePreference("chennels2", newResult);
                }
                break;
            }
        }
        ((ContentCityNoVideoFragment)fragments.get(columnSelectIndex)).changeCity();
    }
    /**
     * Prompts once for LocalNewCity and, on acceptance, makes it the current city everywhere the
     * fragment tracks it.
     */
    private void localChange(){
        // A visible dialog means the user has not answered yet; a dismissed one is discarded and
        // rebuilt.
        if (dialogCommon != null) {
            if (dialogCommon.isShowing())
                return;
            else
                dialogCommon = null;
        }
        if (LocalNewCity != null) {
            dialogCommon = new MyDialog(mActivity, R.style.dialog_custom, true);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout linearlayout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_version_updata, null);
            linearlayout.setMinimumWidth(10000);
            dialogCommon.setCanceledOnTouchOutside(true);
            dialogCommon.setContentView(linearlayout);
            // With setCancelable(false) and the later setCanceledOnTouchOutside(false) in effect,
            // only the two buttons close this dialog.
            dialogCommon.setCancelable(false);
            dialogCommon.setCanceledOnTouchOutside(false);
            TextView versionIntro1 = (TextView) dialogCommon
                    .findViewById(R.id.version_intro_1);
            versionIntro1.setText("系统定位到您在"
                    + LocalNewCity.getCityInfo().getCityName()+"是否切换?");
            TextView versionIntro2 = (TextView) dialogCommon
                    .findViewById(R.id.version_intro_2);
            versionIntro2.setVisibility(View.GONE);
            dialogCommon.findViewById(R.id.version_btn_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Declining stops location and keeps the current city; a later lookup
                            // may prompt again.
                            locationService.stop();
                            dialogCommon.dismiss();
                        }
                    });
            dialogCommon.findViewById(R.id.version_btn_sure)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            locationService.stop();
                            if (LocalNewCity != null) {
                                // Accepting copies the located city into the Cur fields and
                                // persists it before the tab and channel entry are updated.
                                Constant.CurCityName = LocalNewCity.getCityInfo().getCityName();
                                Constant.CurTypeid = LocalNewCity.getCityInfo().getTypeid();
                                Constant.CurCityCode = LocalNewCity.getCityInfo().getCityCode();
                                Constant.CurWeatherCode = LocalNewCity.getCityInfo().getWeatherCode();
                                Constant.CurMoJiWeatherCode=LocalNewCity.getCityInfo().getMojiCode();
                                Constant.CurAdType = LocalNewCity.getCityInfo().getAd_type();
                                Constant.CurAndroidKey = LocalNewCity.getCityInfo().getAndroid_key();
                                Constant.CurADJSON=(LocalNewCity.getCityInfo().getAd_json() == null ? "" : LocalNewCity.getCityInfo().getAd_json().toString());
                                AppContext.getInstance().saveCurCity(Constant.CurCityCode,Constant.CurCityName,Constant.CurWeatherCode,Constant.CurTypeid,Constant.CurMoJiWeatherCode,Constant.CurAdType,Constant.CurAndroidKey,Constant.CurADJSON);
                                // -100 marks no match; it never equals a valid columnSelectIndex,
                                // so the page refresh below is skipped when no city tab exists.
                                int localindex=-100;
                                for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
                                    View checkView = mRadioGroup_content.getChildAt(j);
                                    if (checkView.getTag() != null && checkView.getTag().toString().equals("-1")) {
                                        TextView columnTextView = (TextView) checkView.findViewById(R.id.textView1);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.leftMargin = mItemJiejv;
                                        params.rightMargin = mItemJiejv;
                                        checkView.setLayoutParams(params);
                                        columnTextView.setText(Constant.CurCityName);
                                        mChannelList.get(j).setTypeid(Constant.CurTypeid);
                                        mChannelList.get(j).setCategory_name(Constant.CurCityName);
                                        mChannelList.get(j).setCityCode(Constant.CurCityCode);
                                        mChannelList.get(j).setWeatherCode(Constant.CurWeatherCode);
                                        mChannelList.get(j).setMojiCode(Constant.CurMoJiWeatherCode);
                                        mChannelList.get(j).setAd_type(Constant.CurAdType);
                                        mChannelList.get(j).setAndroid_key(Constant.CurAndroidKey);
                                        mChannelList.get(j).setAd_json(Constant.CurADJSON);
                                        CustomChannelLst mCustomChannelLst = AppContext.getInstance().getChannels2();
                                        if (mCustomChannelLst != null) {
                                            mCustomChannelLst.setUserLst(mChannelList);
                                            String newResult = new Gson().toJson(mCustomChannelLst);
                                            AppContext.savePreference("chennels2", newResult);
                                        }
                                        localindex=j;
                                        break;
                                    }
                                }
                                // Only a city page that is currently selected is told to change
                                // city; an unselected one is not refreshed here.
                                if(localindex==columnSelectIndex)
                                    ((ContentCityNoVideoFragment)fragments.get(columnSelectIndex)).changeCity();
                            }
                            dialogCommon.dismiss();
                        }
                    });
            dialogCommon.show();
        }
    }
}
