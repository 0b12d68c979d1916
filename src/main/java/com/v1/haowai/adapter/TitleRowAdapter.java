package com.v1.haowai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.haowai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows of one kind, one title per row; the subclasses say where the title comes from.
 */
public abstract class TitleRowAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private int mLayoutId;
	private List<T> mLstData;

	public TitleRowAdapter(Context context) {
		this(context, R.layout.adapter_text_row, new ArrayList<T>());
	}

	/**
	 * Rows of layoutId, whose root is the title's TextView, over lstData itself (not a copy; may be null).
	 */
	protected TitleRowAdapter(Context context, int layoutId, List<T> lstData) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mLstData = lstData;
	}

	protected List<T> getLstData() {
		return mLstData;
	}

	/**
	 * Replaces the rows shown.
	 */
	public void setLstData(List<T> lstData) {
		mLstData = new ArrayList<T>();
		if (lstData != null) {
			mLstData.addAll(lstData);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the rows already shown.
	 */
	public void setAddLstData(List<T> lstData) {
		if (lstData != null) {
			if (mLstData == null) {
				mLstData = new ArrayList<T>();
			}
			mLstData.addAll(lstData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLstData == null ? 0 : mLstData.size();
	}

	@Override
	public T getItem(int position) {
		return mLstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
		}
		((TextView) convertView).setText(titleOf(getItem(position)));
		return convertView;
	}

	protected abstract String titleOf(T item);
}
