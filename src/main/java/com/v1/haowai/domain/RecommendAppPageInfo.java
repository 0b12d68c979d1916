/*
 * Pairs a ResultInfo with the RecommendInfoApp entries of one page. Both stay null until their
 * setters run, and the setter stores the given list itself, not a copy.
 */
package com.v1.haowai.domain;

import java.util.List;

public class RecommendAppPageInfo {

	private ResultInfo result;
	private List<RecommendInfoApp> app_list;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	public List<RecommendInfoApp> getApp_list() {
		return app_list;
	}

	public void setApp_list(List<RecommendInfoApp> app_list) {
		this.app_list = app_list;
	}
}
