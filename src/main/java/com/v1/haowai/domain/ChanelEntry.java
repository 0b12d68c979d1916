/*
 * Holds a list of categories, each a typeid and a category_name string, together with the
 * BaseEntry result code.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ChanelEntry extends BaseEntry {

	private static final long serialVersionUID = 7698068071941300037L;

	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<ChanelData> category_list;

	public ArrayList<ChanelData> getCategory_list() {
		return category_list;
	}

	public void setCategory_list(ArrayList<ChanelData> category_list) {
		this.category_list = category_list;
	}

	/**
	 * As an inner class, ChanelData is written by Java serialization together with its enclosing
	 * entry.
	 */
	public class ChanelData implements Serializable {

		private static final long serialVersionUID = 6911741475512827871L;

		private String typeid;
		private String category_name;

		public String getTypeid() {
			return typeid;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getCategory_name() {
			return category_name;
		}

		public void setCategory_name(String category_name) {
			this.category_name = category_name;
		}
	}
}
