/*
 * Wraps a single pushed article in a BaseEntry subtype. TuiSongInfo is a Serializable inner class,
 * so it can only be created through a TuiSongEntry instance. Serializing one also writes that
 * enclosing instance.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * Answer of /api/article/get_article_by_aid_for_app for a pushed article.
 */
public class TuiSongEntry extends BaseEntry {

	private static final long serialVersionUID = 3908694397037972223L;

	private TuiSongInfo article_info;

	public TuiSongInfo getArticle_info() {
		return article_info;
	}

	public void setArticle_info(TuiSongInfo article_info) {
		this.article_info = article_info;
	}

	public class TuiSongInfo implements Serializable {

		/**
		 * Fixed so that saved serialized TuiSongInfo data still loads after fields change.
		 * Altering it makes such data unreadable.
		 */
		private static final long serialVersionUID = 399972153783643695L;

		private String aid;
		private String title;
		private String imgurl;
		private String flag;
		private String videourls;
		/**
		 * shareUrl is carried apart from imgurl and videourls and stays null until set.
		 */
		private String shareUrl;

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

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
	}
}
