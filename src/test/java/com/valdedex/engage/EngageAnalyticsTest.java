/*
 * Covers two SDK paths against EngageServer. One is analytics events emitted through the Unity
 * bridge. The other is the advertiser client's one-time conversion GET and its retry timing. Setup
 * clears the server's recorded events and conversions and nulls R1AdvertiserClient's static
 * instance, so each test builds a client from freshly set metadata. It also fixes ANDROID_ID.
 * Retries are timed by advancing the main looper's clock, while HTTP arrivals are awaited with
 * waitFor.
 */
package com.valdedex.engage;

import static com.valdedex.engage.EngageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.valdedex.engage.advertiser.R1AdvertiserClient;
import com.valdedex.engage.unity.R1ConnectAnalyticsAndroid;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.engage.EngageServer;

/** Analytics events and the advertiser's conversion ping. */
@RunWith(RobolectricTestRunner.class)
public class EngageAnalyticsTest {

    private EngageServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = EngageServer.start();
        EngageTestSupport.reset();
        server.events.clear();
        server.conversions.clear();
        // Without this, the cached client would keep the offer URL from an earlier test's
        // metadata.
        ReflectionHelpers.setStaticField(R1AdvertiserClient.class, "instance", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
    }

    @Test
    public void eachEmitSendsOneEventOnceAnalyticsIsEnabled() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("level", 3);
        // Emitted before analytics is enabled, so it must not be sent; four events arrive and the
        // first belongs to u1.
        R1ConnectAnalyticsAndroid.emitLogin("u0", "Nobody", params);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        R1ConnectAnalyticsAndroid.enableAnalytics(activity);
        R1ConnectAnalyticsAndroid.onStart();
        R1ConnectAnalyticsAndroid.emitLogin("u1", "Ann", params);
        // Quantity 2 and a paid price of 2.5 reappear in the line item that the server records.
        R1ConnectAnalyticsAndroid.emitAddToCart("c1", "p1", "Pen", 2, "ea", 3f, 2.5f, "EUR", "office", null);
        // A null second argument still results in the "email" permission being reported as
        // granted.
        R1ConnectAnalyticsAndroid.emitFBConnect(new String[] {"email"}, null);
        R1ConnectAnalyticsAndroid.emitCustomEvent("bossDefeated", params);
        waitFor(() -> server.events.size() == 4);

        JSONObject login = server.events.get(0);
        assertEquals("login", login.getString("event"));
        assertEquals("u1", login.getString("userId"));
        assertEquals(3, login.getJSONObject("params").getInt("level"));
        assertTrue(login.has("sessionId"));
        JSONObject line = server.events.get(1).getJSONObject("lineItem");
        assertEquals("c1", server.events.get(1).getString("cartId"));
        assertEquals(2, line.getInt("quantity"));
        assertEquals(2.5, line.getDouble("pricePaid"), 0.001);
        assertTrue(server.events.get(2).getJSONArray("permissions").getJSONObject(0).getBoolean("granted"));
        assertEquals("bossDefeated", server.events.get(3).getString("event"));
    }

    /**
     * Puts the offer URL into the package's metadata before getInstance, which reads it. Call it
     * only after the static instance has been cleared.
     */
    private R1AdvertiserClient advertiser(String offer) {
        Bundle metaData = new Bundle();
        metaData.putString("R1_ENGAGE_OFFER_URL", server.url() + "conversion?offer=" + offer);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return R1AdvertiserClient.getInstance(app);
    }

    @Test
    public void conversionPingIsSentOnceWithTheSdkParameters() throws Exception {
        R1AdvertiserClient client = advertiser("o1");
        client.signalGoalReached();
        // The "sent" preference turns true only after the GET has succeeded, which makes it the
        // completion signal.
        waitFor(() -> app.getSharedPreferences("com.valdedex.engage.prefs", Context.MODE_PRIVATE).getBoolean("sent", false));
        String query = server.conversions.get(0);
        // The query starts with the offer and SDK version and ends with the device's ANDROID_ID.
        assertTrue(query, query.startsWith("offer=o1&sdk=3.1&"));
        assertTrue(query, query.contains("&origin=sdk&osName=Android&osVersion="));
        assertTrue(query, query.endsWith("&androidid=android-7"));

        // A second signal after success sends nothing. After 200 ms of real time there is still
        // exactly one GET.
        client.signalGoalReached();
        Thread.sleep(200);
        assertEquals(1, server.conversions.size());
    }

    /** The GETs sent after 'millis' more of the main looper's clock. */
    private int afterRetryDelay(R1AdvertiserClient client, long millis) throws Exception {
        // Waits for a queued message with what 1, which these tests treat as the pending retry.
        Handler handler = ReflectionHelpers.getField(client, "handler");
        waitFor(() -> handler.hasMessages(1));
        int before = server.conversions.size();
        // Advancing 1 ms short of the delay sends nothing, and the final 1 ms triggers the GET.
        // For 3000 this means 2999 ms gives no request and 3000 ms gives one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis - 1));
        assertEquals(before, server.conversions.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> server.conversions.size() == before + 1);
        return server.conversions.size();
    }

    @Test
    public void failedPingRetriesAfterThreeAndSixSecondsInEveryCycle() throws Exception {
        // The "unknown" offer makes the ping fail, so retries are scheduled.
        R1AdvertiserClient client = advertiser("unknown");
        client.signalGoalReached();
        waitFor(() -> server.conversions.size() == 1);
        // The first GET plus a retry after 3 s makes 2 requests, and a retry after a further 6 s
        // makes 3.
        assertEquals(2, afterRetryDelay(client, 3000));
        assertEquals(3, afterRetryDelay(client, 6000));
        // After the second retry the counter returns to 0 and no retry is pending, so a cycle is
        // one attempt plus two retries.
        waitFor(() -> (int) ReflectionHelpers.getField(client, "tryCounter") == 0);
        Handler handler = ReflectionHelpers.getField(client, "handler");
        assertFalse(handler.hasMessages(1));

        // A new signal starts a fresh cycle: an immediate 4th GET, then a 5th after 3 s. "sent"
        // stays false because every attempt failed.
        client.signalGoalReached();
        waitFor(() -> server.conversions.size() == 4);
        assertEquals(5, afterRetryDelay(client, 3000));
        assertFalse(app.getSharedPreferences("com.valdedex.engage.prefs", Context.MODE_PRIVATE).getBoolean("sent", false));
    }
}
