package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUWelcomeListener;

/**
 * Stand-in for the ad SDK's WelcomeProperties: a splash ad slot and its listener. The times, style,
 * animation and container for showing an ad are accepted and not used.
 */
public class WelcomeProperties extends MmuProperties {

	private final MMUWelcomeListener listener;

	public WelcomeProperties(Activity activity, String slotId, int minTime, int maxTime,
			MMUWelcomeListener listener) {
		super(activity, slotId);
		this.listener = listener;
	}

	public void setStyle(int style) {
	}

	public void setAnimations(int animations) {
	}

	public void setWelcomeContainer(ViewGroup container) {
	}

	public MMUWelcomeListener getWelcomeListener() {
		return listener;
	}
}
