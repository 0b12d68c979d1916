/*
 * Shows one saved search key per row, using each SearchKeyInfo's key field as the row text.
 */
package com.v1.haowai.adapter;

import android.content.Context;

import com.v1.haowai.R;
import com.v1.haowai.option.db.SearchKeyInfo;

import java.util.List;

/**
 * Lists saved search keys, one key per row.
 */
public class SearchKeyAdapter extends TitleRowAdapter<SearchKeyInfo> {

	public SearchKeyAdapter(Context context, List<SearchKeyInfo> keys) {
		// The list is kept as given, not copied, so changes made to it elsewhere show after
		// notifyDataSetChanged.
		super(context, R.layout.adapter_text_row, keys);
	}

	@Override
	protected String titleOf(SearchKeyInfo item) {
		return item.key;
	}
}
