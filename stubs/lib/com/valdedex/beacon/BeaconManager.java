package com.valdedex.beacon;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the BLE beacon library's BeaconManager (no BLE radio or beacon here). Only the
 * members R1BeaconManager calls. bind() connects the consumer at once; deliverRegionEvent
 * (stand-in only) does what a scan does when a monitored region's beacons appear or go.
 */
public class BeaconManager {

    private static BeaconManager mInstance;

    private final Context mContext;

    private final HashSet<BeaconConsumer> mConsumers = new HashSet<BeaconConsumer>();

    private final HashSet<Region> mMonitoredRegions = new HashSet<Region>();

    private MonitorNotifier mMonitorNotifier;

    private BeaconManager(Context context) {
        mContext = context;
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (mInstance == null) {
            mInstance = new BeaconManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void bind(BeaconConsumer consumer) {
        if (mConsumers.add(consumer)) {
            consumer.onIBeaconServiceConnect();
        }
    }

    public void unBind(BeaconConsumer consumer) {
        mConsumers.remove(consumer);
    }

    public boolean isBound(BeaconConsumer consumer) {
        return mConsumers.contains(consumer);
    }

    public boolean checkAvailability() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return isDeviceSupported() && adapter != null && adapter.isEnabled();
    }

    public boolean isDeviceSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Background mode only slows the scans, and the stand-in does not scan. */
    public void setBackgroundMode(BeaconConsumer consumer, boolean backgroundMode) {
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        mMonitorNotifier = notifier;
    }

    public Collection<Region> getMonitoredRegions() {
        return new ArrayList<Region>(mMonitoredRegions);
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        mMonitoredRegions.add(region);
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        mMonitoredRegions.remove(region);
    }

    public void removeAllMonitoredRegions() throws RemoteException {
        mMonitoredRegions.clear();
    }

    /**
     * Stand-in only: the beacons of region came into range (entered) or went out of range. Only a
     * monitored region reaches the notifier. Returns whether it did.
     */
    public boolean deliverRegionEvent(Region region, boolean entered) {
        if (mMonitorNotifier == null || !mMonitoredRegions.contains(region)) {
            return false;
        }
        if (entered) {
            mMonitorNotifier.didEnterRegion(region);
        } else {
            mMonitorNotifier.didExitRegion(region);
        }
        return true;
    }
}
