/*
 * Runs a GhcSpiceManager while the activity is started, starting it in onStart and asking it to
 * stop in onStop, and sends an analytics screen view on every start.
 */
package com.peldarel.ghcdroid.activities;

import com.peldarel.ghcdroid.AnalyticsUtils;
import com.octo.android.robospice.SpiceManager;

import spice.GhcSpiceManager;

public abstract class BaseSpiceActivity extends RoboSpiceActionBarActivity {

	private SpiceManager spiceManager = new GhcSpiceManager();
	
	@Override
	protected void onStart() {
		spiceManager.start(this);
		AnalyticsUtils.sendScreenView(getApplication(), this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}
	
}
