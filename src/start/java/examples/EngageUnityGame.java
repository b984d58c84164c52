/*
 * Drives the ads SDK's Unity bridge classes as a game would, in two rounds with main-looper time
 * after each. The first round sets up the app, user and ad requests. The second checks a
 * completion, emits analytics events and signals an advertiser goal. Afterwards it prints each
 * message recorded in UnityPlayer.messages as Object.Method("argument"), and the counts kept by
 * the EngageServer.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.valdedex.engage.advertiser.R1AdvertiserClient;
import com.valdedex.engage.unity.R1ConnectAnalyticsAndroid;
import com.valdedex.engage.unity.R1ConnectEngageAndroid;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.engage.EngageServer;

/**
 * Plays the Unity game's part for the ads SDK, under Robolectric, against the stand-in servers:
 * mvn -q test -Dtest=EngageUnityGame
 * It prints what the game receives through UnitySendMessage and what the servers got.
 */
@RunWith(RobolectricTestRunner.class)
public class EngageUnityGame {

    /**
     * Idles the main looper again and again until the time is up, sleeping 20 ms between passes so
     * answers from background threads can be posted and then run.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void play() throws Exception {
        EngageServer server = EngageServer.start();
        // The offer URL points at the server started here, with offer o1 as its query.
        System.setProperty("engage.offer.url", server.url() + "conversion?offer=o1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the device a fixed ANDROID_ID, device-1, for this run.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("trackId", "level-end");

        // Set before any ad call, so the callbacks those calls produce name AdsManager as their
        // receiving object.
        R1ConnectEngageAndroid.setCallbackHandlerName("AdsManager");
        R1ConnectEngageAndroid.setApplicationId(activity, "app1");
        R1ConnectEngageAndroid.enableEngage();
        R1ConnectEngageAndroid.setAge(30);
        R1ConnectEngageAndroid.setUserId("player-1");
        R1ConnectEngageAndroid.showBanner(keys, 1, 1);
        R1ConnectEngageAndroid.showInterstitial(keys);
        R1ConnectEngageAndroid.preloadVideo(keys);
        R1ConnectEngageAndroid.showOfferwall(keys);
        // Two seconds of looper time let the first round's requests and answers finish before the
        // second round starts.
        run(2000);

        // Tells the server of a completion for player-1 on track level-end with the value 25, so
        // that the checkCompletion call which follows has something to find.
        server.complete("player-1", "level-end", 25);
        R1ConnectEngageAndroid.checkCompletion();
        R1ConnectAnalyticsAndroid.enableAnalytics(activity);
        R1ConnectAnalyticsAndroid.onStart();
        R1ConnectAnalyticsAndroid.emitLogin("player-1", "Ann", null);
        R1ConnectAnalyticsAndroid.emitCustomEvent("levelEnd", null);
        R1AdvertiserClient.getInstance(activity.getApplicationContext()).signalGoalReached();
        run(2000);

        for (String[] message : UnityPlayer.messages) {
            System.out.println("Unity " + message[0] + "." + message[1] + "(\"" + message[2] + "\")");
        }
        System.out.println("ad server calls: " + server.profiles.size() + ", analytics events: " + server.events.size()
                + ", conversions: " + server.conversions);
    }
}
