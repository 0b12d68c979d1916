package com.v1.haowai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.db.dao.NewsTB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the news rows, one title per row.
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NewsTB> mLstData = new ArrayList<NewsTB>();

	public NewsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows shown.
	 */
	public void setLstData(List<NewsTB> lstData) {
		mLstData = new ArrayList<NewsTB>();
		if (lstData != null) {
			mLstData.addAll(lstData);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the rows already shown.
	 */
	public void setAddLstData(List<NewsTB> lstData) {
		if (lstData != null) {
			mLstData.addAll(lstData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLstData.size();
	}

	@Override
	public NewsTB getItem(int position) {
		return mLstData.get(position);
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
		((TextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
