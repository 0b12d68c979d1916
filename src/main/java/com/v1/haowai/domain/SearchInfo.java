/*
 * Holds a search answer: a ResultInfo plus an article list and a user list. The nested ArticleInfo
 * and UserInfo are inner classes, each made through a SearchInfo instance. Both lists stay null
 * until set.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class SearchInfo {

	private ResultInfo result;
	/**
	 * ArticleInfo here means SearchInfo.ArticleInfo. It is a different type from
	 * RelateArticleEntry.ArticleInfo even though their fields overlap, so a list of one can't be
	 * assigned to the other.
	 */
	private ArrayList<ArticleInfo> article_list;
	/**
	 * Inside this file, UserInfo means the nested SearchInfo.UserInfo below, not the package-level
	 * UserInfo. Code elsewhere must write SearchInfo.UserInfo to reach this one.
	 */
	private ArrayList<UserInfo> user_list;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	public ArrayList<ArticleInfo> getArticle_list() {
		return article_list;
	}

	public void setArticle_list(ArrayList<ArticleInfo> article_list) {
		this.article_list = article_list;
	}

	public ArrayList<UserInfo> getUser_list() {
		return user_list;
	}

	public void setUser_list(ArrayList<UserInfo> user_list) {
		this.user_list = user_list;
	}

	public class ArticleInfo {

		private String aid;
		private String title;
		/**
		 * title_highlighted is stored apart from title, and nothing here derives one from the
		 * other, so each must be set on its own.
		 */
		private String title_highlighted;
		private String imgurl;
		private String nickname;
		private String weixin;
		private String new_source;
		private String readNum;
		private String flag;
		/**
		 * Unlike RelateArticleEntry.ArticleInfo, this class has no isVideo field, so videourls is
		 * its only video field.
		 */
		private String videourls;

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle_highlighted() {
			return title_highlighted;
		}

		public void setTitle_highlighted(String title_highlighted) {
			this.title_highlighted = title_highlighted;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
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

		public String getReadNum() {
			return readNum;
		}

		public void setReadNum(String readNum) {
			this.readNum = readNum;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getVideourls() {
			return videourls;
		}

		public void setVideourls(String videourls) {
			this.videourls = videourls;
		}
	}

	/**
	 * Carries no id field, so avatar, nickname and weixin are all it gives of a user.
	 */
	public class UserInfo {

		private String avatar;
		private String nickname;
		/**
		 * As with articles, nickname_highlighted and nickname are independent Strings.
		 */
		private String nickname_highlighted;
		private String weixin;
		private String new_source;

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

		public String getNickname_highlighted() {
			return nickname_highlighted;
		}

		public void setNickname_highlighted(String nickname_highlighted) {
			this.nickname_highlighted = nickname_highlighted;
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
	}
}
