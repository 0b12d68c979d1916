package com.v1.haowai.domain;

/**
 * Answer of the user calls: code "1" is success, msg the text to show.
 */
public class BaseInfo {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
