package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's MmuProperties: one ad slot. No ad is ever shown, so the display
 * settings of a slot are accepted and not used.
 */
public class MmuProperties {

	/** How ad data comes back: as data for the app to show, or as a ready view. */
	public enum ACCT {
		DATA, VIEW
	}

	private final String slotId;

	MmuProperties(Activity activity, String slotId) {
		this.slotId = slotId;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setAcct(ACCT acct) {
	}
}
