/*
 * Holds a version check answer: a ResultInfo plus a version name, number, details, download
 * address and forced-update flag. version_number is the only numeric field; the rest are Strings
 * and stay null until set.
 */
package com.v1.haowai.domain;

public class VersionCheckPageInfo {

	private ResultInfo result;
	private String versions;
	private String version_name;
	/**
	 * As a float it keeps no trailing zeros, so 1.10 and 1.1 are equal and 1.10 compares below
	 * 1.9. Unset, it reads 0.0.
	 */
	private float version_number;
	private String details;
	private String download_url;
	/**
	 * forcedup is a String flag, not a boolean.
	 */
	private String forcedup;

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public float getVersion_number() {
		return version_number;
	}

	public void setVersion_number(float version_number) {
		this.version_number = version_number;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getForcedup() {
		return forcedup;
	}

	public void setForcedup(String forcedup) {
		this.forcedup = forcedup;
	}
}
