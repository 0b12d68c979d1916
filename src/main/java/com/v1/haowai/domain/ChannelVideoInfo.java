/*
 * A Serializable value object for one video item: aid, title, href, small and large image
 * addresses and create_time as strings, plus comment and vote counts and four state flags.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class ChannelVideoInfo implements Serializable {

	private static final long serialVersionUID = 4389735438474526130L;

	private String aid;
	private String title;
	private String href;
	private String image;
	private String bigImage;
	private String create_time;
	/**
	 * Counts are primitive ints and read 0 when never set.
	 */
	private int commentNum;
	private int voteNum;
	private boolean isVoted;
	/**
	 * isCollect and isReport are boxed Booleans that start as null, while isVoted and isbrowsed
	 * are primitives that start as false; unboxing getIsCollect or getIsReport into a boolean
	 * throws NullPointerException while the field is null.
	 */
	private Boolean isCollect;
	private Boolean isReport;
	private boolean isbrowsed;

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

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	/**
	 * The getter styles differ: isVoted() for one primitive, getIsbrowsed() for the other, and
	 * getIsCollect()/getIsReport() for the boxed fields.
	 */
	public boolean isVoted() {
		return isVoted;
	}

	public void setVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}

	public Boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Boolean isCollect) {
		this.isCollect = isCollect;
	}

	public Boolean getIsReport() {
		return isReport;
	}

	public void setIsReport(Boolean isReport) {
		this.isReport = isReport;
	}

	public boolean getIsbrowsed() {
		return isbrowsed;
	}

	public void setIsbrowsed(boolean isbrowsed) {
		this.isbrowsed = isbrowsed;
	}
}
