/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * instead of an exception.
 */
package com.valdedex.engage.utils;

import android.util.Log;

public final class R1EngageLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
