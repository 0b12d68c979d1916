package com.v1.haowai.util;

import android.view.MotionEvent;

/**
 * Feed it the screen's touch events; two taps within 300 ms count as a double click.
 */
public class DoubleClickUtil {

	private static final long DOUBLE_CLICK_TIME = 300;

	private OnDoubleClickListener mListener;
	private long mLastDownTime = 0;

	public DoubleClickUtil(OnDoubleClickListener listener) {
		mListener = listener;
	}

	public void dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			long now = ev.getEventTime();
			if (mLastDownTime > 0 && now - mLastDownTime < DOUBLE_CLICK_TIME) {
				// A third tap starts a new pair.
				mLastDownTime = 0;
				if (mListener != null) {
					mListener.onDoubleClick();
				}
			} else {
				mLastDownTime = now;
			}
		}
	}

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}
}
