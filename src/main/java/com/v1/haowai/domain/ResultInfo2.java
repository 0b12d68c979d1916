package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * {code, msg, obj} answers of the older user-centre calls; code is a number, 0 is success.
 */
public class ResultInfo2 implements Serializable {

	private static final long serialVersionUID = 5664559755996432315L;

	private int code;
	private String msg;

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
}
