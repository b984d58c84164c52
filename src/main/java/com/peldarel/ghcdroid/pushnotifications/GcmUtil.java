/*
 * Registers the app with Google Cloud Messaging, keeps the registration ID in private shared
 * preferences and sends it to the app's server. register first checks that Google Play Services is
 * available, then reads a stored ID that is accepted only if it was saved under the current app
 * versionCode. It then starts an AsyncTask; when no ID is stored, it does so only if no task is
 * already running. The task calls GoogleCloudMessaging.register with retries and exponential
 * backoff, posts the ID through the MainActivity's SpiceManager, and saves the ID together with
 * the version.
 */
package com.peldarel.ghcdroid.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.api.model.ApiGcmInfo;

import java.io.IOException;
import java.util.Random;

import app.request.PostGcmInfoRequest;

public final class GcmUtil {

    /*
     * Registration Google
     */
    private GoogleCloudMessaging gcmClient;
    /**
     * Written by register on the calling thread and overwritten by the background task after each
     * successful registration.
     */
    private String registrationId;
    /**
     * Shared by all instances to add up to 999 ms of random jitter to the first retry delay.
     */
    private static final Random random = new Random();

    private String senderId;
    private MainActivity activity;

    /**
     * Non-null while a registration task is running; onPostExecute and onCancelled reset it so a
     * later register call can start a new one.
     */
    private AsyncTask registerTask;

    public GcmUtil(MainActivity activity) {
        this.activity = activity;
    }

    /*
     * Register the application with GCM.
     */
    public final boolean register(String senderId) {
        // Returns true only when a valid stored ID exists. In every other case it returns false,
        // including when Play Services is missing.
        Log.i("GcmUtil", "register");

        this.senderId = senderId;

        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // 0 means Google Play Services is available
        boolean supported = statusCode == 0;
        if (!supported) {
            // A user-recoverable error is not logged here, but both kinds of failure end in the
            // same false return below.
            if (!GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
                Log.i("GcmUtil", "This device is not supported.");
            }
        }
        if (!supported) {
            Log.i("GcmUtil", "No valid Google Play Services APK found.");
            return false;
        }

        gcmClient = GoogleCloudMessaging.getInstance(activity);

        // Reuse a stored registration ID if it is still valid for this app version.
        registrationId = getRegistrationId(activity);
        // Even with a valid cached ID a new background registration starts, which resends the ID
        // to the server and refreshes the stored copy.
        if (!TextUtils.isEmpty(registrationId)) {
            registerInBackground();
            Log.i("GcmUtil", registrationId);
            return true;
        } else {
            // No ID is available yet, so false is returned; the ID becomes usable only after the
            // task stores it.
            if (registerTask == null) {
                registerInBackground();
            }
            return false;
        }

    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        registerTask = new AsyncTask() {
            String statusMessage = "";

            @Override
            protected final Object doInBackground(Object... params) {
                return registerWithRetries();
            }

            private Boolean registerWithRetries() {
                // The first delay is 2000 ms plus 0 to 999 ms, for example 2500. Each IOException
                // doubles it, giving 2500, 5000, 10000 and 20000 ms. With 5 attempts there are at
                // most four sleeps, totalling 37.5 s in that example.
                long backoff = random.nextInt(1000) + GcmUtil.BACKOFF_MILLI_SECONDS;
                // Cancellation is only checked before each attempt, so a registration already in
                // progress is not interrupted.
                for (int i = 1; i <= GcmUtil.MAX_ATTEMPTS && !isCancelled(); i++) {
                    Log.d("GcmUtil", "Attempt #" + i + " to register");
                    try {
                        if (gcmClient == null) {

                            gcmClient = GoogleCloudMessaging.getInstance(activity);
                        }

                        registrationId = gcmClient.register(senderId);
                        statusMessage = "Device registered, registration ID=" + registrationId;
                        Log.i("GcmUtil", "registering device (regId = " + registrationId);


                        ApiGcmInfo gcm = new ApiGcmInfo();
                        gcm.setAndroidToken(registrationId);

                        // Enviar id de registro al servidor
                        PostGcmInfoRequest request = new PostGcmInfoRequest(gcm);
                        // The server post is asynchronous and its outcome is only logged by
                        // PostGcmInfoListener. The ID is persisted below even if that post later
                        // fails.
                        activity.getSpiceManager().execute(request, new PostGcmInfoListener());
                        Log.d("GcmUtil", "Dispostivo registrado correctamente en el servidor");

                        // Persist the registration ID - no need to register again.
                        final SharedPreferences prefs = getGcmPreferences(activity);

                        // Saving the versionCode lets getRegistrationId reject this ID after an
                        // app upgrade.
                        int appVersion = getAppVersion(activity);
                        Log.i("GcmUtil", "Saving regId on app version " + appVersion);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("registration_id", registrationId);
                        editor.putInt("appVersion", appVersion);
                        editor.commit();

                        // Success!
                        return Boolean.TRUE;
                    } catch (IOException e) {
                        Log.e("IOException", e.getMessage());
                        statusMessage = "Error :" + e.getMessage();
                        // After the last attempt the loop exits without sleeping.
                        if (i == MAX_ATTEMPTS) {
                            break;
                        }
                        try {
                            Log.d("GcmUtil", "Sleeping for " + backoff + " ms before retry");
                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {
                            // Restore the interrupt flag.
                            Log.d("GcmUtil", "Thread interrupted: abort remaining retries!", e1);
                            // While the flag stays set, later Thread.sleep calls throw at once, so
                            // the remaining retries run without any delay.
                            Thread.currentThread().interrupt();
                        }
                        // increase backoff exponentially
                        backoff *= 2L;
                    } catch (Exception e) {
                        // Non-IO failures neither sleep nor grow the backoff, so the next attempt
                        // follows immediately.
                        Log.e("GcmUtil", "Exception", e);
                        statusMessage = "Error :" + e;
                    }
                }
                // Reached after MAX_ATTEMPTS failures or when the task was cancelled.
                return Boolean.FALSE;
            }

            @Override
            protected final void onPostExecute(Object obj) {
                Boolean result = (Boolean) obj;
                Log.i("GcmUtil", statusMessage + "\n");
                result.booleanValue();
                // onPostExecute runs on the main thread, so this reset does not race with
                // register.
                registerTask = null;
            }

            @Override
            protected final void onCancelled() {
                super.onCancelled();
                registerTask = null;
            }

        }.execute(null, null, null);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        // Reads from the same preferences file that registerWithRetries writes.
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (TextUtils.isEmpty(registrationId)) {
            Log.i("GcmUtil", "Registration not found.");
            return "";
        }
        // A registration ID stored under another app version is not reused.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("GcmUtil", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Any lookup failure becomes an unchecked RuntimeException, which propagates into register or
     * into the background task.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's GCM {@code SharedPreferences}.
     */
    public static SharedPreferences getGcmPreferences(Context context) {
        // The file name is the package name plus ".GCM" and the mode is private, so stored IDs are
        // kept apart from the app's other preferences.
        return context.getSharedPreferences(context.getPackageName() + ".GCM",
                Context.MODE_PRIVATE);
    }

    /**
     * Upper bound on register calls per background task, counting the first call.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base retry delay in milliseconds before jitter and doubling.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    /**
     * Both callbacks only log, so a server-side failure is neither retried nor reported to the
     * caller.
     */
    final class PostGcmInfoListener implements RequestListener {

        @Override
        public final void onRequestSuccess(Object data) {
            Log.i("GcmUtil", "PostGcmInfo - Success");
        }

        @Override
        public final void onRequestFailure(SpiceException error) {
            Log.e("GcmUtil", "PostGcmInfoRequestListener.onRequestFailure() "
                    + error.getLocalizedMessage());
        }
    }


}
