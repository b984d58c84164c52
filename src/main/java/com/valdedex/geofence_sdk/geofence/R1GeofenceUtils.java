package com.valdedex.geofence_sdk.geofence;

/**
 * Constants shared by the geofence classes.
 */
public class R1GeofenceUtils {

    /** Request code of the Play services resolution activity. */
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    public enum REMOVE_TYPE {
        INTENT, LIST
    }
}
