/*
 * A Serializable value object for a channel: a cid string, a name string and an int flag.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class Channel implements Serializable {

	private static final long serialVersionUID = 4103484083206967684L;

	private String cid;
	private String name;
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	private int flag;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
