/*
 * NetEngine.getWeixinInfo fills this with the WeChat nickname and avatar address. The lowercase
 * field names must match the response keys for Gson to set them.
 */
package com.v1.haowai.domain;

public class WeiXinPersonInfo {

	private String nickname;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
