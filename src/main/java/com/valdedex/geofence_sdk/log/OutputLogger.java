package com.valdedex.geofence_sdk.log;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public class OutputLogger {

    private final String mTag;

    public OutputLogger(String tag) {
        mTag = tag;
    }

    public void info(String message) {
        Log.i(mTag, message);
    }

    public void error(String message) {
        Log.e(mTag, message);
    }

    public void debug(String message) {
        Log.d(mTag, message);
    }
}
