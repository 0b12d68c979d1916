/*
 * Adds to the BaseEntry result a list of ExclusiveInfo accounts, each with avatar, nickname,
 * weixin and new_source strings, an int followState and its own article list.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewMasterTB;

import java.util.ArrayList;

/**
 * Recommended accounts (show "commend"), each with its latest articles.
 */
public class DingzhiUserAndArcEntry extends BaseEntry {

	private static final long serialVersionUID = 8554834666031676746L;

	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<ExclusiveInfo> list;

	public ArrayList<ExclusiveInfo> getList() {
		return list;
	}

	public void setList(ArrayList<ExclusiveInfo> list) {
		this.list = list;
	}

	/**
	 * Inner, non-static class, so each ExclusiveInfo is bound to an enclosing entry; unlike the
	 * nested types of other BaseEntry answers it does not declare Serializable.
	 */
	public class ExclusiveInfo {

		private String avatar;
		private String nickname;
		private String weixin;
		private String new_source;
		/**
		 * Primitive int, 0 when never set; no other values are defined here.
		 */
		private int followState;
		/**
		 * Articles use the NewMasterTB type from the db.dao package.
		 */
		private ArrayList<NewMasterTB> article_list;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getWeixin() {
			return weixin;
		}

		public void setWeixin(String weixin) {
			this.weixin = weixin;
		}

		public String getNew_source() {
			return new_source;
		}

		public void setNew_source(String new_source) {
			this.new_source = new_source;
		}

		public int getFollowState() {
			return followState;
		}

		public void setFollowState(int followState) {
			this.followState = followState;
		}

		public ArrayList<NewMasterTB> getArticle_list() {
			return article_list;
		}

		public void setArticle_list(ArrayList<NewMasterTB> article_list) {
			this.article_list = article_list;
		}
	}
}
