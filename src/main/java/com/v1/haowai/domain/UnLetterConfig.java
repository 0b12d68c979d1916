/*
 * Extends ResultInfo2 with a single int obj, which reads 0 when the response never sets it.
 */
package com.v1.haowai.domain;

public class UnLetterConfig extends ResultInfo2 {
	private static final long serialVersionUID = 3708729694473110492L;
	private int obj;

	public int getObj() {
		return obj;
	}

	public void setObj(int obj) {
		this.obj = obj;
	}

}
