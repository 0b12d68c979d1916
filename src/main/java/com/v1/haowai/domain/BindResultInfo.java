package com.v1.haowai.domain;

/**
 * Answer of the account-binding calls; it is kept in the login's binding list.
 */
public class BindResultInfo extends BindInfo {

	private ResultInfo result;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}
}
