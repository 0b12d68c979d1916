/*
 * One callback handing the implementer a string for the title.
 */
package com.v1.haowai.interfaces;

public interface OnTitleListener {
	
	/**
	 * 点击标题后触发的事件
	 */
	public void onTitleListener(String str);
	
}
