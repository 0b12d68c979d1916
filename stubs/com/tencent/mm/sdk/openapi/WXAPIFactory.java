package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK WXAPIFactory: WeChat is not installed, so the IWXAPI it makes says
 * so, sends nothing (false) and finds no WeChat answer in any intent; only a test can install it,
 * with setInstalled, so that requests are taken (true). WeChat's answer then comes from the test,
 * handed to the app's IWXAPIEventHandler.
 */
public class WXAPIFactory {

	private static boolean installed;

	/** Test hook: WeChat is installed (true) or not (false, the default). */
	public static void setInstalled(boolean on) {
		installed = on;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return installed;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
