/*
 * Wraps a list of chosen activities in a ResultInfo2 result. obj holds an ActivitiesChosenList
 * whose total and activityList describe the set. Each ActivitiesChosenInfo carries an activity's
 * id, name, two image URLs and a deletion marker.
 */
package com.v1.haowai.domain;

import java.util.List;

public class ActivitiesChosenInfoConfig extends ResultInfo2{
	private static final long serialVersionUID = -609551592942976224L;
	private ActivitiesChosenList obj;
	public ActivitiesChosenList getObj() {
		return obj;
	}
	public void setObj(ActivitiesChosenList obj) {
		this.obj = obj;
	}
	
	/**
	 * A non-static inner class, so Java code needs an enclosing ActivitiesChosenInfoConfig
	 * instance to construct one. total is stored on its own and is not derived from activityList's
	 * size.
	 */
	public class ActivitiesChosenList {
		private int total; // 条数
		private List<ActivitiesChosenInfo> activityList; // 活动信息列表

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<ActivitiesChosenInfo> getActivityList() {
			return activityList;
		}

		public void setActivityList(List<ActivitiesChosenInfo> activityList) {
			this.activityList = activityList;
		}
		
	}
	
	public class ActivitiesChosenInfo {
		private int id; // 活动ID
		private String atitle; // 活动名称
		private String bgImgUrl; // 背景图URL
		private String adImgUrl; // 广告图URL
		/**
		 * Held as a String rather than a boolean, so its value passes through exactly as supplied.
		 */
		private String hasDelete;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getBgImgUrl() {
			return bgImgUrl;
		}
		public void setBgImgUrl(String bgImgUrl) {
			this.bgImgUrl = bgImgUrl;
		}
		public String getAdImgUrl() {
			return adImgUrl;
		}
		public void setAdImgUrl(String adImgUrl) {
			this.adImgUrl = adImgUrl;
		}
		public String getAtitle() {
			return atitle;
		}
		public void setAtitle(String atitle) {
			this.atitle = atitle;
		}
		public String getHasDelete() {
			return hasDelete;
		}
		public void setHasDelete(String hasDelete) {
			this.hasDelete = hasDelete;
		}
	}
}
