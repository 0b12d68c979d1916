package com.v1.haowai.domain;

/**
 * Holds a pair of strings, pcode and pname, with getters and setters.
 */
public class PhbEntry {

	private String pcode;
	private String pname;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}
}
