package com.v1.haowai.view.PinnedSectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section header stays pinned at the top while its rows scroll under it; the
 * next header pushes it out. Which rows are headers is told by a PinnedSectionListAdapter. The
 * fast-scroll thumb shows the adapter's sections as an index.
 */
public class PinnedSectionIndexListView extends ListView {
	private View mPinnedView;
	private int mPinnedPosition = -1;
	private int mTranslateY = 0;

	public interface PinnedSectionListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionIndexListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFastScrollEnabled(true);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedView(firstVisibleItem);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mPinnedPosition = -1;
		updatePinnedView(getFirstVisiblePosition());
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinnedView(int firstVisibleItem) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0
				|| firstVisibleItem >= adapter.getCount()) {
			mPinnedView = null;
			return;
		}
		int section = -1;
		for (int i = firstVisibleItem; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		if (section == -1) {
			mPinnedView = null;
			invalidate();
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			mPinnedView = adapter.getView(section, mPinnedView, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		// The next header below pushes the pinned one up as it arrives.
		mTranslateY = 0;
		int pinnedHeight = mPinnedView.getHeight();
		for (int i = 1; i < getChildCount(); i++) {
			int position = firstVisibleItem + i;
			if (position < adapter.getCount() && isPinned(adapter, position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					mTranslateY = top - pinnedHeight;
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			drawChild(canvas, mPinnedView, getDrawingTime());
			canvas.restore();
		}
	}
}
