/*
 * Serializable payload for a discovery page. It groups carousel entries, hot topics, image URLs
 * for a left and a right slot, and video categories, each exposed by a getter and setter with no
 * logic.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.List;

public class DiscoveryInfo implements Serializable{

	private static final long serialVersionUID = 4417316627171177450L;
	
	/**
	 * Unlike BannerDataInfoConfig's lists, these have no initializer and stay null until set, so
	 * callers must check for null before iterating.
	 */
	private List<CarouselInfo> carousels; //轮播条信息	
	
	private List<HotTopicInfo> topics; //热门话题列表
	
	private String leftImage; // 左边图片URL
	
	private String rightImage; // 右边图片URL
	
	private List<VideoCategorieInfo> videoCategories; // 视频分类信息

	public List<CarouselInfo> getCarousels() {
		return carousels;
	}

	public void setCarousels(List<CarouselInfo> carousels) {
		this.carousels = carousels;
	}

	public List<HotTopicInfo> getTopics() {
		return topics;
	}

	public void setTopics(List<HotTopicInfo> topics) {
		this.topics = topics;
	}

	public String getLeftImage() {
		return leftImage;
	}

	public void setLeftImage(String leftImage) {
		this.leftImage = leftImage;
	}

	public String getRightImage() {
		return rightImage;
	}

	public void setRightImage(String rightImage) {
		this.rightImage = rightImage;
	}

	public List<VideoCategorieInfo> getVideoCategories() {
		return videoCategories;
	}

	public void setVideoCategories(List<VideoCategorieInfo> videoCategories) {
		this.videoCategories = videoCategories;
	}
	
}
