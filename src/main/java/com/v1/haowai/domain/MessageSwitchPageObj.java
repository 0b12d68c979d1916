/*
 * Extends ResultInfo2 with a user id and two string fields, type and status, that start empty.
 */
package com.v1.haowai.domain;

public class MessageSwitchPageObj extends ResultInfo2 {

	private long userId;
	private String type = "";
	private String status = "";
}
