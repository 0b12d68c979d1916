/*
 * Typed news-list response: BaseEntity carries an inner NewsLst whose data field is a list of
 * NewsTB rows, null until set.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewsTB;

import java.util.List;

public class NewsEntity extends BaseEntity<NewsEntity.NewsLst> {
	public class NewsLst {
		private List<NewsTB> data;

		public List<NewsTB> getData() {
			return data;
		}

		public void setData(List<NewsTB> data) {
			this.data = data;
		}

	}
}
