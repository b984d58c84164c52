package com.valdedex.engage.mraid;

import java.util.Locale;

/**
 * MRAID view states; the creative gets them as "loading", "default", "expanded", "resized" and
 * "hidden".
 */
public enum R1MraidViewState {
	LOADING, DEFAULT, EXPANDED, RESIZED, HIDDEN;

	public static String getMraidViewState(R1MraidViewState state) {
		return state.name().toLowerCase(Locale.US);
	}
}
