package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK BaseReq: a request to or from WeChat, which is never installed here.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
