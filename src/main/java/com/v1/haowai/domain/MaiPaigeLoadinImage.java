/*
 * Wraps a single boot-image string that starts empty, so readers see null only if null is set.
 */
package com.v1.haowai.domain;

public class MaiPaigeLoadinImage {

	private String bootimg="";

	public String getBootimg() {
		return bootimg;
	}

	public void setBootimg(String bootimg) {
		this.bootimg = bootimg;
	}
}
