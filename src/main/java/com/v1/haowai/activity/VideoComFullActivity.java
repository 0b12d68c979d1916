/*
 * A landscape full-screen screen for the shared `Constant.PublicVideoHelper`. It points the helper
 * at this layout's root view, turns on its full-screen and back modes, and registers this activity
 * as the helper's callback. Resume restarts playback. Pause, back and the helper's `Back` callback
 * all go through `Back`, which requests portrait orientation, tags the video surface "hide" and
 * finishes with `RESULT_OK` (-1).
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.PhoneUtil;
import com.v1.haowai.view.VideoComHelper;

import java.lang.ref.WeakReference;

public class VideoComFullActivity extends BaseActivity implements
		VideoComHelper.VideoCallback {

	private WeakReference<VideoComFullActivity> weak_VideoComFullActivity;

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		View rootView = findViewById(R.id.videoPlayLayout);
		// 全屏播放界面
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Constant.PublicVideoHelper.setFullScreen(true);
		Constant.PublicVideoHelper.setShowBack(true);
		Constant.PublicVideoHelper.setRootView(rootView);
		Constant.PublicVideoHelper.setVideoDefauleScale();
		// Uses the weak reference created in `onCreate`, so that field must already be set when
		// this runs.
		Constant.PublicVideoHelper.setDelegate(weak_VideoComFullActivity.get());
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weak_VideoComFullActivity = new WeakReference<VideoComFullActivity>(
				this);
		setContentView(R.layout.activity_video_full_lay);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.PublicVideoHelper.pause();
		Back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait clears full screen; any other orientation sets it.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void onBackPressed() {
		Back();
	}

	@Override
	public void FullScreen() {
		
	}

	@Override
	public void Back() {
		String devBrand = PhoneUtil.getBrand();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The brand is compared in lower case. For these two brands, the same finishing steps run
		// from `handler` 20 ms after the portrait request; all others finish at once.
		if (devBrand.toLowerCase().equals("xiaomi") || devBrand.toLowerCase().equals("leeco")) {
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
		} else {	
			SurfaceView videoSFV = (SurfaceView) findViewById(R.id.videoSFV);
			videoSFV.setTag("hide");
			Intent intent = new Intent();
			setResult(-1, intent);
			VideoComFullActivity.this.finish();
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			SurfaceView videoSFV = (SurfaceView) findViewById(R.id.videoSFV);
			videoSFV.setTag("hide");
			Intent intent = new Intent();
			setResult(-1, intent);
			VideoComFullActivity.this.finish();
		};
	};
	
 
	@Override
	public void Pause(boolean isPause) {
		// Maps true to state 2 and false to state 1; `PlayFinish` sets state 3.
		Constant.PublicVideoHelper.setPlayState(isPause?2:1);
	}

	@Override
	public void PlayFinish() {
		// 播放完毕 直接回退
		setResult(-1);
		this.finish();
		// This still runs, because `finish()` only schedules the teardown.
		Constant.PublicVideoHelper.setPlayState(3);
	}
 
}
