/*
 * Delivers push messages the way Android does and checks what the app does with them. deliver()
 * broadcasts a GCM RECEIVE intent addressed to the app's package, lets the manifest's receiver run
 * on the main looper, skips past other started services to the GcmIntentService intent, runs that
 * service and waits until it stops itself. The registration test checks that the id reaches the
 * backoffice and is stored with the app version; the others check the notification for a signed-in
 * user and that nothing is shown for a signed-out one, with the wake lock released either way.
 */
package com.peldarel.ghcdroid.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.sponsokdo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import start.AppHost;

/** Push registration and GCM messages, delivered through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startAsMaria() throws Exception {
        AppHost.signIn("maria", "maria123");
        return (MainActivity) AppHost.launch();
    }

    /** Sends a GCM message as Play services would and runs the service the receiver starts, as Android would. */
    private NotificationManager deliver(String message) throws Exception {
        // Package and category are both set to the app's package so the manifest's receiver
        // matches the broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("message", message));
        // Idling the main looper runs the receiver, which starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Each call consumes one started-service intent, so services started at launch are passed
        // over until the GCM one is found.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!GcmIntentService.class.getName().equals(started.getComponent().getClassName()));
        final ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started);
        // Runs the service with flags 0 and start id 1, then waits until it calls stopSelf.
        service.create().startCommand(0, 1);
        AppHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void registrationReachesTheBackofficeAndIsReusedForTheSameVersion() throws Exception {
        AppHost.newProcess();
        MainActivity main = startAsMaria();
        // Registration runs in the background after launch, so the test waits for the backoffice
        // to have the token, then for the preference.
        AppHost.waitUntil(() -> AppHost.backoffice.androidToken("maria") != null);
        SharedPreferences stored = GcmUtil.getGcmPreferences(main);
        AppHost.waitUntil(() -> stored.contains("registration_id"));
        assertEquals(AppHost.backoffice.androidToken("maria"), stored.getString("registration_id", null));
        // The id is stored with the app version it was registered under, here 1.
        assertEquals(1, stored.getInt("appVersion", 0));

        // an id stored under another app version is not reused: it is registered again
        stored.edit().putInt("appVersion", 0).commit();
        // register returns false when it cannot reuse the stored id; it registers again and the
        // version goes back to 1.
        assertFalse(new GcmUtil(main).register(main.getString(R.string.gcm_sender_id)));
        AppHost.waitUntil(() -> stored.getInt("appVersion", 0) == 1);

        // a later start reuses the id stored for this version
        AppHost.restartApp();
        main = startAsMaria();
        // true means the stored id was reused without registering again.
        assertTrue(new GcmUtil(main).register(main.getString(R.string.gcm_sender_id)));
    }

    @Test
    public void messageForASignedInUserIsANotificationThatOpensMain() throws Exception {
        AppHost.newProcess();
        startAsMaria();
        // The notification is posted under id 1 with the message as its text.
        Notification notification = shadowOf(deliver("Tienes 500 puntos nuevos")).getNotification(1);
        assertEquals("Tienes 500 puntos nuevos", shadowOf(notification).getContentText());
        // The wake lock taken for the message is released once the service has finished.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void messageForASignedOutUserShowsNothingAndReleasesTheWakeLock() throws Exception {
        AppHost.newProcess();
        // No one is signed in after newProcess(), so no notification is posted, yet a wake lock
        // was taken and released.
        assertTrue(shadowOf(deliver("Hola")).getAllNotifications().isEmpty());
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
