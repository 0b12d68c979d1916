/*
 * Keeps the numeric userId as a long and userName, nickname, userImg, sex, region, detail, state,
 * sinaName and dictName as strings, plus an int isSelected and a boolean isExists, all with plain
 * getters and setters.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * A user in the friends lists (V1 friends, weibo friends, share targets).
 */
public class PlayerInfo implements Serializable {

	private static final long serialVersionUID = 8066610393431195089L;

	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	private long userId;
	private String userName;
	private String nickname;
	private String userImg;
	private String sex;
	private String region;
	private String detail;
	private String state;
	private String sinaName;
	private String dictName;
	/**
	 * An int rather than a boolean, 0 when never set; no other values are defined here.
	 */
	private int isSelected;
	private boolean isExists;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * isExists() and setExists follow the is-prefix rule for booleans, so bean-style tools see a
	 * property named exists, not isExists.
	 */
	public boolean isExists() {
		return isExists;
	}

	public void setExists(boolean isExists) {
		this.isExists = isExists;
	}
}
