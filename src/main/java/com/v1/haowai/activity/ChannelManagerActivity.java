/*
 * Channel management screen with two grids: the user's channels in a DragGrid and the remaining
 * channels below. Both lists come from AppContext at start and are written back as JSON under the
 * "chennels2" preference. A tap on the other grid, or on a user channel in edit mode, moves that
 * channel across. The target adapter gets the item hidden, and a bitmap copy of the tapped cell
 * flies over the window in a 200 ms translate. onAnimationEnd then shows the new item and drops
 * the old one. A user-channel tap outside edit mode, or the close button, ends the activity with
 * the list and Index/isSort extras.
 */
package com.v1.haowai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.adapter.DragAdapter;
import com.v1.haowai.adapter.OtherAdapter;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CustomGridView;
import com.v1.haowai.view.DragGrid;

import java.util.ArrayList;
import java.util.List;

public class ChannelManagerActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvSort;
	private DragGrid mDragGrid;
	private CustomGridView mOtherGridView;
	private DragAdapter mDragAdapter;
	private OtherAdapter mOtherAdapter;
	private List<CategoryEntry.CategoryData> mChannelLst;
	private List<CategoryEntry.CategoryData> mOtherChannelLst; // 其他频道列表
	/**
	 * Shared by both grids' click handlers and the animation listener, so only one move runs at a
	 * time.
	 */
	private boolean isMove = false;
	private TextView mTvChannelTip;
	/**
	 * Set by every tap on the other grid, even one ignored during a move; it decides whether a
	 * later pick on the user grid saves the cache first.
	 */
	private boolean isedit=false;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelmanager);
	}

	@Override
	protected void initView() {
		mTvSort = (TextView) findViewById(R.id.tv_sort);
		mDragGrid = (DragGrid) findViewById(R.id.userGridView);
		mOtherGridView = (CustomGridView) findViewById(R.id.otherGridView);
		mTvChannelTip = (TextView) findViewById(R.id.tv_channel_tip);

		// Four equal columns after 74dp of margins; e.g. a 1080 px screen at density 3 gives (1080
		// - 222) / 4 = 214 px wide and 26 * 3 = 78 px high.
		int width = (int) ((WindowUtils.getScreenWidth(this) - WindowUtils
				.getDensity(this) * 74) / 4);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, (int) (WindowUtils
				.getDensity(this) * 26));
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mTvSort.setLayoutParams(param);
	}
	@Override
	protected void initData() {
		// Defaults to 0; the adapter keeps it and the close button returns it unchanged.
		final int index = getIntent().getIntExtra("Index", 0);
		loadCachedData();
		// 自己的频道
		mDragAdapter = new DragAdapter(this, mChannelLst);
		mDragAdapter.setIndex(index);
		mDragAdapter.setOnUpdateListener(new DragAdapter.OnUpdateListener() {

			@Override
			public void onUpdateListener() {
				setUiEditState(true);
			}
		});
		mDragGrid.setAdapter(mDragAdapter);
		// 其他频道
		mOtherAdapter = new OtherAdapter(this, mOtherChannelLst);
		mOtherGridView.setAdapter(mOtherAdapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_close).setOnClickListener(this);
		mTvSort.setOnClickListener(this); // 编辑按钮
		// 点击自己的
		mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, long id) {
				// isMove blocks taps on either grid while a move is running; it is cleared in
				// onAnimationEnd, when the move fails, or when the tap does nothing.
				if (!isMove) {
					isMove = true;
					// Set before the checks so a second tap cannot start another move while this
					// one is queued.
					if (position > 0 && mDragAdapter != null
							&& mDragAdapter.isEdit()) { // 第一个频道不可移动
						mDragAdapter.setSort(true);
						// The tapped cell's snapshot is what flies; the real cell stays in the
						// grid until the move ends.
						final ImageView moveImageView = getView(view);
						if (moveImageView != null) {
							TextView newTextView = (TextView) view
									.findViewById(R.id.tv_item);
							final int[] startLocation = new int[2];
							newTextView.getLocationInWindow(startLocation);
							final CategoryEntry.CategoryData channel = ((DragAdapter) parent
									.getAdapter()).getItem(position);// 获取点击的频道内容
							// The channel is added first but hidden, so the other grid has a cell
							// at its front whose position can serve as the end point.
							mOtherAdapter.setVisible(false);
							mOtherAdapter.addItem(0, channel);
							// Measuring waits 50 ms so the grid can lay out the newly added item
							// first.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										int[] endLocation = new int[2];
										// 获取终点的坐标
										mOtherGridView.getChildAt(
												mOtherGridView
														.getFirstVisiblePosition())
												.getLocationInWindow(
														endLocation);
										MoveAnim(moveImageView, startLocation,
												endLocation, channel,
												mDragGrid);									
										// Only marks the position; the item leaves the list when
										// remove() runs in onAnimationEnd.
										mDragAdapter.setRemove(position);
									} catch (Exception localException) {
										mOtherAdapter.setVisible(true);
										mOtherAdapter.notifyDataSetChanged();
										mDragAdapter.setRemove(position);
										mDragAdapter.remove();
										changeOtherHeight();
										isMove = false;
									}
								}
							}, 50L);

						}
					} else if (mDragAdapter != null && !mDragAdapter.isEdit()) {
						
						// After a channel was added from the other grid, the lists are saved and
						// isSort is forced to true; otherwise the adapter's own flag is sent. Both
						// return the tapped position as Index.
						if(isedit){
							saveCachedData();
							Intent intent = new Intent();
							Gson gson = new Gson();
							String userChannel = gson
									.toJson(mDragAdapter.getChannnelLst());
							intent.putExtra("userChannel", userChannel);

							if (mDragAdapter != null) {
								intent.putExtra("Index", position);
								intent.putExtra("isSort", true);
							}
							setResult(Activity.RESULT_OK, intent);
							ChannelManagerActivity.this.finish();
						}else{
							Intent intent = new Intent();
							Gson gson = new Gson();
							String userChannel = gson.toJson(mDragAdapter
									.getChannnelLst());
							intent.putExtra("userChannel", userChannel);
							intent.putExtra("Index", position);
							intent.putExtra("isSort", mDragAdapter.isSort());
							setResult(Activity.RESULT_OK, intent);
							ChannelManagerActivity.this.finish();
						}						
					} else {
						// 未发生移动，允许再次点击
						isMove = false;
					}
				}
			}
		});
		// 点击其他频道
		mOtherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, long id) {
				
				isedit=true;
				if (!isMove) {
					isMove = true;
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						mDragAdapter.setSort(true);
						TextView newTextView = (TextView) view
								.findViewById(R.id.tv_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						final CategoryEntry.CategoryData channel = ((OtherAdapter) parent
								.getAdapter()).getItem(position);
						// Appended hidden at the end of the user list; the last visible cell of
						// the user grid gives the end point.
						mDragAdapter.setVisible(false);
						// 添加最后一个
						mDragAdapter.addItem(channel);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									int[] endLocation = new int[2];
									// 获取终点的坐标
									mDragGrid.getChildAt(
											mDragGrid.getLastVisiblePosition())
											.getLocationInWindow(endLocation);
									MoveAnim(moveImageView, startLocation,
											endLocation, channel, mOtherGridView);
								
									// The other list keeps the item until onAnimationEnd calls
									// remove().
									mOtherAdapter.setRemove(position);								 
								} catch (Exception localException) {
									mDragAdapter.setVisible(true);
									mDragAdapter.notifyDataSetChanged();
									mOtherAdapter.setRemove(position);
									mOtherAdapter.remove();
									changeOtherHeight();
									isMove = false;
								}
							}
						}, 50L);
					}
				}
			}
		});
	}

	/**
	 * 点击响应事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:

			// The cache is written only when the adapter reports a change of order or content; the
			// result is returned either way.
			if (mDragAdapter.isSort()) {
				saveCachedData();
			}
			Intent intent = new Intent();
			Gson gson = new Gson();
			String userChannel = gson.toJson(mDragAdapter.getChannnelLst());
			intent.putExtra("userChannel", userChannel);

			if (mDragAdapter != null) {
				intent.putExtra("Index", mDragAdapter.getIndex());
				intent.putExtra("isSort", mDragAdapter.isSort());
			}
			setResult(Activity.RESULT_OK, intent);
			ChannelManagerActivity.this.finish();
			break;

		case R.id.tv_sort:
			// The button's own text holds the mode: "编辑" enters edit mode, any other text leaves
			// it and saves.
			String str = mTvSort.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				if (str.equals("编辑")) {
					setUiEditState(true);			
				} else {
					setUiEditState(false);
					saveCachedData();
				}
			}
			break;
		}
	}

	/**从缓存中获取用户频道数据**/
	private void loadCachedData() {
		// The user list is used as returned; only a null other list is replaced by an empty one,
		// so the other adapter and changeOtherHeight never get null.
		CustomChannelLst mCustomChannelLst = AppContext.getInstance()
				.getChannels2();
		mChannelLst = mCustomChannelLst.getUserLst();
		if (null == mCustomChannelLst.getOtherLst()) {
			mOtherChannelLst = new ArrayList<CategoryEntry.CategoryData>();
		} else {
			mOtherChannelLst = mCustomChannelLst.getOtherLst();
		}

		changeOtherHeight();
	}

	/**保存用户的频道数据到缓存**/
	private void saveCachedData() {
		// The local variable hides the field of the same name; both lists are taken from the
		// adapters, so unsaved moves are included.
		CustomChannelLst mChannelLst = new CustomChannelLst();
		mChannelLst.setUserLst(mDragAdapter.getChannnelLst());
		mChannelLst.setOtherLst(mOtherAdapter.getChannnelLst());

		Gson gson = new Gson();
		String jsonStr = gson.toJson(mChannelLst);
		AppContext.savePreference("chennels2", jsonStr);
	}

	/**
	 * 设置界面编辑状态，true为编辑状态，false为非编辑状态
	 */
	private void setUiEditState(boolean isEdit) {
		// The text set here is the same text the tv_sort handler compares, so the two must match.
		if (isEdit) {
			mTvSort.setText("完成");
			mTvChannelTip.setVisibility(View.VISIBLE);
		} else {
			mTvSort.setText("编辑");
			mTvChannelTip.setVisibility(View.GONE);
		}
		if (null != mDragAdapter) {
			mDragAdapter.setEdit(isEdit);
		}
	}

	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final CategoryEntry.CategoryData moveChannel,
			final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(200L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后,View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay container is removed along with the copy, so each move adds and
				// removes exactly one layout on the decor view.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// 判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					mOtherAdapter.setVisible(true);
					mOtherAdapter.notifyDataSetChanged();
					mDragAdapter.remove();
				} else {
					mDragAdapter.setVisible(true);
					mDragAdapter.notifyDataSetChanged();
					mOtherAdapter.remove();
				}
				// Recomputed after every move because the other list's size just changed.
				changeOtherHeight();
				isMove = false;
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		final int x = initLocation[0];
		final int y = initLocation[1];
		viewGroup.addView(view);
		 LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins place the copy at the window coordinates measured in MoveAnim.
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// The container fills the whole decor view so the copy can travel across both grids.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View，
	 */
	private ImageView getView(View view) {
		// The cache is cleared and re-enabled so the snapshot shows the cell as it looks now.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**计算其他频道页面的高**/
	private void changeOtherHeight() {
		// Height is ceil(size / 4) rows of 55dp plus 50dp; e.g. 9 channels at density 2 give 3 *
		// 110 + 100 = 430 px. An empty list leaves the height as it was.
		if (null != mOtherChannelLst && mOtherChannelLst.size() > 0) {
			double height;
			if (mOtherChannelLst.size() % 4 == 0) {
				height = mOtherChannelLst.size() / 4 * WindowUtils.getDensity(this) * 55;
			} else {
				height = (mOtherChannelLst.size() / 4 + 1) * WindowUtils.getDensity(this) * 55;
			}
			height += WindowUtils.getDensity(this) * 50;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int)height);
			mOtherGridView.setLayoutParams(params);
		}
	}
}
