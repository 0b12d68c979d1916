/*
 * Serializable pair of an AdKey, four string slots named small, big, cover and video, and an
 * AdPercent, four int slots with the same names. Both parts start null on a fresh AliJson.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class AliJson implements Serializable{

	private static final long serialVersionUID = 1L;
	private AdKey key;
	private AdPercent percent;

	public AdKey getKey() {
		return key;
	}

	public void setKey(AdKey key) {
		this.key = key;
	}

	public AdPercent getPercent() {
		return percent;
	}

	public void setPercent(AdPercent percent) {
		this.percent = percent;
	}

	/**
	 * As an inner, non-static class it holds a hidden reference to its AliJson, and Java
	 * serialization writes that enclosing object too.
	 */
	public class AdKey implements Serializable{
		private static final long serialVersionUID = 1L;
		private String small;
		private String big;
		private String cover;
		private String video;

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

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

	}

	public class AdPercent implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Each share starts at 0, so an AdPercent whose setters are never called reads 0 in all
		 * four slots, which cannot be told apart from an explicit 0.
		 */
		private int small = 0;
		private int big = 0;
		private int cover = 0;
		private int video = 0;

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

		public int getVideo() {
			return video;
		}

		public void setVideo(int video) {
			this.video = video;
		}

	}

}
