/*
 * Holds one list of comments, the ResultInfo of the response and a total count kept as a string
 * that starts empty.
 */
package com.v1.haowai.domain;

import java.util.List;

public class VPaikeCommentListInfo {

	/**
	 * The field name starts with a capital C, so the setter assigns it without this and the
	 * parameter does not shadow it; the list stays null until set.
	 */
	private List<VPaikeCommentInfo> Comments_list;
	private ResultInfo result;
	private String total = "";
	
	public ResultInfo getResult() {
		return result;
	}
	public void setResult(ResultInfo result) {
		this.result = result;
	}
	public List<VPaikeCommentInfo> getComments_list() {
		return Comments_list;
	}
	public void setComments_list(List<VPaikeCommentInfo> comments_list) {
		Comments_list = comments_list;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
