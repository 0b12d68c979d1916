/*
 * Holds one string field, isnew, with its getter and setter.
 */
package com.v1.haowai.domain;

public class DingzhiRedEntry {

	private String isnew;

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
}
