/*
 * Pairs a msg string with a MyShouYiPageObj holding the amounts and rows.
 */
package com.v1.haowai.domain;

public class MyShouYiPageInfo {

	private String msg;
	private MyShouYiPageObj obj;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public MyShouYiPageObj getObj() {
		return obj;
	}

	public void setObj(MyShouYiPageObj obj) {
		this.obj = obj;
	}
}
