/*
 * Holds the data of one share as Strings: id, title, description, image and video addresses, and
 * shareArticle. Every field stays null until its setter runs, and nothing checks that any of them
 * is present.
 */
package com.v1.haowai.domain;

public class ShareEntry {

	private String aid;
	private String title;
	/**
	 * desc is separate from title, and nothing builds one from the other.
	 */
	private String desc;
	private String imgurl;
	private String videourls;
	private String shareArticle;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getVideourls() {
		return videourls;
	}

	public void setVideourls(String videourls) {
		this.videourls = videourls;
	}

	public String getShareArticle() {
		return shareArticle;
	}

	public void setShareArticle(String shareArticle) {
		this.shareArticle = shareArticle;
	}
}
