/*
 * Holds a region's identifiers; equals and hashCode ignore the mutable monitored flag, so setting
 * it keeps hashed lookups valid.
 */
package com.valdedex.beacon;

/**
 * Stand-in for the BLE beacon library's Region: beacons of one proximity uuid, major and minor.
 * Regions are equal by unique id.
 */
public class Region {

    private final String mUniqueId;

    private final String mProximityUuid;

    private final Integer mMajor;

    private final Integer mMinor;

    private boolean mMonitored;

    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        mUniqueId = uniqueId;
        mProximityUuid = proximityUuid;
        mMajor = major;
        mMinor = minor;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public String getProximityUuid() {
        return mProximityUuid;
    }

    public boolean isMonitored() {
        return mMonitored;
    }

    public void setMonitored(boolean monitored) {
        mMonitored = monitored;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && mUniqueId.equals(((Region) other).mUniqueId);
    }

    @Override
    public int hashCode() {
        return mUniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "id: " + mUniqueId + " uuid: " + mProximityUuid + " major: " + mMajor + " minor: " + mMinor;
    }
}
