package com.v1.haowai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.option.db.SearchKeyInfo;

import java.util.List;

/**
 * Lists saved search keys, one key per row.
 */
public class SearchKeyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchKeyInfo> mKeys;

	public SearchKeyAdapter(Context context, List<SearchKeyInfo> keys) {
		mInflater = LayoutInflater.from(context);
		mKeys = keys;
	}

	@Override
	public int getCount() {
		return mKeys == null ? 0 : mKeys.size();
	}

	@Override
	public SearchKeyInfo getItem(int position) {
		return mKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_text_row, parent, false);
		}
		((TextView) convertView).setText(getItem(position).key);
		return convertView;
	}
}
