package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the Tencent Weibo SDK Util: saves values in the app's preferences. There is no SDK
 * config file here, so getConfig() is empty.
 */
public class Util {

	private static final String PREFERENCES = "tencent_weibo_sdk";

	public static Properties getConfig() {
		return new Properties();
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
