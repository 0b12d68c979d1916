package com.baidu.location;

/**
 * Stand-in for the Baidu location LocationClientOption: how to locate. The stand-in client has no
 * location source of its own, so the settings are accepted and not used.
 */
public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPriority(int priority) {
	}
}
