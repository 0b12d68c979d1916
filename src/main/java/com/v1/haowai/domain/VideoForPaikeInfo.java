/*
 * A serializable record of one video as a title, a detail text, an image address and a video
 * address. NetEngine.getHeadlinesQueryVideoDetailslist returns a list of these, filled by Gson
 * from the paike list response, which matches JSON keys to these field names.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class VideoForPaikeInfo implements Serializable {

	/**
	 * A fixed stream version, so that serialized copies stay readable after the class is rebuilt
	 * without changes to its fields.
	 */
	private static final long serialVersionUID = 4755052529299142620L;

	private String title;
	private String detail;
	private String imgUrl;
	private String videoUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
