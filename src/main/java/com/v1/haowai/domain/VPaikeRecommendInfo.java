/*
 * Describes one recommended account to follow: id, name, avatar, description, follow state, sex
 * and one string of recent video addresses, plus an isSelected flag that starts false and changes
 * only through setSelected. All string fields start null and are stored exactly as given.
 */
package com.v1.haowai.domain;

public class VPaikeRecommendInfo {

	private String focusUserId; // 用户id
	private String focusUserName; // 用户名
	private String focusUserImg; // 用户头像
	/**
	 * Capitalised field name, so the setter assigns OtherMsg without this and the parameter does
	 * not shadow it.
	 */
	private String OtherMsg; // 用户描述
	private String focusOntype; // 0未关注 1关注
	/**
	 * Addresses are packed into one string separated by semicolons, so a caller splits on ';' to
	 * get the list, checking for null first since the field has no default.
	 */
	private String videos; // 用户最近10条视频地址（;分隔）
	private String focusSex;
	private boolean isSelected;

	public String getFocusUserId() {
		return focusUserId;
	}

	public void setFocusUserId(String focusUserId) {
		this.focusUserId = focusUserId;
	}

	public String getFocusUserName() {
		return focusUserName;
	}

	public void setFocusUserName(String focusUserName) {
		this.focusUserName = focusUserName;
	}

	public String getFocusUserImg() {
		return focusUserImg;
	}

	public void setFocusUserImg(String focusUserImg) {
		this.focusUserImg = focusUserImg;
	}

	public String getOtherMsg() {
		return OtherMsg;
	}

	public void setOtherMsg(String otherMsg) {
		OtherMsg = otherMsg;
	}

	public String getFocusOntype() {
		return focusOntype;
	}

	public void setFocusOntype(String focusOntype) {
		this.focusOntype = focusOntype;
	}

	public String getVideos() {
		return videos;
	}

	public void setVideos(String videos) {
		this.videos = videos;
	}

	public String getFocusSex() {
		return focusSex;
	}

	public void setFocusSex(String focusSex) {
		this.focusSex = focusSex;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
