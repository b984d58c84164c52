/*
 * Handles each incoming Google Cloud Messaging intent on the IntentService worker thread and, for
 * ordinary messages, posts a system notification. The user session is checked first, and messages
 * that arrive while logged out are dropped. The message type reported by GoogleCloudMessaging
 * selects the branch, and only the "gcm" type builds a notification. Its text comes from the
 * "message" extra, and tapping it opens MainActivity in a new task. Both the early return and the
 * normal end call GcmBroadcastReceiver.completeWakefulIntent to release the wake lock held for
 * this intent.
 */
package com.peldarel.ghcdroid.pushnotifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import account.GhcAccountManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.sponsokdo.R;

public class GcmIntentService extends IntentService {

    private NotificationManager mNotificationManager;
    private GhcAccountManager session;

    public GcmIntentService() {
        // The name passed to IntentService is used for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("GCM", "Recibida notificacion");

        /* Obteniendo session del usuario */
        session = GhcAccountManager.getInstance(this);
        // The wake lock must also be released on this path, because the method returns before
        // reaching the release call at the end.
        if(!session.isLoggedIn()) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        Bundle extras = intent.getExtras();

        GoogleCloudMessaging.getInstance(this);
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message type is ignored.
             **/
            if ("send_error".equals(messageType)) {
                new StringBuilder("Send error: ").append(extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                new StringBuilder("Deleted messages on server: ").append(extras.toString());
            // If it's a regular GCM message, do some work.
            } else if ("gcm".equals(messageType)) {
                // Post notification of received message.

                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                String msg = "";
                // msg stays empty when the key is absent, so the notification then shows only its
                // title.
                if(extras != null && extras.containsKey("message"))
                    msg = extras.get("message").toString();

                Intent myIntent = new Intent(this, MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // With request code 0 and no flags, a matching PendingIntent the system already
                // holds is returned as is.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, myIntent, 0);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_notif_logo)
                                .setContentTitle("Gift Hunter Club")
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                // The fixed id 1 makes each new message replace the previous notification instead
                // of adding another one.
                mNotificationManager.notify(1, mBuilder.build());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
