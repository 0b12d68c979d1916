/*
 * Trims text and turns null into an empty string.
 */
package com.v1.haowai.util;

public class StringUtil {

	/**
	 * 去掉首尾空格，null返回""
	 */
	public static String StrTrim(String str) {
		return str == null ? "" : str.trim();
	}
}
