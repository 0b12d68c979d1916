/*
 * Serializable holder for a header block: a list of NewMasterTB rows and a separate count.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewMasterTB;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 新浪潮精选头部信息
 */
public class NewTopEntry implements Serializable{


	/**
	 * Same value as in RecommendTopEntry. topCount is set on its own and is not derived from
	 * topList.
	 */
	private static final long serialVersionUID = -2357128078379794289L;
	private int topCount;
	private ArrayList<NewMasterTB> topList;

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
