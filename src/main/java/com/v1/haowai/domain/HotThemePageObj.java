/*
 * Holds two ThemeInfo lists, hotTopicList and myTopicList. Neither is initialised, so each stays
 * null until its setter runs, and the getters hand back the stored list itself.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class HotThemePageObj {
	private ArrayList<ThemeInfo> hotTopicList;
	private ArrayList<ThemeInfo> myTopicList;
	
	public ArrayList<ThemeInfo> getHotTopicList() {
		return hotTopicList;
	}
	public void setHotTopicList(ArrayList<ThemeInfo> hotTopicList) {
		this.hotTopicList = hotTopicList;
	}
	public ArrayList<ThemeInfo> getMyTopicList() {
		return myTopicList;
	}
	public void setMyTopicList(ArrayList<ThemeInfo> myTopicList) {
		this.myTopicList = myTopicList;
	}
	
}
