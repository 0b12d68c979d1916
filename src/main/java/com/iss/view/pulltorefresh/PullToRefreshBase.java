package com.iss.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh: a vertical layout holding a header, the refreshable view and a footer. The header
 * and footer lie outside the layout's bounds and are shown by scrolling it, so the refreshable view
 * keeps its size (a list is not laid out anew). Pulling down at the top (pulling up at the end) past
 * the header's height and letting go, or calling setRefreshing() or doPullRefreshing(delay), shows
 * the header (footer) and calls the refresh listener; the header stays until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Sets texts on both the header and the footer. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			mHeader.setLastUpdatedLabel(label);
			mFooter.setLastUpdatedLabel(label);
		}
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mLoadingHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mScrollingWhileRefreshingEnabled;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final Runnable mCallRefreshListener = new Runnable() {
		@Override
		public void run() {
			if (!mRefreshing) {
				return;
			}
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(PullToRefreshBase.this);
			} else if (mOnRefreshListener2 != null) {
				if (mCurrentMode == Mode.PULL_FROM_END) {
					mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
				} else {
					mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The layout's padding goes to the wrapped view, which also gets the attributes; its own
		// padding puts the header above and the footer below its bounds.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LoadingLayout(context, true);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(View.VISIBLE);
		mFooter = new LoadingLayout(context, false);
		super.addView(mHeader, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
	}

	/** Makes the wrapped view; it gets the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children given in a layout go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshingEnabled = enabled;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the header (or the footer when the mode only pulls from the end) and calls the listener. */
	public final void setRefreshing() {
		doPullRefreshing(0);
	}

	/** Shows the header at once and calls the listener after delayMillis, even if onRefreshComplete came in between. */
	public final void doPullRefreshing(int delayMillis) {
		if (mRefreshing) {
			return;
		}
		final Mode mode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		startRefreshing(mode);
		postDelayed(new Runnable() {
			public void run() {
				if (!mRefreshing) {
					startRefreshing(mode);
				}
				mCallRefreshListener.run();
			}
		}, delayMillis);
	}

	public final void onRefreshComplete() {
		removeCallbacks(mCallRefreshListener);
		mRefreshing = false;
		mIsBeingDragged = false;
		mHeader.setState(LoadingLayout.PULL);
		mFooter.setState(LoadingLayout.PULL);
		scrollTo(0, 0);
	}

	private void startRefreshing(Mode mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		(mode == Mode.PULL_FROM_END ? mFooter : mHeader).setState(LoadingLayout.REFRESHING);
		scrollTo(0, mode == Mode.PULL_FROM_END ? mLoadingHeight : -mLoadingHeight);
	}

	/** Starts a drag when the move goes the way the mode allows and the view is at that end. */
	private boolean startDragIfReady(float y) {
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfReady(ev.getY());
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			return (mMode.allowsStart() && isReadyForPullStart()) || (mMode.allowsEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !startDragIfReady(ev.getY())) {
				return true;
			}
			int pulled = Math.abs(Math.round((ev.getY() - mInitialY) / FRICTION));
			boolean towardsStart = ev.getY() >= mInitialY;
			LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
			if (towardsStart != (mCurrentMode == Mode.PULL_FROM_START)) {
				pulled = 0;
			}
			layout.setState(pulled >= mLoadingHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			scrollTo(0, mCurrentMode == Mode.PULL_FROM_END ? pulled : -pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (Math.abs(getScrollY()) >= mLoadingHeight) {
					startRefreshing(mCurrentMode);
					mCallRefreshListener.run();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** The header or footer: a spinner, the state text and the last-updated label. */
	private static class LoadingLayout extends LinearLayout {

		static final int PULL = 0;
		static final int RELEASE = 1;
		static final int REFRESHING = 2;

		private final boolean header;
		private final ProgressBar progress;
		private final TextView stateText;
		private final TextView labelText;

		LoadingLayout(Context context, boolean header) {
			super(context);
			this.header = header;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity((header ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL);
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);

			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progress.setVisibility(View.GONE);
			addView(progress);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(padding, 0, 0, 0);
			stateText = new TextView(context);
			labelText = new TextView(context);
			labelText.setVisibility(View.GONE);
			texts.addView(stateText);
			texts.addView(labelText);
			addView(texts);
			setState(PULL);
		}

		void setState(int state) {
			progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
			if (state == REFRESHING) {
				stateText.setText(header ? "正在刷新..." : "正在加载...");
			} else if (state == RELEASE) {
				stateText.setText(header ? "松开刷新" : "松开加载更多");
			} else {
				stateText.setText(header ? "下拉刷新" : "上拉加载更多");
			}
		}

		void setLastUpdatedLabel(CharSequence label) {
			labelText.setText(label);
			labelText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}
}
