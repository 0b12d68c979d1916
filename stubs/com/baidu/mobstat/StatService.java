package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu analytics StatService: accepts the calls and sends nothing.
 */
public class StatService {

	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
