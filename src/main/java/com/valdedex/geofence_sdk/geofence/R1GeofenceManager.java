/*
 * Keeps one process-wide store of geofences keyed by id and splits each added batch by type.
 * Circular geofences are collected into the requester's list and sent in a single addGeofences
 * call. Beacon geofences are handed to R1BeaconManager. init must run before addGeofences or
 * either remove call, because those calls use the requester and remover that init creates.
 * Removing ids from the store also stops any beacon region still monitored for them.
 */
package com.valdedex.geofence_sdk.geofence;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The store of geofences, by id, and the host's way to add and remove them. Circular geofences are
 * registered with Play services; beacon geofences are monitored by R1BeaconManager once its
 * service is connected.
 */
public class R1GeofenceManager {

    private static R1GeofenceManager mInstance;

    /**
     * Insertion order is kept, so both list getters return geofences in the order they were first
     * added; re-adding an id replaces the value but keeps its first position.
     */
    private final LinkedHashMap<String, R1Geofence> mGeofenceMap = new LinkedHashMap<String, R1Geofence>();

    /**
     * Null until init runs, like mRemover.
     */
    private R1GeofenceRequester mRequester;

    private R1GeofenceRemover mRemover;

    public static synchronized R1GeofenceManager getInstance() {
        if (mInstance == null) {
            mInstance = new R1GeofenceManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mRequester = new R1GeofenceRequester(context);
        mRemover = new R1GeofenceRemover(context);
    }

    public void addGeofences(List<R1Geofence> geofences) {
        ArrayList<R1Geofence> beaconList = new ArrayList<R1Geofence>();
        // Empties the requester's list first, so the list built below holds only this batch's
        // circular geofences, while the store keeps earlier batches.
        mRequester.clearGeofenceFromList();
        for (R1Geofence geofence : geofences) {
            // Stored before the type check, so a beacon geofence is in the store even when it is
            // not monitored now.
            mGeofenceMap.put(geofence.getId(), geofence);
            if (R1Geofence.GEOFENCE_TYPE_BEACON.equals(geofence.getType())) {
                beaconList.add(geofence);
            } else {
                mRequester.addGeofenceToList(geofence.toGeofence());
            }
        }
        mRequester.addGeofences();
        // If the beacon service is not connected, beacon geofences are only stored. getBeaconList
        // still returns them. For example, a batch of one circle and one beacon with no connection
        // sends one geofence to Play services and monitors none.
        if (!beaconList.isEmpty() && R1BeaconManager.getInstance().isBeaconServiceConnected()) {
            R1BeaconManager.getInstance().monitorBeaconList(beaconList);
        }
    }

    public void removeGeofencesById(List<String> geofenceIds) {
        mRemover.removeGeofencesById(geofenceIds);
    }

    /**
     * Removes every geofence registered through this SDK's PendingIntent, and empties the store.
     */
    public void removeGeofencesByIntent() {
        mRemover.removeGeofencesByIntent(mRequester.getRequestPendingIntent());
    }

    public ArrayList<R1Geofence> getR1GeofenceListFromMap() {
        return new ArrayList<R1Geofence>(mGeofenceMap.values());
    }

    public ArrayList<R1Geofence> getBeaconList() {
        ArrayList<R1Geofence> beaconList = new ArrayList<R1Geofence>();
        for (R1Geofence geofence : mGeofenceMap.values()) {
            if (R1Geofence.GEOFENCE_TYPE_BEACON.equals(geofence.getType())) {
                beaconList.add(geofence);
            }
        }
        return beaconList;
    }

    public R1Geofence getR1Geofence(String id) {
        return mGeofenceMap.get(id);
    }

    public void clearAllGeofenceFromStore() {
        // Copies the keys first; iterating keySet directly while removeGeofencesFromStore removes
        // from the map would throw ConcurrentModificationException.
        removeGeofencesFromStore(new ArrayList<String>(mGeofenceMap.keySet()));
    }

    /**
     * Drops the ids from the store and stops monitoring their beacon regions. Returns the
     * geofences dropped.
     */
    ArrayList<R1Geofence> removeGeofencesFromStore(List<String> geofenceIds) {
        ArrayList<R1Geofence> removed = new ArrayList<R1Geofence>();
        for (String id : geofenceIds) {
            // Unknown ids, and repeats of an id already removed, give null and are skipped, so a
            // duplicate id yields one entry in the result.
            R1Geofence geofence = mGeofenceMap.remove(id);
            if (geofence != null) {
                removed.add(geofence);
                if (geofence.getRegion() != null && geofence.getRegion().isMonitored()) {
                    R1BeaconManager.getInstance().stopMonitorRegion(geofence.getRegion());
                    // Clearing the flag keeps a later removal of the same object from stopping the
                    // region again.
                    geofence.getRegion().setMonitored(false);
                }
            }
        }
        return removed;
    }
}
