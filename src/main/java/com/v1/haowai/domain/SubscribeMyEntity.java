/*
 * Typed response for the user's own subscriptions: the inner SubscribeMyData holds a list of
 * SubscribeMyObj, each pairing a user with videos.
 */
package com.v1.haowai.domain;

import java.util.List;

public class SubscribeMyEntity extends BaseEntity<SubscribeMyEntity.SubscribeMyData> {
	/** 我的订制Data */
	public class SubscribeMyData {
		private List<SubscribeMyObj> data;

		public List<SubscribeMyObj> getData() {
			return data;
		}

		public void setData(List<SubscribeMyObj> data) {
			this.data = data;
		}
	}
}
