/*
 * Checked error for a request that failed to connect or got a status other than 200.
 */
package com.iss.httpclient.core;

/**
 * 请求没有得到正常响应：连接失败、超时或服务器返回非 200
 */
public class HttpRequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpRequestException(String message) {
		super(message);
	}

	public HttpRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
