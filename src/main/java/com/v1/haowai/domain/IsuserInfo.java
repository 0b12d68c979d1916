/*
 * Holds a mobileno string and a boolean iseditusername flag.
 */
package com.v1.haowai.domain;

public class IsuserInfo {

	private String mobileno;
	/**
	 * Primitive boolean, so false when never set; its getter takes the is-prefix form
	 * isIseditusername.
	 */
	private boolean iseditusername;

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public boolean isIseditusername() {
		return iseditusername;
	}

	public void setIseditusername(boolean iseditusername) {
		this.iseditusername = iseditusername;
	}
}
