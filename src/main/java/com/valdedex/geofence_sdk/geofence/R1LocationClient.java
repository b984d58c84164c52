/*
 * Builds one GoogleApiClient with the location API on the first init, keeps it for the life of the
 * process and reports or ends its connection.
 */
package com.valdedex.geofence_sdk.geofence;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Owns the one Play services client that the requester, the remover and the beacon manager share.
 */
public class R1LocationClient {

    private static R1LocationClient mInstance;

    private GoogleApiClient mLocationClient;

    public static synchronized R1LocationClient getInstance() {
        if (mInstance == null) {
            mInstance = new R1LocationClient();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Only the first call builds the client; later calls, even with another context, change
        // nothing.
        if (mLocationClient == null) {
            mLocationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        }
    }

    public GoogleApiClient getLocationClient() {
        return mLocationClient;
    }

    public boolean isLocationClientConnected() {
        // Needs init to have run, since the client is null before it.
        return mLocationClient.isConnected();
    }

    public void disconnectLocationClient() {
        // Disconnects only when connected, so calling this twice does no harm.
        if (mLocationClient.isConnected()) {
            mLocationClient.disconnect();
        }
    }
}
