/*
 * Drives the ads SDK through its Unity entry points under Robolectric, against a local
 * EngageServer. It checks offerwall, video, completion and page-bridge behaviour through the Unity
 * messages the SDK sends and the activities it starts. setUp starts the server, clears the SDK
 * singletons and recorded messages with EngageTestSupport.reset, and configures application
 * "app1", Engage and the callback handler "Game". Work the SDK does later is awaited with waitFor,
 * which idles the main looper. unity() reads each result back as handler:argument. Tests that
 * switch to "app2" expect its offerwall to fail to load and its video preload to report false.
 */
package com.valdedex.engage;

import static com.valdedex.engage.EngageTestSupport.unity;
import static com.valdedex.engage.EngageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.mraid.R1MraidActivity;
import com.valdedex.engage.publisher.R1AndroidNativeInterface;
import com.valdedex.engage.publisher.R1EngageOfferwall;
import com.valdedex.engage.publisher.R1Publisher;
import com.valdedex.engage.publisher.R1WebView;
import com.valdedex.engage.publisher.storage.R1EngageDbHelper;
import com.valdedex.engage.publisher.storage.R1SidItem;
import com.valdedex.engage.unity.R1ConnectEngageAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;

import stubs.engage.EngageServer;

/** Offerwall, video, completed offers and rewards, native page bridge. */
@RunWith(RobolectricTestRunner.class)
public class EngageOffersTest {

    private EngageServer server;
    private Activity activity;
    /**
     * Extra parameters for every show and preload call. setUp puts trackId t1 here, and it comes
     * back in the offerwall URL and from the bridge's getTrackId.
     */
    private final HashMap<String, String> keys = new HashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        server = EngageServer.start();
        // Reset runs before the activity and the SDK calls, so the SDK singletons are built anew
        // for this test's application.
        EngageTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        R1ConnectEngageAndroid.setApplicationId(activity, "app1");
        R1ConnectEngageAndroid.enableEngage();
        // Every unity() entry starts with this handler name, as in "Game:true".
        R1ConnectEngageAndroid.setCallbackHandlerName("Game");
        keys.put("trackId", "t1");
    }

    /**
     * Shows the offerwall and waits for exactly one onDidLoaded. It then takes the intent the SDK
     * started from the host activity and sets up an R1Publisher with it. The controller is
     * returned so the caller can drive the rest of the lifecycle later.
     */
    private ActivityController<R1Publisher> openOfferwall() throws Exception {
        R1ConnectEngageAndroid.showOfferwall(keys);
        waitFor(() -> unity("onDidLoaded").size() == 1);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later call
        // sees only activities started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(R1Publisher.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(R1Publisher.class, intent).setup();
    }

    /**
     * Follows the first child of each ViewGroup down from the content view until that child is an
     * R1WebView. If the web view is not on that first-child path, the cast or a null child makes
     * this throw.
     */
    private static R1WebView webView(Activity publisher) {
        ViewGroup view = publisher.findViewById(android.R.id.content);
        while (!(view.getChildAt(0) instanceof R1WebView)) {
            view = (ViewGroup) view.getChildAt(0);
        }
        return (R1WebView) view.getChildAt(0);
    }

    @Test
    public void offerwallOpensItsPageAndShowsTheErrorDialogWhenItFails() throws Exception {
        R1Publisher publisher = openOfferwall().get();
        R1WebView webView = webView(publisher);
        // The page URL is the server URL plus v3/native, with type=2 and the trackId taken from
        // keys.
        assertEquals(server.url() + "v3/native?type=2&trackId=t1", shadowOf(webView).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The client is expected to replace the page with
        // about:blank and show a dialog.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "x");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offerwallWithoutOffersFailsToLoad() throws Exception {
        R1ConnectEngageAndroid.setApplicationId(activity, "app2");
        final List<String> failures = new ArrayList<String>();
        // Calls the mediation server directly, not R1ConnectEngageAndroid, so the test can pass
        // its own listener and observe onR1EngageOfferwallFailedToLoad.
        R1AdServer.getInstance(activity).showOfferwall(R1ConnectEngageAndroid.convertHashMapToBundle(keys),
                new R1EngageOfferwall.R1EngageOfferwallListener() {
                    public void onR1EngageOfferwallClosed() {}
                    public void onR1EngageOfferwallLoaded() {}
                    public void onR1EngageOfferwallClicked() {}
                    public void onR1EngageOfferwallFailedToLoad() {
                        failures.add("failed");
                    }
                });
        waitFor(() -> failures.size() == 1);
        // A failed load must not start R1Publisher.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoPreloadsAndShowsThroughTheMraidActivity() throws Exception {
        R1ConnectEngageAndroid.preloadVideo(keys);
        waitFor(() -> unity("onVideoAdDidPreload").size() == 1);
        assertEquals("Game:true", unity("onVideoAdDidPreload").get(0));
        // Preloading alone starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        R1ConnectEngageAndroid.showVideo(keys);
        waitFor(() -> unity("onDidLoaded").size() == 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(R1MraidActivity.class.getName(), intent.getComponent().getClassName());
        R1MraidActivity ad = Robolectric.buildActivity(R1MraidActivity.class, intent).create().get();
        // The content view's first child is a container. Its first child is a ViewGroup that holds
        // the WebView showing creative/v1.html.
        ViewGroup closable = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "creative/v1.html",
                shadowOf((android.webkit.WebView) ((ViewGroup) closable.getChildAt(0)).getChildAt(0)).getLastLoadedUrl());

        // After switching to app2, the next preload reports false as its second
        // onVideoAdDidPreload message.
        R1ConnectEngageAndroid.setApplicationId(activity, "app2");
        R1ConnectEngageAndroid.preloadVideo(keys);
        waitFor(() -> unity("onVideoAdDidPreload").size() == 2);
        assertEquals("Game:false", unity("onVideoAdDidPreload").get(1));
    }

    @Test
    public void nativePageCallsThatFailAreRejected() throws Exception {
        ShadowBuild.setVersionRelease("2.3.7"); // the page's calls come through its prompt there
        R1WebView webView = webView(openOfferwall().get());
        // The first call has an unknown name. The second passes an argument to getTrackId, which
        // the bridge calls with none. For each, onJsPrompt must return true and cancel the result.
        for (String call : new String[] {"{\"name\":\"noSuchCall\",\"args\":[]}", "{\"name\":\"getTrackId\",\"args\":[\"x\"]}"}) {
            JsPromptResult result = ShadowJsPromptResult.newInstance();
            assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "x", "_gbjsfix:" + call, "", result));
            assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
        }
    }

    @Test
    public void completedOffersAndTheirRewardAreReportedOnce() throws Exception {
        R1ConnectEngageAndroid.setUserId("u1");
        // Two completions for u1, worth 25 and 15. One check reports both ids joined by a comma
        // and their sum, 25 + 15 = 40.
        server.complete("u1", "t1", 25);
        server.complete("u1", "t2", 15);
        R1ConnectEngageAndroid.checkCompletion();
        waitFor(() -> unity("onDidReceiveNewReward").size() == 1);
        assertEquals("Game:t1,t2", unity("onDidReceiveCompletedOffers").get(0));
        assertEquals("Game:40", unity("onDidReceiveNewReward").get(0));

        // The second check reports only t3 and its 5, so offers already reported are neither
        // listed nor counted again.
        server.complete("u1", "t3", 5);
        R1ConnectEngageAndroid.checkCompletion();
        waitFor(() -> unity("onDidReceiveNewReward").size() == 2);
        assertEquals("Game:t3", unity("onDidReceiveCompletedOffers").get(1));
        assertEquals("Game:5", unity("onDidReceiveNewReward").get(1));
    }

    @Test
    public void sidStoreIsCreatedOnALaterOpenWhenItsFirstCreationFails() throws Exception {
        // Opens the SDK's database file before the helper does, so the helper's first table
        // creation fails.
        SQLiteDatabase file = activity.openOrCreateDatabase("r1_engage_sdk.db", Context.MODE_PRIVATE, null);
        file.execSQL("CREATE TABLE other (sid)");
        file.execSQL("CREATE INDEX r1_cid_item ON other (sid)"); // the table's name is taken: creation fails
        R1EngageDbHelper store = R1EngageDbHelper.getR1EngageDbHelper(activity);
        // The failed creation gives an empty map, not an exception.
        assertTrue(store.selectSidsMap().isEmpty());
        // Dropping the index frees the name. The insert below succeeds only if the helper creates
        // its table on this later open.
        file.execSQL("DROP INDEX r1_cid_item");
        file.close();
        R1SidItem item = new R1SidItem();
        item.setSid("s1");
        item.insertOrUpdate(store);
        assertEquals(Collections.singleton("s1"), store.selectSidsMap().keySet());
    }

    @Test
    public void nativePageReachesTheSdkThroughItsBridge() throws Exception {
        ActivityController<R1Publisher> controller = openOfferwall();
        R1Publisher publisher = controller.get();
        R1WebView webView = webView(publisher);
        // The object the SDK registered on the web view under the name R1AndroidNativeInterface.
        R1AndroidNativeInterface bridge = (R1AndroidNativeInterface) shadowOf(webView).getJavascriptInterface("R1AndroidNativeInterface");
        assertEquals("t1", bridge.getTrackId());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "r1nativecall://initialize");
        waitFor(() -> "R1InternalSocialBridge.initializationComplete('android');".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        // A URL ending in #openextwin is opened outside the web view with an ACTION_VIEW intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "click/o1#openextwin");
        assertEquals(Intent.ACTION_VIEW, shadowOf(publisher).getNextStartedActivity().getAction());

        bridge.registerConnectionCallback();
        // With no active network, the connectivity broadcast makes the registered callback report
        // 'none' to the page.
        shadowOf((ConnectivityManager) publisher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        publisher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "R1Native._connectionCallback('none');".equals(shadowOf(webView).getLastEvaluatedJavascript()));
        // While a back callback is registered, back presses go to the page and the activity stays
        // open. After unregisterBackCallback, back finishes it.
        bridge.registerBackCallback();
        publisher.onBackPressed();
        assertEquals("R1Native._backCallback();", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(publisher.isFinishing());

        bridge.unregisterBackCallback();
        publisher.onBackPressed();
        assertTrue(publisher.isFinishing());
        // Destroying the publisher sends one onDidClosed to Unity.
        controller.pause().stop().destroy();
        waitFor(() -> unity("onDidClosed").size() == 1);
    }
}
