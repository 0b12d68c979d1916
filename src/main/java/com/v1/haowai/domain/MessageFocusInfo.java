/*
 * Builds a MessageFocusInfo by copying each field of a given SettingMessageInfo through its public
 * getters and setters.
 */
package com.v1.haowai.domain;

/**
 * A message as the message list shows it, copied from the SettingMessageInfo the server sent.
 */
public class MessageFocusInfo extends SettingMessageInfo {

	/**
	 * The copy goes field by field, so a field added to SettingMessageInfo is not carried over
	 * until a matching line is added here. A null info throws NullPointerException at the first
	 * getter call, and the implicit super() needs SettingMessageInfo to have an accessible
	 * no-argument constructor.
	 */
	public MessageFocusInfo(SettingMessageInfo info) {
		setMessageId(info.getMessageId());
		setType(info.getType());
		setStype(info.getStype());
		setMessageStatus(info.getMessageStatus());
		setVideoId(info.getVideoId());
		setTitle(info.getTitle());
		setImg_url(info.getImg_url());
		setVideo_url(info.getVideo_url());
		setHref(info.getHref());
		setCommentsId(info.getCommentsId());
		setComments(info.getComments());
		setCreateTime(info.getCreateTime());
		setUserId(info.getUserId());
		setUserName(info.getUserName());
		setUserImg(info.getUserImg());
		setSex(info.getSex());
		setUserType(info.getUserType());
		setIsCertification(info.getIsCertification());
		setReplyUserId(info.getReplyUserId());
		setReplyUserName(info.getReplyUserName());
		setPraiseCont(info.getPraiseCont());
		setFocusUserId(info.getFocusUserId());
		setFocusUserName(info.getFocusUserName());
		setFocusUserImg(info.getFocusUserImg());
		setFocusUserSex(info.getFocusUserSex());
		setDetails(info.getDetails());
		setDetail(info.getDetail());
	}
}
