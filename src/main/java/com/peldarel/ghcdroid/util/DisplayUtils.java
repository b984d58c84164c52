package com.peldarel.ghcdroid.util;

import android.content.Context;

/**
 * Conversions between density-independent pixels and pixels of the current display.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
