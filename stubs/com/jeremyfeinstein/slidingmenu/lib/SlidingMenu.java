/*
 * A FrameLayout that stacks a menu frame under a content frame and slides the content sideways by
 * a translation offset; touch interception decides when a drag begins, and a release settles on
 * whichever side is nearer.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: a small layout holding a menu behind and the content above.
 * showMenu() moves the content right to show the menu, showContent() moves it back; a sideways drag
 * (from anywhere with TOUCHMODE_FULLSCREEN, from the left edge with TOUCHMODE_MARGIN) does the same.
 * Only a left menu is offered, so there is never a secondary menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final int touchSlop;
	private final int marginWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean menuShowing;
	private int offset;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	private float downX;
	private float downY;
	private int dragStartOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** Puts this layout in place of the activity's content view, which becomes the content above. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and the content view is always the one wrapped. This matches the
		// library only for SLIDING_CONTENT; with SLIDING_WINDOW the library wraps the whole decor
		// view.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
	}

	/**
	 * The mode is ignored and the menu stays on the left. In the library, RIGHT or LEFT_RIGHT put
	 * a menu on the right.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public boolean isSecondaryMenuShowing() {
		return false;
	}

	/**
	 * The content jumps to its new offset at once. The library's showMenu() and showContent()
	 * slide it there with an animation.
	 */
	public void showMenu() {
		boolean wasShowing = menuShowing;
		menuShowing = true;
		setOffset(getMenuWidth());
		if (!wasShowing && openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		boolean wasShowing = menuShowing;
		menuShowing = false;
		setOffset(0);
		if (wasShowing && closedListener != null) {
			closedListener.onClosed();
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void setOffset(int newOffset) {
		offset = newOffset;
		contentFrame.setTranslationX(offset);
		menuFrame.setVisibility(offset > 0 || menuShowing ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		menuFrame.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			setOffset(menuShowing ? getMenuWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset <= 0) {
			return;
		}
		int menuWidth = getMenuWidth();
		if (fadeDegree > 0 && menuWidth > 0) {
			float closed = 1f - Math.min(1f, (float) offset / menuWidth);
			canvas.save();
			canvas.clipRect(0, 0, offset, getHeight());
			canvas.drawColor(Color.argb((int) (255 * fadeDegree * closed), 0, 0, 0));
			canvas.restore();
		}
		if (shadowDrawable != null && shadowWidth > 0) {
			shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragStartOffset = offset;
			dragging = false;
			// While the menu shows, a touch on the content part closes it or drags it.
			return menuShowing && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && canOpenFrom(downX)) {
				float dx = ev.getX() - downX;
				if (dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
				}
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragStartOffset = offset;
			dragging = false;
			return menuShowing || canOpenFrom(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int menuWidth = getMenuWidth();
				setOffset(Math.max(0, Math.min(menuWidth, (int) (dragStartOffset + dx))));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (offset > getMenuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean canOpenFrom(float x) {
		return touchModeAbove == TOUCHMODE_FULLSCREEN || x <= marginWidth;
	}
}
