/*
 * Tests the geofence SDK under Robolectric. setUp nulls the mInstance singleton of each SDK class
 * and of BeaconManager, then starts a GeofenceBackendServer and points the SDK at it through a
 * system property. It initialises R1GeofenceSDKManager on the test application and records
 * listener callbacks in calls and log event titles in logTitles. Tests add geofences through
 * R1GeofenceManager and fire transitions with GeofencingApi.deliverTransition or
 * BeaconManager.deliverRegionEvent. They then check the callbacks, the last posted notification
 * and the bodies the backend received. tearDown clears the property and stops the server.
 */
package com.valdedex.geofence_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.valdedex.beacon.BeaconManager;
import com.valdedex.geofence_sdk.event.R1EventManager;
import com.valdedex.geofence_sdk.geofence.R1BeaconManager;
import com.valdedex.geofence_sdk.geofence.R1Geofence;
import com.valdedex.geofence_sdk.geofence.R1GeofenceManager;
import com.valdedex.geofence_sdk.geofence.R1LocalNotification;
import com.valdedex.geofence_sdk.geofence.R1LocationClient;
import com.valdedex.geofence_sdk.network.R1NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.geofence.GeofenceBackendServer;

@RunWith(RobolectricTestRunner.class)
public class R1GeofenceSDKTest {

    /**
     * Listener callbacks as text, in order, such as "added g1,g2" and then "entry g1".
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Titles of the SDK's log events, such as "Geofences Added Successful".
     */
    private final List<String> logTitles = new ArrayList<String>();

    private GeofenceBackendServer server;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing mInstance on each class before init keeps objects built for an earlier test's
        // application out of this test. A class without that field makes getDeclaredField throw
        // NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[] {R1GeofenceSDKManager.class, R1GeofenceManager.class, R1LocationClient.class,
                R1BeaconManager.class, R1EventManager.class, R1NetworkManager.class, R1LocalNotification.class, BeaconManager.class}) {
            Field field = singleton.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = GeofenceBackendServer.start();
        System.setProperty(R1NetworkManager.BACKEND_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        R1GeofenceSDKManager sdk = R1GeofenceSDKManager.getInstance();
        sdk.init(app);
        sdk.setLogEventListener(event -> logTitles.add(event.getTitle()));
        sdk.setR1GeofenceListener(new R1GeofenceSDKManager.R1GeofenceListener() {
            @Override
            public void onR1GeofencesAdded(ArrayList<R1Geofence> geofences) {
                calls.add("added " + ids(geofences));
            }

            @Override
            public void onR1GeofencesRemoved(ArrayList<R1Geofence> geofences) {
                calls.add("removed " + ids(geofences));
            }

            @Override
            public void onR1GeofenceEntry(R1Geofence geofence) {
                calls.add("entry " + geofence.getId());
            }

            @Override
            public void onR1GeofenceExit(R1Geofence geofence) {
                calls.add("exit " + geofence.getId());
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(R1NetworkManager.BACKEND_URL_PROPERTY);
        server.stop();
    }

    /**
     * Joins ids with commas in list order: [g1, g2] gives "g1,g2", and an empty list gives "".
     */
    private static String ids(List<R1Geofence> geofences) {
        StringBuilder ids = new StringBuilder();
        for (R1Geofence geofence : geofences) {
            ids.append(ids.length() > 0 ? "," : "").append(geofence.getId());
        }
        return ids.toString();
    }

    /**
     * A 100 m circle at 48.1, 11.5. Its last argument, "Place " plus the id, is the notification
     * title the first test checks.
     */
    private static R1Geofence circle(String id) {
        return new R1Geofence(id, 48.1, 11.5, 100f, "Circle", null, null, null, "Place " + id);
    }

    /**
     * Polls the backend's received bodies up to 100 times, 50 ms apart (about 5 s), until a single
     * body contains every part. On timeout the error lists all bodies received.
     */
    private void assertBackendGot(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String body : server.received()) {
                boolean all = true;
                for (String part : parts) {
                    all &= body.contains(part);
                }
                if (all) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("backend got " + server.received());
    }

    /**
     * The most recent notification the manager has posted. With none posted, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Notification lastNotification() {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    @Test
    public void addedGeofenceTransitionIsSentNotifiedAndReported() throws Exception {
        R1GeofenceManager.getInstance().addGeofences(Arrays.asList(circle("g1"), circle("g2")));
        // Checked without waiting, so addGeofences must call onR1GeofencesAdded once with both
        // geofences before it returns.
        assertEquals(Arrays.asList("added g1,g2"), calls);
        assertTrue(logTitles.contains("Geofences Added Successful"));

        Location here = new Location("gps");
        here.setLatitude(48.1);
        here.setLongitude(11.5);
        // The location is the circle's centre. deliverTransition gives true here and false once
        // the id is removed, as the next test shows.
        assertTrue(LocationServices.GeofencingApi.deliverTransition(app, "g1", Geofence.GEOFENCE_TRANSITION_ENTER, here));
        // The entry callback and the notification are checked only after the main looper's pending
        // tasks have run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("added g1,g2", "entry g1"), calls);
        assertEquals("Place g1", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // All three parts must be in one body: the transition name, the id and the latitude.
        assertBackendGot("\"transition\":\"Enter\"", "\"geofenceId\":\"g1\"", "\"latitude\":48.1");
    }

    @Test
    public void geofencesRemovedByIdThenByIntentLeaveStoreAndPlayServices() throws Exception {
        R1GeofenceManager manager = R1GeofenceManager.getInstance();
        manager.addGeofences(Arrays.asList(circle("g1"), circle("g2")));

        manager.removeGeofencesById(Arrays.asList("g1"));
        // Wrapping ids() in a list compares the joined string, so exactly g2 remains.
        assertEquals(Arrays.asList("g2"), Arrays.asList(ids(manager.getR1GeofenceListFromMap())));
        // Removing by id also takes g1 out of Play services, so delivery returns false.
        assertFalse(LocationServices.GeofencingApi.deliverTransition(app, "g1", Geofence.GEOFENCE_TRANSITION_ENTER, null));

        // Removes all geofences that remain, here only g2, from the store and from Play services.
        // That gives the "removed g2" callback.
        manager.removeGeofencesByIntent();
        assertTrue(manager.getR1GeofenceListFromMap().isEmpty());
        assertFalse(LocationServices.GeofencingApi.deliverTransition(app, "g2", Geofence.GEOFENCE_TRANSITION_ENTER, null));
        assertEquals(Arrays.asList("added g1,g2", "removed g1", "removed g2"), calls);
    }

    @Test
    public void beaconRegionEventsActAsTransitionsUntilRemoved() throws Exception {
        // A beacon geofence has zero coordinates and radius. Its events arrive through
        // door.getRegion() and BeaconManager instead of Play services.
        R1Geofence door = new R1Geofence("b1", 0, 0, 0f, R1Geofence.GEOFENCE_TYPE_BEACON, "e2c56db5-dffb", "2", "1", "Shop door");
        R1GeofenceManager.getInstance().addGeofences(Arrays.asList(door));
        BeaconManager beacons = BeaconManager.getInstanceForApplication(app);

        // true delivers an entry and false an exit. Each returns true while the region is
        // monitored.
        assertTrue(beacons.deliverRegionEvent(door.getRegion(), true));
        assertTrue(beacons.deliverRegionEvent(door.getRegion(), false));
        assertEquals(Arrays.asList("added b1", "entry b1", "exit b1"), calls);
        // The exit notification's text is the transition name.
        assertEquals("Exit", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertBackendGot("\"transition\":\"Exit\"", "\"geofenceId\":\"b1\"");

        R1GeofenceManager.getInstance().removeGeofencesById(Arrays.asList("b1"));
        // Removal stops monitoring the region, so delivery returns false.
        assertFalse(beacons.deliverRegionEvent(door.getRegion(), true));

        // The library may still report a region whose geofence left the store: it is skipped.
        beacons.startMonitoringBeaconsInRegion(door.getRegion());
        assertTrue(beacons.deliverRegionEvent(door.getRegion(), true));
        assertTrue(beacons.deliverRegionEvent(door.getRegion(), false));
        // The two events delivered after monitoring restarted add nothing after "removed b1".
        assertEquals(Arrays.asList("added b1", "entry b1", "exit b1", "removed b1"), calls);
    }

    @Test
    public void beaconRegionIsMonitoredAgainAfterCleanupAndNewBind() throws Exception {
        R1Geofence door = new R1Geofence("b1", 0, 0, 0f, R1Geofence.GEOFENCE_TYPE_BEACON, "e2c56db5-dffb", "2", "1", "Shop door");
        R1GeofenceManager.getInstance().addGeofences(Arrays.asList(door));
        // cleanup followed by bindConsumer must monitor the stored beacon region again, so the
        // entry still reaches the listener.
        R1BeaconManager.getInstance().cleanup();
        R1BeaconManager.getInstance().bindConsumer();

        assertTrue(BeaconManager.getInstanceForApplication(app).deliverRegionEvent(door.getRegion(), true));
        assertEquals("entry b1", calls.get(calls.size() - 1));
    }
}
