/*
 * Carries only an int code, which reads 0 when never set.
 */
package com.v1.haowai.domain;

public class SettingMessageStatusPageInfo3 {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
