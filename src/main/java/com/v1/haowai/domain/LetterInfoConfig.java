/*
 * Result wrapper whose obj is a LetterInfoList holding a total count and a list of LetterInfo
 * rows.
 */
package com.v1.haowai.domain;

import java.util.List;

public class LetterInfoConfig extends ResultInfo2{
	private static final long serialVersionUID = -8656678094761129341L;
	private LetterInfoList obj;
	public LetterInfoList getObj() {
		return obj;
	}
	public void setObj(LetterInfoList obj) {
		this.obj = obj;
	}
	
	/**
	 * A non-static inner class, so Java code needs an enclosing LetterInfoConfig to create one.
	 * total is stored on its own, not computed from rows.
	 */
	public class LetterInfoList {
		private int total; // 条数
		private List<LetterInfo> rows; // 私信信息列表

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<LetterInfo> getRows() {
			return rows;
		}

		public void setRows(List<LetterInfo> rows) {
			this.rows = rows;
		}

	}
}
