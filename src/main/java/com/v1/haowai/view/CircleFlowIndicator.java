package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per slide of a ViewFlow, the current slide's dot filled white. The width is shared out
 * evenly, so each dot sits in the middle of its own cell.
 */
public class CircleFlowIndicator extends View {
	private int mCount = 0;
	private int mCurrent = 0;
	private float mRadius;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintActive.setColor(Color.WHITE);
		mPaintInactive.setColor(0x88FFFFFF);
	}

	/**
	 * Called by ViewFlow whenever a slide settles.
	 */
	public void onSwitched(int position, int count) {
		mCount = count;
		mCurrent = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount <= 0) {
			return;
		}
		float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / mCount;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			float cx = getPaddingLeft() + cell * i + cell / 2;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mPaintActive : mPaintInactive);
		}
	}
}
