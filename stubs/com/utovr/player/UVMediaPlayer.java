package com.utovr.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the UtoVR UVMediaPlayer: there is no VR renderer or decoder here. It accepts the
 * calls and plays nothing. As the app waits for, it hands the activity (a UVPlayerCallBack) a
 * surface through createEnv once made, and once a source is set it reports the ready state
 * (STATE_READY) with a duration of 0; it never reports playing.
 */
public class UVMediaPlayer {

	private static final int STATE_READY = 4;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private UVEventListener listener;
	private boolean inited;
	private boolean gyroEnabled;
	private boolean dualScreenEnabled;

	public UVMediaPlayer(final Activity activity, RelativeLayout playView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				((UVPlayerCallBack) activity).createEnv(new Surface(new SurfaceTexture(0)));
			}
		});
	}

	public void setToolbar(RelativeLayout toolbar, RelativeLayout titlebar, View backButton) {
	}

	public void initPlayer() {
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void setListener(UVEventListener listener) {
		this.listener = listener;
	}

	/** Nothing is loaded, so the info listener is never called. */
	public void setInfoListener(UVInfoListener infoListener) {
	}

	public void setSurface(Surface surface) {
	}

	public void setSource(UVMediaType type, String url) {
		final UVEventListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onStateChanged(STATE_READY);
			}
		});
	}

	public void play() {
	}

	public void pause() {
	}

	public void replay() {
	}

	public void seekTo(long position) {
	}

	public boolean isPlaying() {
		return false;
	}

	public long getDuration() {
		return 0;
	}

	public long getBufferedPosition() {
		return 0;
	}

	public boolean isGyroEnabled() {
		return gyroEnabled;
	}

	public void setGyroEnabled(boolean enabled) {
		gyroEnabled = enabled;
	}

	public boolean isDualScreenEnabled() {
		return dualScreenEnabled;
	}

	public void setDualScreenEnabled(boolean enabled) {
		dualScreenEnabled = enabled;
	}

	public void onResume(Activity activity) {
	}

	public void onPause() {
	}

	public void release() {
	}
}
