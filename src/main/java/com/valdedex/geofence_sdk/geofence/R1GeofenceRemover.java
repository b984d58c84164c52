/*
 * Removes geofences from Play services, either every fence registered with one PendingIntent or a
 * list of fence ids. Each request records its kind and target, then runs at once if the shared
 * location client is connected. Otherwise this object registers for connection callbacks, connects
 * and continues in onConnected. On success the SDK store is updated and the listener and log
 * listener are told. A failed connection clears the in-progress flag and either starts the Play
 * services resolution flow or broadcasts the error code locally.
 */
package com.valdedex.geofence_sdk.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.log.OutputLogger;
import com.valdedex.geofence_sdk.log.R1LogEvent;

import java.util.ArrayList;
import java.util.List;

class R1GeofenceRemover implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context mContext;

    /**
     * While true, new removal requests are refused and only logged; it changes only through
     * setInProgressFlag and is cleared on connection failure.
     */
    private boolean mInProgress;

    /**
     * Target for INTENT removals; mCurrentGeofences is the target for LIST removals, and
     * continueRemoveGeofences reads the one that matches mRequestType.
     */
    private PendingIntent mCurrentIntent;

    private List<String> mCurrentGeofences;

    /**
     * Written by each request before the removal runs, and chooses the branch in
     * continueRemoveGeofences.
     */
    private R1GeofenceUtils.REMOVE_TYPE mRequestType;

    private static OutputLogger logger = new OutputLogger(R1GeofenceRequester.class.getName());
    // Creates a new instance of R1GeofenceRemover
    R1GeofenceRemover(Context context) {
        this.mContext = context;
        this.mCurrentGeofences = null;
        mInProgress = false;
    }

    public void setInProgressFlag(boolean flag) {
        mInProgress = flag;
    }

    // Get the current in progress status
    public boolean getInProgressFlag() {
        return mInProgress;
    }

    /**
     * Used to record this intent as the current request and to start a request to Location Services
     *
     */
    public void removeGeofencesByIntent(PendingIntent requestIntent) {
        // Record the type of request
        if (!mInProgress) {
            mRequestType = R1GeofenceUtils.REMOVE_TYPE.INTENT;
            mCurrentIntent = requestIntent;

            if (R1LocationClient.getInstance().getLocationClient().isConnected()) {
                continueRemoveGeofences();
            } else {
                requestConnection();
            }
        } else {
            logger.error("Unsupported operation");
        }
    }

    /**
     * Starts the removal chosen by mRequestType on the shared client; the outcome arrives later in
     * the result callbacks, where status code 0 counts as success.
     */
    private void continueRemoveGeofences() {
        if (R1LocationClient.getInstance().getLocationClient() != null) {
            switch (mRequestType) {
                case INTENT:
                    LocationServices.GeofencingApi.removeGeofences(R1LocationClient.getInstance().getLocationClient(), mCurrentIntent)
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (status.getStatusCode() == 0) {
                                        if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
                                            // The listener gets the store's current list before
                                            // the store is cleared, so it sees what was removed.
                                            R1GeofenceSDKManager.getInstance().getR1GeofenceListener()
                                                    .onR1GeofencesRemoved(R1GeofenceManager.getInstance().getR1GeofenceListFromMap());
                                        }
                                        // Removal by intent clears the whole store; removal by id
                                        // drops only those ids.
                                        R1GeofenceManager.getInstance().clearAllGeofenceFromStore();
                                        // Log Event
                                        R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                                                new R1LogEvent("Registration", "Region Removed Sucess", String.valueOf(status.getStatusCode())));
                                        logger.debug("Geofences removal is successful");
                                    } else {
                                        // Log Event
                                        R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                                                new R1LogEvent("Error", "Error removing fences", String.valueOf(status.getStatusCode())));
                                        logger.debug("Geofences removal is failed");
                                    }
                                }
                            });
                    break;
                case LIST:
                    // mCurrentGeofences is read again when the result arrives, so a later LIST
                    // request that replaces it changes which ids leave the store.
                    LocationServices.GeofencingApi.removeGeofences(R1LocationClient.getInstance().getLocationClient(), mCurrentGeofences)
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (status.getStatusCode() == 0) {
                                        // The removed geofences leave the store and go to the
                                        // listener.
                                        ArrayList<R1Geofence> removed = R1GeofenceManager.getInstance().removeGeofencesFromStore(mCurrentGeofences);
                                        if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
                                            R1GeofenceSDKManager.getInstance().getR1GeofenceListener()
                                                    .onR1GeofencesRemoved(removed);
                                        }
                                        R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                                                new R1LogEvent("Registration", "Region Removed Sucess", ""));
                                    } else {
                                        R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                                                new R1LogEvent("Registration", "Error removing fences", ""));
                                    }
                                }
                            });

                    break;

                default:
                    break;
            }

        }
    }

    // Request a connection to Location Services
    private void requestConnection() {
        // Callbacks are registered before connecting so onConnected reaches this object, and
        // onConnected unregisters them again.
        R1LocationClient.getInstance().getLocationClient().registerConnectionCallbacks(this);
        R1LocationClient.getInstance().getLocationClient().connect();

    }

    /**
     * A null or empty list returns early after logging and leaves the request state untouched.
     */
    public void removeGeofencesById(List<String> geofenceIds) throws IllegalArgumentException, UnsupportedOperationException {
        if ((geofenceIds == null) || (geofenceIds.size() == 0)) {
            logger.info("Nothing to removed.");
            return;
        }
        if (!mInProgress) {
            mRequestType = R1GeofenceUtils.REMOVE_TYPE.LIST;
            mCurrentGeofences = geofenceIds;
            if (R1LocationClient.getInstance().getLocationClient().isConnected()) {
                continueRemoveGeofences();
            } else {
                requestConnection();
            }
        } else {
            logger.error("Unsupported error exception");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Turn off the request flag
        mInProgress = false;
        /*
		 * Google Play services can resolve some errors it detects. If the error has a resolution, try
		 * sending an Intent to start a Google Play services activity that can resolve them.
		 */
        if (connectionResult.hasResolution()) {

            try {
                // Requires mContext to be an Activity; the resolution result returns to that
                // Activity under the request code from R1GeofenceUtils.
                connectionResult.startResolutionForResult((Activity) mContext, R1GeofenceUtils.CONNECTION_FAILURE_RESOLUTION_REQUEST);

				/*
	             * Thrown if Google Play services canceled the original PendingIntent
				 */
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // The error is broadcast as below, so the caller learns the removal failed.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.valdedex.geofence_sdk.ACTION_CONNECTION_ERROR")
                        .addCategory("com.valdedex.geofence_sdk.CATEGORY_LOCATION_SERVICES")
                        .putExtra("com.valdedex.geofence_sdk.EXTRA_CONNECTION_ERROR_CODE", connectionResult.getErrorCode()));
            }


        } else {
            // Send an Intent to the Activity
            Intent errorBroadcastIntent = new Intent("com.valdedex.geofence_sdk.ACTION_CONNECTION_ERROR");
            errorBroadcastIntent.addCategory("com.valdedex.geofence_sdk.CATEGORY_LOCATION_SERVICES").putExtra(
                    "com.valdedex.geofence_sdk.EXTRA_CONNECTION_ERROR_CODE", connectionResult.getErrorCode());
            // Local broadcast, delivered only to receivers in this app that match the action and
            // category.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(errorBroadcastIntent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The removal starts before the callbacks are unregistered; its result still arrives
        // through the result callbacks set in continueRemoveGeofences.
        continueRemoveGeofences();
        R1LocationClient.getInstance().getLocationClient().unregisterConnectionCallbacks(this);

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

}
