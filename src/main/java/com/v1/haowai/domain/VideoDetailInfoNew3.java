/*
 * Holds one video as a mutable record. Ids and counts are boxed Integers that may be null, while
 * userId, createTime and sendTime are primitive longs that default to 0. It also holds nested
 * user, album, activity and category objects. VPaikeVideoInfo's constructor reads it and turns its
 * numbers into text, so a null count arrives there as "null". Every getter returns the stored
 * reference itself, so callers share lists and nested objects with this instance.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *新版视频信息
 *
 */
public class VideoDetailInfoNew3 implements Serializable {


	/**
	 * Fixed at 1, so the serialization version check does not reject earlier streams after fields
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	/**视频ID*/
	private Integer videoId;
	/**用户id*/
	private long userId;
	/**视频链接*/
	private String videoUrl;
	private String userVideoUrl;
	/**圖片链接*/
	private String  imgUrl;
	/**圖片链接*/
	private String  bigImgUrl;
	/**Smallimg图片*/
	private String smallImgUrl;
	/**描述*/
	private String  detail;
	/**场景描述*/
	private String  scenario;
	/**地址*/
	private String address;
	/**用户地址*/
	private String virtualAddress = "";
	/**
	 * Passed to VPaikeVideoInfo unchanged.
	 */
	private String stype;
	/**视频来源*/
	private String  source;
	/**视频原标题*/
	private String title;
	/**视频时长*/
	private  Double  duration;
	/**播放数*/
	private Integer  playNum;
	/**点赞数*/
	private Integer  praise;
	/**评论数*/
	private Integer  comments;
	/**分享数*/
	private Integer  forward;
	/**上传时间*/
	private  long   createTime;
	/**排序时间*/
	private  long  sendTime;
	/**状态*/
	private Integer state;
	/**舞台标签*/
	private SpecialInfo album;
	/**用户信息*/
	private PlayerInfo userInfo;
	/**活动标签*/
	private ActivityInfo activity;
	/**视频分类*/
	private VideoCategorieInfo  videoCategory;
	/**移动端h5地址*/
	private String  wabSiteUrl;
	/**
	 * The getters and setters for these two booleans drop the "is" prefix:
	 * isRecommended/setRecommended and isTop/setTop.
	 */
	private Integer sortCode;
	private boolean isRecommended;
	private boolean isTop;
	private ArrayList<ThemeInfo> topics; // 关联话题

	/**
	 * Three separate nullable rank values with no link between them in this class.
	 */
	private Integer sortOne;// 排名1
	private Integer sortTow;// 排名2
	private Integer sortTheer;// 排名3


	/**相关视频ID*/
	private String  relatedVideoId;
	/**相关视频标题*/
	private String  relatedVideoTitle;
	/**相关视频链接*/
	private String  relatedVideoUrl;

	private String keyword;

	private Integer  reports;

	private Integer batchs;
	
	private String fowrdpath;

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	/**
	 * May return null; VPaikeVideoInfo then stores the text "null" as its videoId.
	 */
	public Integer getVideoId() {
		return videoId;
	}

	public void setVideoId(Integer videoId) {
		this.videoId = videoId;
	}

	/**
	 * May return null; VPaikeVideoInfo checks for that before reading any user fields.
	 */
	public PlayerInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(PlayerInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Reads aid, which is declared just below; instance fields can be used before the line that
	 * declares them.
	 */
	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	/** 活动id*/
	private Integer aid;


	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/** 第三方视频id */
	private String sourceId;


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

	/**
	 * May return null, which VPaikeVideoInfo stores as "null".
	 */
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
	/**
	 * Returns 0 when never set, which VPaikeVideoInfo stores as "0".
	 */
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
	 * Static, and always returns 1.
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

	public VideoCategorieInfo getVideoCategory() {
		return videoCategory;
	}

	public void setVideoCategory(VideoCategorieInfo videoCategory) {
		this.videoCategory = videoCategory;
	}

	public ActivityInfo getActivity() {
		return activity;
	}

	public void setActivity(ActivityInfo activity) {
		this.activity = activity;
	}

	public SpecialInfo getAlbum() {
		return album;
	}

	public void setAlbum(SpecialInfo album) {
		this.album = album;
	}

    /**
     * Returns the list itself, not a copy; VPaikeVideoInfo keeps this same reference.
     */
    public ArrayList<ThemeInfo> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<ThemeInfo> topics) {
        this.topics = topics;
    }
	/**
	 * Primitive, so it is 0 rather than null when unset.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	  /**
	   * Defaults to "" and is separate from userInfo. VPaikeVideoInfo's constructor ignores this
	   * field and takes names from userInfo instead.
	   */
	  private String userName = ""; // 用户昵称
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
