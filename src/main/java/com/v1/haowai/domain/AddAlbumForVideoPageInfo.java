/*
 * Result wrapper whose payload obj is a single long, which is 0 until set.
 */
package com.v1.haowai.domain;

public class AddAlbumForVideoPageInfo extends ResultInfo2{
	
	private long obj;
	
	
	public long getObj() {
		return obj;
	}


	public void setObj(long obj) {
		this.obj = obj;
	}
}
