/*
 * Holds a list of comments together with the BaseEntry result code; each CommentData has the
 * content, createtime, author nickname and headpath, all as strings.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentEntry extends BaseEntry {

	private static final long serialVersionUID = 2936274179765262976L;

	/**
	 * Null until set; the getter returns the stored list itself, so changes by a caller show here.
	 */
	private ArrayList<CommentData> comment_list;

	public ArrayList<CommentData> getComment_list() {
		return comment_list;
	}

	public void setComment_list(ArrayList<CommentData> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * As an inner class, CommentData is written by Java serialization together with its enclosing
	 * entry.
	 */
	public class CommentData implements Serializable {

		private static final long serialVersionUID = 4930854346741205277L;

		private String content;
		private String createtime;
		private String nickname;
		private String headpath;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getHeadpath() {
			return headpath;
		}

		public void setHeadpath(String headpath) {
			this.headpath = headpath;
		}
	}
}
