package com.v1.haowai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.domain.CategoryEntry;

import java.util.List;

/**
 * The channels the user has not picked, shown under the user's own grid. A channel inserted at
 * index 0 stays hidden while setVisible(false) holds, until the move animation lands on it.
 */
public class OtherAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CategoryEntry.CategoryData> mChannelLst;
	/** false hides the first item, the one just inserted */
	private boolean isVisible = true;
	private int mRemovePosition = -1;

	public OtherAdapter(Context context, List<CategoryEntry.CategoryData> channelLst) {
		mInflater = LayoutInflater.from(context);
		mChannelLst = channelLst;
	}

	@Override
	public int getCount() {
		return mChannelLst == null ? 0 : mChannelLst.size();
	}

	@Override
	public CategoryEntry.CategoryData getItem(int position) {
		return mChannelLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_channel_item, parent, false);
		}
		TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
		tvItem.setText(getItem(position).getCategory_name());
		boolean hidden = position == mRemovePosition || (!isVisible && position == 0);
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public void addItem(int index, CategoryEntry.CategoryData channel) {
		mChannelLst.add(index, channel);
		notifyDataSetChanged();
	}

	public List<CategoryEntry.CategoryData> getChannnelLst() {
		return mChannelLst;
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
			mChannelLst.remove(mRemovePosition);
		}
		mRemovePosition = -1;
		notifyDataSetChanged();
	}
}
