package com.tencent.weibo.sdk.android.component.sso;

/**
 * Stand-in for the Tencent Weibo SDK WeiboToken: the token of a passed sign-in.
 */
public class WeiboToken {

	public String accessToken;
	public long expiresIn;
	public String openID;
}
