/*
 * Typed response for the featured subscription list: its inner data holder carries VideoInfo4
 * items directly, with no per-user grouping as in SubscribeMyEntity.
 */
package com.v1.haowai.domain;

import java.util.List;

public class SubscribeSelectionEntity extends BaseEntity<SubscribeSelectionEntity.SubscribeSelectionData> {
	/** 精选订制Data */
	public class SubscribeSelectionData {
		private List<VideoInfo4> data;

		public List<VideoInfo4> getData() {
			return data;
		}

		public void setData(List<VideoInfo4> data) {
			this.data = data;
		}
	}
}
