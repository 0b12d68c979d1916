package com.igexin.sdk;

/**
 * Stand-in for the Getui push Tag: a tag name for PushManager.setTag.
 */
public class Tag {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
