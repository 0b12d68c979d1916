/*
 * Holds a user summary as Strings: a name, a head picture, an auth flag, and fan and video counts.
 */
package com.v1.haowai.domain;

public class UserInfo4 {

	private String name;
	private String headpic;
	private String isauth;
	/**
	 * The counts are text. Integer.parseInt("12") gives 12 for arithmetic, while null or non-digit
	 * text throws NumberFormatException.
	 */
	private String fan_num;
	private String video_num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getIsauth() {
		return isauth;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
	}

	public String getFan_num() {
		return fan_num;
	}

	public void setFan_num(String fan_num) {
		this.fan_num = fan_num;
	}

	public String getVideo_num() {
		return video_num;
	}

	public void setVideo_num(String video_num) {
		this.video_num = video_num;
	}
}
