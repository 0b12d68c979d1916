/*
 * Makes a GridView backed by a DragAdapter reorderable by long press. The long click listener from
 * init snapshots the pressed cell into mDragBitmap and tells the adapter which position to hide;
 * onTouchEvent then moves the snapshot with the finger and swaps adapter items as it crosses
 * cells, and dispatchDraw paints the snapshot over the children. The press point is recorded on
 * ACTION_DOWN because the long click fires later and needs it for the grab offset. A non-null
 * mDragBitmap is the only sign that a drag is in progress.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.v1.haowai.adapter.DragAdapter;

/**
 * The grid of the user's own channels. A long press lifts a channel (never the first one) and the
 * finger drags a copy of it; every cell it passes takes the channel's place through
 * DragAdapter.exchange. All rows show at full height, for use inside a scrolling parent.
 */
public class DragGrid extends GridView {
	/**
	 * Non-null only during a drag; onTouchEvent and dispatchDraw test it.
	 */
	private Bitmap mDragBitmap;
	/**
	 * Adapter position the dragged channel currently occupies; it moves with each exchange.
	 */
	private int mDragPosition = INVALID_POSITION;
	/**
	 * Offset of the press point inside the lifted cell, so the copy does not jump under the
	 * finger.
	 */
	private int mOffsetX;
	private int mOffsetY;
	private int mTouchX;
	private int mTouchY;
	private int mDownX;
	private int mDownY;
	private Paint mDragPaint = new Paint();

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Alpha 200 of 255 draws the lifted copy slightly see-through.
		mDragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 第一个频道不可移动
				if (position <= 0 || !(getAdapter() instanceof DragAdapter)) {
					return false;
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is taken here as well as in onTouchEvent, so it is known whichever of
			// the two sees the event.
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void startDrag(View view, int position) {
		// The old cache is dropped so the snapshot shows the cell as it looks now, and
		// createBitmap copies it because the cache is dropped again right after.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		mDragBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		mDragPosition = position;
		// Example: a press at (150, 220) in a cell whose top-left is (100, 200) gives an offset of
		// (50, 20), so dispatchDraw keeps the copy's corner 50 px left of and 20 px above the
		// finger.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mTouchX = mDownX;
		mTouchY = mDownY;
		((DragAdapter) getAdapter()).setHidePosition(position);
		// The grid keeps the finger until it lets go, even inside a ScrollView.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// pointToPosition gives INVALID_POSITION (-1) away from any cell, and 0 is the fixed
			// first channel; both fail the > 0 test, so the copy can pass over them without a
			// swap.
			int position = pointToPosition(mTouchX, mTouchY);
			if (position > 0 && position != mDragPosition) {
				((DragAdapter) getAdapter()).exchange(mDragPosition, position);
				// Each exchange moves the dragged item to the new cell, so mDragPosition must
				// follow it to name the source of the next swap.
				mDragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the bitmap ends the drag, and later touches go back to the GridView's own
			// handling.
			mDragBitmap = null;
			mDragPosition = INVALID_POSITION;
			((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
			// Gives the parent back the right to intercept, for example to scroll again.
			getParent().requestDisallowInterceptTouchEvent(false);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children so the copy appears above them.
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes the grid measure every row at full height; the
		// shift keeps the value within the size bits of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
