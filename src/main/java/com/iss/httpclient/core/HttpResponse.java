/*
 * Holds a status code and the body bytes that were already read.
 */
package com.iss.httpclient.core;

import java.io.UnsupportedEncodingException;

/**
 * 已读完的响应：状态码和正文
 */
public class HttpResponse {

	private final int status;
	private final byte[] body;

	public HttpResponse(int status, byte[] body) {
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 正文按 UTF-8 解码
	 */
	public String getBodyAsString() {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this fallback to the platform charset is not
			// reached in practice.
			return new String(body);
		}
	}
}
