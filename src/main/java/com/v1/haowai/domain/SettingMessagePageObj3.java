/*
 * Wraps a list of SettingMessageInfo rows. The list stays null until set and is stored as given.
 */
package com.v1.haowai.domain;

import java.util.List;

public class SettingMessagePageObj3 {

	private List<SettingMessageInfo> rows;

	public List<SettingMessageInfo> getRows() {
		return rows;
	}

	public void setRows(List<SettingMessageInfo> rows) {
		this.rows = rows;
	}
}
