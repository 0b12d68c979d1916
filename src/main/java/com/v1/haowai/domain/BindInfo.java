package com.v1.haowai.domain;

import com.google.gson.Gson;

/**
 * One third-party account bound to the user (an element of LoginInfo's Bangdinglist).
 */
public class BindInfo {

	private String type;
	private String ssoid;
	private String nickname;
	private String avatar_path;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSsoid() {
		return ssoid;
	}

	public void setSsoid(String ssoid) {
		this.ssoid = ssoid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	/**
	 * This object as JSON. LoginInfo stores it in the preferences and reads it back with
	 * Gson.fromJson(..., BindInfo.class).
	 */
	public String getInfoString() {
		return new Gson().toJson(this);
	}
}
