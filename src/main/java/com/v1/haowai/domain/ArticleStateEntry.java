/*
 * Holds the read, comment and vote counts of one article as strings, so a caller must parse them
 * before any arithmetic.
 */
package com.v1.haowai.domain;

/**
 * Answer of /api/article/get_stat_by_aid; list is one object, not an array.
 */
public class ArticleStateEntry {

	private ArticleState list;

	public ArticleState getList() {
		return list;
	}

	public void setList(ArticleState list) {
		this.list = list;
	}

	/**
	 * Unlike the BaseEntry answers, neither class here is Serializable, and the outer class
	 * carries no result code.
	 */
	public class ArticleState {

		private String read_num;
		private String comment_num;
		private String vote_num;

		public String getRead_num() {
			return read_num;
		}

		public void setRead_num(String read_num) {
			this.read_num = read_num;
		}

		public String getComment_num() {
			return comment_num;
		}

		public void setComment_num(String comment_num) {
			this.comment_num = comment_num;
		}

		public String getVote_num() {
			return vote_num;
		}

		public void setVote_num(String vote_num) {
			this.vote_num = vote_num;
		}
	}
}
