/*
 * Serializable bundle of parameters for taking and uploading a photo, all held as strings with
 * plain getters and setters.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

/**
 * 拍照
 */
public class PhotoEntry implements Serializable {

	private static final long serialVersionUID = -4360541079554885252L;

	/**
	 * The size limits, ratio and allowCrop are kept as text, so callers must parse them. Any field
	 * may be null until set.
	 */
	private String widthLimit;
	/**
	 * The field name starts with a capital letter; its accessors are getHeightLimit and
	 * setHeightLimit.
	 */
	private String HeightLimit;
	private String ratio;
	private String uploadUrl;
	private String uploadChannel;
	private String photoMethod;
	private String allowCrop;
	private String sizeLimit;
	private String callBack;
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getWidthLimit() {
		return widthLimit;
	}

	public void setWidthLimit(String widthLimit) {
		this.widthLimit = widthLimit;
	}

	public String getHeightLimit() {
		return HeightLimit;
	}

	public void setHeightLimit(String heightLimit) {
		HeightLimit = heightLimit;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getUploadChannel() {
		return uploadChannel;
	}

	public void setUploadChannel(String uploadChannel) {
		this.uploadChannel = uploadChannel;
	}

	public String getPhotoMethod() {
		return photoMethod;
	}

	public void setPhotoMethod(String photoMethod) {
		this.photoMethod = photoMethod;
	}

	public String getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(String sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public String getAllowCrop() {
		return allowCrop;
	}

	public void setAllowCrop(String allowCrop) {
		this.allowCrop = allowCrop;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

}
