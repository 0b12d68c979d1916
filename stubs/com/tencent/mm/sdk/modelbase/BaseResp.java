package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK BaseResp: WeChat's answer to a request. WeChat is not installed
 * here (unless a test installs it), so none arrives; a test can build one and hand it to the app's
 * IWXAPIEventHandler.
 */
public abstract class BaseResp {

	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
