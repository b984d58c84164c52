/*
 * Hosts the welcome flow: it lays out a content frame with no title bar, puts WelcomeFragment in
 * it on first creation, and on back makes every remaining fragment view visible again, so the
 * welcome screen hidden by the login or sign-up buttons reappears.
 */
package com.peldarel.ghcdroid.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.peldarel.ghcdroid.AppConfig;
import com.peldarel.ghcdroid.AppConfig.Variant;

import com.peldarel.sponsokdo.R;

import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class WelcomeFragmentActivity extends RoboFragmentActivity {

    @InjectView(R.id.welcome_content_frame)
    FrameLayout welcomeContentFrame;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        Log.d(WelcomeFragmentActivity.class.getSimpleName(), "onCreate() - start");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_fragment_activity);

        if (AppConfig.variant == Variant.sponsokdo)  {
            findViewById(R.id.fondo_arboles).setVisibility(View.GONE);
        }

        Log.d(WelcomeFragmentActivity.class.getSimpleName(), "onCreate() - welcomeContentFrame:" + welcomeContentFrame);
        // On recreation the fragment manager restores WelcomeFragment itself, so a second replace
        // here is skipped.
        if (savedInstanceState == null) {
            Fragment welcomeFragment = new WelcomeFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.welcome_content_frame, welcomeFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportFragmentManager().popBackStack();
        // Entries may be null or have no view, so both are skipped, and any view that is left,
        // including the welcome view set to GONE, is shown again.
        List<Fragment> fragments =this.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getView() != null) {
                fragment.getView().setVisibility(View.VISIBLE);
            }
        }
    }

}
