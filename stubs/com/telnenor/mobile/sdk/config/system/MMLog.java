package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

/**
 * Stand-in for the ad SDK's MMLog: writes to the Android log while DEBUG is on.
 */
public class MMLog {

	public static boolean DEBUG = false;

	public static void i(String msg) {
		if (DEBUG) {
			Log.i("MMLog", msg);
		}
	}
}
