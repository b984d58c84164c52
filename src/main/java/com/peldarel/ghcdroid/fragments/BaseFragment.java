/*
 * Base for the app's fragments. On create it enables the options menu and fetches the account
 * manager, and between onStart and onStop it runs its own request manager. Each start also reports
 * a screen view to analytics under a name taken from the concrete subclass.
 */
package com.peldarel.ghcdroid.fragments;

import account.GhcAccountManager;
import spice.GhcSpiceManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.peldarel.ghcdroid.GhcApplication;
import com.peldarel.ghcdroid.UserSession;
import com.octo.android.robospice.SpiceManager;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment {

    protected GhcAccountManager session;

    private SpiceManager spiceManager = new GhcSpiceManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        session = GhcAccountManager.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());

        final FragmentActivity activity = getActivity();
        // The dot is escaped because split takes a regex; for
        // com.peldarel.ghcdroid.fragments.HomeFragment the last token is HomeFragment, which the
        // next check turns into Dashboard.
        final String[] tokens = this.getClass().getName().split("\\.");
        String screenName = tokens[tokens.length - 1];

        if (screenName.equals("HomeFragment"))
            screenName = "Dashboard";

        // An empty name makes the check below skip the analytics hit for this screen.
        if (screenName.equals("ConcursosUsuariosFragment"))
            screenName = "";

        if (!TextUtils.isEmpty(screenName)) {
            
            // The cast assumes the hosting activity's application object is a GhcApplication.
            final GhcApplication application = (GhcApplication) activity.getApplication();
            final Tracker tracker = application.getTracker(GhcApplication.TrackerId.APP_TRACKER);

            // Set screen name.
            tracker.setScreenName(screenName);
            // Send a screen view.
            tracker.send(new HitBuilders.AppViewBuilder().build());

            Log.i("AnalyticsUtils", "sendFragmentAnalytic() - " + screenName);
        }
    }

    @Override
    public void onStop() {
        // Stops the manager only if it is running, pairing with the start in onStart.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    public final UserSession getSettings() {
        return session != null ? session.getAccount() : null;
    }

    public final SpiceManager getSpiceManager() {
        return spiceManager;
    }
}
