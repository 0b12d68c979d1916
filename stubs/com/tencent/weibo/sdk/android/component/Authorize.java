package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Tencent Weibo SDK web sign-in page: there is no sign-in page here, so it closes
 * at once.
 */
public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
