package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo SDK AuthHelper: the Tencent Weibo client is not installed, so
 * auth() tells the registered listener onWeiBoNotInstalled().
 */
public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(Context context, String account) {
		if (listener != null) {
			listener.onWeiBoNotInstalled();
		}
	}
}
