/*
 * Extends ResultInfo2 with an obj of type SettingMessagePageObj3, exposed by a plain getter and
 * setter.
 */
package com.v1.haowai.domain;

public class SettingMessagePageInfo3 extends ResultInfo2 {

	SettingMessagePageObj3 obj;

	public SettingMessagePageObj3 getObj() {
		return obj;
	}

	public void setObj(SettingMessagePageObj3 obj) {
		this.obj = obj;
	}
}
