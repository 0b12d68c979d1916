package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK PlatformActionListener: the answer to authorize(), showUser() and
 * share() on a Platform.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
