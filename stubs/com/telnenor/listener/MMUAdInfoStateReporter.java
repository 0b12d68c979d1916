package com.telnenor.listener;

/**
 * Stand-in for the ad SDK's MMUAdInfoStateReporter: reports the state of a shown ad.
 */
public interface MMUAdInfoStateReporter {

	void onDestroy();
}
