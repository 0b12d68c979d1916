/*
 * Sends one request through RequestManager.open and wraps the fully read body in an HttpResponse.
 * Subclasses change methodType, contentType and content before execute(). For GET the parameters
 * go into the query string; for other methods content is the body.
 */
package com.iss.httpclient.core;

import com.v1.haowai.httpmanager.RequestManager;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 一次 HTTP 请求。本类自身发 GET（参数接在地址后），HttpPost/HttpPut 设置方式和正文。
 */
public class HttpMethod {

	protected String url;
	protected ParameterList params;
	protected MethodType methodType = MethodType.GET;
	protected String contentType;
	protected byte[] content;

	public HttpMethod(String url, ParameterList params) {
		this.url = url;
		this.params = params;
	}

	/**
	 * 发出请求并读完正文；连接失败或状态码不是 200 时抛出 HttpRequestException
	 */
	public HttpResponse execute() throws HttpRequestException {
		String target = url;
		if (methodType == MethodType.GET && params != null && !params.isEmpty()) {
			// Joins with & when the url already has a query, e.g. "a?x=1" with params y=2 gives
			// "a?x=1&y=2".
			target = url + (url.indexOf('?') >= 0 ? "&" : "?") + params.urlEncoded();
		}
		HttpURLConnection conn = null;
		try {
			// Non-GET requests always send a body, which is an empty array when content is unset;
			// GET sends none.
			byte[] data = methodType == MethodType.GET ? null : (content == null ? new byte[0] : content);
			conn = RequestManager.open(methodType.name(), target, contentType, data);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException("HTTP " + status + ": " + target);
			}
			return new HttpResponse(status, RequestManager.readBytes(conn.getInputStream()));
		} catch (IOException e) {
			throw new HttpRequestException(e.toString() + ": " + target, e);
		} finally {
			// This runs on success and failure alike, after the body has been read.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
