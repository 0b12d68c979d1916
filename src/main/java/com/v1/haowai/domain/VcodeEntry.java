/*
 * Response entry extending BaseEntry whose body carries a single mobilecode string, read as
 * getBody().getMobilecode().
 */
package com.v1.haowai.domain;

public class VcodeEntry extends BaseEntry {

	private static final long serialVersionUID = 8934286380572783384L;
	private Vcode_Data body;

	public Vcode_Data getBody() {
		return body;
	}

	public void setBody(Vcode_Data body) {
		this.body = body;
	}

	/**
	 * Vcode_Data is a non-static inner class, so each instance belongs to an enclosing VcodeEntry.
	 */
	public class Vcode_Data {
		private String mobilecode;

		public String getMobilecode() {
			return mobilecode;
		}

		public void setMobilecode(String mobilecode) {
			this.mobilecode = mobilecode;
		}

	}
}
