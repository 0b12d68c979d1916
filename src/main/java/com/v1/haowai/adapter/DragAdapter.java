package com.v1.haowai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.CategoryEntry;

import java.util.List;

/**
 * The user's own channels in the draggable grid (DragGrid). The channel at index is the one being
 * viewed and is drawn in red. A channel added with addItem stays hidden while setVisible(false)
 * holds, so it can appear when the move animation lands on it.
 */
public class DragAdapter extends TitleRowAdapter<CategoryEntry.CategoryData> {
	private int mIndex = 0;
	private boolean isEdit = false;
	private boolean isSort = false;
	/** false hides the last item, the one just added */
	private boolean isVisible = true;
	/** position marked by setRemove, dropped by remove() */
	private int mRemovePosition = -1;
	/** position hidden while DragGrid drags its copy */
	private int mHidePosition = -1;
	private OnUpdateListener mOnUpdateListener;

	public DragAdapter(Context context, List<CategoryEntry.CategoryData> channelLst) {
		super(context, R.layout.adapter_channel_item, channelLst);
	}

	public interface OnUpdateListener {
		void onUpdateListener();
	}

	public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
		mOnUpdateListener = onUpdateListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem = (TextView) super.getView(position, convertView, parent);
		tvItem.setTextColor(position == mIndex ? Color.RED : Color.parseColor("#333333"));
		boolean hidden = position == mRemovePosition || position == mHidePosition
				|| (!isVisible && position == getCount() - 1);
		tvItem.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return tvItem;
	}

	@Override
	protected String titleOf(CategoryEntry.CategoryData item) {
		return item.getCategory_name();
	}

	/** 添加频道到最后 */
	public void addItem(CategoryEntry.CategoryData channel) {
		getLstData().add(channel);
		notifyDataSetChanged();
	}

	/**
	 * Moves the dragged channel from one cell to another. The order has changed, so the listener
	 * hears of it.
	 */
	public void exchange(int dragPosition, int dropPosition) {
		CategoryEntry.CategoryData channel = getLstData().remove(dragPosition);
		getLstData().add(dropPosition, channel);
		mHidePosition = dropPosition;
		isSort = true;
		notifyDataSetChanged();
		if (mOnUpdateListener != null) {
			mOnUpdateListener.onUpdateListener();
		}
	}

	public void setHidePosition(int position) {
		mHidePosition = position;
		notifyDataSetChanged();
	}

	public List<CategoryEntry.CategoryData> getChannnelLst() {
		return getLstData();
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	public boolean isSort() {
		return isSort;
	}

	public void setSort(boolean isSort) {
		this.isSort = isSort;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** Only marks the position; remove() drops it once the animation ends. */
	public void setRemove(int position) {
		mRemovePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		if (mRemovePosition >= 0 && mRemovePosition < getCount()) {
			getLstData().remove(mRemovePosition);
		}
		mRemovePosition = -1;
		notifyDataSetChanged();
	}
}
