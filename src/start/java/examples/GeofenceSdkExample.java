package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.valdedex.beacon.BeaconManager;
import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.geofence.R1Geofence;
import com.valdedex.geofence_sdk.geofence.R1GeofenceManager;
import com.valdedex.geofence_sdk.network.R1NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.geofence.GeofenceBackendServer;

/**
 * How a host app calls the geofence and beacon SDK (com.valdedex.geofence_sdk), e.g. from its
 * Application.onCreate (start). Run under Robolectric with the geofence backend stand-in:
 * mvn -q test -Dtest=GeofenceSdkExample
 * It plays one geofence transition and one beacon region event through the stand-ins and prints
 * what the host's listeners and the backend receive.
 */
@RunWith(RobolectricTestRunner.class)
public final class GeofenceSdkExample {

    /**
     * Sets up the SDK the way a host app would: the SDK is initialised, the log and geofence
     * listeners are set, and then one circular and one beacon geofence are added. The log listener
     * is set before any geofence exists, because the receiver calls it without a null check once a
     * transition arrives. The geofence listener prints each callback so the run shows what the
     * host sees.
     */
    public static void start(Context context) {
        R1GeofenceSDKManager sdk = R1GeofenceSDKManager.getInstance();
        sdk.init(context);
        // Prints only the type and title; the detail, which may be null, is left out.
        sdk.setLogEventListener(event -> System.out.println("host log " + event.getType() + ": " + event.getTitle()));
        sdk.setR1GeofenceListener(new R1GeofenceSDKManager.R1GeofenceListener() {
            @Override
            public void onR1GeofencesAdded(ArrayList<R1Geofence> geofences) {
                System.out.println("host " + geofences.size() + " geofences added");
            }

            @Override
            public void onR1GeofencesRemoved(ArrayList<R1Geofence> geofences) {
                System.out.println("host " + geofences.size() + " geofences removed");
            }

            @Override
            public void onR1GeofenceEntry(R1Geofence geofence) {
                System.out.println("host entered " + geofence.getName());
            }

            @Override
            public void onR1GeofenceExit(R1Geofence geofence) {
                System.out.println("host left " + geofence.getName());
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

    @Test
    public void play() throws Exception {
        // The backend must be running and its URL set before any event is sent, because the
        // network manager reads this property on every send and keeps events while it is missing.
        GeofenceBackendServer backend = GeofenceBackendServer.start();
        System.setProperty(R1NetworkManager.BACKEND_URL_PROPERTY, backend.url());
        Context context = RuntimeEnvironment.getApplication();
        start(context);

        Location here = new Location("gps");
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        // Enters store-1 at its own center; the receiver finds it in the store by that id.
        LocationServices.GeofencingApi.deliverTransition(context, "store-1", Geofence.GEOFENCE_TRANSITION_ENTER, here);
        // Runs the broadcast and the receiver on the main looper before the beacon event is
        // played.
        shadowOf(Looper.getMainLooper()).idle();
        // door-1's region comes from the stored geofence, since the region event must carry the
        // same region object that the SDK monitors.
        for (R1Geofence geofence : R1GeofenceManager.getInstance().getR1GeofenceListFromMap()) {
            if ("door-1".equals(geofence.getId())) {
                BeaconManager.getInstanceForApplication(context).deliverRegionEvent(geofence.getRegion(), true);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Sends happen on the network manager's worker thread, so this polls for at least two
        // bodies, giving up after 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && backend.received().size() < 2; i++) {
            Thread.sleep(50);
        }
        for (String body : backend.received()) {
            System.out.println("backend received " + body);
        }
        // Stopped at the end so a later run can start the backend afresh.
        backend.stop();
    }
}
