/*
 * Shows the headline screen as swipeable channel tabs over a ViewPager. The channel list is built
 * in code with fixed ids; the pager adapter creates each page by position (RecommendFragment at 0,
 * NewsFragment at 1, ClassifyFragment for the rest) and names each page fragment after its channel
 * cid. Through that cid, re-selecting the recommend tab finds its fragment, clears its red-dot
 * flag and asks it to refresh. The channel manager screen can return a reordered list, which
 * replaces the adapter's data and rebuilds the pages.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.activity.ChannelManagerActivity;
import com.v1.haowai.adapter.FragmentPagerAdapterNew;
import com.v1.haowai.domain.Channel;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.util.Utility;
import com.v1.haowai.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MainPageHeadlineFragment extends V1BaseFragment implements IRefresh, View.OnClickListener {

    private LayoutInflater mInflater;
    private View         mRootView;
    private PagerSlidingTabStrip mPagerTab;
    private ViewPager mViewPager;
    private ImageView mIvAdd,mIvLive;
    private List<Channel> mChannelLst;
    private FragmentManager mFragmentManager;
    private PageTabAdapter mPageTabAdapter;

    //推荐默认在第一位
    private static final int RECOMMEND_POSITION = 0;

    //新闻默认在第二位
    private static final int NEW_POSITION = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_main_page_headline, container, false);

        // Views must exist before listeners are set, and initData attaches the adapter to them.
        initView();
        setListener();
        initData();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics timing for the page, paired with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }

    private void initView() {

        mPagerTab = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tab_topline);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_viewpager);
        mIvAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mIvLive = (ImageView) mRootView.findViewById(R.id.iv_live);

        mPagerTab.setTextSize(14);
        mPagerTab.setSeltabTextSize(18);
    }

    private void setListener() {
        mIvAdd.setOnClickListener(this);
        mIvLive.setOnClickListener(this);

        // Runs on every tab selection but only acts for the recommend tab at position 0.
        mPagerTab.setOnTabPageSelected(new PagerSlidingTabStrip.OnTabPageSelected() {
            @Override
            public void onTabPageSelected(int position) {
                //如果是推荐触发刷新
                if (position == RECOMMEND_POSITION) {
                    //去掉更新红点
                    if (mChannelLst != null && mChannelLst.size() > position) {
                        // A flag of 0 clears the red dot, since getPageState reports each
                        // channel's flag to the tab strip.
                        mChannelLst.get(position).setFlag(0);
                        mPagerTab.notifyDataSetChanged();
                    }

                    if (mPageTabAdapter != null) {
                        Channel channel = mPageTabAdapter.getmLstData().get(position);
                        if (channel != null && !TextUtils.isEmpty(channel.getCid())) {
                            // The cid is the same value makeFragmentName returns for this index,
                            // and getItem always puts a RecommendFragment at position 0, so the
                            // cast holds.
                            RecommendFragment mFragment = (RecommendFragment)
                                    mFragmentManager.findFragmentByTag(channel.getCid());
                            if (mFragment != null) {
                                mFragment.refresh(null);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        //隐藏全民直播
        mIvLive.setVisibility(View.GONE);

        loadCachedData();
        // Must run before the adapter is set up, because makeFragmentName and setmLstData both
        // read mChannelLst.
        getChannelLst();

        mFragmentManager = getActivity().getSupportFragmentManager();
        mPageTabAdapter  = new PageTabAdapter(mFragmentManager);
        mPageTabAdapter.setMakeFragmentName(new FragmentPagerAdapterNew.MakeFragmentName() {
            @Override
            public String makeFragmentName(int viewId, int index) {
                // Each page fragment is named by its channel cid, which is what onTabPageSelected
                // looks it up by.
                return mChannelLst.get(index).getCid();
            }
        });
        mPageTabAdapter.setmLstData(mChannelLst);
        mViewPager.setAdapter(mPageTabAdapter);
        // The screen opens on the news tab at position 1 rather than on the recommend tab.
        mViewPager.setCurrentItem(NEW_POSITION);
        // Comes after setAdapter so the tab strip can read titles and count from the adapter.
        mPagerTab.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChannelManagerActivity.class);
                // Sends the current tab index; the result comes back in onActivityResult under
                // REQUEST_CODE.
                intent.putExtra("Index", mViewPager.getCurrentItem());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            }
        }
    }

    /**
     * 载入缓存数据
     */
    private void loadCachedData() {
        String json = Utility.ReadTxtFile(getActivity(), "CustomChannelCache.txt");

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            CustomChannelLst mCustomChannelLst = gson.fromJson(json, CustomChannelLst.class);
        }
    }

    private  void getChannelLst() {
        // Builds nine channels with cids 0001 to 0009 in a fixed order; a new list is created on
        // each call.
        mChannelLst = new ArrayList<Channel>();

        Channel tempChannel = new Channel();
        tempChannel.setCid("0001");
        tempChannel.setName("推荐");
        // Only the recommend channel starts with flag 1, so only its tab starts with the red dot.
        tempChannel.setFlag(1);
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0002");
        tempChannel.setName("新闻");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0003");
        tempChannel.setName("娱乐");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0004");
        tempChannel.setName("搞笑");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0005");
        tempChannel.setName("体育");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0006");
        tempChannel.setName("军事");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0007");
        tempChannel.setName("汽车");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0008");
        tempChannel.setName("科技");
        mChannelLst.add(tempChannel);
        tempChannel = new Channel();
        tempChannel.setCid("0009");
        tempChannel.setName("财经");
        mChannelLst.add(tempChannel);


        CustomChannelLst mLst = new CustomChannelLst();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mLst);

        // 保存请求的内容
        Utility.CacheData(getActivity(), "CustomChannelCache.txt", jsonStr);
    }

    /**
     * 频道管理页的请求码
     */
    private static final int REQUEST_CODE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // 从频道管理页返回
                if (resultCode == Activity.RESULT_OK) {
                    // When isSort is false the channel list is kept and only the selected tab
                    // changes.
                    boolean isOperate = data.getBooleanExtra("isSort", false);
                    int Index = data.getIntExtra("Index", 0);

                    if (isOperate) {
                        // Replaces the list with the user's channel order; the adapter then
                        // rebuilds every page for the new list.
                        mChannelLst = (List<Channel>)data.getSerializableExtra("userChannel");
                        mPageTabAdapter.setmLstData(mChannelLst);
                        mPagerTab.notifyDataSetChanged();
                    }

                    // Selects the index returned by the manager, or 0 when none is given.
                    mViewPager.setCurrentItem(Index);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Supplies titles, page fragments and red-dot state for each channel in mLstData.
     */
    private class PageTabAdapter extends FragmentPagerAdapterNew implements PagerSlidingTabStrip.StateTabProvider {
        private  List<Channel> mLstData = new ArrayList<Channel> ();

        public List<Channel> getmLstData() {
            return mLstData;
        }

        public void setmLstData(List<Channel> mLstData) {
            // Notifying here lets the pager pick up a new count and rebuild its pages.
            this.mLstData = mLstData;
            notifyDataSetChanged();
        }

        public PageTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLstData.get(position).getName();
        }

        @Override
        public int getCount() {
            return mLstData.size();
        }

        @Override
        public Fragment  getItem(int position) {
            V1BaseFragment v1BaseFragment;
            // The page type depends on position, not on cid, so after reordering whichever channel
            // sits first gets a RecommendFragment.
            switch(position) {
                //推荐
                case RECOMMEND_POSITION:
                    v1BaseFragment = RecommendFragment.newInstance(mLstData.get(position).getCid());
                    break;

                //新闻
                case NEW_POSITION:
                    v1BaseFragment = NewsFragment.newInstance(mLstData.get(position).getCid());
                    break;

                default:
                    v1BaseFragment = ClassifyFragment.newInstance(mLstData.get(position).getCid());
                    break;
            }
            return v1BaseFragment;
        }

        @Override
        public int getPageState(int position) {
            return mLstData.get(position).getFlag();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager discard and recreate every page on each
            // notifyDataSetChanged, so reordered channels get fresh fragments.
            return POSITION_NONE;
        }
    }
}
