package com.baidu.location;

/**
 * Stand-in for the Baidu location BDLocationListener: receives the results of a LocationClient.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
