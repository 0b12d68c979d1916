/*
 * Caches the last location fix, a success flag and a weather string in the private
 * "currentAddress" preferences file, and reads string entries back from it. Each write uses
 * commit(), so the values are on disk when the call returns.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.baidu.location.BDLocation;

public class BaiduMapUtils {

	/**
	 * Both "address" and "addrStr" receive getAddrStr(), and "district" is written twice with the
	 * same value. Latitude and longitude are stored as decimal strings so that getLocationProp can
	 * read them.
	 */
	public static void saveLocation(Context context, BDLocation location,
			boolean isSuccess) {
		SharedPreferences sp = context.getSharedPreferences("currentAddress",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("province", location.getProvince());
		edit.putString("city", location.getCity());
		edit.putString("district", location.getDistrict());
		edit.putString("street", location.getStreet());
		edit.putString("address", location.getAddrStr());
		edit.putString("latitude", location.getLatitude() + "");
		edit.putString("longitude", location.getLongitude() + "");

		edit.putFloat("radius", location.getRadius());
		edit.putString("district", location.getDistrict());
		edit.putString("addrStr", location.getAddrStr());
		edit.putLong("updateTime", System.currentTimeMillis());
		edit.putBoolean("isSuccess", isSuccess);
		edit.commit();
	}

	/**
	 * 返回缓存的定位属性，不存在时返回空字符串
	 */
	public static String getLocationProp(Context context, String locProp) {
		SharedPreferences sp = context.getSharedPreferences("currentAddress",
				Context.MODE_PRIVATE);
		return sp.getString(locProp, "");
	}

	public static void saveLocationState(Context context, boolean isSuccess) {
		SharedPreferences sp = context.getSharedPreferences("currentAddress",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isSuccess", isSuccess);
		edit.commit();

	}

	public static void saveLocalWeatcher(Context context, String weatcher) {
		SharedPreferences sp = context.getSharedPreferences("currentAddress",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("weatcher", weatcher);
		edit.putLong("weatcherUpdateTime", System.currentTimeMillis());
		edit.commit();
	}

}
