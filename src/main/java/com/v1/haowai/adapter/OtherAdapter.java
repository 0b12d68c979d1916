package com.v1.haowai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.v1.haowai.R;
import com.v1.haowai.domain.CategoryEntry;

import java.util.List;

/**
 * The channels the user has not picked, shown under the user's own grid. A channel inserted at
 * index 0 stays hidden while setVisible(false) holds, until the move animation lands on it.
 */
public class OtherAdapter extends TitleRowAdapter<CategoryEntry.CategoryData> {
	/** false hides the first item, the one just inserted */
	private boolean isVisible = true;
	private int mRemovePosition = -1;

	public OtherAdapter(Context context, List<CategoryEntry.CategoryData> channelLst) {
		super(context, R.layout.adapter_channel_item, channelLst);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		boolean hidden = position == mRemovePosition || (!isVisible && position == 0);
		view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	@Override
	protected String titleOf(CategoryEntry.CategoryData item) {
		return item.getCategory_name();
	}

	public void addItem(int index, CategoryEntry.CategoryData channel) {
		getLstData().add(index, channel);
		notifyDataSetChanged();
	}

	public List<CategoryEntry.CategoryData> getChannnelLst() {
		return getLstData();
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
