/*
 * Holds a list of RecommendAttentionTitle id and name pairs. Every field is a plain String and
 * stays null until set.
 */
package com.v1.haowai.domain;

import java.util.List;

public class RecommendAttentionTitleConfig {

	private List<RecommendAttentionTitle> obj;

	public List<RecommendAttentionTitle> getObj() {
		return obj;
	}

	public void setObj(List<RecommendAttentionTitle> obj) {
		this.obj = obj;
	}

	/**
	 * Inner, not static, so it is created through an enclosing instance, as config.new
	 * RecommendAttentionTitle().
	 */
	public class RecommendAttentionTitle {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
