/*
 * Pairs a list of CommentInfo items with an int totalPages.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListInfo implements Serializable {

	private static final long serialVersionUID = 5748396624653671225L;

	private ArrayList<CommentInfo> list;
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	private int totalPages;

	public ArrayList<CommentInfo> getList() {
		return list;
	}

	public void setList(ArrayList<CommentInfo> list) {
		this.list = list;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
