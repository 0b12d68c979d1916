/*
 * Result wrapper carrying one LetterInfo in obj, which stays null until setObj is called.
 */
package com.v1.haowai.domain;

public class AddLetterInfoConfig extends ResultInfo2{
	private static final long serialVersionUID = -9031442316456257038L;
	private LetterInfo obj;

	public LetterInfo getObj() {
		return obj;
	}

	public void setObj(LetterInfo obj) {
		this.obj = obj;
	}
}
