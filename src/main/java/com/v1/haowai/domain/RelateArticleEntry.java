/*
 * Wraps a list of related articles in a BaseEntry subtype. ArticleInfo is a Serializable inner
 * class, so each one must be made through a RelateArticleEntry instance. Serializing an
 * ArticleInfo also writes the hidden reference to that enclosing instance.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RelateArticleEntry extends BaseEntry {

	/**
	 * Fixed so that stored serialized forms stay readable after fields change. A new value makes
	 * earlier data fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5651243798964862119L;

	private ArrayList<ArticleInfo> article_list;

	public ArrayList<ArticleInfo> getArticle_list() {
		return article_list;
	}

	public void setArticle_list(ArrayList<ArticleInfo> article_list) {
		this.article_list = article_list;
	}

	public class ArticleInfo implements Serializable {

		private static final long serialVersionUID = 132948464152131129L;

		private String aid;
		private String title;
		private String imgurl;
		private String nickname;
		private String weixin;
		private String new_source;
		/**
		 * readNum is a String, so sorting by it as text puts "9" after "10". Parse it to get
		 * numeric order.
		 */
		private String readNum;
		private String flag;
		/**
		 * isVideo and flag are Strings, so any test on them is a String comparison. Both stay null
		 * until set.
		 */
		private String isVideo;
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

		public String getIsVideo() {
			return isVideo;
		}

		public void setIsVideo(String isVideo) {
			this.isVideo = isVideo;
		}

		public String getVideourls() {
			return videourls;
		}

		public void setVideourls(String videourls) {
			this.videourls = videourls;
		}
	}
}
