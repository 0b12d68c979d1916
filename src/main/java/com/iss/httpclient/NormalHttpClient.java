/*
 * Blocking HTTP calls: each method builds one request object and runs it on the calling thread,
 * returning the fully read response or throwing HttpRequestException.
 */
package com.iss.httpclient;

import com.iss.httpclient.core.HttpMethod;
import com.iss.httpclient.core.HttpPost;
import com.iss.httpclient.core.HttpRequestException;
import com.iss.httpclient.core.HttpResponse;
import com.iss.httpclient.core.ParameterList;

/**
 * 同步 HTTP 客户端，在调用线程里发请求
 */
public class NormalHttpClient {

	/**
	 * GET，params 可为 null
	 */
	public HttpResponse get(String path, ParameterList params) throws HttpRequestException {
		// HttpMethod.execute appends any parameters to the path as a query string.
		return new HttpMethod(path, params).execute();
	}

	/**
	 * POST 表单（UTF-8），params 可为 null
	 */
	public HttpResponse post(String path, ParameterList params) throws HttpRequestException {
		return new HttpPost(path, params).execute();
	}
}
