package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Google Play services' GeofencingApi (reached as LocationServices.GeofencingApi).
 * It keeps the registered geofences with their PendingIntent; deliverTransition (stand-in only)
 * does what the device's location service does when it sees a transition.
 */
public class GeofencingApi {

    private final HashMap<String, PendingIntent> mRegistered = new HashMap<String, PendingIntent>();

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            mRegistered.put(geofence.getRequestId(), pendingIntent);
        }
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        mRegistered.values().removeIf(pendingIntent::equals);
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        mRegistered.keySet().removeAll(requestIds);
        return new PendingResult<Status>(new Status(0));
    }

    /**
     * Stand-in only: sends the PendingIntent registered for requestId with the transition, as the
     * device would. Returns false when no such geofence is registered.
     */
    public boolean deliverTransition(Context context, String requestId, int transition, Location location)
            throws PendingIntent.CanceledException {
        PendingIntent pendingIntent;
        synchronized (this) {
            pendingIntent = mRegistered.get(requestId);
        }
        if (pendingIntent == null) {
            return false;
        }
        ArrayList<String> requestIds = new ArrayList<String>();
        requestIds.add(requestId);
        Intent fillIn = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds)
                .putExtra(GeofencingEvent.EXTRA_LOCATION, location);
        pendingIntent.send(context, 0, fillIn);
        return true;
    }
}
