/*
 * Vertical layout that builds a grid of inflated item views in rows of mCol, revealing them in
 * batches up to mItemCount. Callers set the count, layout resource and listener, then call show.
 * Later showOtherItem calls append further batches, and hideAllOtherItem collapses back to the
 * default batch. mShowedCount records how many items are displayed and drives the index passed to
 * the render listener. Item sizes are computed in initData, which only show runs, so show must be
 * called before showOtherItem or hideAllOtherItem.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.v1.haowai.util.WindowUtils;

/**
 * 方法功能说明  ：可拉伸View，用于内嵌多个小View
 */
public class StretchLinearLayout extends LinearLayout {

	private LinearLayout.LayoutParams mParentLayoutParams;
	private LinearLayout.LayoutParams mItemLayoutParams;

	private Context mContext;
	
	private double mPicWHRate = 0.75;	//内嵌view宽高比例
	private double mPicHeight;			//内嵌view高度
	private int mScreenWidth;			//屏幕宽度
	
	private int mCol =2;	//如果你想每行显示四个就赋值为4
	private int mItemCount;		//该view下子view的个数
	private int mDefaultShowItemNum = 2;	//默认显示几个子view，如果全部显示则赋值为mItemCount
	private int mShowedCount = 0;			//已经显示的个数
	private float mDensity;		//当前设备的密度
	private LayoutInflater mInflater;
	private int mItemViewResID;	//子view的布局文件
	private float mMargin = 7;	//子view之间的间隔，默认为7
	private OnItemRenderListener mOnItemRenderListener;
	
	public StretchLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public StretchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 设置render监听
	 * @param onItemRenderListener
	 */
	public void setOnItemRenderListener(OnItemRenderListener onItemRenderListener){
		mOnItemRenderListener = onItemRenderListener;
	}
	
	/**
	 * 设置子view的宽高比
	 * @param picWHRate
	 */
	public void setPicWHRate(double picWHRate){
		mPicWHRate = picWHRate;
	}
	
	/**
	 * 设置view下子view的个数
	 * @param itemCount
	 */
	public void setItemCount(int itemCount){
		mItemCount = itemCount;
	}
	
	/**
	 * 设置默认显示几个子view
	 * @param defaultShowItemNum
	 */
	public void setDefaultShowItemNum(int defaultShowItemNum){
		mDefaultShowItemNum = defaultShowItemNum;
	}
	
	/**
	 * 得到显示了几个item
	 * @return
	 */
	public int getShowedCount(){
		return mShowedCount;
	}
	
	/**
	 * 子view的布局文件
	 * @param itemViewResID
	 */
	public void setItemViewResID(int itemViewResID){
		mItemViewResID = itemViewResID;
	}
	
	/**
	 * 子view之间的间距
	 * @param margin
	 */
	public void setMargin(float margin){
		mMargin = margin;
	}
	/**
	 * 方法功能说明 ：重置各参数，使用时需要手动重置
	 */
	public void reset(){
		mCol =2;
		mDefaultShowItemNum = 2;
		mShowedCount = 0;
		mItemCount = 0;
		mItemViewResID = 0;
		// Does not clear mPicWHRate, the listener or existing child views. The margin returns to 7
		// dp in pixels.
		mMargin = 7 * mDensity;
	}
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
		mDensity = WindowUtils.getDensity(mContext);
		// The default 7 is scaled to pixels here and in reset. Values passed to setMargin are used
		// as pixels.
		mMargin = mMargin * mDensity;
		mScreenWidth = WindowUtils.getScreenWidth(mContext);
		mInflater = LayoutInflater.from(mContext);
	}

	private void initData() {
		// Three margins are taken from the row width, two item left margins plus the parent's
		// right margin. Example: a 1080px screen at density 3 gives a 21px margin, items
		// (1080-63)/2 = 508px wide and 508.5*0.75 ≈ 381px high.
		mPicHeight = ((mScreenWidth- 3*mMargin) / mCol)* mPicWHRate;
		mItemLayoutParams = new LinearLayout.LayoutParams((int)(mScreenWidth - 3 * mMargin) / mCol, (int)mPicHeight);
		mItemLayoutParams.setMargins((int)mMargin, (int)mMargin, 0, 0);
		mParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParentLayoutParams.setMargins(0, 0, (int)mMargin, 0);
	}
	
	public void show(int defaultItemNum){
		initData();
		// A request at or below the default is raised to the default, e.g. show(1) with default 2
		// reveals 2 items.
		if(defaultItemNum <= mDefaultShowItemNum){
			showOtherItem(mDefaultShowItemNum);
		}else{
			showOtherItem(defaultItemNum);
		}
	}
	
	public void showOtherItem(int itemNum){
		// Nothing is added for a non-positive request or once all items are shown.
		if(itemNum <= 0 || mShowedCount == mItemCount){
			return;
		}
		
		//新显示的个数加上已显示的个数不能大于视图中总共个数
		if(mShowedCount + itemNum <= mItemCount){
			mShowedCount += itemNum;
		}else{
			// Example: with 5 items, 4 shown and a request for 2, only 1 is added and mShowedCount
			// becomes 5.
			itemNum = mItemCount - mShowedCount;
			mShowedCount = mItemCount;
		}

		int newItemCount = mShowedCount;
		LinearLayout horLay = null;
		
		for (int i = 0; i < itemNum; i++) {
			View itemView = mInflater.inflate(mItemViewResID, null);
			if(mOnItemRenderListener != null){
				// newItemCount - itemNum is the count before this batch, so indices continue
				// across batches: a second batch of 2 gets indices 2 and 3.
				mOnItemRenderListener.onRender(newItemCount - itemNum + i , itemView);
			}
			// Rows restart at every mCol-th item counted from the start of this batch. An
			// odd-sized batch leaves a short last row, and the next batch begins a fresh row.
			if (i % mCol == 0) {
				horLay = new LinearLayout(mContext);
				horLay.setOrientation(LinearLayout.HORIZONTAL);
				horLay.addView(itemView, mItemLayoutParams);
				addView(horLay, mParentLayoutParams);
			} else if (i % mCol < mCol) {
				horLay.addView(itemView, mItemLayoutParams);
			}
		}
	}
	
	/**
	 * Removing all children and zeroing the count lets showOtherItem inflate the default batch
	 * again from index 0.
	 */
	public void hideAllOtherItem(){
		removeAllViews();
		mShowedCount = 0;
		showOtherItem(mDefaultShowItemNum);
	}
	
	public interface OnItemRenderListener{
		public void onRender(int index,View itemView);
	}
}
