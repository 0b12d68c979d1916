/*
 * Serializable holder for one Sina friend entry, with name, id and avatar strings that start empty
 * and an isSelected flag that starts false.
 */
package com.v1.haowai.domain;

import java.io.Serializable;

public class SinaFriendsInfo implements Serializable {

	private String sinaName = "";
	private String sinaId = "";
	private String sinaImg = "";
	/**
	 * Getter is isSelected and setter setSelected, following boolean bean naming, so bean-style
	 * mapping sees a property called selected rather than isSelected.
	 */
	private boolean isSelected = false;

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getSinaImg() {
		return sinaImg;
	}

	public void setSinaImg(String sinaImg) {
		this.sinaImg = sinaImg;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
