package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of /api/app/encrypt: one encrypted aid per old aid sent, in the same order.
 */
public class AidEncryptEntry extends BaseEntry {

	private static final long serialVersionUID = 7573612162505014528L;

	private ArrayList<EncryptData> aidList;

	public ArrayList<EncryptData> getAidList() {
		return aidList;
	}

	public void setAidList(ArrayList<EncryptData> aidList) {
		this.aidList = aidList;
	}

	public class EncryptData implements Serializable {

		private static final long serialVersionUID = 4599350000769980224L;

		private String aid;

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}
	}
}
