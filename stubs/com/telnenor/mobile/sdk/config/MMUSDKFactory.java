package com.telnenor.mobile.sdk.config;

import com.telnenor.mobile.sdk.MMUSDK;

/**
 * Stand-in for the ad SDK's MMUSDKFactory: hands out the one MMUSDK; registering activities does
 * nothing.
 */
public class MMUSDKFactory {

	private static final MMUSDK sdk = new MMUSDK();

	public static MMUSDK getMMUSDK() {
		return sdk;
	}

	public static void registerAcvitity(Class<?> activityClass) {
	}
}
