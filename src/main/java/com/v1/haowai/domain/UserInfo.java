/*
 * Holds one user's id, names, image, sex, detail text and certification flag. All fields are
 * Strings except isCertification, which is an int.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * User object inside the paike/video answers.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 5525124881518786156L;

	private String userId;
	/**
	 * userName and nickname are separate fields, and neither falls back to the other here.
	 */
	private String userName;
	private String nickname;
	private String userImg;
	private String sex;
	private String detail;
	/**
	 * As an int it reads 0 when never set, so an unset value can't be told from a sent 0.
	 * SettingMessageInfo keeps the same field as a String.
	 */
	private int isCertification;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getIsCertification() {
		return isCertification;
	}

	public void setIsCertification(int isCertification) {
		this.isCertification = isCertification;
	}
}
