/*
 * Collects device facts for reporting. Brand, model and OS release come from Build through static
 * methods. Network type, IMEI, Wi-Fi MAC, screen size and carrier name come from system services
 * through the single instance that getInstance creates. Most of these lookups return an empty
 * string when the value is missing.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机信息，上报设备信息用
 */
public class PhoneUtil {

	private static PhoneUtil instance;
	private Context mContext;

	private PhoneUtil(Context context) {
		// The application context is kept so the long-lived instance does not hold an activity.
		mContext = context.getApplicationContext();
	}

	public static PhoneUtil getInstance(Context context) {
		// Only the first caller's context is used, and later contexts are ignored.
		if (instance == null) {
			instance = new PhoneUtil(context);
		}
		return instance;
	}

	/** 手机品牌 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 联网方式："wifi"、"2g"、"3g"、"4g"，没有网络时为""
	 */
	public String getCurrentNetType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting is reported as no network.
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Every other connection type falls through to the mobile subtype switch.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		// Any subtype not listed above, including unknown (0), is reported as 3g.
		default:
			return "3g";
		}
	}

	/**
	 * IMEI, or "" when the system does not give it out.
	 */
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Wi-Fi mac地址, or "" when it cannot be read.
	 */
	public String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机分辨率，宽*高，如"1080*1920"
	 */
	public String getScreenDpi() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The result is the pixel width and height, not a density.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 运营商名称 */
	public String getSimOperatorInfo() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm.getSimOperatorName();
		return name == null ? "" : name;
	}
}
