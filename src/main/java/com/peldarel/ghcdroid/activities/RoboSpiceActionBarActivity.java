package com.peldarel.ghcdroid.activities;

import com.octo.android.robospice.SpiceManager;

import roboguice.activity.RoboActionBarActivity;
import spice.GhcSpiceManager;

/**
 * Action-bar activity with view injection and a SpiceManager for the backoffice requests, bound
 * to the activity's visible life: started in onStart, stopped in onStop.
 */
public class RoboSpiceActionBarActivity extends RoboActionBarActivity {

	private final SpiceManager spiceManager = new GhcSpiceManager();

	@Override
	protected void onStart() {
		spiceManager.start(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	public SpiceManager getSpiceManager() {
		return spiceManager;
	}
}
