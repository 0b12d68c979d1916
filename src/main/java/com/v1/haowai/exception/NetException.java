/*
 * Checked exception for a failed network request, carrying a message meant for the user and,
 * optionally, the underlying cause.
 */
package com.v1.haowai.exception;

/**
 * 网络请求失败（连接不上、超时、服务器返回错误），消息可直接提示给用户
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetException(String detailMessage) {
		super(detailMessage);
	}

	public NetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
