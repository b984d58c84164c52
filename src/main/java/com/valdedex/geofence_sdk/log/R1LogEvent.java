package com.valdedex.geofence_sdk.log;

/**
 * One event of the SDK's log, handed to the host's R1LogEventListener. detail may be null.
 */
public class R1LogEvent {

    private final String mType;

    private final String mTitle;

    private final String mDetail;

    public R1LogEvent(String type, String title, String detail) {
        mType = type;
        mTitle = title;
        mDetail = detail;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDetail() {
        return mDetail;
    }
}
