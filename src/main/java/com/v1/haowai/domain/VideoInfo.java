/*
 * Serializable, mostly string-typed video bean used by list and display code, filled through
 * setters, public fields or one of two constructors. The long constructor assigns its fourteen
 * arguments directly. The VideoDetailInfoNew constructor copies each source value, converting
 * numbers and timestamps to text with + "", and skips most nulls so the declared defaults survive.
 * The method named VideoInfo is not a constructor and copies a TopicInfo into an instance that
 * already exists. Public fields such as href, Id, stype and state can be changed directly,
 * bypassing the setters.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * 视频信息
 **/
public class VideoInfo implements Serializable{
	/**
	 * Leaves every field at its declared default: stype, sourceId, virtualAddress and the three
	 * recommend fields are "", and the other fields are null, 0 or false.
	 */
	public VideoInfo() {

	}

	private String comments;
	private String forward;
	/**
	 * Public, so it can be written directly or through setHref. The converting constructor fills
	 * it from wabSiteUrl.
	 */
	public String href;
	/**
	 * A separate field from videoId, written only by setId or by direct access.
	 */
	public String Id;
    public String create_time;
	public String focusOntype;
	/**
	 * Starts as "", but the converting constructor assigns stype without a null check, so a null
	 * source value replaces this default.
	 */
	public String stype = "";
    public long albumId;
    public String albumName;
	public String sourceId = "";
	private String virtualAddress = "";
	private boolean isTop;
	private boolean isHot;
	private UserInfo userInfo;//用户信息
	private String recommendTitle ="";// 推荐标题
	private String recommendDetail="";// 推荐简述
	private String recommendImageUrl="";//推荐图url

	/**
	 * 构造函数
	 * 
	 * @param videoId
	 *            视频Id
	 * @param userId
	 *            用户Id
	 * @param channelId
	 *            频道Id
	 * @param title
	 *            视频的标题
	 * @param videoUrl
	 *            视频的url
	 * @param imgUrl
	 *            视频列表的图片的url
	 * @param detail
	 *            视频介绍
	 * @param scenario
	 *            情景介绍
	 * @param address
	 *            视频拍摄地址
	 * @param source
	 *            视频所属频道 |bb_yule:娱乐 |bb_zixun:最新
	 * @param createTime
	 *            创建的时间
	 * @param state
	 *            视频的状态 0:审核中通过; |1:审核中失败; |2:等待申请中; |3申请失败|4申请审核中|5:有效
	 * @param praiseNum
	 *            被点赞的数量
	 * @param isbrowsed
	 *            是否被浏览过
	 */
	public VideoInfo(String videoId, String userId, String channelId,
			String title, String videoUrl, String imgUrl, String detail,
			String scenario, String address, String source, String createTime,
			String state, int praiseNum, boolean isbrowsed) {
		// Explicit call to Object's constructor. The fields without an argument here, such as
		// stype and sourceId, keep their declared defaults.
		super();
		this.videoId = videoId;
		this.userId = userId;
		this.channelId = channelId;
		this.title = title;
		this.videoUrl = videoUrl;
		this.imgUrl = imgUrl;
		this.detail = detail;
		this.scenario = scenario;
		this.address = address;
		this.source = source;
		this.createTime = createTime;
		this.state = state;
		this.praiseNum = praiseNum;
		this.isbrowsed = isbrowsed;
	}

	/**
	 * Copies reference fields only when they are non-null, so defaults such as "" for the
	 * recommend fields survive a missing value. Boxed numbers become strings, for example comments
	 * 12 becomes "12".
	 */
	public VideoInfo(VideoDetailInfoNew videoInfo){
		// Set here and again later with the same expression. A null Integer produces the text
		// "null", not null.
		setVideoId(videoInfo.getVideoId() + "");
		if (videoInfo.getAddress() != null){
			setAddress(videoInfo.getAddress());
		}
		if(videoInfo.getComments() != null){
			setComments(videoInfo.getComments() + "");
		}
		// createTime is a primitive long, so it is always copied; a value of 1500 becomes "1500".
		setCreateTime(videoInfo.getCreateTime() + "");
		if (videoInfo.getDetail()!=null){
			setDetail(videoInfo.getDetail());
		}
		if (videoInfo.getForward() != null){
			setForward(videoInfo.getForward() + "");
		}
		if (videoInfo.getWabSiteUrl() != null){
			setHref(videoInfo.getWabSiteUrl());
		}
		if (videoInfo.getImgUrl() !=null){
			setImgUrl(videoInfo.getImgUrl());
		}
		if (videoInfo.getPlayNum() != null){
			setPlayNum(videoInfo.getPlayNum() + "");
		}
		// The Integer is unboxed into the int field only when non-null. When praise is null,
		// praiseNum stays 0.
		if (videoInfo.getPraise() != null){
			setPraiseNum(videoInfo.getPraise());
		}
		if (videoInfo.getScenario() != null){
			setScenario(videoInfo.getScenario());
		}
		if (videoInfo.getSource()!=null){
			setSource(videoInfo.getSource());
		}
		// Not null-checked, so a missing state becomes the string "null".
		setState(videoInfo.getState() + "");
		setStype(videoInfo.getStype());
		if (videoInfo.getTitle() != null) {
			setTitle(videoInfo.getTitle());
		}
		setTop(videoInfo.isTop());
		if (videoInfo.getUserInfo() != null) {
			setUserInfo(videoInfo.getUserInfo());
		}
		setVideoId(videoInfo.getVideoId() + "");
		if (videoInfo.getVideoUrl() != null){
			setVideoUrl(videoInfo.getVideoUrl());
		}
		if(videoInfo.getSourceId() != null){
			setSourceId(videoInfo.getSourceId());
		}
		// Empty strings are skipped as well as null, so the "" default is kept in both cases.
		if (videoInfo.getVirtualAddress() != null && ! videoInfo.getVirtualAddress().equals("")){
			setVirtualAddress(videoInfo.getVirtualAddress());
		}
		if(videoInfo.getRecommendTitle() != null){
			setRecommendTitle(videoInfo.getRecommendTitle());
		}
		if(videoInfo.getRecommendDetail() != null){
			setRecommendDetail(videoInfo.getRecommendDetail());
		}
		if(videoInfo.getRecommendImageUrl() != null){
			setRecommendImageUrl(videoInfo.getRecommendImageUrl());
		}
		
	}
	
	/**
	 * It has a void return type, so this is an ordinary method, not a constructor, and must be
	 * called on an existing instance. It has no null checks, so a null title, detail or recommend
	 * field from the topic replaces whatever the instance held before.
	 */
	public void VideoInfo(TopicListInfoConfig.TopicInfo videoInfo){
		setVideoId(videoInfo.getVideoId() + "");
		setTitle(videoInfo.getTitle());
		setDetail(videoInfo.getDetail());
		setImgUrl(videoInfo.getImgUrl());
		setUserInfo(videoInfo.getUserInfo());
		setRecommendTitle(videoInfo.getRecommendTitle());
		setRecommendDetail(videoInfo.getRecommendDetail());
		
	}
	
	/**
	 * Fields declared after the constructors still get their defaults before any constructor body
	 * runs.
	 */
	private String videoId;// 视频id
	private String userId;// 用户id
	private String channelId;// 频道id
	private String title;// 标题
	private String videoUrl;// 视频连接地址
	private String imgUrl;// 图片地址
	private String detail;// 描述
	private String scenario;// 场景
	private String address;// 地址
	private String source;// 视频的种类1.WEB系统 2.bb_geren 3bb_yule
	private String createTime;// 创建时间
	/**
	 * Public, so it can be written directly as well as through setState. The converting
	 * constructor stores the source's Integer state as text.
	 */
	public String state;// 视频状态
	/**
	 * Primitive, so 0 when never set. The converting constructor leaves it at 0 when the source
	 * praise is null.
	 */
	private int praiseNum;// 点赞数
	private boolean isbrowsed;// 是否被浏览
	private String userImg;// 用户头像
	private String sex;// 性别
	private String playNum;// 播放数
	private String userName;// 用户名
	
	
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * Bean tooling reads this getter name as a property called "isbrowsed".
	 */
	public boolean isIsbrowsed() {
		return isbrowsed;
	}

	public void setIsbrowsed(boolean isbrowsed) {
		this.isbrowsed = isbrowsed;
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

	public String getPlayNum() {
		return playNum;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getId() {
		return Id;
	}

	/**
	 * The parameter is lowercase and the field is capitalised, so the assignment needs no this
	 * qualifier.
	 */
	public void setId(String id) {
		Id = id;
	}

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFocusOntype() {
        return focusOntype;
    }

    public void setFocusOntype(String focusOntype) {
        this.focusOntype = focusOntype;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;

	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getVirtualAddress() {
		return virtualAddress;
	}

	/**
	 * The converting constructor calls this only for a non-empty source value, so an instance
	 * built that way never holds null here.
	 */
	public void setVirtualAddress(String virtualAddress) {
		this.virtualAddress = virtualAddress;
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
	public boolean isHot() {
		return isHot;
	}
	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

}
