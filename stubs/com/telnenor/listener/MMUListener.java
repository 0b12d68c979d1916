package com.telnenor.listener;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's MMUListener: the answer to a banner ad request. The stand-in SDK has
 * no ad to give, so it always answers onFailedReceiveAd.
 */
public interface MMUListener {

	void onRequestAd();

	void onReceiveAd(ViewGroup adView);

	void onInitFinish();

	void onFailedReceiveAd();

	boolean onCloseAd();

	void onClickAd();
}
