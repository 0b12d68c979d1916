/*
 * Extends ResultInfo2 with an obj payload of type MessageSwitchPageObj, exposed through a plain
 * getter and setter.
 */
package com.v1.haowai.domain;

public class MessageSwitchPageInfo extends ResultInfo2 {

	MessageSwitchPageObj obj;

	public MessageSwitchPageObj getObj() {
		return obj;
	}

	public void setObj(MessageSwitchPageObj obj) {
		this.obj = obj;
	}
}
