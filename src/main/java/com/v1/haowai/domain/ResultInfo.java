package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * result object with a String code ("1" is success for most calls) and a message.
 */
public class ResultInfo implements Serializable {

	private static final long serialVersionUID = 196504699002482995L;

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
