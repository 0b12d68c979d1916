package com.v1.haowai.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A video view: a SurfaceView with its own CustomVideoCom player. Its size is set by the owner
 * with setVideoScale, e.g. to fit the screen while keeping the video's aspect ratio; until then it
 * takes the size its layout gives it.
 */
public class CustomVideoView extends SurfaceView {
	protected CustomVideoCom mPlayer;
	private int mScaleWidth = 0;
	private int mScaleHeight = 0;

	public CustomVideoView(Context context) {
		super(context);
		mPlayer = new CustomVideoCom(this);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlayer = new CustomVideoCom(this);
	}

	/**
	 * Called back when the video's size becomes known or changes.
	 */
	public interface SizeChangeLinstener {
		void doMyThings();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			setMeasuredDimension(mScaleWidth, mScaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Sets the view's size in pixels.
	 */
	public void setVideoScale(int width, int height) {
		mScaleWidth = width;
		mScaleHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	public void setSizeChangeLinstener(final SizeChangeLinstener l) {
		mPlayer.setSizeChangeLinstener(l == null ? null : new CustomVideoCom.SizeChangeLinstener() {
			@Override
			public void doMyThings() {
				l.doMyThings();
			}
		});
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mPlayer.setVideoURI(uri);
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void seekTo(int msec) {
		mPlayer.seekTo(msec);
	}

	public void stopPlayback() {
		mPlayer.stopPlayback();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public int getDuration() {
		return mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public int getBufferPercentage() {
		return mPlayer.getBufferPercentage();
	}

	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mPlayer.setOnPreparedListener(l);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mPlayer.setOnCompletionListener(l);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mPlayer.setOnErrorListener(l);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mPlayer.setOnSeekCompleteListener(l);
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mPlayer.setOnBufferingUpdateListener(l);
	}
}
