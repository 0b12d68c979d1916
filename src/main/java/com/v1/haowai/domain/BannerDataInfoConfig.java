/*
 * Serializable pair of lists for a banner area: the activities shown in the carousel and the
 * advertisement entries.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerDataInfoConfig implements Serializable{
	public ArrayList<ActionInfoConfig> getActivityList() {
		return activityList;
	}
	public void setActivityList(ArrayList<ActionInfoConfig> activityList) {
		this.activityList = activityList;
	}
	public ArrayList<AdvertisementInfoConfig> getAdList() {
		return adList;
	}
	public void setAdList(ArrayList<AdvertisementInfoConfig> adList) {
		this.adList = adList;
	}
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both lists start as empty ArrayLists, so the getters return non-null until a setter replaces
	 * a list, possibly with null.
	 */
	private ArrayList<ActionInfoConfig> activityList = new ArrayList<>();   //轮播图参数集合
	private ArrayList<AdvertisementInfoConfig>	adList = new ArrayList<>(); //广告参数集合
}
