/*
 * A Serializable value object for one comment: its id, the author's userId, userName and
 * avatarPath, the content and the createTime, all as strings.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 2203976265215121231L;

	/**
	 * Ids are strings, so they must be compared with equals rather than ==.
	 */
	private String id;
	private String userId;
	private String userName;
	private String avatarPath;
	private String content;
	/**
	 * Kept as a string; nothing here checks or parses its format.
	 */
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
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
