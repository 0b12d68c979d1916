package com.iss.httpclient.core;

import com.v1.haowai.httpmanager.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 HTTP 请求。本类自身发 GET（参数接在地址后），HttpPost/HttpPut 设置方式和正文。
 */
public class HttpMethod {

	private static final int TIMEOUT = 15000;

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
			target = url + (url.indexOf('?') >= 0 ? "&" : "?") + params.urlEncoded();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(RequestManager.resolveUrl(target)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(methodType.name());
			if (methodType != MethodType.GET) {
				byte[] data = content == null ? new byte[0] : content;
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpRequestException("HTTP " + status + ": " + target);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return new HttpResponse(status, bos.toByteArray());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpRequestException(e.toString() + ": " + target, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
