package examples;

import android.content.Context;
import android.util.Log;

import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.geofence.R1Geofence;
import com.valdedex.geofence_sdk.geofence.R1GeofenceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How a host app calls the geofence and beacon SDK (com.valdedex.geofence_sdk), e.g. from its
 * Application.onCreate. Compiled with the tests so that it stays in step with the SDK.
 */
public final class GeofenceSdkExample {

    public static void start(Context context) {
        R1GeofenceSDKManager sdk = R1GeofenceSDKManager.getInstance();
        sdk.init(context);
        sdk.setLogEventListener(event -> Log.i("host", event.getType() + ": " + event.getTitle()));
        sdk.setR1GeofenceListener(new R1GeofenceSDKManager.R1GeofenceListener() {
            @Override
            public void onR1GeofencesAdded(ArrayList<R1Geofence> geofences) {
                Log.i("host", geofences.size() + " geofences added");
            }

            @Override
            public void onR1GeofencesRemoved(ArrayList<R1Geofence> geofences) {
                Log.i("host", geofences.size() + " geofences removed");
            }

            @Override
            public void onR1GeofenceEntry(R1Geofence geofence) {
                Log.i("host", "entered " + geofence.getName());
            }

            @Override
            public void onR1GeofenceExit(R1Geofence geofence) {
                Log.i("host", "left " + geofence.getName());
            }
        });
        // a circular geofence (Play services) and a beacon one (uuid, minor, major)
        R1GeofenceManager.getInstance().addGeofences(Arrays.asList(
                new R1Geofence("store-1", 48.137, 11.575, 150f, "Circle", null, null, null, "Store"),
                new R1Geofence("door-1", 48.137, 11.575, 0f, R1Geofence.GEOFENCE_TYPE_BEACON,
                        "e2c56db5-dffb-48d2-b060-d0f5a71096e0", "2", "1", "Store door")));
        // later: R1GeofenceManager.getInstance().removeGeofencesById(Arrays.asList("store-1"));
        // or all: R1GeofenceManager.getInstance().removeGeofencesByIntent();
    }
}
