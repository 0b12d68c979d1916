/*
 * Plain holder of three strings for one news item: its id, a discussion count and a status; the
 * count is text, so callers must parse it.
 */
package com.v1.haowai.domain;

public class CommentListCountInfo {

	private String newsId;
	private String disCussCount;
	private String status;
	
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getDisCussCount() {
		return disCussCount;
	}
	public void setDisCussCount(String disCussCount) {
		this.disCussCount = disCussCount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
