package com.v1.haowai.adapter;

import android.content.Context;

import com.v1.haowai.db.dao.RecommendTB;

/**
 * Lists the recommended rows, one title per row.
 */
public class RecommendAdapter extends TitleRowAdapter<RecommendTB> {

	public RecommendAdapter(Context context) {
		super(context);
	}

	@Override
	protected String titleOf(RecommendTB item) {
		return item.getTitle();
	}
}
