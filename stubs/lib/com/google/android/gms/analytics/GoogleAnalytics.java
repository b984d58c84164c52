/*
 * Stand-in for Google Analytics v4 (play-services-analytics), which no registry serves here.
 * It sends nothing: the hits that trackers send are kept in sentHits, in the order sent.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/** Every hit sent through a tracker of this instance. */
	public final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/** A tracker configured by an XML resource; the stand-in names it after the resource id. */
	public Tracker newTracker(int configResId) {
		return new Tracker(this, "xml:" + configResId);
	}

	public void dispatchLocalHits() {
	}

	public void enableAutoActivityReports(Application application) {
	}
}
