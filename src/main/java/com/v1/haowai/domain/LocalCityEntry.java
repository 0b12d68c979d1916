/*
 * Wraps one CityInfo describing a city: weather codes, a type id, city name and code, city and
 * province strings, a location string, and ad settings of a type, an Object config and a key. The
 * entry's cityInfo starts null until setCityInfo is called.
 */
package com.v1.haowai.domain;

public class LocalCityEntry extends BaseEntry{

	private static final long serialVersionUID = -2010054268779374320L;
	private CityInfo cityInfo;

	public CityInfo getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}

	/**
	 * Inner, non-static class, so building one needs an enclosing LocalCityEntry instance.
	 */
	public class CityInfo{
		private String mojiCode;				//墨迹天气code
		private String weatherCode;				//天气code
		private String typeid;					//频道扩展id
		private String cityName;				//市名称
		private String cityCode;				//市code
		private String bdCity;					//市级
		private String bdProvince;				//省级
		/**
		 * Holds both coordinates in one string, per its comment; no format is checked here, so
		 * parsing is left to readers.
		 */
		private String location;				//经纬度
		private String ad_type;					//广告类型
		/**
		 * Typed Object, so its runtime type depends on what fills it; CategoryData carries the
		 * same three ad fields with the same types.
		 */
		private Object ad_json;					//广告配置
		private String android_key;
		public Object getAd_json() {
			return ad_json;
		}
		public void setAd_json(Object ad_json) {
			this.ad_json = ad_json;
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
		public String getMojiCode() {
			return mojiCode;
		}
		public void setMojiCode(String mojiCode) {
			this.mojiCode = mojiCode;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getBdCity() {
			return bdCity;
		}
		public void setBdCity(String bdCity) {
			this.bdCity = bdCity;
		}
		public String getBdProvince() {
			return bdProvince;
		}
		public void setBdProvince(String bdProvince) {
			this.bdProvince = bdProvince;
		}
		public String getCityCode() {
			return cityCode;
		}
		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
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
	}
}
