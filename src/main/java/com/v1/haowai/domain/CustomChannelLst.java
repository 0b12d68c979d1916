/*
 * Holds two lists of CategoryData, for the user's channels and the other channels; both start null
 * and the setters keep the given list references.
 */
package com.v1.haowai.domain;

import java.util.List;

/**
 * 自定义频道，保存用户频道和其他频道
 */
public class CustomChannelLst {

	/**用户频道集合**/
	private List<CategoryEntry.CategoryData> userLst;
	/**其他频道集合**/
	private List<CategoryEntry.CategoryData> otherLst;
	
	public List<CategoryEntry.CategoryData> getUserLst() {
		return userLst;
	}
	public void setUserLst(List<CategoryEntry.CategoryData> userLst) {
		this.userLst = userLst;
	}
	public List<CategoryEntry.CategoryData> getOtherLst() {
		return otherLst;
	}
	public void setOtherLst(List<CategoryEntry.CategoryData> otherLst) {
		this.otherLst = otherLst;
	}
	
}
