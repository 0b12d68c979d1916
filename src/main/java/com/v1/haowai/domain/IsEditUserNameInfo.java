/*
 * Extends BaseInfo with one boolean flag, iseditusername, which is false until set.
 */
package com.v1.haowai.domain;

public class IsEditUserNameInfo extends BaseInfo{
	private boolean iseditusername;

	public boolean isIseditusername() {
		return iseditusername;
	}

	public void setIseditusername(boolean iseditusername) {
		this.iseditusername = iseditusername;
	}
	
}
