package com.v1.haowai.adapter;

import android.content.Context;

import com.v1.haowai.db.dao.NewsTB;

/**
 * Lists the news rows, one title per row.
 */
public class NewsAdapter extends TitleRowAdapter<NewsTB> {

	public NewsAdapter(Context context) {
		super(context);
	}

	@Override
	protected String titleOf(NewsTB item) {
		return item.getTitle();
	}
}
