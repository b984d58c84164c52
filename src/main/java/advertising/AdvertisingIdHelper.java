package advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, read from Google Play services. R1ProfileInfo and
 * R1AdvertiserClient ask for it off the main thread and fall back to the Android id when this
 * throws (no Play services) or returns null.
 */
public final class AdvertisingIdHelper {

    public static AdInfo getAdInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info == null ? null : new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }

    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdInfo(String id, boolean limitAdTracking) {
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
