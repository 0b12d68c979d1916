/*
 * An ordered list of name/value pairs that turns itself into a URL-encoded query string.
 * RequestManager.open appends that string to GET addresses or sends it as the POST form body.
 */
package com.v1.haowai.httpmanager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 请求参数列表，按加入顺序发送
 */
public class ParamList extends ArrayList<ParamList.Parameter> {

	private static final long serialVersionUID = 1L;

	/**
	 * name1=value1&name2=value2…，UTF-8 编码；null 值按空串发送
	 */
	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Parameter p : this) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both name and value are encoded. For example, [("q","a b"), ("n", null)] becomes
			// "q=a+b&n=", because URLEncoder writes a space as '+'.
			sb.append(encode(p.name)).append('=').append(encode(p.value));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this unencoded fallback is not reached in
			// practice.
			return s;
		}
	}

	/**
	 * Immutable pair; value may be null and is then sent as an empty string.
	 */
	public static class Parameter {
		public final String name;
		public final String value;

		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
