/*
 * Popup menu that lists ActionItem entries in a ListView and places itself near the right screen
 * edge, just below an anchor view. Items are queued with addAction, which marks the menu dirty;
 * show() rebuilds the adapter only when dirty, then displays the window. Tapping a non-separator
 * row dismisses the menu and reports the item to OnItemOnClickListener, while any other dismissal
 * reports to OnWindowCloseListener. The isSystem flag tells these two paths apart.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.ActionItem;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuControl extends PopupWindow{
	
	
	/**
	 * Backing list read directly by the adapter, so list indexes and row positions match.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Set by addAction or cleanAction and cleared by populateActions; direct edits through
	 * getAllActions leave it unchanged.
	 */
	private boolean mIsDirty;
	private int popupGravity = 0;
	private OnItemOnClickListener mItemOnClickListener;
	private OnWindowCloseListener mWindowCloseListener;
	private Context mContext;
	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * True unless an item click is closing the menu; dismiss() resets it after each close.
	 */
	private boolean isSystem = true;
	
	
	/**
	 * Does nothing until show() has built an adapter; it refreshes rows from mActionItems but
	 * leaves mIsDirty set.
	 */
	public void refresh(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public PopupMenuControl(Context context){
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public PopupMenuControl(Context context, int width, int height){
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = Utils.getScreenWidth(mContext);
		mScreenHeight = Utils.getScreenHeight(mContext);
		setWidth(width);
		setHeight(height);
		// A non-null background lets outside touches and the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.popup_menu_bg, null));
		initUI();
	}
	
	private void initUI(){
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActionItem item = mActionItems.get(position);
				// Separator rows and a missing listener make the click a no-op. Otherwise isSystem
				// is cleared before dismiss(), so the close listener is not told about this
				// dismissal.
				if (mItemOnClickListener != null&&!item.mIsLine) {
					isSystem = false;
					dismiss();
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}
	
	public void show(View view){
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		if(mIsDirty){
			populateActions();
		}
		// Gravity 0 treats x and y as the window's top-left corner. For example, a screen width of
		// 1080 and a popup width of 400 give x = 1080 - 400 - 5 = 675, and y is the anchor's
		// bottom plus 5 (LIST_PADDING/2 in integer math).
		showAtLocation(view, popupGravity, mScreenWidth - getWidth() - LIST_PADDING/2, mRect.bottom + LIST_PADDING/2);
	}
	
	@Override
	public void dismiss() {
		// Runs the close listener before the window goes away, and only for dismissals not started
		// by an item click.
		if(isSystem){
			if (mWindowCloseListener != null) {
				isSystem = true;
				mWindowCloseListener.onDimiss(this);
			}
		}
		isSystem = true;
		super.dismiss();
	}
	
	private void populateActions(){
		mIsDirty = false;
		// A fresh adapter replaces any earlier one each time the menu was dirty.
		mAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PlaceHolder ph = null;
				if(convertView==null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_item, null);
					ph = new PlaceHolder();
					ph.parentLay = convertView.findViewById(R.id.parentLay);
					ph.parentBg = ph.parentLay.getBackground();
					ph.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
					ph.title = (TextView) convertView.findViewById(R.id.popupMenuTitle);
					ph.moreLine = (TextView) convertView.findViewById(R.id.moreline);
					ph.rebPoint = (ImageView) convertView.findViewById(R.id.rebPoint);
					convertView.setTag(ph);
				}else{
					ph = (PlaceHolder) convertView.getTag();
				}
				
				ActionItem item = mActionItems.get(position);
				// Recycled rows may come from either kind of item, so each branch resets
				// visibility, text and background. The original background saved in the holder
				// restores non-separator rows.
				if(item.mIsLine){
					ph.title.setVisibility(View.GONE);
					ph.moreLine.setVisibility(View.VISIBLE);
					ph.moreLine.setText("---更多-----------");
					ph.parentLay.setBackgroundResource(0);
					ph.iconImg.setVisibility(View.INVISIBLE);
				}else{
					if(item.mDrawable!=null){
						ph.iconImg.setVisibility(View.VISIBLE);
						ph.iconImg.setImageDrawable(item.mDrawable);
					}else{
						ph.iconImg.setVisibility(View.INVISIBLE);
					}
					ph.parentLay.setBackgroundDrawable(ph.parentBg);
					ph.title.setVisibility(View.VISIBLE);
					ph.title.setText(item.mTitle);
					ph.moreLine.setVisibility(View.GONE); 
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}
			
			@Override
			public int getCount() {
				return mActionItems.size();
			}
		};
		mListView.setAdapter(mAdapter);
	}
	

	public void addAction(ActionItem action){
		if(action!=null){
			mActionItems.add(action);
			mIsDirty = true;
		}
	}
	
	public void cleanAction(){
		if(!mActionItems.isEmpty()){
			mActionItems.clear();
			mIsDirty = true;
		}
	}
	
	public ActionItem getAction(int position){
		// Out-of-range positions, including negatives, return null instead of throwing.
		if(position>=0&&position<mActionItems.size()){
			return mActionItems.get(position);
		}
		return null;
	}
	
	
	public List<ActionItem> getAllActions(){
		return mActionItems;
	}
	
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener){
		this.mItemOnClickListener = onItemOnClickListener;
	}
	
	public interface OnItemOnClickListener{
		public void onItemClick(ActionItem action,int position);
	}
	
	public void setWindowCloseListener(OnWindowCloseListener mWindowCloseListener) {
		this.mWindowCloseListener = mWindowCloseListener;
	}
	
	public interface OnWindowCloseListener{
		public void onDimiss(PopupMenuControl popupMenuControl);
	}
	
	private class PlaceHolder{
		ImageView iconImg;
		ImageView rebPoint;
		TextView title;
		TextView moreLine;
		View parentLay;
		Drawable parentBg;
	}
	
}
