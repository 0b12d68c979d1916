/*
 * One callback, with no arguments and no return value.
 */
package com.v1.haowai.interfaces;

public interface OnLoginListener {
	
	/**
	 * 登录成功后操作
	 */
	public void onLoginListener();
}
