/*
 * Result wrapper whose obj is a list of PlayerInfo, package-private and null until set.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class GetUserFriendPageInfo extends ResultInfo2{
	ArrayList<PlayerInfo> obj;

	public ArrayList<PlayerInfo> getObj() {
		return obj;
	}

	public void setObj(ArrayList<PlayerInfo> obj) {
		this.obj = obj;
	}

	
	
}
