package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK WXWebpageObject: the address of a shared page.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
