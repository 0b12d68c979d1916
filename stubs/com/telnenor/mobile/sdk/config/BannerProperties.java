package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUListener;

/**
 * Stand-in for the ad SDK's BannerProperties: a banner ad slot and its listener. The view it would
 * fill stays as it is.
 */
public class BannerProperties extends MmuProperties {

	private final BannerController<Object> controller = new BannerController<Object>();
	private MMUListener listener;

	public BannerProperties(Activity activity, String slotId, ViewGroup container) {
		super(activity, slotId);
	}

	public void setStretch(boolean stretch) {
	}

	public void setManualRefresh(boolean manualRefresh) {
	}

	public void setMMUListener(MMUListener listener) {
		this.listener = listener;
	}

	public MMUListener getMMUListener() {
		return listener;
	}

	public BannerController<Object> getController() {
		return controller;
	}
}
