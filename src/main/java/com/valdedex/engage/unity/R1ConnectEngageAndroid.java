/*
 * Bridges a Unity game to the Engage ad SDK on Android. Static methods, meant to be called from
 * Unity, act on one shared instance that holds the host Activity and the name of the Unity object
 * that receives callbacks. setApplicationId must run first, because the show, set and check
 * methods read the stored Activity. enableEngage then registers the instance as the server's
 * completion listener, and enableMediation fetches mediation rules once if Engage is already on.
 * Show methods move to the UI thread, turn the key map into a Bundle and pass listeners that
 * forward load and close events to Unity through UnitySendMessage, while completions and rewards
 * come back through the R1CheckAdCompletion methods.
 */
package com.valdedex.engage.unity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valdedex.emitter.R1Emitter;
import com.valdedex.engage.mediation.R1AdServer;
import com.valdedex.engage.publisher.R1CheckAdCompletion;
import com.valdedex.engage.publisher.R1EngageBanner;
import com.valdedex.engage.publisher.R1EngageInterstitial;
import com.valdedex.engage.publisher.R1EngageOfferwall;
import com.valdedex.engage.publisher.R1EngageVideo;
import com.valdedex.engage.utils.R1EngageLogger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Implements R1CheckAdCompletion so the ad server can hand back completed placement ids and earned
 * rewards; enableEngage sets this up by registering the shared instance.
 */
public class R1ConnectEngageAndroid implements R1CheckAdCompletion {

    /**
     * Lazily created singleton. The static entry points read its activity and callbackHandlerName,
     * so it holds the state that the Unity side shares across calls.
     */
    private static R1ConnectEngageAndroid r1NativeAdPlugin;
    /**
     * Name of the Unity GameObject that receives UnitySendMessage calls. It is null until
     * setCallbackHandlerName runs, and in that case getCompletedEngagePlacementIds falls back to
     * CONNECT_PLUGIN.
     */
    private String callbackHandlerName;
    /**
     * Host Activity used to reach the UI thread, create banner views and obtain the R1AdServer
     * instance; only setApplicationId sets it.
     */
    private Activity activity;

    private static final String LOG = "R1ConnectEngageAndroid";
    /**
     * The single banner container on screen. showBanner and showSmartBanner remove and replace it,
     * while hideBanner only hides it.
     */
    private static FrameLayout bannerView = null;
    private static boolean isBannerShown;
    /**
     * Layout params of the current banner. They are built together with bannerView and reused when
     * that view is added to the content view.
     */
    private static FrameLayout.LayoutParams params;
    /**
     * Fallback receiver name for completed-offer messages when no callback handler was set.
     */
    private static final String CONNECT_PLUGIN = "R1ConnectPluginCommon";
    /**
     * Static guard so mediation rules are requested at most once per process, however often
     * enableMediation is called.
     */
    private static boolean rulesFetchCalled = false;
    /**
     * Position codes from Unity. Only 0 places the banner at the top; 1 and any other value fall
     * through to the bottom branch.
     */
    private static int BANNER_POSITION_TOP = 0;
    private static int BANNER_POSITION_BOTTOM = 1;


    /** constructor of R1ConnectEngageAndroid for creating instance of R1ConnectEngageAndroid **/
    private R1ConnectEngageAndroid() {
    }

    /**
     * static function to get the instance of R1ConnectEngageAndroid created once.
     *
     * @return the shared instance
     */
    public static R1ConnectEngageAndroid getInstance() {
        // The instance is built on first use and later calls return the same object, so the
        // activity and handler name stored on it persist between calls.
        if (r1NativeAdPlugin == null) {
            r1NativeAdPlugin = new R1ConnectEngageAndroid();
        }
        return r1NativeAdPlugin;
    }

    /**
     * This function should be called before enabling Engage. setting AppId
     *
     * @param activity Activity instance
     * @param appIDStr Application Id
     */
    public static void setApplicationId(Activity activity, String appIDStr) {
        // Creating the instance here lets setApplicationId be the first call; the Activity saved
        // next is what all later methods depend on.
        r1NativeAdPlugin = getInstance();
        r1NativeAdPlugin.activity = activity;
        R1Emitter.getInstance().setApplicationId(appIDStr);
    }


    public static void enableEngage() {
        // Registers this instance as the completion callback, so checkCompletion results reach
        // getCompletedEngagePlacementIds and getEarnedRewards. It requires setApplicationId to
        // have stored the Activity first.
        R1AdServer.getInstance(r1NativeAdPlugin.activity).setCheckCompletion(r1NativeAdPlugin);
        R1Emitter.getInstance().setEngageEnabled(true);

    }

    /**
     * This function enables mediation
     */
    public static void enableMediation() {
        R1Emitter.getInstance().setMediationEnabled(true);
        // Rules are fetched only when Engage is already enabled and no fetch has happened before.
        // If enableMediation runs before enableEngage, only the mediation flag is set, and nothing
        // in this class fetches the rules later.
        if (R1Emitter.getInstance().getEngageEnabled() && !rulesFetchCalled) {
            rulesFetchCalled = true;
            R1AdServer.getInstance(r1NativeAdPlugin.activity).refreshMediationRulesForDev(null);
        }
    }


    /**
     *
     * @param bundlehashMap bundlehashMap
     * @param bannerType type of banner
     * @param positionType position of banner
     */
    public static void showBanner(final HashMap<String, String> bundlehashMap, final int bannerType, final int positionType) {
        // All view work runs on the UI thread because the banner is created and attached to the
        // Activity's view hierarchy. The parameters are final so the Runnable can capture them.
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous banner is taken out of the hierarchy and its reference dropped.
                if (bannerView != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    bannerView = null;
                }
                isBannerShown = true;
                bannerView = new FrameLayout(r1NativeAdPlugin.activity);
                // Full width, with height wrapped to the ad content; the same params object is
                // passed to addContentView below.
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Example: positionType 0 gives TOP|CENTER, while 1 or any other value gives
                // BOTTOM|CENTER.
                if (positionType == BANNER_POSITION_TOP)
                    params.gravity = Gravity.TOP | Gravity.CENTER;
                else
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;

                bannerView.setLayoutParams(params);
                // The view is handed to the ad server before it is attached, and the bannerType
                // value from Unity is passed through unchanged.
                R1AdServer.getInstance(r1NativeAdPlugin.activity).showBanner(bannerView, bannerType,
                        convertHashMapToBundle(bundlehashMap), new R1EngageBanner.R1EngageBannerListener() {
                            @Override
                            public void onR1EngageBannerClosed() {
                                // Close events are forwarded only when a non-empty handler name is
                                // set.
                                if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                                    UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                                }
                            }

                            @Override
                            public void onR1EngageBannerLoaded() {
                                // Load events are forwarded with an empty message payload, the
                                // same as close events.
                                UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                            }

                            @Override
                            public void onR1EngageBannerClicked() {

                            }

                            @Override
                            public void onR1EngageBannerFailedToLoad() {

                            }
                        });
                // addContentView layers the banner over the existing content, which gives it a
                // parent that the next show call can remove it from.
                r1NativeAdPlugin.activity.addContentView(bannerView, params);

            }
        });
    }

    /**
     * Check if the device is a tablet depending on size of the screen.
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. LARGE and XLARGE both compare as at least
        // LARGE, so both count as tablets, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     *
     * @param bundleHashMap Key map
     * @param posType position type
     */
    public static void showSmartBanner(final HashMap<String, String> bundleHashMap, final int posType) {

        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same replacement rule as showBanner: any existing banner, including one hidden
                // by hideBanner, is removed before a new one is made.
                if (bannerView != null) {
                    // The old view is taken out of the content view; it is not reused.
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    bannerView = null;
                }


                R1EngageLogger.info("Unity Engage", "Going to Load Smart Banner");
                isBannerShown = true;
                Point size = new Point();
                int width = 0;
                DisplayMetrics metrics = r1NativeAdPlugin.activity.getResources().getDisplayMetrics();
                WindowManager w = r1NativeAdPlugin.activity.getWindowManager();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    w.getDefaultDisplay().getSize(size);
                    width = size.x;
                } else {
                    Display d = w.getDefaultDisplay();
                    width = d.getWidth();
                }
                bannerView = new FrameLayout(r1NativeAdPlugin.activity);
                float density = r1NativeAdPlugin.activity
                        .getResources().getDisplayMetrics().density;
                // Tablets get a 728 by 90 dp box and other devices a 320 by 50 dp box, converted
                // to pixels by multiplying by density and truncating. At density 2.0 that is 1456
                // by 180 or 640 by 100 pixels; at 1.5 the 320 by 50 box becomes 480 by 75.
                if (isTablet(r1NativeAdPlugin.activity)) {
                    params = new FrameLayout.LayoutParams((int) (728 * density), (int) (90 * density));

                } else {
                    params = new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * metrics.density));

                }
                if (posType == BANNER_POSITION_TOP)
                    params.gravity = Gravity.TOP | Gravity.CENTER;
                else
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;

                bannerView.setLayoutParams(params);
                // The new view starts visible regardless of an earlier hideBanner call, since that
                // call only affected the view just removed.
                bannerView.setVisibility(View.VISIBLE);

                // The tablet check is repeated to choose the type code passed to the server, so
                // size and code stay paired: 4 goes with the 728 by 90 box and 1 with the 320 by
                // 50 box.
                if (isTablet(r1NativeAdPlugin.activity))
                    R1AdServer.getInstance(r1NativeAdPlugin.activity).showBanner(bannerView, 4, convertHashMapToBundle(bundleHashMap), new R1EngageBanner.R1EngageBannerListener() {
                        @Override
                        public void onR1EngageBannerClosed() {
                            if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                                UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                            }
                        }

                        @Override
                        public void onR1EngageBannerLoaded() {
                            UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                        }

                        @Override
                        public void onR1EngageBannerClicked() {

                        }

                        @Override
                        public void onR1EngageBannerFailedToLoad() {

                        }
                    });
                else {
                    R1EngageLogger.info("Unity Engage", "Its Mobile Device");
                    R1AdServer.getInstance(r1NativeAdPlugin.activity).showBanner(bannerView, 1, convertHashMapToBundle(bundleHashMap), new R1EngageBanner.R1EngageBannerListener() {
                        @Override
                        public void onR1EngageBannerClosed() {
                            if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                                UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                            }
                        }

                        @Override
                        public void onR1EngageBannerLoaded() {
                            R1EngageLogger.info("Unity Engage", "Banner is loaded");
                            UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                        }

                        @Override
                        public void onR1EngageBannerClicked() {

                        }

                        @Override
                        public void onR1EngageBannerFailedToLoad() {

                        }
                    });
                }
                // Attached with the fixed-size params, so the gravity centres the box horizontally
                // at the top or bottom of the screen.
                r1NativeAdPlugin.activity.addContentView(bannerView, params);
            }
        });


    }

    /**
     * Invalidates and re-lays out the activity's content view.
     */
    public static void refreshUI() {
        // Does nothing when no instance or Activity has been stored yet.
        if (r1NativeAdPlugin != null && r1NativeAdPlugin.activity != null) {
            r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // android.R.id.content is the container that addContentView adds banners to,
                    // so this pass also covers any banner on screen.
                    ViewGroup rootView = (ViewGroup) r1NativeAdPlugin.activity.findViewById(android.R.id.content);
                    if (rootView != null) {
                        // invalidate redraws on this pass, postInvalidate queues another redraw
                        // through the message queue, and requestLayout makes sizes and positions
                        // be measured again.
                        rootView.invalidate();
                        rootView.postInvalidate();
                        rootView.requestLayout();
                    }
                }
            });
        }
    }

    /**
     *
     * @param bundlehashMap Key map
     */
    public static void showInterstitial(final HashMap<String, String> bundlehashMap) {
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Full-screen formats clear the banner flag but leave any banner view where it is.
                isBannerShown = false;
                R1AdServer.getInstance(r1NativeAdPlugin.activity).showInterstitial(convertHashMapToBundle(bundlehashMap), new R1EngageInterstitial.R1EngageInterstitialListener() {
                    @Override
                    public void onR1EngageInterstitialClosed() {
                        if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                            UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                        }
                    }

                    @Override
                    public void onR1EngageInterstitialLoaded() {
                        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                    }

                    @Override
                    public void onR1EngageInterstitialClicked() {

                    }

                    @Override
                    public void onR1EngageInterstitialFailedToLoad() {

                    }
                });
            }
        });
    }

    /**
     * This function displays the offerwall ad on the device.
     */
    public static void showOfferwall(final HashMap<String, String> bundlehashMap) {
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBannerShown = false;
                // Same flow as showInterstitial: the key map becomes a Bundle, and only load and
                // close events reach Unity, because the click and failure handlers are empty.
                R1AdServer.getInstance(r1NativeAdPlugin.activity).showOfferwall(convertHashMapToBundle(bundlehashMap), new R1EngageOfferwall.R1EngageOfferwallListener() {
                    @Override
                    public void onR1EngageOfferwallClosed() {
                        if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                            UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                        }
                    }

                    @Override
                    public void onR1EngageOfferwallLoaded() {
                        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                    }

                    @Override
                    public void onR1EngageOfferwallClicked() {

                    }

                    @Override
                    public void onR1EngageOfferwallFailedToLoad() {

                    }
                });
            }
        });
    }

    /**
     * This function displays the video ad on the device.
     *
     * @param bundlehashMap Key Map
     */
    public static void showVideo(final HashMap<String, String> bundlehashMap) {
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBannerShown = false;
                // Video follows the same pattern; the close message is guarded by the handler-name
                // check, and the load message is sent without it.
                R1AdServer.getInstance(r1NativeAdPlugin.activity).showVideo(convertHashMapToBundle(bundlehashMap), new R1EngageVideo.R1EngageVideoListener() {
                    @Override
                    public void onR1EngageVideoClosed() {
                        if (r1NativeAdPlugin.callbackHandlerName != null && !r1NativeAdPlugin.callbackHandlerName.isEmpty()) {
                            UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidClosed", "");
                        }
                    }

                    @Override
                    public void onR1EngageVideoLoaded() {
                        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidLoaded", "");
                    }

                    @Override
                    public void onR1EngageVideoClicked() {

                    }

                    @Override
                    public void onR1EngageVideoFailedToLoad() {

                    }
                });
            }
        });
    }

    /**
     * This function preloads a video ad and reports the result to the callback handler.
     * @param bundlehashMap Key Map
     */
    public static void preloadVideo(final HashMap<String, String> bundlehashMap) {
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBannerShown = false;
                // The preload outcome reaches Unity as the string "true" or "false" under one
                // method name, so the Unity side tells success from failure by the payload.
                R1AdServer.getInstance(r1NativeAdPlugin.activity).preloadVideo(convertHashMapToBundle(bundlehashMap), new R1EngageVideo.R1EngagePreLoadVideoListener() {
                    @Override
                    public void onR1EngageVideoPreloaded() {
                        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onVideoAdDidPreload", "true");
                    }

                    @Override
                    public void onR1EngageVideoFailedToPreLoad() {
                        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onVideoAdDidPreload", "false");
                    }


                });
            }
        });
    }

    /**
     * This function hides the banner ad on the device.
     */
    public static void hideBanner() {
        r1NativeAdPlugin.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding uses GONE, so the banner stops taking layout space but stays attached;
                // calling this before any banner has been shown does nothing.
                if (bannerView != null)
                    bannerView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * This function sets the age of the user.
     *
     * @param age Age
     */
    public static void setAge(int age) {
        // Targeting setters such as this one read the stored Activity, so they also need
        // setApplicationId to have run first.
        R1AdServer.getInstance(r1NativeAdPlugin.activity).setAge(age);
    }

    /**
     * This function sets the name of the Unity object to which the ad callbacks are delivered.
     *
     * @param callbackHandler Required callback handler name
     */
    public static void setCallbackHandlerName(String callbackHandler) {
        Log.println(Log.INFO, "Setting", " setting callback handler " + callbackHandler);
        // Unlike the other setters, this one creates the instance itself, so Unity may set the
        // handler name before setApplicationId; the stored Activity is left untouched.
        if (r1NativeAdPlugin == null)
            r1NativeAdPlugin = getInstance();
        r1NativeAdPlugin.callbackHandlerName = callbackHandler;
    }


    /**
     * This function sets the gender of the user.
     *
     * @param gender Gender
     */
    public static void setGender(int gender) {
        R1AdServer.getInstance(r1NativeAdPlugin.activity).setGender(gender);
    }

    /**
     * This function sets the user id.
     *
     * @param userID UserID
     */
    public static void setUserId(String userID) {
        R1AdServer.getInstance(r1NativeAdPlugin.activity).setUserId(userID);
    }


    /**
     * Converts a hashmap to bundle that is needed for key value pair functionality
     * @param keyMap key map
     * @return bundle holding the map's entries as strings
     */
    public static Bundle convertHashMapToBundle(HashMap<String, String> keyMap) {
        // A null map gives an empty Bundle rather than null, so the ad server always receives a
        // Bundle.
        Bundle keysBundle = new Bundle();
        if (keyMap != null) {
            Set<String> keys = keyMap.keySet();
            // Each entry is copied with putString. With {"a":"1","b":"2"} the Bundle holds the
            // same two string pairs, and a null value is stored as null under its key.
            for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
                String key = i.next();
                String value = keyMap.get(key);
                keysBundle.putString(key, value);
            }

        }
        return keysBundle;
    }

    /**
     * This function checks the completed list available at server for your application
     */
    public static void checkCompletion() {
        Log.i("Completion", "Check Completion called");
        // Results arrive later on the instance that enableEngage registered with
        // setCheckCompletion, through getCompletedEngagePlacementIds and getEarnedRewards.
        R1AdServer.getInstance(r1NativeAdPlugin.activity).checkCompletions(r1NativeAdPlugin.activity);
    }

    @Override
    public void getCompletedEngagePlacementIds(ArrayList<String> trackIds) {
        // Joins the ids with commas and no trailing separator: ["7","9","12"] becomes "7,9,12", a
        // single id gives just that id, and an empty list gives an empty string.
        StringBuilder trackIdListStr = new StringBuilder();
        for (int i = 0; i < trackIds.size(); i++) {
            trackIdListStr.append(trackIds.get(i));
            if (i != trackIds.size() - 1) {
                trackIdListStr.append(",");
            }
        }
        // The fallback is stored, not just used, so later callbacks also go to CONNECT_PLUGIN; an
        // empty name is kept as it is.
        if (r1NativeAdPlugin.callbackHandlerName == null) {
            r1NativeAdPlugin.callbackHandlerName = CONNECT_PLUGIN;
        }
        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidReceiveCompletedOffers", trackIdListStr.toString());
    }

    @Override
    public void getEarnedRewards(int reward) {
        // The reward count is sent as its decimal string, so 25 becomes "25"; this callback has no
        // handler-name check or fallback.
        UnityPlayer.UnitySendMessage(r1NativeAdPlugin.callbackHandlerName, "onDidReceiveNewReward", String.valueOf(reward));
    }

}
