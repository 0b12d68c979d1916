/*
 * Holds an int code, a msg string and an int obj.
 */
package com.v1.haowai.domain;

public class MessageRedPointPageInfo {

	private int code;
	private String msg;
	/**
	 * Primitive int, so a value never set reads as 0.
	 */
	private int obj;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getObj() {
		return obj;
	}

	public void setObj(int obj) {
		this.obj = obj;
	}
}
