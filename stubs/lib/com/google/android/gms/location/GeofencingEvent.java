/*
 * Here an error only means the transition extra is missing, while the real event reports
 * location-service errors by an error code, which hasError checks.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GeofencingEvent: reads the extras that the stand-in
 * GeofencingApi fills into the registered PendingIntent.
 */
public final class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stub.TRANSITION";

    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stub.REQUEST_IDS";

    static final String EXTRA_LOCATION = "com.google.android.gms.location.stub.LOCATION";

    private final Intent mIntent;

    private GeofencingEvent(Intent intent) {
        mIntent = intent;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return getGeofenceTransition() == -1;
    }

    public int getGeofenceTransition() {
        return mIntent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences() {
        ArrayList<Geofence> geofences = new ArrayList<Geofence>();
        for (final String requestId : mIntent.getStringArrayListExtra(EXTRA_REQUEST_IDS)) {
            geofences.add(() -> requestId);
        }
        return geofences;
    }

    public Location getTriggeringLocation() {
        return mIntent.getParcelableExtra(EXTRA_LOCATION);
    }
}
