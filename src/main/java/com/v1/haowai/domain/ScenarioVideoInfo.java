package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * The video a paike detail screen opens, handed over in the Intent extra "videoInfo".
 */
public class ScenarioVideoInfo implements Serializable {

	private static final long serialVersionUID = 3361402187349622115L;

	private String videoId;

	public ScenarioVideoInfo(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * The video a message points to.
	 */
	public ScenarioVideoInfo(MessageFocusInfo info) {
		this.videoId = info.getVideoId();
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
