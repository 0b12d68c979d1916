/*
 * Converts dp values to pixels with the screen density, rounding.
 */
package com.v1.haowai.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 is 4.5; adding 0.5 gives 5.0, which truncates to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
