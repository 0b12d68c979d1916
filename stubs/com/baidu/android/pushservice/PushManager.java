package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push PushManager: accepts the call and starts no push service.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
