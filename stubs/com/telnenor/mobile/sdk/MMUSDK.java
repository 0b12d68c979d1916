package com.telnenor.mobile.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telnenor.listener.MMUFeedListener;
import com.telnenor.listener.MMUListener;
import com.telnenor.listener.MMUWelcomeListener;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.WelcomeProperties;

/**
 * Stand-in for the ad SDK (made by MMUSDKFactory): it has no ad to give. Each attach() tells the
 * slot's listener so on the main thread, and the splash and the feeds go on without ads.
 */
public class MMUSDK {

	private static final String NO_AD = "no ad available";
	private static final int ERROR_NO_AD = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void init(Application application) {
	}

	public void attach(WelcomeProperties properties) {
		final MMUWelcomeListener listener = properties.getWelcomeListener();
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWelcomeError(NO_AD);
				listener.onWelcomeClose();
			}
		});
	}

	public void attach(BannerProperties properties) {
		final MMUListener listener = properties.getMMUListener();
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedReceiveAd();
			}
		});
	}

	public void attach(final MMUFeedProperties properties) {
		final MMUFeedListener listener = properties.getMMUFeedListener();
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFeedAdFail(properties.getSlotId(), ERROR_NO_AD);
			}
		});
	}
}
