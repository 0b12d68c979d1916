/*
 * Result wrapper whose obj is one flat list of ThemeInfo, unlike the two separate lists in
 * HotThemePageObj.
 */
package com.v1.haowai.domain;

import java.util.ArrayList;

public class HotThemePageInfo extends ResultInfo2{
	private ArrayList<ThemeInfo> obj;

	public ArrayList<ThemeInfo> getObj() {
		return obj;
	}

	public void setObj(ArrayList<ThemeInfo> obj) {
		this.obj = obj;
	}
	
	
}
