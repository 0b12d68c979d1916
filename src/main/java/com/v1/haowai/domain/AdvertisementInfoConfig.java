/*
 * Serializable holder for one carousel advertisement. It stores the image download address, the
 * URL to jump to and an integer loadid, each exposed through a getter and setter.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class AdvertisementInfoConfig implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private
	String ad_img_url;// 轮播图下载地址
	private
	String ad_url;// 轮播图跳转URL
	private
	int loadid;
	
	public int getLoadid() {
		return loadid;
	}
	public void setLoadid(int loadid) {
		this.loadid = loadid;
	}
	public String getAd_img_url() {
		return ad_img_url;
	}
	public void setAd_img_url(String ad_img_url) {
		this.ad_img_url = ad_img_url;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	
	
}
