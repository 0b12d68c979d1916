package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the ShareSDK error given when the WeChat client is not installed; the app tells it
 * apart by its simple name.
 */
public class WechatClientNotExistException extends Throwable {

	public WechatClientNotExistException() {
		super("WeChat is not installed");
	}
}
