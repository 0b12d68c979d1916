/*
 * One no-argument callback that implementers receive when a refresh finishes.
 */
package com.v1.haowai.interfaces;

//刷新成功后
public interface OnRefreshCompleteListener {
	
	public void onRefreshComplete();
	
}
