package com.utovr.player;

import android.view.Surface;

/**
 * Stand-in for the UtoVR UVPlayerCallBack, implemented by the activity that makes a UVMediaPlayer:
 * createEnv hands it the surface to play on, updateProgress the play position.
 */
public interface UVPlayerCallBack {

	void createEnv(Surface surface);

	void updateProgress(long position);
}
