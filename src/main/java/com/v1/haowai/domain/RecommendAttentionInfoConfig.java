/*
 * Holds a list of RecommendAttentionInfo, each tying a user id, a focus type and a UserInfo to
 * that user's VideoDetailInfo items. Both nested classes are inner, not static, so each instance
 * needs an enclosing RecommendAttentionInfoConfig, as in config.new VideoDetailInfo().
 */
package com.v1.haowai.domain;

import java.util.List;

public class RecommendAttentionInfoConfig {

	private List<RecommendAttentionInfo> obj;

	public List<RecommendAttentionInfo> getObj() {
		return obj;
	}

	public void setObj(List<RecommendAttentionInfo> obj) {
		this.obj = obj;
	}

	public class RecommendAttentionInfo {

		private String userId;
		/**
		 * userFocusOnType is kept as a String, and nothing here checks or limits its values.
		 */
		private String userFocusOnType;
		private UserInfo userInfo;
		/**
		 * Within this file, VideoDetailInfo names the nested class below, which shadows any
		 * package-level type of that name.
		 */
		private List<VideoDetailInfo> videoDetails;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserFocusOnType() {
			return userFocusOnType;
		}

		public void setUserFocusOnType(String userFocusOnType) {
			this.userFocusOnType = userFocusOnType;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		public List<VideoDetailInfo> getVideoDetails() {
			return videoDetails;
		}

		public void setVideoDetails(List<VideoDetailInfo> videoDetails) {
			this.videoDetails = videoDetails;
		}
	}

	public class VideoDetailInfo {

		private String videoId;
		private String title;
		private String imgUrl;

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

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
}
