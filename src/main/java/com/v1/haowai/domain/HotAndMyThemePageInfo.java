/*
 * Result wrapper whose obj is a HotThemePageObj holding the hot topic list and the user's own
 * topic list.
 */
package com.v1.haowai.domain;

public class HotAndMyThemePageInfo extends ResultInfo2{
	
	private HotThemePageObj obj;

	public HotThemePageObj getObj() {
		return obj;
	}

	public void setObj(HotThemePageObj obj) {
		this.obj = obj;
	}
	
	
	
}
