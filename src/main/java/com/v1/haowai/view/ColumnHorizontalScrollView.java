package com.v1.haowai.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling row of channel names. The left and right shades show only while more channels
 * lie beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View mContent;
	private ImageView mLeftImage;
	private ImageView mRightImage;
	private int mScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hands over the channel row and the two shades. The "more" button and the column layout are
	 * laid out by the caller.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView leftImage, ImageView rightImage, LinearLayout moreColumns,
			RelativeLayout column) {
		mScreenWidth = screenWidth;
		mContent = content;
		mLeftImage = leftImage;
		mRightImage = rightImage;
		updateShade(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade(getScrollX());
	}

	private void updateShade(int scrollX) {
		if (mContent == null || mLeftImage == null || mRightImage == null) {
			return;
		}
		int viewWidth = getWidth() > 0 ? getWidth() : mScreenWidth;
		if (mContent.getWidth() <= viewWidth) {
			// Everything fits, nothing to hint at.
			mLeftImage.setVisibility(View.GONE);
			mRightImage.setVisibility(View.GONE);
			return;
		}
		mLeftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		mRightImage.setVisibility(scrollX + viewWidth < mContent.getWidth() ? View.VISIBLE : View.GONE);
	}
}
