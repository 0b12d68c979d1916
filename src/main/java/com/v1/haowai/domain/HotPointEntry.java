/*
 * Result page extending BaseEntry: a count with a list of HotPointTB rows, plus a top count with
 * its own top list. Counts start at 0, lists at null, and nothing here keeps a count equal to its
 * list's size.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.HotPointTB;

import java.util.ArrayList;

public class HotPointEntry extends BaseEntry{

	private static final long serialVersionUID = 8140664049111748641L;
	private int count = 0;
	/** 内容信息列表 */
	private ArrayList<HotPointTB> contentList;
	
	private int topCount = 0;
	/** 置顶内容信息列表 */
	private ArrayList<HotPointTB> topList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<HotPointTB> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<HotPointTB> contentList) {
		this.contentList = contentList;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	public ArrayList<HotPointTB> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<HotPointTB> topList) {
		this.topList = topList;
	}

}
