/*
 * Holds totalAmount and validAmount as strings plus a list of RewardInfo rows.
 */
package com.v1.haowai.domain;

import java.util.List;

public class MyShouYiPageObj {

	/**
	 * Amounts are strings, so a caller must parse them before any sum or comparison.
	 */
	private String totalAmount;
	private String validAmount;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<RewardInfo> rows;

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getValidAmount() {
		return validAmount;
	}

	public void setValidAmount(String validAmount) {
		this.validAmount = validAmount;
	}

	public List<RewardInfo> getRows() {
		return rows;
	}

	public void setRows(List<RewardInfo> rows) {
		this.rows = rows;
	}
}
