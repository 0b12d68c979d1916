/*
 * Holds two friend lists side by side, SinaFriendsInfo entries and PlayerInfo entries, both null
 * until set.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class GetSinaFriendsPageObj extends ResultInfo2{
	/**
	 * Package-private, so code in the same package can bypass the accessors.
	 */
	ArrayList<SinaFriendsInfo> sinaUserList;
	ArrayList<PlayerInfo> v1userlist;
	public ArrayList<SinaFriendsInfo> getSinaUserList() {
		return sinaUserList;
	}
	public void setSinaUserList(ArrayList<SinaFriendsInfo> sinaUserList) {
		this.sinaUserList = sinaUserList;
	}
	public ArrayList<PlayerInfo> getV1userlist() {
		return v1userlist;
	}
	public void setV1userlist(ArrayList<PlayerInfo> v1userlist) {
		this.v1userlist = v1userlist;
	}
	
}
