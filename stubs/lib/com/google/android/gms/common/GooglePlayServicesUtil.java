package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the real AAR needs the Play services
 * app and AndroidX). Only the members called. The device is taken to have Play services.
 */
public final class GooglePlayServicesUtil {

    /** ConnectionResult.SUCCESS */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** A plain dialog that names the error code. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
