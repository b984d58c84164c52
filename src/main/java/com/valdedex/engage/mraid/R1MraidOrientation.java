/*
 * Maps each MRAID orientation value to the matching ActivityInfo screen-orientation constant,
 * which getActivityOrientation returns.
 */
package com.valdedex.engage.mraid;

import android.content.pm.ActivityInfo;

public enum R1MraidOrientation {
	

	PORTRAIT( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),

	LANDSCAPE( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),

	PORTRAIT_REVERSE( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),

	LANDSCAPE_REVERSE( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
	
	/**
	 * NONE maps to the unspecified constant, leaving the choice to the system.
	 */
	NONE(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
	
    private final int mActivityOrientation;

    private R1MraidOrientation(final int orientation) {
        mActivityOrientation = orientation;
    }

    public final int getActivityOrientation() {
        return mActivityOrientation;
    }
	
}
