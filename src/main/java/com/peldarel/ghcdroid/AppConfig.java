/*
 * Holds process-wide settings in static fields: init reads the adaptacion string resource into
 * adaptation and keeps the context, and GhcApplication later turns that string into variant.
 */
package com.peldarel.ghcdroid;

import android.content.Context;

import com.peldarel.sponsokdo.R;

public final class AppConfig {
	
	private static Context context;

	private static AppConfig instance = new AppConfig();

	private AppConfig() {

    }
	
	public static AppConfig init(Context context) {
		adaptation = context.getResources().getString(R.string.adaptacion);
		AppConfig.context = context;
		return instance;
	}
	
	static String adaptation;
	
	/**
	 * Returns null until init has run.
	 */
	public static String getAdaptation() {
		return adaptation;
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * The variant of the app, set by GhcApplication from the adaptacion string resource.
	 */
	public static Variant variant = Variant.ghcdroid;

	public enum Variant {
		ghcdroid, sponsokdo
	}
	
}
