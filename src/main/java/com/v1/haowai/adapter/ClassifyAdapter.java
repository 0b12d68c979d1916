package com.v1.haowai.adapter;

import android.content.Context;

import com.v1.haowai.db.dao.VideoTB;

/**
 * Lists the videos of one category, one title per row.
 */
public class ClassifyAdapter extends TitleRowAdapter<VideoTB> {

	public ClassifyAdapter(Context context) {
		super(context);
	}

	@Override
	protected String titleOf(VideoTB item) {
		return item.getTitle();
	}
}
