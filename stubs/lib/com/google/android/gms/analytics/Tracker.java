/*
 * Stand-in for Google Analytics v4's Tracker: send adds the tracking id and the current screen
 * name to the hit and keeps it in GoogleAnalytics.sentHits.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		fields.put("&tid", trackingId);
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("&aip", enabled ? "0" : "1");
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		synchronized (analytics) {
			analytics.sentHits.add(hit);
		}
	}
}
