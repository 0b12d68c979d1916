package com.v1.haowai.pay;

/**
 * Same digest as com.v1.haowai.util.MD5.
 */
public class MD5 {

	public static String getMessageDigest(String str) {
		return com.v1.haowai.util.MD5.getMessageDigest(str);
	}
}
