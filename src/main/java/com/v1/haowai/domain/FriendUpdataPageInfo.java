/*
 * Holds a ResultInfo result and a ColNumber string, each read and replaced through a plain getter
 * and setter.
 */
package com.v1.haowai.domain;

public class FriendUpdataPageInfo {
	private ResultInfo result;
	private String ColNumber="";
	
	
	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	public String getColNumber() {
		return ColNumber;
	}

	public void setColNumber(String colNumber) {
		ColNumber = colNumber;
	}

	
}
