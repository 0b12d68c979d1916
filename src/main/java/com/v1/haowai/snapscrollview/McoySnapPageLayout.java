package com.v1.haowai.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages stacked on top of each other. Pulling up at the bottom of the top page
 * brings in the bottom page; pulling down at the top of the bottom page goes back. A pull shorter
 * than a quarter of the height springs back unless it was flung.
 */
public class McoySnapPageLayout extends ViewGroup {
	private static final int SNAP_VELOCITY = 1000;

	/**
	 * A page of the layout. It tells whether its own content is scrolled to either end, which is
	 * when the layout may take over the pull.
	 */
	public interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	private McoySnapPage mTopPage;
	private McoySnapPage mBottomPage;
	private int mCurrentPage = 0;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;

	public McoySnapPageLayout(Context context) {
		super(context);
		init(context);
	}

	public McoySnapPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Both pages must be built before the layout can switch between them.
	 */
	public void setSnapPages(McoySnapPage topPage, McoySnapPage bottomPage) {
		mTopPage = topPage;
		mBottomPage = bottomPage;
		removeAllViews();
		addView(topPage.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(bottomPage.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves to the bottom page.
	 */
	public void snapToNext() {
		snapToPage(1);
	}

	private void snapToPage(int page) {
		mCurrentPage = page;
		int delta = page * getHeight() - getScrollY();
		mScroller.startScroll(0, getScrollY(), 0, delta, Math.min(Math.abs(delta), 500));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(0, mCurrentPage * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTopPage == null || mBottomPage == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mCurrentPage == 0 && dy < -mTouchSlop && mTopPage.isAtBottom()) {
				mDragging = true;
			} else if (mCurrentPage == 1 && dy > mTouchSlop && mBottomPage.isAtTop()) {
				mDragging = true;
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int newY = (int) (getScrollY() + mLastY - ev.getY());
			scrollTo(0, Math.max(0, Math.min(newY, getHeight())));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityY = mVelocityTracker.getYVelocity();
			int offset = getScrollY() - mCurrentPage * getHeight();
			if (mCurrentPage == 0 && (offset > getHeight() / 4 || velocityY < -SNAP_VELOCITY)) {
				snapToPage(1);
			} else if (mCurrentPage == 1 && (offset < -getHeight() / 4 || velocityY > SNAP_VELOCITY)) {
				snapToPage(0);
			} else {
				snapToPage(mCurrentPage);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
