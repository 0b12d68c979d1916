/*
 * One callback passing an Intent together with an int type code.
 */
package com.v1.haowai.interfaces;

import android.content.Intent;

public interface OnVideoCameraListener {
	public void onVideoCamera(Intent intent, int type);
}
