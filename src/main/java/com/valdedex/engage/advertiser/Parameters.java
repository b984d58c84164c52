/*
 * Resolves the address that the advertiser ping is sent to and carries it between components as a
 * Parcelable. The constructor resolves it at once: first from a JVM system property, then from the
 * R1_ENGAGE_OFFER_URL entry in the app's manifest meta-data. The single string field is all that
 * is written to or read from a Parcel, and getUrl returns it. The value stays null when neither
 * source supplies one.
 */
package com.valdedex.engage.advertiser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Parameters implements Parcelable {

    private static final String TAG = Parameters.class.getSimpleName();
    private String customUrl;

    public Parameters(Context context) {
        init(context);
    }

    /**
     * Each step runs only while customUrl is still null, so calling init again after a value is
     * found changes nothing.
     */
    public void init(Context context) {

        // The setting engage.offer.url (system property) points the ping elsewhere, e.g. at a stand-in.
        if (customUrl == null) customUrl = System.getProperty("engage.offer.url");
        if (customUrl == null) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;

            try {
                if (packageManager != null) {
                    applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                }
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    Object offerUrl = applicationInfo.metaData.get("R1_ENGAGE_OFFER_URL");
                    if (offerUrl != null) {
                        // String.valueOf turns a non-string meta-data value, such as a number,
                        // into text, and trim drops surrounding spaces.
                        customUrl = String.valueOf(offerUrl).trim();
                    }
                }

            } catch (Exception e) {
                // Any lookup failure, such as the package not being found, is only logged and
                // leaves customUrl null.
                Log.e(TAG, "Init R1_ENGAGE_OFFER_URL error: " + e.getMessage());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here must match the single readString in the Parcel
        // constructor, in order and in count.
        dest.writeString(customUrl);
    }

    public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
        public Parameters createFromParcel(Parcel in) {
            return new Parameters(in);
        }

        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };

    private Parameters(Parcel in) {
        customUrl = in.readString();
    }

    public String getUrl() {
        return customUrl;
    }
}
