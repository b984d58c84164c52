package com.valdedex.engage.publisher.storage;

import android.content.Context;

/**
 * The id of the ad shown last in each slot, kept in shared preferences so that the rotation goes
 * on after a restart.
 */
public final class R1EngageCache {

    private static final String PREFS = "com.valdedex.engage.cache";
    private static final R1EngageCache instance = new R1EngageCache();

    public static R1EngageCache getInstance() {
        return instance;
    }

    public String getCurrentAdId(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public void storeCurrentAdId(Context context, String key, String adId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, adId).apply();
    }
}
