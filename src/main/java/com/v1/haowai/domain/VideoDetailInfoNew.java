/*
 * Serializable bean for one video's detail data, reached only through plain getters and setters.
 * It has no logic of its own. VideoInfo(VideoDetailInfoNew) reads it and converts its boxed
 * numbers and timestamps into the string fields of VideoInfo. Reference fields are null until set,
 * except recommendTitle, recommendDetail, recommendImageUrl and virtualAddress, which start as
 * empty strings. The long and boolean fields start at 0 and false.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class VideoDetailInfoNew implements Serializable {
	/**
	 * Fixed serialization id: changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String sourceId;// 热点id
	/**
	 * Boxed, so it can be null. VideoInfo turns it into text with + "", so a null arrives there as
	 * "null" and 42 arrives as "42".
	 */
	private Integer videoId;// 视频id
	private String title;// 标题
	/**
	 * These three start as "" rather than null, so VideoInfo's null checks pass and it copies ""
	 * when no value was set.
	 */
	private String recommendTitle="";// 推荐标题
	private String recommendDetail="";// 推荐简述
	private String recommendImageUrl="";//推荐图url
	private String videoUrl;// 视频连接地址
	private String bigImgUrl;// 封面地址
	private String userVideoUrl;// 用户视频地址
	/**
	 * VideoInfo's converting constructor does not read this field.
	 */
	private String fowrdpath; // 转发影像路径
	private String smallImgUrl;
	private String imgUrl;// 图片地址
	/**
	 * VideoInfo's converting constructor copies this into its href field.
	 */
	private String wabSiteUrl;// web站点地址
	private String detail;// 描述
	private String scenario;// 场景
	private String address;// 地址
	/**
	 * This and the other boxed counts stay null when absent. VideoInfo copies praise, playNum,
	 * comments and forward only when they are non-null, and it never reads reports.
	 */
	private Integer reports;// 违规次数
	private Integer praise;// 点赞
	private Integer playNum;// 播放数
	private Integer comments;
	private Integer forward;// 转发次数
	/**
	 * Primitive, so 0 when unset. VideoInfo always copies it as text, so an unset value becomes
	 * "0".
	 */
	private long createTime;// 创建时间
	private long sendTime;
	private Integer state;// 视频状态
	private String source;
	private Double duration;// 时长
	/**
	 * Its accessors are isTop() and setTop(), so bean tooling sees the property as "top", not
	 * "isTop".
	 */
	private boolean isTop;
	private Integer batchs;
	private String keyword;// 关键字
	/**
	 * These accessors come before the aid field; Java allows a method to use a field declared
	 * later in the class body.
	 */
	public Integer getAid() {
		return aid;
	}
	public void setAid(Integer aid) {
		this.aid = aid;
	}
	private String stype;// web视频的标识, 数据类型
	private Integer aid;
	private Integer sortCode;//排序flag 值越大排序越靠前
	/**
	 * The false default is kept when no value is set. The getter is isRecommended(), so the bean
	 * property is "recommended".
	 */
	private boolean isRecommended=false;//是否为推荐页视频 true显示title与Detail标示，否则不显示
	private UserInfo userInfo;//用户信息
	/**
	 * Boxed like the other sort flags, so an unset value reads as null, not 0.
	 */
	private Integer sortOne;//是否是主题;1–是主题 ，0不是主题 ,该flag仅用于判断是否为主题，不再做排序用
	private Integer sortTow;//是否置顶;1-置顶 0 不置顶（用于主题列表）或排序flag(用于视频列表) 值越大排序越靠前
	private Integer sortTheer;//推荐状态;1-推荐 0 不推荐
	public boolean isTop() {
		return isTop;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	private String relatedVideoId;//相关视频id
	private String relatedVideoTitle;//相关视频标题
	private String relatedVideoUrl;//相关视频播放路径
	/**
	 * VideoInfo copies this only when it is non-null and non-empty. Otherwise it keeps its own ""
	 * default.
	 */
	private String virtualAddress = "";//虚拟地址
	/**
	 * Primitive, so 0 when unset. VideoInfo's converting constructor does not copy it.
	 */
	private long userId;

	public String getRelatedVideoId() {
		return relatedVideoId;
	}
	public void setRelatedVideoId(String relatedVideoId) {
		this.relatedVideoId = relatedVideoId;
	}
	public String getRelatedVideoTitle() {
		return relatedVideoTitle;
	}
	public void setRelatedVideoTitle(String relatedVideoTitle) {
		this.relatedVideoTitle = relatedVideoTitle;
	}
	public String getRelatedVideoUrl() {
		return relatedVideoUrl;
	}
	public void setRelatedVideoUrl(String relatedVideoUrl) {
		this.relatedVideoUrl = relatedVideoUrl;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	public Integer getVideoId() {
		return videoId;
	}
	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserVideoUrl() {
		return userVideoUrl;
	}
	public void setUserVideoUrl(String userVideoUrl) {
		this.userVideoUrl = userVideoUrl;
	}
	public String getWabSiteUrl() {
		return wabSiteUrl;
	}
	public void setWabSiteUrl(String wabSiteUrl) {
		this.wabSiteUrl = wabSiteUrl;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getScenario() {
		return scenario;
	}
	public void setScenario(String scenario) {
		this.scenario = scenario;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public Integer getPlayNum() {
		return playNum;
	}
	public void setPlayNum(Integer playNum) {
		this.playNum = playNum;
	}
	public Double getDuration() {
		return duration;
	}
	public void setDuration(Double duration) {
		this.duration = duration;
	}
	public Integer getPraise() {
		return praise;
	}
	public void setPraise(Integer praise) {
		this.praise = praise;
	}
	public Integer getComments() {
		return comments;
	}
	public void setComments(Integer comments) {
		this.comments = comments;
	}
	public Integer getForward() {
		return forward;
	}
	public void setForward(Integer forward) {
		this.forward = forward;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public Integer getSortCode() {
		return sortCode;
	}
	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
	public boolean isRecommended() {
		return isRecommended;
	}
	public void setRecommended(boolean isRecommended) {
		this.isRecommended = isRecommended;
	}
	public Integer getSortOne() {
		return sortOne;
	}
	public void setSortOne(Integer sortOne) {
		this.sortOne = sortOne;
	}
	public Integer getSortTow() {
		return sortTow;
	}
	public void setSortTow(Integer sortTow) {
		this.sortTow = sortTow;
	}
	public Integer getSortTheer() {
		return sortTheer;
	}
	public void setSortTheer(Integer sortTheer) {
		this.sortTheer = sortTheer;
	}
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
	public Integer getReports() {
		return reports;
	}
	public void setReports(Integer reports) {
		this.reports = reports;
	}

	public Integer getBatchs() {
		return batchs;
	}
	public void setBatchs(Integer batchs) {
		this.batchs = batchs;
	}
	public String getFowrdpath() {
		return fowrdpath;
	}
	public void setFowrdpath(String fowrdpath) {
		this.fowrdpath = fowrdpath;
	}
	/**
	 * Static, so it returns the same constant for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getVirtualAddress() {
		return virtualAddress;
	}
	public void setVirtualAddress(String virtualAddress) {
		this.virtualAddress = virtualAddress;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getRecommendTitle() {
		return recommendTitle;
	}
	public void setRecommendTitle(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}
	public String getRecommendDetail() {
		return recommendDetail;
	}
	public void setRecommendDetail(String recommendDetail) {
		this.recommendDetail = recommendDetail;
	}
	public String getRecommendImageUrl() {
		return recommendImageUrl;
	}
	public void setRecommendImageUrl(String recommendImageUrl) {
		this.recommendImageUrl = recommendImageUrl;
	}
}
