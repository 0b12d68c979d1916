/*
 * Holds the answer to queryVideoReportByNews: the server's result block plus a report state
 * string.
 */
package com.v1.haowai.domain;

public class VideoReportInfo {

	private ResultInfo result;
	private String state;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
