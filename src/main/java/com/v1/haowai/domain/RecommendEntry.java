/*
 * Recommendation result extending BaseEntry: a content list and a header list of NewRecommendTB
 * rows, each paired with its own count.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewRecommendTB;

import java.util.ArrayList;

/**
 * Description: 新浪潮推荐
 */
public class RecommendEntry extends BaseEntry {

	private static final long serialVersionUID = 8140664049111748641L;
	/**
	 * count and topCount are stored separately and are not kept equal to the list sizes. Either
	 * list may be null until set.
	 */
	private int count;
	private int topCount;
	private ArrayList<NewRecommendTB> contentList;
	private ArrayList<NewRecommendTB> topList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<NewRecommendTB> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<NewRecommendTB> contentList) {
		this.contentList = contentList;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	public ArrayList<NewRecommendTB> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<NewRecommendTB> topList) {
		this.topList = topList;
	}

}
