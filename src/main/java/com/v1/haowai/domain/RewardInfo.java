/*
 * Holds one reward record: a title, an amount, a time, a status and the names of the sending and
 * receiving users. All are Strings, and nothing checks one against another.
 */
package com.v1.haowai.domain;

public class RewardInfo {

	private String title;
	/**
	 * amount is text, so totals need parsing first: "3" + "2" joins to "32" rather than adding to
	 * 5.
	 */
	private String amount;
	private String time;
	private String status;
	private String fromUserName;
	private String toUserName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
