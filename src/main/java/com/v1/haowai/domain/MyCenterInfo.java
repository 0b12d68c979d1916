/*
 * Holds the profile shown on a user's own center page on top of BaseInfo: name, avatar, detail
 * text, sex, region, nickname, background image, a verification flag and five counters. The
 * counters are kept as strings exactly as received, so callers must parse them before doing
 * arithmetic. The class is a plain mutable bean with one getter and setter pair per field and no
 * validation.
 */
package com.v1.haowai.domain;

public class MyCenterInfo extends BaseInfo{

	private String userName; // 用户名
	private String userImg; // 用户头像
	private String detail;
	private String sex; // 性别
	private String region;// 地区
	/**
	 * Follow, fan, release, forward and collection counts are strings, not numbers; a value such
	 * as "12" must be parsed, and an unset count stays null rather than zero.
	 */
	private String focusOnCounts;
	private String fansCounts;
	private String releaseCounts;
	private String forwardCounts;
	private String collectionCounts;
	/**
	 * Follow state for this profile, stored as a raw string with no set of allowed values enforced
	 * here.
	 */
	private String focusOntype;
	private String nickname;
	private String backgroundImg; // 个人页背景
	/**
	 * Verification flag as an int; it reads 0 when never set, since Java zero-initialises int
	 * fields.
	 */
	private int isCertification; // 加V
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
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
	public String getFocusOnCounts() {
		return focusOnCounts;
	}
	public void setFocusOnCounts(String focusOnCounts) {
		this.focusOnCounts = focusOnCounts;
	}
	public String getFansCounts() {
		return fansCounts;
	}
	public void setFansCounts(String fansCounts) {
		this.fansCounts = fansCounts;
	}
	public String getReleaseCounts() {
		return releaseCounts;
	}
	public void setReleaseCounts(String releaseCounts) {
		this.releaseCounts = releaseCounts;
	}
	public String getForwardCounts() {
		return forwardCounts;
	}
	public void setForwardCounts(String forwardCounts) {
		this.forwardCounts = forwardCounts;
	}
	public String getCollectionCounts() {
		return collectionCounts;
	}
	public void setCollectionCounts(String collectionCounts) {
		this.collectionCounts = collectionCounts;
	}
	public String getFocusOntype() {
		return focusOntype;
	}
	public void setFocusOntype(String focusOntype) {
		this.focusOntype = focusOntype;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBackgroundImg() {
		return backgroundImg;
	}
	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
	public int getIsCertification() {
		return isCertification;
	}
	public void setIsCertification(int isCertification) {
		this.isCertification = isCertification;
	}
}
