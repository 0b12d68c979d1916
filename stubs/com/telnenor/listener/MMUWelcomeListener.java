package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

/**
 * Stand-in for the ad SDK's MMUWelcomeListener: the answer to a splash ad request. The stand-in
 * SDK has no ad to give, so it answers onWelcomeError and then onWelcomeClose.
 */
public interface MMUWelcomeListener {

	void onWelcomeSucceed();

	void onWelcomeClickAd();

	void onWelcomeRealClickAd();

	void onRequestAdSuccess(MMUAdInfo adInfo);

	void onWelcomeError(String error);

	void onWelcomeClose();
}
