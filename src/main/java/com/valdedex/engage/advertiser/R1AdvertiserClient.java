/*
 * Sends a one-time HTTP GET ping when signalGoalReached is called, unless a "sent" flag in shared
 * preferences already records a success. The ping runs in an AsyncTask that builds the query from
 * Parameters, the Google advertising id and OS details. On HTTP 200, onPostExecute stores the
 * flag. Otherwise it posts a delayed RETRY_MSG, and the Handler answers it by calling update
 * again. The retry counter and the doubling delay live in the singleton and are shared between
 * these callbacks.
 */
package com.valdedex.engage.advertiser;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.HttpURLConnection;
import java.net.URL;

public class R1AdvertiserClient {

    private static final String TAG = "[Engage] Advertiser Client";
    private static final int WAIT_TIMEOUT = 10 * 1000; // milliseconds
    private static final int MAX_RETRIES = 2;
    /**
     * The same 10 second value is used for both the connect timeout and the read timeout.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int RETRY_MSG = 1;
    /**
     * Delay trace for one signal: the first failure waits 3000 ms and doubles delay to 6000. The
     * second failure waits 6000 ms and sets delay to 12000. After the third failure tryCounter is
     * 2, so both values reset. That gives at most one attempt plus two retries.
     */
    private static final int DEFAULT_RETRY_DELAY = 3 * 1000;
    private int tryCounter;
    private int delay = DEFAULT_RETRY_DELAY;
    private Context context;
    private static R1AdvertiserClient instance;
    private String url;
    private Parameters parameters;
    private SendInformationTask sendInformationTask;
    // Retries a failed send until MAX_RETRIES is reached
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RETRY_MSG:
                    if (tryCounter < MAX_RETRIES) {
                        tryCounter++;
                        update();
                    }
                    break;
            }
        }
    };


    private R1AdvertiserClient(Context context) {
        this.context = context;
        this.parameters = new Parameters(context);
    }

    /**
     * The first Context passed is kept for the singleton's whole life; later calls ignore their
     * argument.
     */
    public static R1AdvertiserClient getInstance(Context context) {
        if (instance == null) {
            instance = new R1AdvertiserClient(context);
        }
        return instance;
    }

    private void release() {
        if (handler != null) {
            handler.removeMessages(RETRY_MSG);
        }
        instance = null;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void update() {
        if (context != null) {
            // A task that is pending or running blocks a new one, so repeated signals during a
            // send do not stack requests.
            if (sendInformationTask == null || sendInformationTask.getStatus() == AsyncTask.Status.FINISHED) {
                sendInformationTask = new SendInformationTask();
                // Above API 10 the thread pool executor is chosen so the ping runs in parallel
                // rather than on the serial default executor.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    sendInformationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    sendInformationTask.execute();
                }
            }
        }
    }

    /**
     * This runs inside doInBackground, which matters because getAdvertisingIdInfo blocks and may
     * not be called on the main thread.
     */
    private String getUrl() {
        // If no URL was configured, new StringBuilder(null) throws a NullPointerException;
        // doInBackground catches it and treats it as a failed send.
        StringBuilder urlBuilder = new StringBuilder(parameters.getUrl());
        urlBuilder.append(String.format(R1Defines.SERVER_URL_PARAMS, Uri.encode("3.1")));
        // The Android id is only sent when no advertising id is available
        boolean addAndroidId = true;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                String adInfoAdvertisingId = info.getId();
                boolean isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                // adTracking is the inverse of the limit flag: a user who limits ad tracking is
                // sent as false.
                urlBuilder.append("&adTracking=").append(Uri.encode(String.valueOf(!isLimitAdTrackingEnabled)));
                urlBuilder.append("&aid=").append(Uri.encode(adInfoAdvertisingId));
                addAndroidId = false;
            }
        } catch (Throwable e) {
            Log.i("TAG", "No correct google play service");
        }
        urlBuilder.append("&origin=sdk");
        urlBuilder.append("&osName=").append(Uri.encode("Android"));
        urlBuilder.append("&osVersion=").append(Uri.encode(String.valueOf(android.os.Build.VERSION.RELEASE)));
        if (addAndroidId && !TextUtils.isEmpty(DeviceData.getInstance(context).getAndroidId())) {
            urlBuilder.append("&androidid=").append(Uri.encode(DeviceData.getInstance(context).getAndroidId()));
        }
        return urlBuilder.toString();
    }

    /**
     * The flag is read on every call, so once a ping succeeds, later calls send nothing until the
     * app's preferences are cleared.
     */
    public void signalGoalReached() {
        SharedPreferences settings = context.getSharedPreferences("com.valdedex.engage.prefs", Context.MODE_PRIVATE);
        boolean sent = settings.getBoolean("sent", false);
        if (!sent) {
            update();
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class SendInformationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(getUrl());
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                httpURLConnection.setReadTimeout(CONNECTION_TIMEOUT);
                httpURLConnection.setRequestMethod("GET");
                int response = httpURLConnection.getResponseCode();
                // Only 200 counts as success; any other status, including other 2xx codes, goes to
                // the retry path.
                if (response == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSent) {
            if (isSent) {
                SharedPreferences prefs = context.getSharedPreferences("com.valdedex.engage.prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sent", true);
                editor.commit();
            } else if (tryCounter < MAX_RETRIES) {
                handler.sendEmptyMessageDelayed(RETRY_MSG, delay);
                delay = delay * 2;
            } else {
                tryCounter = 0;
                delay = DEFAULT_RETRY_DELAY;
            }
        }
    }
}
