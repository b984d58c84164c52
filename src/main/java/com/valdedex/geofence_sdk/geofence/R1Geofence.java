/*
 * Holds one geofence entry for the SDK. The entry is either a circular area for Play services
 * geofencing or, for the beacon type, a beacon Region keyed by the same id. toGeofence builds and
 * caches a Play services Geofence that never expires and reports both enter and exit, while
 * getRegion feeds R1BeaconManager's monitoring. Equality and hash code use only the id, so two
 * entries with the same id count as one geofence in sets and maps.
 */
package com.valdedex.geofence_sdk.geofence;

import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.valdedex.beacon.Region;

public class R1Geofence {

    public final static String GEOFENCE_TYPE_BEACON = "Beacon";

    private String mId;

    private double mLatitude;

    private double mLongitude;

    private float mRadius;

    private int mTransitionType;

    private Geofence mGeofence;

    private Region mRegion;

    private String mType;

    private String mName;

    /**
     * Only stored here: written by setDirty, read by isDirty and copied by clone.
     */
    private boolean dirty;

    /**
     * type must be non-null. For beacon type, major and minor must parse as integers or
     * NumberFormatException is thrown. minor comes before major here, but the Region takes
     * major first.
     */
    public R1Geofence(String id, double latitude, double longitude, float radius, String type, String beaconId, String minor, String major,
                      String name) {
        this.mId = id;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mRadius = radius;
        // Both flags are set, so a Play services geofence built from this object reports entry and
        // exit.
        this.mTransitionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
        this.mType = type;
        this.mName = name;
        if (type.equals(GEOFENCE_TYPE_BEACON)) {
            // The geofence id becomes the region's unique id, which R1BeaconManager uses to find
            // this geofence again on a transition. Example: minor "7" and major "3" give a region
            // with major 3 and minor 7.
            this.mRegion = new Region(this.mId, beaconId, Integer.parseInt(major), Integer.parseInt(minor));
            Log.i("", "RegionCreated " + mRegion.toString());
        }
    }

    /**
     * Shallow copy: the Region object is shared, so setMonitored on the copy's region also changes
     * the original's.
     */
    @Override
    public R1Geofence clone() {
        R1Geofence clonedGeofence = new R1Geofence();
        clonedGeofence.mId = this.mId;
        clonedGeofence.mLatitude = this.mLatitude;
        clonedGeofence.mLongitude = this.mLongitude;
        clonedGeofence.mName = this.mName;
        clonedGeofence.mRadius = this.mRadius;
        clonedGeofence.mRegion = this.mRegion;
        clonedGeofence.dirty = this.dirty;
        return clonedGeofence;
    }

    public R1Geofence() {
    }

    public String getId() {
        return mId;
    }

    public Geofence getGeofence() {
        return mGeofence;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    /**
     * Builds a new Geofence on each call and stores it, so getGeofence returns the last one built
     * and null before the first call.
     */
    public Geofence toGeofence() {
        mGeofence = new Geofence.Builder().setRequestId(getId()).setTransitionTypes(mTransitionType)
                .setCircularRegion(getLatitude(), getLongitude(), getRadius()).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        return mGeofence;
    }

    public Region getRegion() {
        return mRegion;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    /**
     * Uses only the id, to match equals; a null id adds 0, giving 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        R1Geofence other = (R1Geofence) obj;
        if (mId == null) {
            if (other.mId != null)
                return false;
        } else if (!mId.equals(other.mId))
            return false;
        return true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
