package com.utovr.player;

/**
 * Stand-in for the UtoVR UVInfoListener: loading and bandwidth of the source.
 */
public interface UVInfoListener {

	void onLoadStarted();

	void onLoadCompleted();

	void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
}
