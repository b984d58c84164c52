/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (the real AAR needs the Play services
 * app and AndroidX): on this host the services count as installed and up to date.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** ConnectionResult.SUCCESS */
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}

	/** SERVICE_MISSING (1), SERVICE_VERSION_UPDATE_REQUIRED (2) and SERVICE_DISABLED (3) can be resolved by the user. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3;
	}

	/** A plain dialog that names the error code. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
