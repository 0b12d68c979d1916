/*
 * Typed recommend response: the inner RecommendLst maps each string key to its own list of
 * RecommendTB rows, so entries arrive grouped by key; the whole map is null until set.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.RecommendTB;

import java.util.List;
import java.util.Map;

public class RecommendEntity extends BaseEntity<RecommendEntity.RecommendLst> {
	public class RecommendLst {
		private Map<String, List<RecommendTB>> data;

		public Map<String, List<RecommendTB>> getData() {
			return data;
		}

		public void setData(Map<String, List<RecommendTB>> data) {
			this.data = data;
		}

	}
}
