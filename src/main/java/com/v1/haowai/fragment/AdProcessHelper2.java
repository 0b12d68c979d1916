/*
 * Pulls ad payloads out of JSON. getAliJson parses a body, walks down4 then android, and maps the
 * data string to AliJson with Gson, but only when adtype is "0". getSlpshAliJson walks the same
 * path under a caller-given key and returns the raw data string. Both print and swallow
 * JSONException, returning null and "" respectively.
 */
package com.v1.haowai.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.v1.haowai.domain.AliJson;

import org.json.JSONException;
import org.json.JSONObject;

public class AdProcessHelper2 {
	/***
	 * 处理热点推荐页阿里广告
	 * 
	 * @param body
	 * @return
	 */
	public static AliJson getAliJson(String body) {

		AliJson ali_adJson = null;

		if (TextUtils.isEmpty(body)) {
			return ali_adJson;
		}

		try {

			JSONObject jsObj = new JSONObject(body);
			if (jsObj.has("down4") && jsObj.getJSONObject("down4") != null) {
				JSONObject adj = jsObj.getJSONObject("down4");
				// getJSONObject throws when "android" is absent, so a missing key lands in the
				// catch block and the method returns null.
				JSONObject ada = adj.getJSONObject("android");
				if (ada != null) {
					String adtype = "";
					if (ada.has("adtype")) {
						adtype = ada.getString("adtype");
					}
					// A missing adtype stays "", so only an explicit "0" yields an AliJson; for
					// example, adtype "1" returns null.
					if (adtype.equals("0")) {
						String adstr = ada.getString("data");
						Gson gson2 = new Gson();
						ali_adJson = gson2.fromJson(adstr, AliJson.class);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ali_adJson;
	}
	
	/***
	 * 处理闪屏阿里广告
	 *  
	 * @return
	 */
	public static String getSlpshAliJson(JSONObject adObject,String key) {

		String adstr = "";

		if (adObject==null||TextUtils.isEmpty(key)) {
			return adstr;
		}

		try {

			// key must name an object inside adObject; otherwise a JSONException is thrown and ""
			// is returned.
			JSONObject jsObj = adObject.getJSONObject(key);
			if (jsObj.has("down4") && jsObj.getJSONObject("down4") != null) {
				JSONObject adj = jsObj.getJSONObject("down4");
				JSONObject ada = adj.getJSONObject("android");
				if (ada != null) {
					// The data string is returned unparsed and without the adtype check that
					// getAliJson applies.
					adstr = ada.getString("data");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return adstr;
	}
}
