package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.listener.MMUFeedListener;

/**
 * Stand-in for the ad SDK's MMUFeedProperties: a feed ad slot and its listener.
 */
public class MMUFeedProperties extends MmuProperties {

	private MMUFeedListener listener;

	public MMUFeedProperties(Activity activity, String slotId) {
		super(activity, slotId);
	}

	public void setAdSize(int width, int height) {
	}

	public void setMMUFeedListener(MMUFeedListener listener) {
		this.listener = listener;
	}

	public MMUFeedListener getMMUFeedListener() {
		return listener;
	}
}
