package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap flips it and tells the listener.
 */
public class SlideSwitch extends View implements View.OnClickListener {
	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;

	private int mSwitchStatus = SWITCH_OFF;
	private OnSwitchChangedListener mOnSwitchChangedListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SlideSwitch(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch obj, int status);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mOnSwitchChangedListener = listener;
	}

	@Override
	public void onClick(View v) {
		mSwitchStatus = mSwitchStatus == SWITCH_OFF ? SWITCH_ON : SWITCH_OFF;
		invalidate();
		if (mOnSwitchChangedListener != null) {
			mOnSwitchChangedListener.onSwitchChanged(this, mSwitchStatus);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mSwitchStatus == SWITCH_ON ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float knobX = mSwitchStatus == SWITCH_ON ? w - radius : radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
