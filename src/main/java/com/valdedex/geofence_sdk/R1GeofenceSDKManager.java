/*
 * A lazily created singleton that keeps the application context and the host's geofence and log
 * listeners. init must run before any geofence work: it stores the application context, then
 * initializes the location client, the geofence manager and the beacon service, and binds the
 * beacon consumer last. Log events go to the default listener, which writes them to OutputLogger,
 * until the host sets its own.
 */
package com.valdedex.geofence_sdk;

import android.content.Context;

import com.valdedex.geofence_sdk.geofence.R1BeaconManager;
import com.valdedex.geofence_sdk.geofence.R1Geofence;
import com.valdedex.geofence_sdk.geofence.R1GeofenceManager;
import com.valdedex.geofence_sdk.geofence.R1LocationClient;
import com.valdedex.geofence_sdk.log.OutputLogger;
import com.valdedex.geofence_sdk.log.R1LogEvent;

import java.util.ArrayList;

/**
 * Front door of the SDK: init starts the location client and the beacon service, and the host's
 * listeners are kept here. Geofences are added and removed through R1GeofenceManager.
 */
public class R1GeofenceSDKManager {

    private static R1GeofenceSDKManager mInstance;

    private static OutputLogger logger = new OutputLogger(R1GeofenceSDKManager.class.getName());

    private Context mContext;

    private R1GeofenceListener mR1GeofenceListener;

    private R1LogEventListener mLogEventListener = new R1LogEventListener() {
        @Override
        public void onLogEventReceived(R1LogEvent event) {
            // A null type, title or detail shows as "null" in the joined string.
            logger.debug(event.getType() + " " + event.getTitle() + " " + event.getDetail());
        }
    };

    /**
     * synchronized, so two threads that call this first at the same time get the same instance.
     */
    public static synchronized R1GeofenceSDKManager getInstance() {
        if (mInstance == null) {
            mInstance = new R1GeofenceSDKManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held after it closes.
        mContext = context.getApplicationContext();
        R1LocationClient.getInstance().init(mContext);
        R1GeofenceManager.getInstance().init(mContext);
        R1BeaconManager.getInstance().initR1BeaconService(mContext);
        R1BeaconManager.getInstance().bindConsumer();
    }

    /**
     * null until init has run.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * null until the host sets a listener.
     */
    public R1GeofenceListener getR1GeofenceListener() {
        return mR1GeofenceListener;
    }

    public void setR1GeofenceListener(R1GeofenceListener listener) {
        mR1GeofenceListener = listener;
    }

    /**
     * Never null: without a host listener the events go to the Android log.
     */
    public R1LogEventListener getLogEventListener() {
        return mLogEventListener;
    }

    public void setLogEventListener(R1LogEventListener listener) {
        mLogEventListener = listener;
    }

    public interface R1GeofenceListener {

        void onR1GeofencesAdded(ArrayList<R1Geofence> geofences);

        void onR1GeofencesRemoved(ArrayList<R1Geofence> geofences);

        void onR1GeofenceEntry(R1Geofence geofence);

        void onR1GeofenceExit(R1Geofence geofence);
    }

    public interface R1LogEventListener {

        void onLogEventReceived(R1LogEvent event);
    }
}
