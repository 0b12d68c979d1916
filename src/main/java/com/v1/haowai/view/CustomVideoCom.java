/*
 * Wraps one MediaPlayer so a caller can set a source, start, pause and seek without waiting for
 * preparation. openVideo builds a fresh player and prepares it in the background; until
 * mPreparedListener sets mPrepared, start and seekTo only record mStartWhenPrepared and
 * mSeekWhenPrepared, which onPrepared then applies. The player's own callbacks go to private
 * listeners that update this state and then forward to the listeners the owner registered. The
 * SurfaceHolder callbacks and setSurfaceView keep the player's display on whichever surface
 * currently exists, or on none, and release drops the player so the next start opens the same Uri
 * again.
 */
package com.v1.haowai.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Plays one video source with a MediaPlayer on a SurfaceView. It is not a View: setSurfaceView
 * moves the picture to another surface while playback goes on, so one player can follow the
 * video from the list to full screen and back. Calls made before the source is prepared (start,
 * seekTo) are kept and applied once it is.
 */
public class CustomVideoCom implements SurfaceHolder.Callback {
	/**
	 * The view whose holder this object listens to; setSurfaceView moves the callback so only one
	 * holder feeds it at a time.
	 */
	private SurfaceView mSurfaceView;
	/** the current surface while it exists, else null */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Null before the first openVideo and after release; each openVideo makes a new instance.
	 */
	private MediaPlayer mMediaPlayer;
	private Uri mUri;
	/**
	 * Set only in onPrepared and cleared by release; it guards every call that MediaPlayer only
	 * allows on a prepared player.
	 */
	private boolean mPrepared = false;
	/**
	 * Set by start and cleared by pause, stopPlayback and completion; onPrepared reads it to
	 * decide whether to begin playback.
	 */
	private boolean mStartWhenPrepared = false;
	/**
	 * Pending seek in ms, where 0 means no seek, so a seek to 0 made before preparation is simply
	 * dropped.
	 */
	private int mSeekWhenPrepared = 0;
	/**
	 * Last value from onBufferingUpdate; release resets it to 0.
	 */
	private int mCurrentBufferPercentage = 0;
	/** 1: playing, 2: paused, 3: complete, 4: error */
	private int mPlayState = 1;
	/**
	 * Made visible on MEDIA_INFO_BUFFERING_START and hidden on MEDIA_INFO_BUFFERING_END or on an
	 * error.
	 */
	private View mBufferingIndicator;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	/**
	 * Told right after prepareAsync is issued, that is, when loading begins.
	 */
	private MediaPlayPreparingListener mOnPreparingListener;
	/**
	 * Called only when the player reports a non-zero video size.
	 */
	private SizeChangeLinstener mSizeChangeLinstener;

	public interface MediaPlayPreparingListener {
		void mediaPlayPreparing();
	}

	public interface SizeChangeLinstener {
		void doMyThings();
	}

	public CustomVideoCom(SurfaceView videoSFV) {
		setSurfaceView(videoSFV);
	}

	/**
	 * Shows the picture on another surface. Playback is not interrupted.
	 */
	public void setSurfaceView(SurfaceView videoSFV) {
		// Detach from the old holder first, otherwise its surfaceCreated and surfaceDestroyed
		// would keep pulling the player's display back to the old view.
		if (mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(this);
		}
		mSurfaceView = videoSFV;
		SurfaceHolder holder = videoSFV.getHolder();
		holder.addCallback(this);
		// A surface that already exists will send no new surfaceCreated, so it is taken at once;
		// otherwise the holder stays null until surfaceCreated arrives.
		mSurfaceHolder = holder.getSurface() != null && holder.getSurface().isValid() ? holder : null;
		if (mMediaPlayer != null) {
			// Changing the display of a live player keeps its position and state; with null it
			// keeps running without a picture.
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new source drops any seek that was pending for the old one.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	/**
	 * Forgets the source, so start() has nothing to reopen.
	 */
	public void clearUrl() {
		mUri = null;
	}

	private void openVideo() {
		// Without a Uri, or a view to take the Context from, nothing is opened; a later start
		// tries again.
		if (mUri == null || mSurfaceView == null) {
			return;
		}
		// The previous player is released first, which also clears mPrepared, so a new source
		// never inherits the old prepared state.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setDataSource(mSurfaceView.getContext(), mUri);
			// mSurfaceHolder may still be null here; surfaceCreated sets the display later.
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation runs in the background and ends in mPreparedListener, which finishes the
			// work that start and seekTo deferred.
			mMediaPlayer.prepareAsync();
			if (mOnPreparingListener != null) {
				mOnPreparingListener.mediaPlayPreparing();
			}
		} catch (IOException e) {
			// Failures while opening take the same path as asynchronous errors: the indicator is
			// hidden and the owner's error listener, or else its completion listener, runs.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// reset returns the player to its idle state before its resources are released.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
		mCurrentBufferPercentage = 0;
	}

	/**
	 * Plays at once when prepared, else as soon as preparing ends. After stopPlayback the source
	 * is opened again.
	 */
	public void start() {
		// Recorded even while the player is still preparing, so onPrepared starts it.
		mStartWhenPrepared = true;
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
		} else if (mMediaPlayer == null) {
			// Only when stopPlayback or an earlier release removed the player; mSeekWhenPrepared
			// is not reset on this path, so a seekTo made before start still applies.
			openVideo();
		}
	}

	public void pause() {
		// Clearing the flag also keeps a still-preparing source from starting when preparation
		// ends.
		mStartWhenPrepared = false;
		if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * Position in ms. Before the source is prepared it is kept and applied when it is.
	 */
	public void seekTo(int mesc) {
		// Example: seekTo(30000) while preparing stores 30000; onPrepared seeks there and resets
		// it to 0.
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.seekTo(mesc);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = mesc;
		}
	}

	public void stopPlayback() {
		mStartWhenPrepared = false;
		// mUri is kept, so a later start reopens the same source from the beginning unless seekTo
		// was called in between.
		release();
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	/** Duration in ms, -1 while nothing is prepared. */
	public int getDuration() {
		// -1 lets callers tell an unknown length from a real one; position and buffer fall back to
		// 0 instead.
		return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	public int getVideoWidth() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
	}

	/**
	 * The owner's play state. A paused (2) or finished (3) source is not started when it becomes
	 * prepared.
	 */
	public void setPlayState(int playState) {
		mPlayState = playState;
	}

	/**
	 * Shown while the player waits for data during playback.
	 */
	public void setMediaBufferingIndicator(View bufferingIndicator) {
		mBufferingIndicator = bufferingIndicator;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPreparingListener(MediaPlayPreparingListener l) {
		mOnPreparingListener = l;
	}

	public void setSizeChangeLinstener(SizeChangeLinstener l) {
		mSizeChangeLinstener = l;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Marked first so that the owner's onPrepared can already use getDuration, seekTo and
			// start on this object directly.
			mPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// The pending seek is issued before playback begins.
			if (mSeekWhenPrepared != 0) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			// Starts only if start was requested and the owner's state is not 2 (paused) or 3
			// (complete); with state 2 the source stays prepared and silent until start() is
			// called again, which then plays at once.
			if (mStartWhenPrepared && mPlayState != 2 && mPlayState != 3) {
				mp.start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// MediaPlayer reports 0 for a size it does not know yet, and those reports are
			// ignored.
			if (width != 0 && height != 0 && mSizeChangeLinstener != null) {
				mSizeChangeLinstener.doMyThings();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clearing the start request keeps a later reprepare from playing by itself.
			mStartWhenPrepared = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.GONE);
			}
			// If the owner's error listener handles the error (returns true) nothing more happens;
			// otherwise its completion listener runs so the UI ends playback the same way.
			if (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra)) {
				return true;
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
			// Returning true keeps MediaPlayer from also calling mCompletionListener after an
			// error, which would notify the owner a second time.
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mBufferingIndicator != null) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mBufferingIndicator.setVisibility(View.VISIBLE);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
			}
			return false;
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A newly created surface, for example when the view is shown again, gets the player's
		// picture back.
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A destroyed surface can no longer be drawn to, so the display is detached while playback
		// continues.
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
