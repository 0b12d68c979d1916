package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu location LocationClient. It has no location source: start() hands each
 * registered listener, on the main thread, the fix set with setFix (by a test or the start), or
 * else a result of type BDLocation.TypeCriteriaException, as the SDK does when it finds no fix.
 */
public class LocationClient {

	private static BDLocation fix;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/** Test and start hook: the fix every LocationClient reports from now on; null for none. */
	public static synchronized void setFix(BDLocation location) {
		fix = location;
	}

	private static synchronized BDLocation getFix() {
		if (fix != null) {
			return fix;
		}
		BDLocation noFix = new BDLocation();
		noFix.setLocType(BDLocation.TypeCriteriaException);
		return noFix;
	}

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = getFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
