/*
 * Hashes a string with MD5 and writes the 16-byte digest as hex text.
 */
package com.v1.haowai.util;

import java.security.MessageDigest;

public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f' };

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "" gives
	 * "d41d8cd98f00b204e9800998ecf8427e". Null gives null.
	 */
	public static String getMessageDigest(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The & 0x0f drops the sign bits that >> copies from a negative byte, so the index
				// stays in 0-15; byte 0xd4 gives 'd' then '4'.
				out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return null;
		}
	}
}
