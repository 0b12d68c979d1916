/*
 * Keeps its items in a field named list, but the getter and setter use the name obj.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class VideoStateOfUploadPageInfo extends ResultInfo2{
	
	private ArrayList<VideoStateOfUploadPageObj> list;

	public ArrayList<VideoStateOfUploadPageObj> getObj() {
		return list;
	}

	public void setObj(ArrayList<VideoStateOfUploadPageObj> obj) {
		this.list = obj;
	}

	
}
