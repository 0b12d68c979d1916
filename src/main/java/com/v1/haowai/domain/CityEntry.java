/*
 * Holds a list of CityData records, each with a city name, pinyin, several code strings and ad
 * settings. CityEntry itself is not Serializable and has no result code, while each CityData
 * declares Serializable.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CityEntry {

	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<CityData> cityList;

	public ArrayList<CityData> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<CityData> cityList) {
		this.cityList = cityList;
	}

	/**
	 * Inner, non-static class, so each CityData instance holds a reference to a CityEntry.
	 */
	public class CityData implements Serializable {

		private static final long serialVersionUID = 4398184036261674835L;

		/**
		 * All fields but ad_json are strings, so codes such as cityCode and typeid are compared as
		 * text, not numbers.
		 */
		private String cityName;
		private String pinyin;
		private String cityCode;
		private String typeid;
		private String weatherCode;
		private String mojiCode;
		private String ad_type;
		private String android_key;
		/**
		 * Typed Object, so whatever structure the answer holds is kept as parsed, and a caller
		 * must check its runtime type before using it.
		 */
		private Object ad_json;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getTypeid() {
			return typeid;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getWeatherCode() {
			return weatherCode;
		}

		public void setWeatherCode(String weatherCode) {
			this.weatherCode = weatherCode;
		}

		public String getMojiCode() {
			return mojiCode;
		}

		public void setMojiCode(String mojiCode) {
			this.mojiCode = mojiCode;
		}

		public String getAd_type() {
			return ad_type;
		}

		public void setAd_type(String ad_type) {
			this.ad_type = ad_type;
		}

		public String getAndroid_key() {
			return android_key;
		}

		public void setAndroid_key(String android_key) {
			this.android_key = android_key;
		}

		public Object getAd_json() {
			return ad_json;
		}

		public void setAd_json(Object ad_json) {
			this.ad_json = ad_json;
		}
	}
}
