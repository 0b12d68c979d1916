package com.v1.haowai.domain;

/**
 * A message as the message list shows it, copied from the SettingMessageInfo the server sent.
 */
public class MessageFocusInfo {

	private String messageId;
	private int type;
	private String stype;
	private String messageStatus;
	private String videoId;
	private String title;
	private String img_url;
	private String video_url;
	private String href;
	private String commentsId;
	private String comments;
	private String createTime;
	private String userId;
	private String userName;
	private String userImg;
	private String sex;
	private String userType;
	private String isCertification;
	private String replyUserId;
	private String replyUserName;
	private String praiseCont;
	private String focusUserId;
	private String focusUserName;
	private String focusUserImg;
	private String focusUserSex;
	private String details;
	private String detail;

	public MessageFocusInfo(SettingMessageInfo info) {
		messageId = info.getMessageId();
		type = info.getType();
		stype = info.getStype();
		messageStatus = info.getMessageStatus();
		videoId = info.getVideoId();
		title = info.getTitle();
		img_url = info.getImg_url();
		video_url = info.getVideo_url();
		href = info.getHref();
		commentsId = info.getCommentsId();
		comments = info.getComments();
		createTime = info.getCreateTime();
		userId = info.getUserId();
		userName = info.getUserName();
		userImg = info.getUserImg();
		sex = info.getSex();
		userType = info.getUserType();
		isCertification = info.getIsCertification();
		replyUserId = info.getReplyUserId();
		replyUserName = info.getReplyUserName();
		praiseCont = info.getPraiseCont();
		focusUserId = info.getFocusUserId();
		focusUserName = info.getFocusUserName();
		focusUserImg = info.getFocusUserImg();
		focusUserSex = info.getFocusUserSex();
		details = info.getDetails();
		detail = info.getDetail();
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getCommentsId() {
		return commentsId;
	}

	public void setCommentsId(String commentsId) {
		this.commentsId = commentsId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsCertification() {
		return isCertification;
	}

	public void setIsCertification(String isCertification) {
		this.isCertification = isCertification;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getPraiseCont() {
		return praiseCont;
	}

	public void setPraiseCont(String praiseCont) {
		this.praiseCont = praiseCont;
	}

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

	public String getFocusUserSex() {
		return focusUserSex;
	}

	public void setFocusUserSex(String focusUserSex) {
		this.focusUserSex = focusUserSex;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
