/*
 * Sends Google Analytics hits through the app tracker: a screen view, or a click event made of
 * category, action and label. Each hit is tagged with a screen name taken from the simple class
 * name of the given activity or fragment. Every method casts the Application to GhcApplication to
 * reach its tracker cache, so callers must pass that application class.
 */
package com.peldarel.ghcdroid;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.peldarel.ghcdroid.activities.BaseSpiceActivity;
import com.peldarel.ghcdroid.fragments.BaseFragment;

public final class AnalyticsUtils {

	public static void sendScreenView(Application app, Activity activity) {
		// Splitting the qualified name on dots and taking the last piece gives the simple name,
		// e.g. com.peldarel.ghcdroid.activities.MainActivity yields MainActivity; a nested class
		// keeps its $ suffix because only dots are split.
		String[] activityClassPackageNames = activity.getClass().getName().split("\\.");
		String screenName = activityClassPackageNames[activityClassPackageNames.length - 1];
		if (!TextUtils.isEmpty(screenName)) {
			GhcApplication application = (GhcApplication) app;
			Tracker tracker = application.getTracker(GhcApplication.TrackerId.APP_TRACKER);
			// The name stays set on the shared tracker, so later hits sent through it without a
			// new name also carry it.
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.AppViewBuilder().build());
			Log.i("AnalyticsUtils", "sendFragmentAnalytic() - " + screenName);
		}
	}

    public static void sendClickEvent(Application app, Activity activity, String category, String action, String label) {
        String[] activityClassPackageNames = activity.getClass().getName().split("\\.");
        String screenName = activityClassPackageNames[activityClassPackageNames.length - 1];
        if (!TextUtils.isEmpty(screenName)) {
            GhcApplication application = (GhcApplication) app;
            Tracker tracker = application.getTracker(GhcApplication.TrackerId.APP_TRACKER);
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            Log.i("AnalyticsUtils", "sendClickEvent - " + category + "." + action + "." + label);
        }
    }

	public static void sendFragmentClickEvent(Application app, BaseFragment fragment, String category, String action, String label) {
		String[] fragmentFullClassName = fragment.getClass().getName().split("\\.");
		String screenName = fragmentFullClassName[fragmentFullClassName.length - 1];
		// Only fragment events rename HomeFragment, reporting that screen as Dashboard.
		if (screenName.equals("HomeFragment")) screenName = "Dashboard";
		if (!TextUtils.isEmpty(screenName)) {
			GhcApplication application = (GhcApplication) app;
			Tracker tracker = application.getTracker(GhcApplication.TrackerId.APP_TRACKER);
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
			Log.i("AnalyticsUtils", "sendClickEvent - " + category + "." + action + "." + label);
		}
	}

}
