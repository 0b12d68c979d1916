/*
 * A Serializable value object for one letter: the sender's fromUserId and fromUserImg, the content
 * and the createTime, all as strings.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class LetterInfo implements Serializable {

	private static final long serialVersionUID = 2625608030036699169L;

	/**
	 * The sender id is a string, while PlayerInfo keeps userId as a long, so the two need a
	 * conversion before comparing.
	 */
	private String fromUserId;
	private String fromUserImg;
	private String content;
	private String createTime;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserImg() {
		return fromUserImg;
	}

	public void setFromUserImg(String fromUserImg) {
		this.fromUserImg = fromUserImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
