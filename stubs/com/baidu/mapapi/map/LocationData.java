package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map LocationData: a position to show on a map.
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
}
