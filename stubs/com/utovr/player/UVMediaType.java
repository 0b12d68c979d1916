package com.utovr.player;

/**
 * Stand-in for the UtoVR UVMediaType: the kind of source given to UVMediaPlayer.setSource.
 */
public enum UVMediaType {
	UVMEDIA_TYPE_MP4
}
