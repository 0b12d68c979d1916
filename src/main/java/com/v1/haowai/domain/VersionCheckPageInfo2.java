/*
 * Holds an upgrade decision as three Strings: the type, a message to show and an address.
 */
package com.v1.haowai.domain;

/**
 * upgrade object: uptype "0" no update, "1" forced, other values optional.
 */
public class VersionCheckPageInfo2 {

	private String uptype;
	private String msg;
	/**
	 * url is stored as given, and nothing here checks its form.
	 */
	private String url;

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
