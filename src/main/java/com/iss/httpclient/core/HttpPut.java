/*
 * Builds a PUT request whose body is either the parameter list form-encoded as UTF-8 or
 * caller-supplied bytes sent with a caller-chosen content type.
 */
package com.iss.httpclient.core;

/**
 * <p>
 * title:HttpPut
 * </p>
 * <p>
 * description:HttpPut实现类
 * </p>
 */
public class HttpPut  extends HttpMethod {

	public HttpPut(String url, ParameterList params) {
		super(url,params);
		methodType = MethodType.PUT;
		contentType = "application/x-www-form-urlencoded;charset=UTF-8";
		// With null params this constructor leaves content unset.
		if (params != null)
			content = params.urlEncodedBytes();
	}
	
	public HttpPut(String url, ParameterList params, String contentType, byte[] data) {
		super(url,params);
		methodType = MethodType.PUT;
		this.contentType = contentType;
		content = data;
	}
}
