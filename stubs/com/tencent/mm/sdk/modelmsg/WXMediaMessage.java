package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK WXMediaMessage: title, description and thumbnail of a shared page.
 * WeChat is not installed, so nothing is sent and the page object is not kept.
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
	}
}
