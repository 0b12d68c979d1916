/*
 * Serializable pair of a top count and a list of HotPointTB rows; the count starts at 0, the list
 * at null, and each is set on its own.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.HotPointTB;

import java.io.Serializable;
import java.util.ArrayList;

public class HotPointTopEntry implements Serializable{
	
	private static final long serialVersionUID = -2357128078379794289L;
	
	private int topCount = 0;
	/** 置顶内容信息列表 */
	private ArrayList<HotPointTB> topList;
	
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
