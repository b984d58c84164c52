/*
 * An in-memory queue in which every method holds the instance lock. getEventList hands out a copy,
 * and removeEvents deletes exactly the objects that copy held, so events added while a send is in
 * progress stay queued.
 */
package com.valdedex.geofence_sdk.event;

import android.location.Location;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Queue of geofence and beacon transitions waiting for R1NetworkManager to send them.
 */
public class R1EventManager {

    private static R1EventManager mInstance;

    private final ArrayList<JSONObject> mEventList = new ArrayList<JSONObject>();

    public static synchronized R1EventManager getInstance() {
        if (mInstance == null) {
            mInstance = new R1EventManager();
        }
        return mInstance;
    }

    /**
     * location may be null; the event then has no coordinates.
     */
    public synchronized void addEventToList(String transition, String geofenceId, Location location) {
        // LinkedHashMap keeps the keys in insertion order; time is in epoch milliseconds from the
        // device clock.
        LinkedHashMap<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("transition", transition);
        event.put("geofenceId", geofenceId);
        event.put("time", System.currentTimeMillis());
        if (location != null) {
            event.put("latitude", location.getLatitude());
            event.put("longitude", location.getLongitude());
        }
        mEventList.add(new JSONObject(event));
    }

    public synchronized ArrayList<JSONObject> getEventList() {
        return new ArrayList<JSONObject>(mEventList);
    }

    public synchronized void removeEvents(List<JSONObject> sentEvents) {
        // JSONObject compares by identity, so only the very objects from an earlier snapshot are
        // removed, and two identical events stay distinct.
        mEventList.removeAll(sentEvents);
    }
}
