/*
 * Runs a subscription screen with three swipeable pages (index 0, 1, 2) and a tab header whose
 * highlight follows the current page. onCreateView inflates the layout, then initView looks up
 * views, initData builds the pages, the adapter and the page listener, and setListener wires the
 * three tab areas. Taps and the handler's message go through setSelect, which sends a logged-out
 * user to the login activity for page 2 and otherwise restyles the header with setTab and moves
 * the pager. Swipes skip setSelect and reach setTab directly from onPageSelected.
 */
package com.v1.haowai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The header styling is kept in step with the pager by hand: every page change must end in setTab
 * with the same index, or the highlighted tab and the visible page drift apart.
 */
public class MainPageSubscribeFragment extends V1BaseFragment implements IRefresh
{
	
	private final String TAG = "MainPageSubscribeFragment";
	
	private LayoutInflater mInflater;
	/***********************************************
	 * 指定跳到哪里的模板码
	 */
	private final int	STATE_GO_SELECTION = 2;
	
	/***********************************************
	 * 控件部分
	 */
	private ViewPager mViewPager;
	private View mRootView;
	
	// 上方的tab部分
	private RelativeLayout layoutSelection, layoutByTime, layoutMySubscribe;
	private TextView txtSelection, txtTime, txtMySub;
	private View line_selection, line_time, line_mysub;
	/*************************************************
	 * viewpage 的 管理者 及 应用集合
	 */
	private FragmentPagerAdapter mAdapter;
	/**
	 * Position in this list is the page index used by setSelect, setTab and the tab click
	 * listeners, so reordering it means changing all of them.
	 */
	private List<Fragment> mFragments;
	
	/*************************************************
	 * 交给我的订阅页，用于切回精选
	 */
	Handler handler = new Handler()
	{
		// The handler is bound to the looper of the thread that constructs this fragment, and it
		// is handed to the third page so that page can post a message to switch back to page 0.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// The value 2 here is a message code that leads to page 0, not a page index.
				case STATE_GO_SELECTION:
					Logger.i(TAG, "来精选了");
					setSelect(0);
					break;

				default:
					break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		mRootView = mInflater.inflate(R.layout.fragment_main_page_subscribe, container, false);
		// initView must run first, because initData uses mViewPager and its final setSelect(0)
		// styles the header text views found there.
		initView();
		initData();
		setListener();
		return mRootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/*********************************************************************
	 * initView部分
	 */
	private void initView() 
	{
		mViewPager = (ViewPager) mRootView.findViewById(R.id.subscribe_viewpage);
		layoutSelection = (RelativeLayout)mRootView.findViewById(R.id.head_subscribe_selection_back);
		layoutByTime = (RelativeLayout)mRootView.findViewById(R.id.head_subscribe_time_back);
		layoutMySubscribe = (RelativeLayout)mRootView.findViewById(R.id.head_subscribe_mysubscribe_back);
		txtSelection = (TextView) mRootView.findViewById(R.id.head_selection_txt);
		line_selection = mRootView.findViewById(R.id.head_bar_line1);
		txtTime = (TextView) mRootView.findViewById(R.id.head_time_txt);
		line_time = mRootView.findViewById(R.id.head_bar_line2);
		txtMySub = (TextView) mRootView.findViewById(R.id.head_mysubscribe_txt);
		line_mysub = mRootView.findViewById(R.id.head_bar_line3);
	}
	
	/*********************************************************************
	 * initData部分
	 */
	private void initData()
	{
		//viewpage集合初始化
		mFragments = new ArrayList<Fragment>();
		/*************************************************************
		 * 1、 添加集合
		 */
			//精选
			Fragment mTabSelection = new FragmentSubscribeSelection();
			//时间
			Fragment mTabTime = new FragmentSubscribeTime();
			//我的订阅
			Fragment mTabMy = new FragmentSubscribeMy(handler);
			
			//设置进集合
			mFragments.add(mTabSelection);
			mFragments.add(mTabTime);
			// Adding in this order makes page 2 the one that holds the handler.
			mFragments.add(mTabMy);
			
		/*************************************************************
		 * 2、 adapter
		 */
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager())
		{
			@Override
			public int getCount()
			{
				// Pages come from mFragments, so the adapter hands out the same instances created
				// in initData, except pages the system restored, which the pager keeps.
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int arg0)
			{
				// Any index from 0 to size()-1 is valid, because getCount reports the list size.
				return mFragments.get(arg0);
			}
		};
		//==========设置adapter
		mViewPager.setAdapter(mAdapter);
		
		/*************************************************************
		 * 3、 滑动监听
		 */
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0){}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){}

			@Override
			public void onPageSelected(int arg0){
				// Reads the pager's current item rather than the callback argument, which is
				// expected to be the same page.
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}
		});

		//设置默认部分
		setSelect(0);
	}
	
	/***********************************************************
	 * 设置按钮监听
	 */
	private void setListener()
	{
		//精选按钮
		layoutSelection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 needs no login, so this always restyles the header and moves the pager.
				setSelect(0);
			}
		});
		// 时间按钮
		layoutByTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(1);
			}
		});
		//我的订阅按钮
		layoutMySubscribe.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Routed through setSelect so a logged-out user gets the login screen instead of
				// the page.
				setSelect(2);
			}
		});
	}
	
	//设置 各个的点击监听(精选 ， 时间， 我的)
	private void setSelect(int index)
	{
		// Only page 2 is gated. When the user is logged out, neither setTab nor setCurrentItem
		// runs, so the header and the pager stay on the previous page.
		if ( index == 2 && !LoginInfo.getInstance().isLogin() ){
			Intent intent_login = new Intent(getActivity(),
					SettingLoginActivity.class);
			intent_login.putExtra("loginFlag", 4);
			// Request code 101 with loginFlag 4 marks this launch. The pager is not moved here,
			// even after a later login, unless another call to setSelect does it.
			startActivityForResult(intent_login, 101);
		}
		else
		{
			setTab(index);
			// setTab is called before the pager moves, so onPageSelected then calls setTab again
			// with the same index, which is harmless because the styling is the same.
			mViewPager.setCurrentItem(index);
		}
	}
	
	/*****************************************************
	 * 设置点击按钮 改变样式
	 * @param index
	 * 
	 */
	private void setTab(int index)
	{
		Logger.i(TAG, "当前viewpage的索引=" + index);
		// An index outside 0 to 2 matches no case, so it only logs and leaves the header
		// unchanged.
		switch (index)
		{
			case 0:
				txtSelection.setTextColor(getResources().getColor(R.color.home_color_tip_bg));
				line_selection.setVisibility(View.VISIBLE);
				
				txtTime.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_time.setVisibility(View.GONE);
				txtMySub.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_mysub.setVisibility(View.GONE);
				break;
			
			case 1:
				txtSelection.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_selection.setVisibility(View.GONE);
				
				txtTime.setTextColor(getResources().getColor(R.color.home_color_tip_bg));
				line_time.setVisibility(View.VISIBLE);
				txtMySub.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_mysub.setVisibility(View.GONE);
				break;
			
			case 2:
				txtSelection.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_selection.setVisibility(View.GONE);
				
				txtTime.setTextColor(getResources().getColor(R.color.color_textColor_black_33));
				line_time.setVisibility(View.GONE);
				txtMySub.setTextColor(getResources().getColor(R.color.home_color_tip_bg));
				line_mysub.setVisibility(View.VISIBLE);
				
				// This check is reached by swiping onto page 2 while logged out, which opens the
				// login screen while the pager and the header both stay on page 2.
				if ( index == 2 && !LoginInfo.getInstance().isLogin() ){
					Intent intent_login = new Intent(getActivity(),
							SettingLoginActivity.class);
					intent_login.putExtra("loginFlag", 4);
					startActivityForResult(intent_login, 101);
				}
				break;
		}

	}

}
