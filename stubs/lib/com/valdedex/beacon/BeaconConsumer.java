package com.valdedex.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Stand-in for the BLE beacon library's consumer interface (no BLE radio or beacon here). Only the
 * members R1BeaconManager implements.
 */
public interface BeaconConsumer {

    void onIBeaconServiceConnect();

    Context getApplicationContext();

    boolean bindService(Intent intent, ServiceConnection connection, int flags);

    void unbindService(ServiceConnection connection);
}
