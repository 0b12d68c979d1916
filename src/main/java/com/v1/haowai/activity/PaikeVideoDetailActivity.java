/*
 * Reads the video id from the "videoInfo" extra, which must be present, and loads that video's
 * detail on a background task. Title and cover are then filled from the detail's base info. That
 * base info is kept in video, and a cover click turns it into a one-item playlist for
 * VideoPlayerActivity.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.domain.VideoDetailInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.ToastAlone;

import java.util.ArrayList;

/**
 * Detail page of a paike (user-shot) video, opened with the extra "videoInfo" (ScenarioVideoInfo):
 * the video's title and cover from its detail (NetEngine.getVideoDetail, the video id as its url);
 * a tap on the cover plays it in VideoPlayerActivity, as the video detail page does.
 */
public class PaikeVideoDetailActivity extends BaseActivity {

	/**
	 * Null until the detail loads; the cover is made visible only after this is set.
	 */
	private VideoBaseInfo video;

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
	protected void initData() {
		final String videoId = ((ScenarioVideoInfo) getIntent().getSerializableExtra("videoInfo")).getVideoId();
		new AsyncTask<Void, Void, VideoDetailInfo>() {
			// Written on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground returns.
			private String errorMsg;

			@Override
			protected VideoDetailInfo doInBackground(Void... params) {
				try {
					return new NetEngine().getVideoDetail(videoId);
				} catch (ServicesException e) {
					errorMsg = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(VideoDetailInfo detail) {
				// On failure the page keeps its empty state and shows the service's message, which
				// is the exception's message.
				if (detail == null) {
					ToastAlone.showToast(PaikeVideoDetailActivity.this, errorMsg, Toast.LENGTH_LONG);
					return;
				}
				video = detail.getBase();
				((TextView) findViewById(R.id.tv_caption)).setText(video.getTitle());
				findViewById(R.id.tv_empty).setVisibility(View.GONE);
				ImageView cover = (ImageView) findViewById(R.id.iv_cover);
				cover.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(video.getImage(), cover, Constant.IMAGE_OPTIONS_FOR_VIDEO);
			}
		}.execute();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_cover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<VideoBaseInfo> list = new ArrayList<VideoBaseInfo>();
				// The player gets a list with one entry that holds only the title and the video
				// url.
				list.add(new VideoBaseInfo(video.getTitle(), video.getVideo()));
				startActivity(new Intent(v.getContext(), VideoPlayerActivity.class).putExtra("videoList", list));
			}
		});
	}
}
