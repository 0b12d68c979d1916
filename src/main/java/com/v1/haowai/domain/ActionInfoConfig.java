/*
 * Carries one activity's settings on top of what ResultInfo2 already holds: its id, two image
 * URLs, a time window, owning group, recommendation flag, descriptive texts, creation time and
 * creator. Each member is a private field with a matching getter and setter. The object has no
 * behaviour of its own, so whatever fills it decides every value.
 */
package com.v1.haowai.domain;

public class ActionInfoConfig extends ResultInfo2{

	private static final long serialVersionUID = 1L;
	private int id;// 活动ID
	private String adImgUrl;// 广告大图URL
	private String bgImgUrl;// 背景图片URL
	/**
	 * Start and end are stored as raw long values. Nothing checks that start comes before end, so
	 * code that compares them must agree on one time unit.
	 */
	private long startTime; // 开始时间
	private long endTime;// 结束时间
	private int groupId;// 活动圈ID
	/**
	 * Kept as an int rather than a boolean, so any integer supplied is stored unchanged. Readers
	 * decide which values count as recommended.
	 */
	private int isRecommend;// 是否推荐到发现页
	private String introduction;// 活动介绍
	private String participateIn;// 参与方式
	private String winRules;// 获奖条件
	private long createTime; //创建时间
	private String atitle;
	private String gname;
	/**
	 * Stays null until setUserInfo is called, so callers of getUserInfo must handle a missing
	 * creator.
	 */
	private UserInfo userInfo; // 创建人信息
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAdImgUrl() {
		return adImgUrl;
	}
	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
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
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getAtitle() {
		return atitle;
	}
	public void setAtitle(String atitle) {
		this.atitle = atitle;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
