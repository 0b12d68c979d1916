package com.v1.haowai.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.view.VideoComHelper;

/**
 * Video detail page of the lists that play through the shared player (Constant.PublicVideoHelper):
 * the player is moved onto this page and the contentVideo page of the aid is shown below it. When
 * the list was playing this video it goes on from where it was; otherwise the real url of the aid
 * is taken from Constant.cacheUrl or fetched from get_video_url.
 * Besides "readnum" it answers "isChangeVideo" (the shared player now holds another video than the
 * list's), "position", "isPause" and "isFinish".
 */
public class WebViewVideoActivity3 extends H5ContentActivity implements VideoComHelper.VideoCallback {

	/** Request code of the full-screen page, as in the lists. */
	private static final int REQUEST_FULL = 10000;

	private View videoRoot;
	private String aid;
	private boolean isChangeVideo = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview_video3;
	}

	@Override
	protected void initView() {
		super.initView();
		videoRoot = findViewById(R.id.videoPlayLayout);
		aid = getIntent().getStringExtra("aid");
	}

	@Override
	protected void initData() {
		super.initData();
		VideoUrlCacheEntry cached = Constant.cacheUrl.get(aid);
		if (cached != null) {
			playVideo(cached.getVideourls());
		} else {
			getVideoUrl();
		}
	}

	private void playVideo(String url) {
		if (Constant.PublicVideoHelper == null) {
			Constant.PublicVideoHelper = new VideoComHelper(videoRoot, true);
		} else {
			Constant.PublicVideoHelper.setShowBack(true);
			Constant.PublicVideoHelper.setRootView(videoRoot);
		}
		Constant.PublicVideoHelper.setVideoPadding(0);
		Constant.PublicVideoHelper.setFullScreen(false);
		Constant.PublicVideoHelper.setmTitle(getIntent().getStringExtra("title"));
		Constant.PublicVideoHelper.setDelegate(this);
		// The same url keeps the list's playback; another one restarts the player.
		Constant.PublicVideoHelper.setVideoURI(url);
		Constant.PublicVideoHelper.setPlayState(1);
		Constant.PublicVideoHelper.start();
		int position = getIntent().getIntExtra("CurrentPlayPosition", 0);
		if (position > 0) {
			Constant.PublicVideoHelper.seekTo(position);
		}
	}

	private void getVideoUrl() {
		String time = "" + System.currentTimeMillis();
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		param.add(new ParamList.Parameter("t", time));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(aid, time)));
		RequestManager.getInstance().getRequest(this, "http://api.newsapp.example/api/article/get_video_url", param, "appcontext",
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code, String message, String keyId) {
						if (isFinishing() || object == null || TextUtils.isEmpty(object.toString())) {
							return;
						}
						VideoUrlCacheEntry entry = new Gson().fromJson(object.toString(), VideoUrlCacheEntry.class);
						if (entry != null && entry.getResult().getCode() == 1) {
							// The cache keeps only the latest video.
							Constant.cacheUrl.clear();
							Constant.cacheUrl.put(aid, entry);
							isChangeVideo = true;
							playVideo(entry.getVideourls());
						} else {
							Toast.makeText(WebViewVideoActivity3.this, message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int code, String message) {
						if (!isFinishing()) {
							Toast.makeText(WebViewVideoActivity3.this, "该视频无法播放", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.PublicVideoHelper != null) {
			Constant.PublicVideoHelper.pause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FULL && Constant.PublicVideoHelper != null) {
			// Back from full screen: the player comes back onto this page.
			Constant.PublicVideoHelper.setFullScreen(false);
			Constant.PublicVideoHelper.setShowBack(true);
			Constant.PublicVideoHelper.setRootView(videoRoot);
			Constant.PublicVideoHelper.setDelegate(this);
			int state = Constant.PublicVideoHelper.getPlayState();
			if (state != 3 && state != 4) {
				Constant.PublicVideoHelper.start();
			}
		}
	}

	@Override
	protected void putResult(Intent data) {
		super.putResult(data);
		data.putExtra("isChangeVideo", isChangeVideo);
		if (Constant.PublicVideoHelper != null) {
			data.putExtra("position", Constant.PublicVideoHelper.getCurrentPosition());
			data.putExtra("isPause", Constant.PublicVideoHelper.getIsStop());
			data.putExtra("isFinish", Constant.PublicVideoHelper.getPlayState() == 3);
		}
	}

	@Override
	public void FullScreen() {
		Constant.PublicVideoHelper.pause();
		startActivityForResult(new Intent(this, VideoComFullActivity.class), REQUEST_FULL);
	}

	@Override
	public void Back() {
		finish();
	}

	@Override
	public void Pause(boolean pause) {
		Constant.PublicVideoHelper.setPlayState(pause ? 2 : 1);
	}

	@Override
	public void PlayFinish() {
		Constant.PublicVideoHelper.setPlayState(3);
	}
}
