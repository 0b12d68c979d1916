/*
 * Builds the video tab by requesting the channel list for a fixed parent id. It falls back to the
 * locally saved list when the reply is empty, fails or carries a code other than 1, and prepends a
 * local entry at index 0 whenever it has channels. setChangelView then builds a horizontal strip
 * of tab views and a ViewPager of child fragments from the same mChannelList, so tab i and page i
 * describe the same channel. Tapping a tab moves the pager, and the pager's listener refreshes the
 * page, stores columnSelectIndex and recenters the strip. The retry view restarts the request once
 * the connection check passes, and activity results go to the selected child fragment.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class TabVideoFragment extends V1BaseFragment{
	private String TAG = "TabVideoFragment";
	
	private static final int REQUEST_CODE=1000;
	private MainActivity mActivity;
	private View mRootView;
    private LayoutInflater mInflater;
    /** head 头部 影藏的HorizontalScrollView 多出来的栏目个数显示*/
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ImageView button_more_columns;
    private ViewPager mViewPager;
    /** 栏目列表 */
    private List<CategoryEntry.CategoryData> mChannelList = new ArrayList<CategoryEntry.CategoryData>();
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    /** 屏幕宽度*/
    private int mScreenWidth = 0;
    /** head 标题的中的每个选项的宽度*/
    private int mItemWidth = 0;
    /** head 标题的中的每个选项 左右的间距*/
    private int mItemJiejv = 0;
    public ImageView shade_left;
    public ImageView shade_right;
    
    private PageTabAdapter mPageTabAdapter;
    private ArrayList<V1BaseFragment> fragments = new ArrayList<V1BaseFragment>();
    private View noNetworkly;
    private long lastTime = 0L;
    private long pressTimeout = 500L;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	
		// The cast means this fragment can only be attached to MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity)activity;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Guards against results that arrive before the channel list has loaded, while fragments
		// is still empty or shorter than an index restored in onViewStateRestored.
		if(fragments.size()>columnSelectIndex){
			fragments.get(columnSelectIndex).onResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity.setTitle("视频");
		// The inflated view is kept across view re-creation, so setup and the network request run
		// only once per fragment instance.
		if(mRootView==null){
			mRootView = mInflater.inflate(R.layout.tab_fragment_video, null);
			initView();
			initdata();
			initListener();
		}
		ViewGroup parent = (ViewGroup)mRootView.getParent();
		// A kept view may still belong to the previous container, and adding a view that already
		// has a parent to another one throws IllegalStateException.
		if(parent!=null){
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(mActivity, "视频");
		MobclickAgent.onPageStart("videoPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(mActivity, "视频");
		MobclickAgent.onPageEnd("videoPage");
	}
		
	private void initView(){
		mInflater = LayoutInflater.from(mActivity);
		mScreenWidth = WindowUtils.getScreenWidth(mActivity);
		mItemWidth = mScreenWidth / 7;// 一个Item宽度
		// Six density-independent pixels, for example 18 px at density 3.0, used as both the
		// margin and the horizontal padding of every tab.
		mItemJiejv = (int) (6 * WindowUtils.getDensity(mActivity));
		
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mRootView.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout)mRootView.findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) mRootView.findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) mRootView.findViewById(R.id.rl_column);
		button_more_columns = (ImageView) mRootView.findViewById(R.id.button_more_columns);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.mViewPager);
		shade_left = (ImageView) mRootView.findViewById(R.id.shade_left);
		shade_right = (ImageView) mRootView.findViewById(R.id.shade_right);
	}
	
	private void initdata(){
		getChannelLst();
	}
	
	private void initListener(){
		noNetworkly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry happens only when the connection check passes; otherwise the tap does
				// nothing and the retry view stays visible.
				if(Helper.checkConnectionIsGood(mActivity)){
					noNetworkly.setVisibility(View.GONE);
					getChannelLst();
				}
			}
		});
	}
	
	/*
	 *  当栏目项发生变化时候调用
	 */
	private void setChangelView() {
		// Both steps read mChannelList, so running them together keeps tab index i and pager page
		// i aligned.
		initTabColumn();
		initFragment();
	}
	
	/**
	 *  初始化Column栏目项
	 */
	private void initTabColumn() {
		if(mChannelList == null || mChannelList.size() == 0) {
			return;
		}
		// Old tab views are cleared so that a reload does not append duplicates.
		mRadioGroup_content.removeAllViews();
		int count =mChannelList.size();
		mColumnHorizontalScrollView.setParam(mActivity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
		for(int i = 0; i< count; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = mItemJiejv;
			params.rightMargin = mItemJiejv;
			
			View subview = mInflater.inflate(R.layout.channel_item_red, null);
			// The view id equals the channel index; the click handler below finds its position by
			// comparing views instead.
			subview.setId(i);
			subview.setTag(mChannelList.get(i).getIs_area());			
			subview.setPadding(mItemJiejv,5,mItemJiejv,5);
			ImageView imgView = (ImageView) subview.findViewById(R.id.imageView1);
			TextView columnTextView = (TextView) subview.findViewById(R.id.textView1);			
			View line = subview.findViewById(R.id.line);
			
			columnTextView.setTextAppearance(mActivity, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			
			columnTextView.setText(mChannelList.get(i).getCategory_name());
			// Highlights the tab at columnSelectIndex, which may have been restored from saved
			// state.
			if(columnSelectIndex == i){
				subview.setSelected(true);
			}
			subview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Walks every tab, deselecting all but the tapped one and moving the pager to
					// its index without animation; pageListener then runs selectTab to recenter
					// the strip.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							View localView =  mRadioGroup_content.getChildAt(i);					
							TextView view = (TextView) localView.findViewById(R.id.textView1);
							View line = localView.findViewById(R.id.line);
							if(localView != v){
								localView.setSelected(false);
							}else{
								localView.setSelected(true);
								mViewPager.setCurrentItem(i, false);
							}
						}
				}
			});
			
			// Inserting at index i keeps child order equal to mChannelList order, which selectTab
			// relies on when it calls getChildAt.
			mRadioGroup_content.addView(subview, i ,params);
		}
	}
	
	/**
	 * 初始化Fragment
	 * 通过传入新闻类型ID设定新闻显示内容
	 */	
	private void initFragment() {
		try {
			if(mChannelList == null || mChannelList.size() == 0) {
				return;
			}
			// The same list object is emptied and refilled, so pageListener and onActivityResult
			// keep reading the current set.
			fragments.clear();//清空
			int count =mChannelList.size();
			for (int i = 0; i < count; i++) {		
				// Index 0 is the local entry added in getChannelLst, so it gets the recommendation
				// fragment with a fixed ad constant instead of the channel's own ad JSON.
				if(i==0){
					fragments.add(ContentVideoTuijianVideoComFragment.newInstance(mChannelList.get(i).getTypeid(),Constant.JINXUAN_AD,mChannelList.get(i).getIs_addpublish()));//推荐做了特殊处理
				}else{
					// A channel whose typeid is exactly "1959" gets ContentVRFragment and every
					// other one gets ContentVideoComFragment; both receive their ad data
					// serialized back to JSON with Gson.
					if(mChannelList.get(i).getTypeid().equals("1959")){
						fragments.add(ContentVRFragment.newInstance(mChannelList.get(i).getTypeid(),new Gson().toJson(mChannelList.get(i).getAd_json()),mChannelList.get(i).getIs_addpublish()));
					}else{
						fragments.add(ContentVideoComFragment.newInstance(mChannelList.get(i).getTypeid(),new Gson().toJson(mChannelList.get(i).getAd_json()),mChannelList.get(i).getIs_addpublish()));
					}
				}
			}
			
			// The adapter is built on the child fragment manager, so the pages belong to this
			// fragment rather than to the activity.
			mPageTabAdapter = new PageTabAdapter(getChildFragmentManager(),fragments);
			mViewPager.setAdapter(mPageTabAdapter);
			mViewPager.setOnPageChangeListener(pageListener);
			
		} catch (Exception e) {
			// Any failure while building pages shows the retry view, whose click reloads the
			// channel list.
			Log.e(TAG, "initFragment failed", e);
			noNetworkly.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Serves pages straight from the list it is given; because getItemPosition returns
	 * POSITION_NONE, notifyDataSetChanged makes the pager drop and re-create every page.
	 */
	private class PageTabAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private ArrayList<V1BaseFragment> myFragments;
		public PageTabAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}
		
		public PageTabAdapter(FragmentManager fm, ArrayList<V1BaseFragment> fragments) {
			super(fm);
			this.fm = fm;
			setFragments(fragments);
		}
		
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
			return POSITION_NONE;
		}
		
		public void setFragments(ArrayList<V1BaseFragment> fragments) {
			// When the list is replaced, the old pages are removed and the removal runs at once,
			// before notifyDataSetChanged; on first use myFragments is null and this is skipped.
			if (this.myFragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.myFragments) {
					ft.remove(f);
				}
				ft.commit();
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

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {		
		@Override
		public void onPageSelected(int position) {
			// The selected page is refreshed with an empty argument each time, before the tab
			// strip is updated.
			fragments.get(position).refresh("");
			selectTab(position);
		}		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/*
	 * 每次选中之后，当前的栏目项向屏幕中间滚动
	 */
	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		// Assumes the strip has a child at this index, which holds while tabs and pages come from
		// the same list.
		View selectedView =  mRadioGroup_content.getChildAt(tab_postion);
	   
	    int width = selectedView.getMeasuredWidth();
	    int left = selectedView.getLeft();
	    // Centers the tab on screen: with a width of 1080 px, a tab at left 900 and 120 px wide
	    // gives 900 + 60 - 540 = 420.
	    int scrollX = left + width/2 - mScreenWidth/2;
	    mColumnHorizontalScrollView.smoothScrollTo(scrollX,0);
		
		for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
			View checkView =  mRadioGroup_content.getChildAt(j);
			TextView view = (TextView) checkView.findViewById(R.id.textView1);
			View line = checkView.findViewById(R.id.line);
			if (j != tab_postion ) {
				checkView.setSelected(false);
			}
			else {
				checkView.setSelected(true);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a re-created fragment can highlight the same tab; onViewStateRestored reads it
		// back.
		outState.putInt("columnSelectIndex", columnSelectIndex);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// When there is no saved state, as on first creation, the current index is kept.
		if(savedInstanceState != null && savedInstanceState.containsKey("columnSelectIndex")){
			columnSelectIndex = savedInstanceState.getInt("columnSelectIndex", 0);
		}
	}
	
	/**
	 * Both callbacks refill mChannelList in place, prepend the local entry and rebuild the views,
	 * or show the retry view when they have no channels.
	 */
	private void getChannelLst(){
		
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid",Constant.DEVID));
		param.add(new ParamList.Parameter("version",Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode",Constant.PCODE));
		param.add(new ParamList.Parameter("parentId","1522"));
		RequestManager.getInstance().getRequest(mActivity,"http://api.video-app.example/api/category/get_list", param, 1, new RequestManager.OnResponseListener() {
			
			@Override
			public void onSuccess(Object object, int status, String tips, String cacheTime) {
				// With an empty body the cached list is used, or the retry view is shown.
				if(object==null || TextUtils.isEmpty(object.toString())){
					onFailure(status, tips);
					return;
				}
				Gson gson = new Gson();
				CategoryEntry mChannels = gson.fromJson(object.toString(), CategoryEntry.class);
				// Code 1 is treated as success: the raw reply is saved under the key videoChannels
				// and the list is replaced in place.
				if(mChannels.getResult().getCode() == 1){
					AppContext.savePreference("videoChannels", object.toString());
					// removeAll with the list itself empties it while keeping the same list
					// object.
					mChannelList.removeAll(mChannelList);
					mChannelList.addAll(mChannels.getCategory_list());
				}else{
					// With any other code the saved channels are used; if there are none,
					// mChannelList keeps its earlier contents.
					ArrayList<CategoryEntry.CategoryData> cacheChannel = AppContext.getInstance().getVideoChannels();
					if(cacheChannel!=null){
						mChannelList.removeAll(mChannelList);
						mChannelList.addAll(cacheChannel);
					}
				}
				// The local entry is added only when real channels exist, so an empty reply with
				// no saved list shows the retry view instead.
				if(mChannelList.size() >0){
					// CategoryData is an inner class, so it needs an enclosing CategoryEntry
					// instance.
					CategoryEntry.CategoryData cdata = (new CategoryEntry()).new CategoryData();
					cdata.setCategory_name("精选");
					cdata.setTypeid("videotuijian");
					mChannelList.add(0, cdata);
					setChangelView();
				}
				else{
					noNetworkly.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int errorCode, String tipsInfo) {
				// Unlike the success path there is no size check here, so a non-null but empty
				// saved list still gives a one-page pager holding only the local entry.
				ArrayList<CategoryEntry.CategoryData> cacheChannel = AppContext.getInstance().getVideoChannels();
				if(cacheChannel!=null){
					mChannelList.removeAll(mChannelList);
					mChannelList.addAll(cacheChannel);
					CategoryEntry.CategoryData cdata = (new CategoryEntry()).new CategoryData();
					cdata.setCategory_name("精选");
					cdata.setTypeid("videotuijian");
					mChannelList.add(0, cdata);
					setChangelView();
				}else{
					noNetworkly.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
}
