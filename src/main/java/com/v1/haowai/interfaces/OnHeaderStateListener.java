/*
 * Single callback passing whether the header is sliding upward.
 */
package com.v1.haowai.interfaces;

/**
 * 头部悬浮隐藏的监听接口
 */
public interface OnHeaderStateListener {
	
	public void OnHeaderState(boolean slidingUP);
	
}
