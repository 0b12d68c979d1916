/*
 * Holds one page parameter, kept as a string rather than a number.
 */
package com.v1.haowai.domain;

/**
 * 跳转页面实体
 */
public class JumpData {
	/**跳转页面参数*/
	private String pageNum;

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
