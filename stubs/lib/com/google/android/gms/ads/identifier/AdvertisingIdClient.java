package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier needs the
 * Play services app and AndroidX). Like a device without Play services it has no id and throws,
 * until a host or a test gives it one through {@link #setAdvertisingIdInfo}.
 */
public class AdvertisingIdClient {

    private static volatile Info info;

    /** Sets the id this device reports; null for none. */
    public static void setAdvertisingIdInfo(Info value) {
        info = value;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (info == null) {
            throw new IOException("Google Play services is not available");
        }
        return info;
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
