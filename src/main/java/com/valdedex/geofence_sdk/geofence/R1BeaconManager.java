/*
 * Bridges the geofence SDK to the beacon library. A lazily created singleton binds itself as the
 * library's consumer. When the beacon service connects, it starts monitoring the region of each
 * beacon geofence held by R1GeofenceManager and installs a notifier for region transitions. Each
 * enter or exit is looked up by region unique id, logged, queued as an event with the last known
 * fused location, handed to the network manager, shown as a local notification and passed to the
 * SDK listener. initR1BeaconService must run before the scan calls, which use the beacon manager
 * it creates without a null check; cleanup removes all monitored regions and then unbinds.
 */
package com.valdedex.geofence_sdk.geofence;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.location.LocationServices;
import com.valdedex.beacon.BeaconConsumer;
import com.valdedex.beacon.BeaconManager;
import com.valdedex.beacon.MonitorNotifier;
import com.valdedex.beacon.Region;
import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.event.R1EventManager;
import com.valdedex.geofence_sdk.log.OutputLogger;
import com.valdedex.geofence_sdk.log.R1LogEvent;
import com.valdedex.geofence_sdk.network.R1NetworkManager;

import java.util.ArrayList;

public class R1BeaconManager implements BeaconConsumer {

    /**
     * Volatile so a read on another thread sees the value written in onIBeaconServiceConnect.
     * unbindCosumer sets it back to false.
     */
    private volatile boolean isBeaconServiceConnected;

    /**
     * Single shared instance, created on the first getInstance call; the synchronized getter keeps
     * two threads from each creating one.
     */
    private static R1BeaconManager mInstance;

    private BeaconManager mIBeaconManager;

    static OutputLogger logger = new OutputLogger(R1BeaconManager.class.getName());

    /**
     * Set by initR1BeaconService and handed back to the beacon library through
     * getApplicationContext.
     */
    private Context mContext;

    public static synchronized R1BeaconManager getInstance() {
        if (mInstance == null) {
            mInstance = new R1BeaconManager();
        }
        return mInstance;
    }

    private R1BeaconManager() {

    }

    /**
     * Does nothing until initR1BeaconService has created the library manager; the library reports
     * the connection later through onIBeaconServiceConnect.
     */
    public void bindConsumer() {
        if (mIBeaconManager != null) {
            mIBeaconManager.bind(this);
        }
    }

    /**
     * This consumer hook does not bind anything itself; binding goes through bindConsumer and the
     * library's bind.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return false;
    }

    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Replaces the stored context on every call but creates the library manager only once, so
     * later calls change only what getApplicationContext returns.
     */
    public void initR1BeaconService(Context context) {
        mContext = context;
        if (mIBeaconManager == null) {
            mIBeaconManager = BeaconManager.getInstanceForApplication(mContext);
        }
    }

    public boolean isBeaconServiceConnected() {
        return isBeaconServiceConnected;
    }

    /**
     * Gives false while no manager exists yet, otherwise the library's availability check.
     */
    public boolean isBluetoothOn() {
        boolean result = false;
        if (mIBeaconManager != null) {
            result = mIBeaconManager.checkAvailability();
        }
        return result;
    }

    public boolean isDeviceSupportingBeacon() {
        boolean result = false;
        if (mIBeaconManager != null) {
            result = mIBeaconManager.isDeviceSupported();
        }
        return result;
    }

    public boolean isBound() {
        boolean result = false;
        if (mIBeaconManager != null) {
            result = mIBeaconManager.isBound(this);
        }
        return result;
    }

    /**
     * Starts each region only once: geofences with no region, such as non-beacon types, are
     * skipped, and the monitored flag keeps a region from being started again on a repeated
     * connect. The listener still receives the whole list, including skipped and already monitored
     * entries.
     */
    protected void monitorBeaconList(ArrayList<R1Geofence> beaconList) {
        for (R1Geofence r1Geofence : beaconList) {
            if (r1Geofence.getRegion() != null) {
                if (!r1Geofence.getRegion().isMonitored()) {
                    logger.info("Beacon:Since service connected. Adding regions to be monitored " + r1Geofence.getRegion().getUniqueId());
                    startMonitorRegion(r1Geofence.getRegion());
                    r1Geofence.getRegion().setMonitored(true);
                }
            }
        }
        if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
            R1GeofenceSDKManager.getInstance().getR1GeofenceListener().onR1GeofencesAdded(beaconList);
        }
    }

    /**
     * Marks the connection, starts monitoring the stored beacon geofences and only then sets the
     * notifier that handles their transitions.
     */
    @Override
    public void onIBeaconServiceConnect() {
        isBeaconServiceConnected = true;
        logger.info("Beacon:Bluetooth Service Connected");
        monitorBeaconList(R1GeofenceManager.getInstance().getBeaconList());
        mIBeaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                logger.info("Beacon:Enter beacon region " + region.getProximityUuid());
                // The region's unique id is the geofence id it was built with in R1Geofence, so it
                // keys the lookup. A region whose geofence is not in the store is skipped.
                if (R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()) == null) {
                    return;
                }
                R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                        new R1LogEvent("Transition", "Enter Fired:", R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()).getName()));
                // The location stays null when the location client is not connected; the event is
                // still queued without it.
                Location currentLocation = null;
                if (R1LocationClient.getInstance().getLocationClient().isConnected()) {
                    currentLocation = LocationServices.FusedLocationApi.getLastLocation(R1LocationClient.getInstance().getLocationClient());
                }
                R1EventManager.getInstance().addEventToList("Enter", region.getUniqueId(), currentLocation);
                // Runs right after queuing, so the new event is already in the list when the
                // network manager processes requests.
                R1NetworkManager.getInstance().processRequest();
                R1LocalNotification.getInstance().sendNotification(region.getUniqueId(), "Enter", R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()).getName());
                if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
                    R1GeofenceSDKManager.getInstance().getR1GeofenceListener()
                            .onR1GeofenceEntry(R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()));
                }
            }

            @Override
            public void didExitRegion(Region region) {
                logger.info("Beacon:Exit from beacon region " + region.getProximityUuid());
                // A region whose geofence is not in the store is skipped, as on enter.
                if (region.getUniqueId() != null && R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()) != null) {
                    R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                            new R1LogEvent("Transition", "Exit Fired:", R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()).getName()));
                } else {
                    return;
                }
                // Same flow as on enter: optional location, queued event, network processing,
                // notification, then the listener.
                Location currentLocation = null;
                if (R1LocationClient.getInstance().getLocationClient().isConnected()) {
                    currentLocation = LocationServices.FusedLocationApi.getLastLocation(R1LocationClient.getInstance().getLocationClient());
                }
                R1EventManager.getInstance().addEventToList("Exit", region.getUniqueId(), currentLocation);
                R1NetworkManager.getInstance().processRequest();
                R1LocalNotification.getInstance().sendNotification(region.getUniqueId(), "Exit", R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()).getName());
                if (R1GeofenceSDKManager.getInstance().getR1GeofenceListener() != null) {
                    R1GeofenceSDKManager.getInstance().getR1GeofenceListener()
                            .onR1GeofenceExit(R1GeofenceManager.getInstance().getR1Geofence(region.getUniqueId()));
                }
            }

            // State reports are ignored; only enter and exit lead to events.
            @Override
            public void didDetermineStateForRegion(int state, Region region) {

            }
        });
    }

    /**
     * Requires initR1BeaconService to have run; the mode changes only when the availability check
     * passes, otherwise the call does nothing.
     */
    public void scanInBackgroundMode() {
        if (mIBeaconManager.checkAvailability()) {
            mIBeaconManager.setBackgroundMode(mInstance, true);
        }
    }

    public void scanInForegroundMode() {
        if (mIBeaconManager.checkAvailability()) {
            mIBeaconManager.setBackgroundMode(mInstance, false);
        }
    }

    /**
     * The connected flag is cleared only when an unbind actually happens; if the consumer is not
     * bound, the flag keeps its value.
     */
    public void unbindCosumer() {
        if (mIBeaconManager != null && mIBeaconManager.isBound(this)) {
            mIBeaconManager.unBind(this);
            isBeaconServiceConnected = false;
        }
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {

    }

    /**
     * Monitoring is cleared and the monitored flags reset first, then the consumer is unbound.
     */
    public void cleanup() {
        removeAllDevicesFromMonitor();

        unbindCosumer();
    }

    /**
     * Skips a region the library already monitors, so a repeat call starts no duplicate. A
     * RemoteException is printed and dropped, and monitorBeaconList still marks the region as
     * monitored.
     */
    private void startMonitorRegion(Region region) {
        try {
            if (!mIBeaconManager.getMonitoredRegions().contains(region)) {
                mIBeaconManager.startMonitoringBeaconsInRegion(region);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void removeAllDevicesFromMonitor() {
        if (mIBeaconManager != null) {
            try {
                mIBeaconManager.removeAllMonitoredRegions();
                // Cleared flags let monitorBeaconList start the regions again on the next connect.
                for (R1Geofence geofence : R1GeofenceManager.getInstance().getBeaconList()) {
                    geofence.getRegion().setMonitored(false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the geofence's monitored flag unchanged; only removeAllDevicesFromMonitor resets the
     * flags.
     */
    void stopMonitorRegion(Region region) {
        try {
            mIBeaconManager.stopMonitoringBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
