/*
 * Serializable header block of NewRecommendTB rows with a separate count, shaped like NewTopEntry.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewRecommendTB;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 新浪潮推荐头部信息
 */
public class RecommendTopEntry implements Serializable {

	/**
	 * Shares its serialVersionUID value with NewTopEntry. topCount is not derived from topList.
	 */
	private static final long serialVersionUID = -2357128078379794289L;
	private int topCount;
	private ArrayList<NewRecommendTB> topList;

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
