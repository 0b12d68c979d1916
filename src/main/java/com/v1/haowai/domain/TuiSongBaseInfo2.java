/*
 * Holds two string identifiers, aid and encryptAid, each starting as an empty string rather than
 * null until set.
 */
package com.v1.haowai.domain;

public class TuiSongBaseInfo2 {

	private String aid = "";

	private String encryptAid = "";

	public String getEncryptAid() {
		return encryptAid;
	}

	public void setEncryptAid(String encryptAid) {
		this.encryptAid = encryptAid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
