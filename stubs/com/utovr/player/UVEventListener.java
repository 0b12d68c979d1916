package com.utovr.player;

/**
 * Stand-in for the UtoVR UVEventListener: player state changes and errors.
 */
public interface UVEventListener {

	void onStateChanged(int playbackState);

	void onError(Exception e, int errType);

	void onVideoSizeChanged(int width, int height);

	void onRenderTypeChanged(UVReaderType readerType);

	void onGyroCtrl(int state, String msg);
}
