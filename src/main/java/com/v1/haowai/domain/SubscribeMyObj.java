/*
 * Pairs one UserInfo4 with a list of VideoInfo4 items; both are null until set, so a missing video
 * list differs from an empty one.
 */
package com.v1.haowai.domain;

import java.util.List;

public class SubscribeMyObj {
	private UserInfo4 user;
	private List<VideoInfo4> video;

	public UserInfo4 getUser() {
		return user;
	}

	public void setUser(UserInfo4 user) {
		this.user = user;
	}

	public List<VideoInfo4> getVideo() {
		return video;
	}

	public void setVideo(List<VideoInfo4> video) {
		this.video = video;
	}
}
