package com.v1.haowai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class Helper {

	/**
	 * True when a network is available, even if it is still connecting.
	 */
	public static boolean checkConnection(Context cxt) {
		NetworkInfo info = getActiveNetwork(cxt);
		return info != null && info.isAvailable();
	}

	/**
	 * True only when a network is connected and can carry data.
	 */
	public static boolean checkConnectionIsGood(Context cxt) {
		NetworkInfo info = getActiveNetwork(cxt);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context cxt) {
		if (cxt == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
