/*
 * Prepares the process at launch: it loads the adaptation string through AppConfig and turns it
 * into a Variant, configures the shared image loader, starts Google Analytics activity reports,
 * initializes ACRA and installs a default handler for uncaught exceptions. It also creates
 * analytics trackers on demand, one per TrackerId, and caches each for later callers such as
 * AnalyticsUtils.
 */
package com.peldarel.ghcdroid;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;


import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.peldarel.ghcdroid.activities.SplashScreen;
import com.peldarel.sponsokdo.R;

import org.acra.annotation.ReportsCrashes;

import image.loader.HttpImageDownloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import org.acra.ACRA;

@ReportsCrashes(
	formKey = "",
	formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY"
)
public class GhcApplication extends MultiDexApplication {

    public enum TrackerId {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }
	
	HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();
	private static String appTrackerId = "UA-XXXXXXXX-X";
	
	/**
	 * Synchronized so two threads asking for the same id cannot both create a tracker; the first
	 * call per id builds it and enables advertising id collection, and later calls return the
	 * cached one.
	 */
	public final synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER is built from the property id string, GLOBAL_TRACKER from its XML
            // config, and ECOMMERCE_TRACKER falls to the last branch with its own XML config.
            if (trackerId == TrackerId.APP_TRACKER) {
            	t = analytics.newTracker(appTrackerId);
            } else if (trackerId == TrackerId.GLOBAL_TRACKER) {
            	t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            
            t.enableAdvertisingIdCollection(true);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
	
	private static Context appContext;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		// init must run before getAdaptation below, because it is what reads the resource string.
		AppConfig.init(appContext = getApplicationContext());
		
		// Cargo variante a cargar
		String adaptacionFromConfig = AppConfig.getAdaptation();
		Log.i("GhcApplication", "onCreate() - adaptacionFromConfig = " + adaptacionFromConfig);
		AppConfig.Variant variantFromConfig = AppConfig.Variant.ghcdroid;
		if (!TextUtils.isEmpty(adaptacionFromConfig)) {
			// valueOf needs the exact constant name, e.g. sponsokdo; any other non-empty value
			// throws IllegalArgumentException during startup, while an empty or null one keeps
			// ghcdroid.
			variantFromConfig = AppConfig.Variant.valueOf(adaptacionFromConfig);
		}
		AppConfig.variant = variantFromConfig;
		
		// Inicializo Image Loader
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

		// The memory cache holds up to 2 * 1024 * 1024 = 2097152 bytes; LIFO order loads the most
		// recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.denyCacheImageMultipleSizesInMemory()
        .tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(defaultOptions)
        .imageDownloader(new HttpImageDownloader(this))
		.build();
		ImageLoader.getInstance().init(config);
		
		// Inicializo Google Analytics
		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
		googleAnalytics.dispatchLocalHits();
		googleAnalytics.enableAutoActivityReports(this);
		
		// Setup ACRA reporting to send errors to remote logging provider
		ACRA.init(this);
		 
        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        	
            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {

            	Log.e("GhcApplication", "[UNCAUGHT EXCEPTION] ", ex);
            	
            	// Use ACRA to report error
            	ACRA.getErrorReporter().handleSilentException(ex);
            	
                // The previous default handler is not called: after logging and the ACRA report,
                // SplashScreen is started in a new task, which starting from a non-activity
                // context requires, and the process exits with status 1, so the app comes back at
                // the splash screen.
                Intent intent = new Intent(GhcApplication.this, SplashScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                System.exit(1);
            }
        });

    }
	
}
