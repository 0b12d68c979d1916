/*
 * Result wrapper whose obj holds a GetSinaFriendsPageObj carrying two friend lists.
 */
package com.v1.haowai.domain;

public class GetSinaFriendsPageInfo extends ResultInfo2{
	GetSinaFriendsPageObj obj;

	public GetSinaFriendsPageObj getObj() {
		return obj;
	}

	public void setObj(GetSinaFriendsPageObj obj) {
		this.obj = obj;
	}

	
}
