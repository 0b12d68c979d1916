/*
 * Ordered list of name/value pairs that renders itself as an x-www-form-urlencoded string or its
 * UTF-8 bytes.
 */
package com.iss.httpclient.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 请求参数列表
 */
public class ParameterList extends ArrayList<ParameterList.StringParameter> {

	private static final long serialVersionUID = 1L;

	/**
	 * name1=value1&name2=value2…，UTF-8 编码
	 */
	public String urlEncoded() {
		StringBuilder sb = new StringBuilder();
		try {
			for (StringParameter p : this) {
				// A separator goes before every pair except the first, so a single pair yields no
				// '&'.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value encodes as empty, e.g. (q, null) gives "q="; URLEncoder turns
				// spaces into '+'.
				sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 always exists, so this rethrow only satisfies the checked exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public byte[] urlEncodedBytes() {
		try {
			return urlEncoded().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static class StringParameter {
		public final String name;
		public final String value;

		public StringParameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
