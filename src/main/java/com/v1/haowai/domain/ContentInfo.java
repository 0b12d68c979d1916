/*
 * Wraps a single description string.
 */
package com.v1.haowai.domain;

public class ContentInfo {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
