/*
 * One no-argument callback, with no return value, for implementers to act on.
 */
package com.v1.haowai.interfaces;

/**
 * 回到顶部的监听接口
 */
public interface OnRefreshTabHeader {
	
	public void onRefreshTabHeader();
	
}
