package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult. The stand-in APIs finish at once, so the
 * callback gets the result as soon as it is set.
 */
public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
