/*
 * Plain holder for one activity's full record: id, name, images, time window, group,
 * recommendation flag, texts, creation time, deletion marker and a separate title. It has no logic
 * beyond getters and setters.
 */
package com.v1.haowai.domain;

public class ActivityInfo {
	private long id; // 活动ID
	/**
	 * Backs two accessor pairs, getaTitle/setaTitle and getAtitle/setAtitle. A value written
	 * through either pair reads back through both.
	 */
	private String atitle; // 活动名称
	private String bgImgUrl; // 背景图URL
	/**
	 * Stored as raw longs, with no ordering check between start and end.
	 */
	private long startTime; // 开始时间
	private long endTime; // 结束时间
	/**
	 * Declared long here, unlike the int group id in ActionInfoConfig, so copying a value from
	 * this type into that one needs a narrowing cast.
	 */
	private long groupId; // 活动圈ID
	private int isRecommend; // 是否推荐到发现页
	private String introduction; // 活动介绍
	private String participateIn; // 参与方式
	private String winRules; // 获奖条件
	private String adImgUrl; // 广告图URL
	private long createTime; // 创建时间
	private String hasDelete; // 是否删除
	/**
	 * Independent of atitle: setTitle never touches the activity name, and getTitle returns null
	 * unless it has been set.
	 */
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Reads the same atitle field as getAtitle, so both always return the same value.
	 */
	public String getaTitle() {
		return atitle;
	}

	public void setaTitle(String aTitle) {
		this.atitle = aTitle;
	}

	public String getBgImgUrl() {
		return bgImgUrl;
	}

	public void setBgImgUrl(String bgImgUrl) {
		this.bgImgUrl = bgImgUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getParticipateIn() {
		return participateIn;
	}

	public void setParticipateIn(String participateIn) {
		this.participateIn = participateIn;
	}

	public String getWinRules() {
		return winRules;
	}

	public void setWinRules(String winRules) {
		this.winRules = winRules;
	}

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getHasDelete() {
		return hasDelete;
	}

	public void setHasDelete(String hasDelete) {
		this.hasDelete = hasDelete;
	}

	public String getAtitle() {
		return atitle;
	}

	public void setAtitle(String atitle) {
		this.atitle = atitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
