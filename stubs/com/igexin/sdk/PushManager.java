package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push PushManager: accepts the calls and starts no push service, so no
 * feedback message is sent (false).
 */
public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}

	public void setTag(Context context, Tag[] tags, String sn) {
	}
}
