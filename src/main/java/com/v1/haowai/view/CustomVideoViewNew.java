package com.v1.haowai.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

/**
 * The video view of the list rows. Besides CustomVideoView it shows a buffering indicator and can
 * be held silent: a recycled row calls surfaceViewHidenoPlay(true) so its view stops and will not
 * play until the row becomes the playing one with surfaceViewHidenoPlay(false).
 */
public class CustomVideoViewNew extends CustomVideoView {
	private boolean mHideNoPlay = false;

	public CustomVideoViewNew(Context context) {
		super(context);
	}

	public CustomVideoViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaBufferingIndicator(View bufferingIndicator) {
		mPlayer.setMediaBufferingIndicator(bufferingIndicator);
	}

	public void surfaceViewHidenoPlay(boolean hideNoPlay) {
		mHideNoPlay = hideNoPlay;
		if (hideNoPlay) {
			mPlayer.stopPlayback();
			mPlayer.clearUrl();
		}
	}

	@Override
	public void setVideoURI(Uri uri) {
		if (!mHideNoPlay) {
			super.setVideoURI(uri);
		}
	}

	@Override
	public void start() {
		if (!mHideNoPlay) {
			super.start();
		}
	}
}
