package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.v1.haowai.R;

/**
 * Detail page of a paike (user-shot) video, opened with the extra "videoInfo" (ScenarioVideoInfo).
 * No request of the app returns a paike video's details, so the page shows its title bar and an
 * empty note only.
 */
public class PaikeVideoDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paike_video_detail);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_caption)).setText(R.string.screens_video_detail);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
