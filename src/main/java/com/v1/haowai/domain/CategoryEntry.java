/*
 * Holds a list of CategoryData records, each carrying an id, name, flag, icon and image fields,
 * weather and city codes, ad settings and an int order. AdJson, AdKey and AdPercent describe an ad
 * configuration of small, big and cover slots; they are distinct from AliJson's classes of the
 * same names and have no video slot. CustomChannelLst reuses CategoryData for its user and other
 * lists.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryEntry extends BaseEntry{

	private static final long serialVersionUID = 7267660047702778197L;
	/**
	 * Starts as an empty list, so getCategory_list is non-null until setCategory_list stores null;
	 * the setter keeps the given reference rather than copying it.
	 */
	private ArrayList<CategoryData> category_list = new ArrayList<CategoryData>();

	public ArrayList<CategoryData> getCategory_list() {
		// Returns the stored list itself, so additions by a caller change this entry.
		return category_list;
	}

	public void setCategory_list(ArrayList<CategoryData> category_list) {
		this.category_list = category_list;
	}

	/**
	 * Inner, non-static class: each CategoryData holds a reference to an enclosing CategoryEntry,
	 * so one cannot be built without an entry.
	 */
	public class CategoryData implements Serializable{
		private static final long serialVersionUID = 2646189988271130263L;
		private String typeid;
		private String category_name;
		private String flag;
		private String icon_type;
		private String imgurl;
		
		private String mojiCode;
		private String weatherCode;
		private String type;
		private String ad_type;
		private String android_key;
		/**
		 * Only is_addpublish starts as an empty string; the other String fields start null, so it
		 * alone can be compared without a null check on a fresh object.
		 */
		private String is_addpublish = "";
		private String cityCode;
		/**
		 * Typed Object, so nothing here fixes its shape; its runtime type is whatever the filler
		 * stores, and readers must check before casting.
		 */
		private Object ad_json;
		/**
		 * An unset order reads 0, the same as an explicit 0.
		 */
		private int order;
		private String is_area;
		public Object getAd_json() {
			return ad_json;
		}

		public void setAd_json(Object ad_json) {
			this.ad_json = ad_json;
		}

		public String getIcon_type() {
			return icon_type;
		}

		public void setIcon_type(String icon_type) {
			this.icon_type = icon_type;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getMojiCode() {
			return mojiCode;
		}

		public void setMojiCode(String mojiCode) {
			this.mojiCode = mojiCode;
		}

		public String getIs_addpublish() {
			return is_addpublish;
		}

		public void setIs_addpublish(String is_addpublish) {
			this.is_addpublish = is_addpublish;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getWeatherCode() {
			return weatherCode;
		}

		public void setWeatherCode(String weatherCode) {
			this.weatherCode = weatherCode;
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

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public String getTypeid() {
			return typeid;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getCategory_name() {
			return category_name;
		}

		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getIs_area() {
			return is_area;
		}

		public void setIs_area(String is_area) {
			this.is_area = is_area;
		}
	}

	/**
	 * Pairs an android AdKey with an AdPercent; both types are this file's inner classes, not
	 * AliJson's.
	 */
	public class AdJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private AdKey android;
		private AdPercent percent;

		public AdKey getAndroid() {
			return android;
		}

		public void setAndroid(AdKey android) {
			this.android = android;
		}

		public AdPercent getPercent() {
			return percent;
		}

		public void setPercent(AdPercent percent) {
			this.percent = percent;
		}

	}

	public class AdKey implements Serializable {
		private static final long serialVersionUID = 1L;
		private String small;
		private String big;
		private String cover;

		public String getSmall() {
			return small;
		}

		public void setSmall(String small) {
			this.small = small;
		}

		public String getBig() {
			return big;
		}

		public void setBig(String big) {
			this.big = big;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

	}

	public class AdPercent implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Shares start at 0, so slots never set read as 0.
		 */
		private int small = 0;
		private int big = 0;
		private int cover = 0;

		public int getSmall() {
			return small;
		}

		public void setSmall(int small) {
			this.small = small;
		}

		public int getBig() {
			return big;
		}

		public void setBig(int big) {
			this.big = big;
		}

		public int getCover() {
			return cover;
		}

		public void setCover(int cover) {
			this.cover = cover;
		}

	}
}
