package com.telnenor.mobile.sdk.config;

/**
 * Stand-in for the ad SDK's BannerController: no banner is ever shown, so back does nothing here.
 */
public class BannerController<T> {

	public void onBackPressed() {
	}
}
