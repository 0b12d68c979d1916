package com.v1.haowai.baiduloc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the whole app, kept by AppContext. Screens register their listener,
 * pick an option and start it; they stop it and unregister when they leave.
 */
public class LocationService {

	private LocationClient client;
	private LocationClientOption defaultOption;
	private LocationClientOption gpsOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/** 注册监听 */
	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	/** 注销监听 */
	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * Used from the next start on.
	 */
	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			client.setLocOption(option);
		}
	}

	/**
	 * Network first, Baidu coordinates, with the address so the city can be told.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setCoorType("bd09ll");
			defaultOption.setAddrType("all");
			defaultOption.setPriority(2);
		}
		return defaultOption;
	}

	/**
	 * Like the default option, but GPS first.
	 */
	public LocationClientOption getOption() {
		if (gpsOption == null) {
			gpsOption = new LocationClientOption();
			gpsOption.setCoorType("bd09ll");
			gpsOption.setAddrType("all");
			gpsOption.setPriority(1);
		}
		return gpsOption;
	}

	/** 开始定位 */
	public void start() {
		client.start();
	}

	/** 停止定位 */
	public void stop() {
		client.stop();
	}
}
