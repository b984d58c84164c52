package com.valdedex.engage.advertiser;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, sent with the conversion ping when there is no advertising id.
 */
final class DeviceData {

    private final Context context;

    private DeviceData(Context context) {
        this.context = context.getApplicationContext();
    }

    static DeviceData getInstance(Context context) {
        return new DeviceData(context);
    }

    String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
