/*
 * Serializable response pairing a ResultInfo with a list of PlayerInfo entries in app_list.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFriendBySharePageInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private fields, so classes in this package can read or assign them without going
	 * through the accessors.
	 */
	ResultInfo result;
	ArrayList<PlayerInfo> app_list;
	
	public ResultInfo getResult() {
		return result;
	}
	public void setResult(ResultInfo result) {
		this.result = result;
	}
	public ArrayList<PlayerInfo> getApp_list() {
		return app_list;
	}
	public void setApp_list(ArrayList<PlayerInfo> app_list) {
		this.app_list = app_list;
	}
	
	
	
}
