/*
 * Holds a list of articles together with the BaseEntry result code. Each ArticleData carries the
 * article aid, title, image address and the source account's nickname, weixin and new_source, all
 * as strings.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticlePaihbEntry extends BaseEntry {

	private static final long serialVersionUID = 6756112445493430360L;

	/**
	 * Null until set; the getter returns the stored list itself, so a caller's changes to it show
	 * here.
	 */
	private ArrayList<ArticleData> list;

	public ArrayList<ArticleData> getList() {
		return list;
	}

	public void setList(ArrayList<ArticleData> list) {
		this.list = list;
	}

	/**
	 * As an inner class, ArticleData is written by Java serialization together with its enclosing
	 * entry, which is Serializable through BaseEntry.
	 */
	public class ArticleData implements Serializable {

		private static final long serialVersionUID = 3994171183767131870L;

		private String aid;
		private String title;
		private String imgurl;
		private String nickname;
		private String weixin;
		private String new_source;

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
	}
}
