/*
 * Callbacks a video-playing component implements so callers can save playback state and end the
 * video.
 */
package com.v1.haowai.fragment;

public interface IControlVideo {
	/***
	 * 保存视频状态，包括播放位置,视频标题
	 */
	public void SaveVideoState();
	public void finishVideo();
}
