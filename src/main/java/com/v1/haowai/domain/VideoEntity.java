/*
 * Binds BaseEntity to VideoLst, a non-static inner class that needs an enclosing VideoEntity.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.VideoTB;

import java.util.List;

public class VideoEntity extends BaseEntity<VideoEntity.VideoLst>{

	public class VideoLst{
		private List<VideoTB> data;

		public List<VideoTB> getData() {
			return data;
		}

		public void setData(List<VideoTB> data) {
			this.data = data;
		}
	}
}
