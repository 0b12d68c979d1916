/*
 * Serializable record of one video: media URLs, counters, creation time, address texts and
 * duration. It also holds the activity, topic, category and album the video belongs to, plus
 * identifiers, playback position, title and detail, uploader and a site URL. All members are
 * private fields reached through getters and setters, with no derived state. Counters such as
 * praise and the isPraised flag are therefore kept consistent only by whoever sets them.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class AttentionVideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bigImgUrl; // 大图URL
	private String smallImgUrl; // 小图URL
	private String videoUrl; // 视频URL
	/**
	 * playNum is a long while praise, comments and forward are ints, so those three wrap around if
	 * they are ever pushed past 2147483647.
	 */
	private long playNum; // 播放数量
	private int praise; // 赞数量
	/**
	 * The accessors are isPraised() and setPraised(), so JavaBeans-style tools see a property
	 * named praised, while mappers that work by field name see isPraised.
	 */
	private boolean isPraised; // 是否已赞
	private int comments; // 评论数量
	private int forward; // 转发数量
	private long createTime; // 创建时间
	private String address; // 地址
	private String virtualAddress; // 虚拟地址
	private int duration; // 视频时长
	private AttentionActivity activity; // 所属活动信息
	/**
	 * The field is named videoTagSuggest but exposed as getTopics/setTopics. Code that maps by
	 * accessor name and code that maps by field name therefore see different keys.
	 */
	private AttentionTopic videoTagSuggest; // 所属话题
	private VideoCategorieInfo videoCategory; // 所属视频分类
	private AttentionAblum album; // 所属相册
	/**
	 * A boxed Integer, unlike the int counters, so it can be null; unboxing it into an int throws
	 * NullPointerException when unset.
	 */
	private Integer videoId;
	/**
	 * Stored separately from videoCategory, and setting one does not update the other.
	 */
	private int videoCategoryId; // 视频种类ID
	/**
	 * Starts at 0 and changes only through setCurrentPosition; no unit is imposed.
	 */
	private int currentPosition = 0;
	private String title;	// 视频标题
	private String detail;	// 视频详情
	private String imgUrl;	// 视频封面
	/**
	 * Held independently of userInfo, and nothing keeps the two in step.
	 */
	private String userId;	// 用户ID
	private UserInfo userInfo;
	/**
	 * The accessors keep the spelling wabSiteUrl, so any mapping keyed on the name must use it
	 * exactly.
	 */
	private String wabSiteUrl;

	public int getVideoCategoryId() {
		return videoCategoryId;
	}

	public void setVideoCategoryId(int videoCategoryId) {
		this.videoCategoryId = videoCategoryId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getPlayNum() {
		return playNum;
	}

	public void setPlayNum(long playNum) {
		this.playNum = playNum;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public void setPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getForward() {
		return forward;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getVirtualAddress() {
		return virtualAddress;
	}

	public void setVirtualAddress(String virtualAddress) {
		this.virtualAddress = virtualAddress;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public VideoCategorieInfo getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(VideoCategorieInfo videoCategory) {
		this.videoCategory = videoCategory;
	}

	public AttentionActivity getActivity() {
		return activity;
	}

	public void setActivity(AttentionActivity activity) {
		this.activity = activity;
	}

	public AttentionAblum getAlbum() {
		return album;
	}

	public void setAlbum(AttentionAblum album) {
		this.album = album;
	}

	public AttentionTopic getTopics() {
		return videoTagSuggest;
	}

	public void setTopics(AttentionTopic topics) {
		this.videoTagSuggest = topics;
	}

	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getWabSiteUrl() {
		return wabSiteUrl;
	}

	public void setWabSiteUrl(String wabSiteUrl) {
		this.wabSiteUrl = wabSiteUrl;
	}
}
