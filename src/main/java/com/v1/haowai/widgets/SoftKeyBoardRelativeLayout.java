package com.v1.haowai.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyBoardRelativeLayout extends LinearLayout {
	private int min = 0;
	private int max = 0;
	private OnKeyBoardListener keyboradlistener;
	
	public SoftKeyBoardRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SoftKeyBoardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnkeyBoardListener(OnKeyBoardListener keyboardlistener) {
		this.keyboradlistener = keyboardlistener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// max keeps the first height seen. A smaller height means the keyboard is shown. The
		// height is taken out of the spec, whose mode bits can make it negative.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height >= max) {//键盘是隐藏起来的情况
			if (max == 0) {
				max = height;
			}
			if (keyboradlistener != null) {
				keyboradlistener.onHiddenKeyBoard();
			}
		} else {//键盘取出后
			if (min == 0) {
				min = height;
			}
			if (keyboradlistener != null) {
				// The reported height uses the first smaller height only. Callbacks fire on every
				// measure pass, so they repeat.
				keyboradlistener.onShowKeyBoard(max - min);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public interface OnKeyBoardListener {
		public void onShowKeyBoard(int keyBoardHeight);
		public void onHiddenKeyBoard();
	}
	
}
