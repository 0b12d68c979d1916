/*
 * Result wrapper carrying one AttentionInfo in obj. It declares Serializable on top of ResultInfo2
 * and fixes its own serialVersionUID.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class AttentionInfoConfig extends ResultInfo2 implements Serializable {
	private static final long serialVersionUID = -80447662666979683L;

	private AttentionInfo obj;

	public AttentionInfo getObj() {
		return obj;
	}

	public void setObj(AttentionInfo obj) {
		this.obj = obj;
	}
}
