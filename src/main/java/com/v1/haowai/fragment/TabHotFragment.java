/*
 * Hosts the "热点" tab: a ViewPager whose adapter holds one child page built by
 * HotPointVideoComFragment2 with HOT_AD, plus a no-network overlay that retries loading when
 * tapped. The root view is inflated once and reused by later onCreateView calls, after being
 * detached from any old parent. onAttach must run before onCreateView because setup reads
 * mActivity. Activity results are forwarded to the child at columnSelectIndex, and that index is
 * saved and restored with the instance state.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.util.Helper;

import java.util.ArrayList;

public class TabHotFragment extends V1BaseFragment  {

    private String TAG = "TabVideoFragment";
    private static final int REQUEST_CODE = 1000;
    // 视频索引
    private int columnSelectIndex = 0;
    /**
     * This is the same list object handed to the adapter in initFragment, so the adapter and this
     * fragment share one set of children.
     */
    private ArrayList<V1BaseFragment> fragments = new ArrayList<V1BaseFragment>();
    private View mRootView;
    private ViewPager mViewPager;

    private LayoutInflater mInflater;
    private PageTabAdapter mPageTabAdapter;
    private MainActivity mActivity;

    private View noNetworkly;

    /**
     * Every callback is empty, so paging never changes columnSelectIndex; the index changes only
     * through state restore.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its requestCode, goes to the current child's onResult; with one
        // child, any index other than 0 would throw IndexOutOfBoundsException.
        fragments.get(columnSelectIndex).onResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mActivity.setTitle("热点");
        // The guard makes view setup and fragment creation run once per instance; without it, each
        // recreation would add another child to fragments.
        if (mRootView == null) {
            mRootView = mInflater.inflate(R.layout.tab_fragment_hot, null);
            initView();
            initListener();
            initFragment();
        }
        // A cached view may still be attached to the last container; removing it avoids the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end calls in onPause so each visit is timed by both analytics services,
        // under the names "热点" and "videoPage".
        StatService.onPageStart(mActivity, "热点");
        MobclickAgent.onPageStart("videoPage");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(mActivity, "热点");
        MobclickAgent.onPageEnd("videoPage");
    }

    private void initView() {
        mInflater = LayoutInflater.from(mActivity);
        // findViewById returns null if tab_fragment_hot lacks these ids, and initListener would
        // then fail on noNetworkly.
        mViewPager = (ViewPager) mRootView.findViewById(R.id.mViewPager);
        noNetworkly = mRootView.findViewById(R.id.noNetworkly);
    }

    private void initListener() {
        noNetworkly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only when the connection check passes is the overlay hidden and the first child
                // refreshed with an empty string; otherwise the tap does nothing.
                if (Helper.checkConnectionIsGood(mActivity)) {
                    noNetworkly.setVisibility(View.GONE);

                    noNetworkly.setVisibility(View.GONE);
                    // Always refreshes index 0, not columnSelectIndex.
                    fragments.get(0).refresh("");

                }

            }
        });

    }

    /**
     * flag goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE. This
     * works only after onCreateView, because noNetworkly is set in initView.
     */
    public void ToggleNoWorkView(int flag) {
        noNetworkly.setVisibility(flag);
    }

    // 设置频道
    private void initFragment() {
        // The only channel; the arguments "1", HOT_AD and "" are passed to newInstance as they
        // stand.
        fragments.add(HotPointVideoComFragment2.newInstance("1", Constant.HOT_AD, ""));
        // getChildFragmentManager nests the pages in this fragment's lifecycle rather than the
        // activity's.
        mPageTabAdapter = new PageTabAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPageTabAdapter);
        mViewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save Current Column Selected Index
        outState.putInt("columnSelectIndex", columnSelectIndex);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the index written in onSaveInstanceState, falling back to 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("columnSelectIndex")) {
            // Restore Last Column Index
            columnSelectIndex = savedInstanceState.getInt("columnSelectIndex", 0);
        }
    }

    // ViewPage适配器
    private class PageTabAdapter extends FragmentStatePagerAdapter {
        private ArrayList<V1BaseFragment> myFragments;
        private FragmentManager fm;

        @Override
        public int getCount() {
            return myFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return myFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so a
            // replaced fragment list actually shows instead of the old pages being kept.
            return POSITION_NONE;
        }

        /**
         * This constructor leaves myFragments null, so setFragments must run before the pager asks
         * for getCount.
         */
        public PageTabAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }

        public PageTabAdapter(FragmentManager fm, ArrayList<V1BaseFragment> fragments) {
            super(fm);
            this.fm = fm;
            setFragments(fragments);
        }

        /**
         * On the first call myFragments is null and only the assignment and notify run; later
         * calls first remove every old child from the manager in a single transaction.
         */
        public void setFragments(ArrayList<V1BaseFragment> fragments) {
            if (myFragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : myFragments) {
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removals at once, so the old fragments are gone before
                // notifyDataSetChanged asks for new items.
                fm.executePendingTransactions();
            }
            myFragments = fragments;
            notifyDataSetChanged();
        }
    }

}
