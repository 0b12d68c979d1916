/*
 * Holds one API status string that starts empty rather than null until the setter runs.
 */
package com.v1.haowai.domain;

public class MaiPaigeApiInfo {

	private String apistatus = "";

	public String getApistatus() {
		return apistatus;
	}

	public void setApistatus(String apistatus) {
		this.apistatus = apistatus;
	}
}
