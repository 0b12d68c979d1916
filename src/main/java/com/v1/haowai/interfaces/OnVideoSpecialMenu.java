/*
 * One callback passing a list position together with a VideoInfo.
 */
package com.v1.haowai.interfaces;

import com.v1.haowai.domain.VideoInfo;

/**
 * 视频剧场的监听接口
 */
public interface OnVideoSpecialMenu {
	
	public void onVideoSpecialMenu(int position, VideoInfo info);
}
