package com.valdedex.engage;

import static com.valdedex.engage.EngageTestSupport.unity;
import static com.valdedex.engage.EngageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdedex.emitter.R1Emitter;
import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.mraid.R1MraidActivity;
import com.valdedex.engage.mraid.R1MraidCloseButton;
import com.valdedex.engage.mraid.R1MraidWebView;
import com.valdedex.engage.publisher.R1EngageBanner;
import com.valdedex.engage.publisher.R1EngageBannerView;
import com.valdedex.engage.unity.R1ConnectEngageAndroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.engage.EngageServer;

/** Banner, interstitial, MRAID bridge and targeting profile, from the Unity bridge. */
@RunWith(RobolectricTestRunner.class)
public class EngageAdsTest {

    /**
     * Records each JSON profile the SDK posted, and the last entry belongs to the most recent
     * request.
     */
    private EngageServer server;
    private Activity activity;
    /**
     * Targeting keys passed to every show call. Their trackId later appears in the server-side
     * profile.
     */
    private final HashMap<String, String> keys = new HashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        server = EngageServer.start();
        EngageTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID, so the profile test can expect "android-7" exactly.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        R1ConnectEngageAndroid.setApplicationId(activity, "app1");
        R1ConnectEngageAndroid.enableEngage();
        // The handler name prefixes every Unity message, which is why a load with no payload is
        // recorded as "Game:".
        R1ConnectEngageAndroid.setCallbackHandlerName("Game");
        keys.put("trackId", "t1");
    }

    /**
     * The count is cumulative for the whole test, so the third banner in one test passes 3. The
     * banner is taken as the last child of the content view, where the SDK attaches it.
     */
    private ViewGroup showBanner(int shown) throws Exception {
        R1ConnectEngageAndroid.showBanner(keys, 1, 0);
        waitFor(() -> unity("onDidLoaded").size() == shown);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Assumes the layout banner → container → web view, each being the first child of the one
     * before.
     */
    private static R1MraidWebView webView(ViewGroup banner) {
        return (R1MraidWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    /**
     * Collects, in log order, the scripts logged under the web view's tag. Tests read the last
     * entries as the newest replies.
     */
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("R1MraidWebView")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    private static void command(R1MraidWebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void bannerRotatesThroughTheOffersOfItsSizeAtTheTop() throws Exception {
        ViewGroup banner = showBanner(1);
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(server.url() + "creative/b1.html", shadowOf(webView(banner)).getLastLoadedUrl());
        // The last profile is this banner's offer-list request. Size code 1 is sent as 320 by 50
        // and flagged as the last mediation step.
        JSONObject list = server.profiles.get(server.profiles.size() - 1);
        assertEquals(320, list.getInt("width"));
        assertEquals(50, list.getInt("height"));
        assertEquals("t1", list.getString("trackId"));
        assertTrue(list.getBoolean("is_last_mediation_step"));

        // The second load gets b2 and the third wraps back to b1, so offers of one size rotate in
        // turn.
        assertEquals(server.url() + "creative/b2.html", shadowOf(webView(showBanner(2))).getLastLoadedUrl());
        ViewGroup third = showBanner(3);
        assertEquals(server.url() + "creative/b1.html", shadowOf(webView(third)).getLastLoadedUrl());
        // Only the newest banner is still attached to the content view, because earlier ones are
        // replaced, not stacked.
        assertEquals(1, ((ViewGroup) third.getParent()).getChildCount());
        assertEquals("Game:", unity("onDidLoaded").get(2));
        R1ConnectEngageAndroid.hideBanner();
        assertEquals(View.GONE, third.getVisibility());
        // hideBanner only set the old banner to GONE. Showing a smart banner is what detaches it.
        R1ConnectEngageAndroid.showSmartBanner(keys, 0);
        waitFor(() -> unity("onDidLoaded").size() == 4);
        assertEquals(null, third.getParent());
    }

    @Test
    public void bannerFailsWithoutOffersOfItsSizeAndOnAServerError() throws Exception {
        final List<String> failures = new ArrayList<String>();
        R1EngageBanner.R1EngageBannerListener listener = new R1EngageBanner.R1EngageBannerListener() {
            public void onR1EngageBannerClosed() {}
            public void onR1EngageBannerLoaded() {}
            public void onR1EngageBannerClicked() {}
            public void onR1EngageBannerFailedToLoad() {
                failures.add("failed");
            }
        };
        Bundle bundle = R1ConnectEngageAndroid.convertHashMapToBundle(keys);
        R1AdServer.getInstance(activity).showBanner(new FrameLayout(activity), 5, bundle, listener);
        waitFor(() -> failures.size() == 1);

        R1Emitter.getInstance().setEngageEnabled(false); // no appId: the server refuses the list
        R1AdServer.getInstance(activity).showBanner(new FrameLayout(activity), 1, bundle, listener);
        waitFor(() -> failures.size() == 2);
        // Loads made directly through R1AdServer with a listener produce no Unity onDidLoaded
        // messages, and that includes the failed ones.
        assertTrue(unity("onDidLoaded").isEmpty());
    }

    @Test
    public void interstitialOpensTheMraidActivityAndReportsItsClose() throws Exception {
        R1ConnectEngageAndroid.showInterstitial(keys);
        waitFor(() -> unity("onDidLoaded").size() == 1);
        // The interstitial is started by intent, and the test builds that activity itself from the
        // same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(R1MraidActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<R1MraidActivity> controller = Robolectric.buildActivity(R1MraidActivity.class, intent);
        R1MraidActivity ad = controller.create().get();
        // The close-button view wraps a container, which wraps the web view.
        R1MraidCloseButton closable = (R1MraidCloseButton) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        R1MraidWebView webView = (R1MraidWebView) ((ViewGroup) closable.getChildAt(0)).getChildAt(0);
        assertEquals(server.url() + "creative/i1.html", shadowOf(webView).getLastLoadedUrl());
        controller.start().resume().visible();

        // Lays out and draws at 480 by 800 before touching, so the close area has real bounds. A
        // tap at (440, 30), near the top-right corner, must finish the activity.
        closable.layout(0, 0, 480, 800);
        closable.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        closable.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 440, 30, 0));
        closable.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 440, 30, 0));
        assertTrue(ad.isFinishing());
        waitFor(() -> unity("onDidClosed").size() == 1);
    }

    @Test
    public void bannersKeepTheSizeOfTheirOwnLoad() throws Exception {
        final List<String> loaded = new ArrayList<String>();
        R1EngageBanner.R1EngageBannerListener listener = new R1EngageBanner.R1EngageBannerListener() {
            public void onR1EngageBannerClosed() {}
            public void onR1EngageBannerLoaded() {
                loaded.add("loaded");
            }
            public void onR1EngageBannerClicked() {}
            public void onR1EngageBannerFailedToLoad() {}
        };
        // Parks a task on the ad server's executor until countDown, so both showBanner calls are
        // queued before either load runs. The check is then that each load keeps its own size
        // rather than the last size requested.
        final CountDownLatch held = new CountDownLatch(1);
        R1AdServer.getInstance(activity).getExecutor().execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        FrameLayout wide = new FrameLayout(activity); // two slots: a banner replaces one of the same parent id
        wide.setId(1);
        FrameLayout phone = new FrameLayout(activity);
        phone.setId(2);
        Bundle bundle = R1ConnectEngageAndroid.convertHashMapToBundle(keys);
        R1AdServer.getInstance(activity).showBanner(wide, 4, bundle, listener);
        R1AdServer.getInstance(activity).showBanner(phone, 1, bundle, listener);
        held.countDown();
        waitFor(() -> loaded.size() == 2);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(server.url() + "creative/b3.html", shadowOf(webView(wide)).getLastLoadedUrl());
        // Size code 4 gives a width of 728 dp and size code 1 gives 320 dp, both converted with
        // the screen density; at density 1.5, for example, 728 becomes 1092 px.
        assertEquals((int) (728 * density), wide.getChildAt(0).getLayoutParams().width);
        assertEquals(server.url() + "creative/b1.html", shadowOf(webView(phone)).getLastLoadedUrl());
        assertEquals((int) (320 * density), phone.getChildAt(0).getLayoutParams().width);

        R1EngageBannerView nativeBanner = new R1EngageBannerView(activity); // loaded without setType or setSize
        ReflectionHelpers.callInstanceMethod(nativeBanner, "loadAd", ClassParameter.from(String.class, "t1"));
        // A banner view loaded without an explicit type or size defaults to a height of 50 dp.
        assertEquals((int) (50 * density), nativeBanner.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void mraidBridgeAnswersTheCreativesCommands() throws Exception {
        ViewGroup banner = showBanner(1);
        R1MraidWebView webView = webView(banner);
        View container = banner.getChildAt(0);
        // Finishing the page load sends the setup scripts: the placement type is "inline" and the
        // ready event comes last.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "x");
        assertTrue(scripts().contains("mraidbridge.setPlacementType(\"inline\")"));
        assertEquals("mraidbridge.notifyReadyEvent();", scripts().get(scripts().size() - 1));

        command(webView, "mraid://resize?width=300&height=250");
        // Leaving out offsetX produces a resize error naming that parameter, which is the
        // second-to-last script.
        assertEquals("window.mraidbridge.notifyErrorEvent(\"resize\", \"Missing parameter offsetX\")", scripts().get(scripts().size() - 2));
        command(webView, "mraid://resize?width=300&height=250&offsetX=0&offsetY=0&customClosePosition=top-right");
        // A complete resize sets the container to 250 high, reports the "resized" state and ends
        // with nativeCallComplete.
        assertEquals(250, container.getLayoutParams().height);
        assertTrue(scripts().contains("mraidbridge.setState(\"resized\")"));
        assertEquals("window.mraidbridge.nativeCallComplete(\"resize\")", scripts().get(scripts().size() - 1));

        // The open command's destination is URL-encoded, but the browser intent goes to the
        // server's click URL for b1 instead of that destination.
        command(webView, "mraid://open?url=http%3A%2F%2F127.0.0.1%2Fdest");
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "click/b1", browser.getDataString());

        // The first close only undoes the resize, back to 50. The second removes the container and
        // sends a Unity onDidClosed.
        command(webView, "mraid://close");
        assertEquals(50, container.getLayoutParams().height);
        command(webView, "mraid://close");
        assertEquals(null, container.getParent());
        assertEquals("Game:", unity("onDidClosed").get(0));
    }

    @Test
    public void interstitialControlsOrientationAndCloseButton() throws Exception {
        R1ConnectEngageAndroid.showInterstitial(keys);
        waitFor(() -> unity("onDidLoaded").size() == 1);
        R1MraidActivity ad = Robolectric.buildActivity(R1MraidActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        R1MraidCloseButton closable = (R1MraidCloseButton) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        R1MraidWebView webView = (R1MraidWebView) ((ViewGroup) closable.getChildAt(0)).getChildAt(0);

        // forceOrientation=landscape sets the ad activity's requested orientation, and the later
        // commands toggle the built-in close button off and back on.
        command(webView, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ad.getRequestedOrientation());
        command(webView, "mraid://usecustomclose?shouldUseCustomClose=true");
        assertFalse(closable.isCloseButtonVisible());
        command(webView, "mraid://expand?shouldUseCustomClose=false");
        assertTrue(closable.isCloseButtonVisible());
        command(webView, "mraid://close");
        assertTrue(ad.isFinishing());
    }

    @Test
    public void profileCarriesTheAppDeviceAndUserFields() throws Exception {
        // Gender 2 is sent as "female" and the integer age as the string "30". The interstitial
        // profile carries no width.
        R1ConnectEngageAndroid.setAge(30);
        R1ConnectEngageAndroid.setGender(2);
        R1ConnectEngageAndroid.setUserId("u1");
        R1ConnectEngageAndroid.showInterstitial(keys);
        waitFor(() -> unity("onDidLoaded").size() == 1);
        JSONObject profile = server.profiles.get(server.profiles.size() - 1);
        assertEquals("app1", profile.getString("appId"));
        assertEquals(activity.getPackageName(), profile.getString("applicationId"));
        assertEquals("android-7", profile.getString("androidid"));
        assertEquals("HANDHELD", profile.getString("device_type"));
        assertEquals("u1", profile.getString("userId"));
        assertEquals("female", profile.getString("gender"));
        assertEquals("30", profile.getString("age"));
        assertEquals("Android", profile.getString("osName"));
        assertEquals("3.3", profile.getString("sdk"));
        assertFalse(profile.has("width"));

        // Switching to an xlarge screen changes device_type from HANDHELD to TABLET.
        RuntimeEnvironment.setQualifiers("+xlarge");
        R1ConnectEngageAndroid.showInterstitial(keys);
        waitFor(() -> unity("onDidLoaded").size() == 2);
        assertEquals("TABLET", server.profiles.get(server.profiles.size() - 1).getString("device_type"));
    }
}
