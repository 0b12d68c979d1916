package com.telnenor.config;

import android.view.ViewGroup;

import com.telnenor.listener.MMUAdInfoStateReporter;

/**
 * Stand-in for the ad SDK's MMUAdInfo: one ad. The stand-in SDK has no ad to give, so none exists.
 */
public interface MMUAdInfo {

	String getContentValue(String key);

	MMUAdInfoStateReporter getStateReporter();

	void onClickAd();

	void attachAdView(ViewGroup adView);
}
