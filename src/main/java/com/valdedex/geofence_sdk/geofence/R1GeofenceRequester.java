/*
 * Registers a batch of Play services geofences with one broadcast PendingIntent. Callers add
 * Geofence objects, then call addGeofences. It sends the list through the shared location client
 * at once or, when not connected, registers for connection callbacks, connects and retries in
 * onConnected. The outcome comes back to onResult, which informs the SDK listener and log listener
 * and then disconnects the client; an empty list only disconnects.
 */
package com.valdedex.geofence_sdk.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.log.OutputLogger;
import com.valdedex.geofence_sdk.log.R1LogEvent;

import java.util.ArrayList;

class R1GeofenceRequester implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    /**
     * Action of the broadcast Intent that Play services fires for fence transitions; a receiver
     * has to filter on this action.
     */
    public static final String GEOFENCE_RECEIVER_KEY = "com.valdedex.geofence_sdk.geofence.ACTION_RECEIVE_GEOFENCE";

    private static OutputLogger logger = new OutputLogger(R1GeofenceRequester.class.getName());

    /**
     * Grows across calls until clearGeofenceFromList, and each addGeofences call submits the whole
     * list, so fences already sent are sent again unless cleared.
     */
    private ArrayList<Geofence> mGeofenceList;

    private PendingIntent mGeofencePendingIntent;

    private boolean mInProgress;

    private final Context mContext;

    public R1GeofenceRequester(Context context) {
        // Start with the request flag set to false
        mContext = context;
        mGeofenceList = new ArrayList<Geofence>();
        mGeofencePendingIntent = null;
        mInProgress = false;
    }

    // Set the "in progress" flag from a caller. This allows caller to re-set the flag.
    public void setInProgressFlag(boolean flag) {
        mInProgress = flag;
    }

    // Get the current in progress status
    public boolean getInProgressFlag() {
        return mInProgress;
    }

    /**
     * Returns the cached intent, creating it on first use, so callers get the same PendingIntent
     * that addGeofences registers.
     */
    public PendingIntent getRequestPendingIntent() {
        return createRequestPendingIntent();
    }

    /**
     * Null entries are ignored.
     */
    public void addGeofenceToList(Geofence f) {
        if (f != null) {
            mGeofenceList.add(f);
        }
    }

    public void clearGeofenceFromList() {
        if (mGeofenceList != null) {
            mGeofenceList.clear();
        }
    }

    // This ensure that we have a connection to play services and then add the geofences.
    public void addGeofences() {
        logger.info("Going to Add geofences " + mGeofenceList.size());
        if (mGeofenceList.size() > 0) {
            mGeofencePendingIntent = createRequestPendingIntent();
            if (R1LocationClient.getInstance().isLocationClientConnected()) {
                LocationServices.GeofencingApi.addGeofences(R1LocationClient.getInstance().getLocationClient(), getGeofencingRequest(),
                        mGeofencePendingIntent).setResultCallback(this);
            } else {
                R1LocationClient.getInstance().getLocationClient().registerConnectionCallbacks(this);
                R1LocationClient.getInstance().getLocationClient().connect();
            }
        } else {
            R1LocationClient.getInstance().disconnectLocationClient();
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a fence when it is added gets an
        // enter transition right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    private PendingIntent createRequestPendingIntent() {
        if (null != mGeofencePendingIntent) {
            return mGeofencePendingIntent;
        } else {
            Intent intent = new Intent(GEOFENCE_RECEIVER_KEY);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
            // replaces its extras; the cache means this runs once per instance.
            mGeofencePendingIntent =
                    PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return mGeofencePendingIntent;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Turn off the request flag
        mInProgress = false;
        // A resolvable error is only logged here; no broadcast is sent.
        if (connectionResult.hasResolution()) {
            logger.error("Connection resoultion problem");
        } else {
            // Send an Intent to the Activity
            Intent errorBroadcastIntent = new Intent("com.valdedex.geofence_sdk.ACTION_CONNECTION_ERROR");
            errorBroadcastIntent.addCategory("com.valdedex.geofence_sdk.CATEGORY_LOCATION_SERVICES").putExtra(
                    "com.valdedex.geofence_sdk.EXTRA_CONNECTION_ERROR_CODE", connectionResult.getErrorCode());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(errorBroadcastIntent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        addGeofences();
        // Unregistered after the retry, so a later reconnect does not add the fences again through
        // this object.
        R1LocationClient.getInstance().getLocationClient().unregisterConnectionCallbacks(this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Status code 0 counts as success, and the listener then gets the full list from
     * R1GeofenceManager's store, not just this batch. The client is disconnected whether or not
     * adding succeeded.
     */
    @Override
    public void onResult(Result result) {
        if (result.getStatus().getStatusCode() == 0) {
            if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
                R1GeofenceSDKManager.getInstance().getR1GeofenceListener()
                        .onR1GeofencesAdded(R1GeofenceManager.getInstance().getR1GeofenceListFromMap());
            }
            R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                    new R1LogEvent("Registration", "Geofences Added Successful", "Size " + mGeofenceList.size()));
        } else {
            R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                    new R1LogEvent("Registration", "Geofences Added Failed", null));
        }
        R1LocationClient.getInstance().disconnectLocationClient();
    }
}
