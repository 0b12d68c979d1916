package com.v1.haowai.domain;

/**
 * Answer of the subscription list: show is "commend" (recommended accounts) or "article".
 */
public class DingzhiBaseEntry extends BaseEntry {

	private static final long serialVersionUID = 4113541938222304368L;

	private String show;

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}
}
