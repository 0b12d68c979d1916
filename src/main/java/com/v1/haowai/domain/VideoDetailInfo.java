/*
 * Holds one video's base info and the list of its related videos, and both stay null until their
 * setters are called.
 */
package com.v1.haowai.domain;

import java.util.List;

/**
 * 视频详情
 **/
public class VideoDetailInfo {
	private VideoBaseInfo base;
	
	private List<VideoBaseInfo> related;

	public List<VideoBaseInfo> getRelated() {
		return related;
	}

	public void setRelated(List<VideoBaseInfo> related) {
		this.related = related;
	}

	public VideoBaseInfo getBase() {
		return base;
	}

	public void setBase(VideoBaseInfo base) {
		this.base = base;
	}
}
