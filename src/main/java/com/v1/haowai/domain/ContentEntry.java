/*
 * Result page extending DingzhiBaseEntry: a count with a list of NewMasterTB rows, plus a top
 * count with its own top list. Counts start at 0 and lists at null, and nothing here ties a count
 * to its list's size.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewMasterTB;

import java.util.ArrayList;

public class ContentEntry extends DingzhiBaseEntry{

	private static final long serialVersionUID = 8140664049111748641L;
	private int count = 0;
	/** 内容信息列表 */
	private ArrayList<NewMasterTB> contentList;
	
	private int topCount = 0;
	/** 置顶内容信息列表 */
	private ArrayList<NewMasterTB> topList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<NewMasterTB> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<NewMasterTB> contentList) {
		this.contentList = contentList;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	public ArrayList<NewMasterTB> getTopList() {
		return topList;
	}

	public void setTopList(ArrayList<NewMasterTB> topList) {
		this.topList = topList;
	}

}
