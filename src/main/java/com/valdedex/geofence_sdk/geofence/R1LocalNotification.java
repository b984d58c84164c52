/*
 * Posts a system notification for a geofence transition, using the context held by the SDK
 * manager. On Android 8.0 and later a channel is created first, because notifications there must
 * belong to one.
 */
package com.valdedex.geofence_sdk.geofence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.valdedex.geofence_sdk.R1GeofenceSDKManager;

/**
 * Posts one notification per geofence, telling its name and the transition.
 */
public class R1LocalNotification {

    private static final String CHANNEL_ID = "r1_geofence";

    private static R1LocalNotification mInstance;

    public static synchronized R1LocalNotification getInstance() {
        if (mInstance == null) {
            mInstance = new R1LocalNotification();
        }
        return mInstance;
    }

    public void sendNotification(String geofenceId, String transition, String name) {
        Context context = R1GeofenceSDKManager.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Geofences", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_map).setContentTitle(name).setContentText(transition).setAutoCancel(true);
        // The id comes from the geofence id's hash, so a later transition of the same geofence
        // replaces its earlier notification instead of adding one.
        manager.notify(geofenceId.hashCode(), builder.build());
    }
}
