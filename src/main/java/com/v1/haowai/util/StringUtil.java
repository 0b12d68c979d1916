package com.v1.haowai.util;

public class StringUtil {

	/**
	 * Doubles every single quote, as SQLite string literals need: "it's" gives "it''s". Escaping
	 * the result again doubles them again. Null stays null.
	 */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return null;
		}
		return keyWord.replace("'", "''");
	}

	/**
	 * 去掉首尾空格，null返回""
	 */
	public static String StrTrim(String str) {
		return str == null ? "" : str.trim();
	}
}
