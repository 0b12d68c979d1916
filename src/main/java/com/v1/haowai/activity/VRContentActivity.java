package com.v1.haowai.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;

/**
 * Detail page of a VR video: the contentVideo page of the aid, with a bar on top that opens the
 * VR player. Answers like H5ContentActivity (result 500, "readnum").
 */
public class VRContentActivity extends H5ContentActivity {

	/** The collection screens send no "adLink"; they get the contentVideo page of the aid. */
	@Override
	protected String getPageUrl() {
		String adLink = super.getPageUrl();
		if (!TextUtils.isEmpty(adLink)) {
			return adLink;
		}
		String aid = getIntent().getStringExtra("aid");
		NewStatesTB entry_state = NewStatesDB.getInstance().getState(aid);
		String collected = entry_state == null ? "0" : entry_state.getCollectioned();
		return "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID
				+ "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + aid + "&collected=" + collected;
	}

	@Override
	protected void initView() {
		super.initView();
		View vrPlay = findViewById(R.id.tv_vr_play);
		vrPlay.setVisibility(View.VISIBLE);
		vrPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VRContentActivity.this, VRFullVideoPlayerActivity.class);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				intent.putExtra("videourl", getIntent().getStringExtra("videourl"));
				intent.putExtra("aid", getIntent().getStringExtra("aid"));
				intent.putExtra("prefer", getIntent().getStringExtra("prefer"));
				startActivity(intent);
			}
		});
	}
}
