package com.valdedex.beacon;

/**
 * Stand-in for the BLE beacon library's monitor callbacks.
 */
public interface MonitorNotifier {

    void didEnterRegion(Region region);

    void didExitRegion(Region region);

    void didDetermineStateForRegion(int state, Region region);
}
