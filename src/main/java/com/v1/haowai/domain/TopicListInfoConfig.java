/*
 * Declares no fields and only encloses TopicInfo. TopicInfo is an inner class, so it is made
 * through an instance, as new TopicListInfoConfig().new TopicInfo().
 */
package com.v1.haowai.domain;

public class TopicListInfoConfig {

	public class TopicInfo {

		private String videoId;
		private String title;
		private String detail;
		private String imgUrl;
		/**
		 * recommendTitle and recommendDetail are kept apart from title and detail, and each pair
		 * is set on its own.
		 */
		private String recommendTitle;
		private String recommendDetail;
		/**
		 * No nested UserInfo is declared here, so this field is the package-level UserInfo, the
		 * same type the paike and video answers use.
		 */
		private UserInfo userInfo;

		public String getVideoId() {
			return videoId;
		}

		public void setVideoId(String videoId) {
			this.videoId = videoId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getRecommendTitle() {
			return recommendTitle;
		}

		public void setRecommendTitle(String recommendTitle) {
			this.recommendTitle = recommendTitle;
		}

		public String getRecommendDetail() {
			return recommendDetail;
		}

		public void setRecommendDetail(String recommendDetail) {
			this.recommendDetail = recommendDetail;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}
	}
}
