/*
 * Holds one recommended app in two groups of fields. The listing data sits in private fields with
 * getters and setters. The download fields have getters but no setters, so other code assigns them
 * directly.
 */
package com.v1.haowai.domain;

/**
 * A recommended app from QueryAppRecommendedlist.html. saveFilePath, status and totalSize are
 * filled in on the phone (download state), and are public like those of RecommendAppInfo.
 */
public class RecommendInfoApp {

	private String appName;
	private String appTitle;
	private String appDetail;
	private String appType;
	/**
	 * appSize is a String, unlike the int totalSize, so comparing the two needs parsing, and
	 * Integer.parseInt on appSize fails if it holds anything but digits.
	 */
	private String appSize;
	private String appUrl;
	private String imgUrl;
	private String packageName;
	private String classMain;
	private String create_date;
	/**
	 * state is separate from the public status field, and setting one never changes the other.
	 */
	private int state;

	/** Where the downloaded apk is saved. */
	public String saveFilePath;
	/** Download state, one of the RecommendAppInfo.STATUS_ values. */
	public int status;
	/**
	 * As an int it reads 0 until assigned, and this class sets no unit for it.
	 */
	public int totalSize;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppDetail() {
		return appDetail;
	}

	public void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassMain() {
		return classMain;
	}

	public void setClassMain(String classMain) {
		this.classMain = classMain;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public int getStatus() {
		return status;
	}

	public int getTotalSize() {
		return totalSize;
	}
}
