/*
 * Result wrapper holding one DiscoveryInfo in obj, which is null until setObj is called. The class
 * is serializable with its own fixed serialVersionUID.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class DiscoveryInfoConfig extends ResultInfo2 implements Serializable{

	private static final long serialVersionUID = -4365919813703378971L;
	
	private DiscoveryInfo obj;

	public DiscoveryInfo getObj() {
		return obj;
	}

	public void setObj(DiscoveryInfo obj) {
		this.obj = obj;
	}
}
