/*
 * Helpers for the SDK's Robolectric tests. reset clears SDK singletons and recorded Unity
 * messages, waitFor pumps the main looper until a condition holds, and unity() filters the
 * recorded messages by method.
 */
package com.valdedex.engage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valdedex.emitter.R1Emitter;
import com.valdedex.engage.mediation.R1AdProxy;
import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.publisher.R1ProfileInfo;
import com.valdedex.engage.publisher.storage.R1EngageDbHelper;
import com.valdedex.engage.unity.R1ConnectEngageAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/** Shared by the ads SDK's tests: fresh SDK singletons for each test's new application, and waiting. */
final class EngageTestSupport {

    /**
     * Sets each named static field to null by reflection. If a field is renamed, setUp throws in
     * every test that calls this.
     */
    static void reset() {
        ReflectionHelpers.setStaticField(R1AdServer.class, "instance", null);
        ReflectionHelpers.setStaticField(R1AdProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(R1ProfileInfo.class, "mInstance", null);
        ReflectionHelpers.setStaticField(R1EngageDbHelper.class, "r1EngageDbHelper", null);
        ReflectionHelpers.setStaticField(R1ConnectEngageAndroid.class, "r1NativeAdPlugin", null);
        ReflectionHelpers.setStaticField(R1Emitter.class, "instance", null);
        // The lock is the same one unity() takes when it reads this list.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline: a condition that never holds ends in AssertionError instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs the tasks posted to the main looper, then sleeps 20 ms so work on
            // other threads can post its results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The arguments of the Unity messages sent to method, in order. */
    static List<String> unity(String method) {
        List<String> args = new ArrayList<String>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                // Each message is handler, method, argument. For example, {"Game",
                // "onDidReceiveNewReward", "40"} gives "Game:40".
                if (message[1].equals(method)) {
                    args.add(message[0] + ":" + message[2]);
                }
            }
        }
        return args;
    }
}
