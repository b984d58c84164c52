/*
 * Turns a Play services geofencing broadcast into SDK events. The transition is reduced to Enter
 * or Exit, and each triggering geofence is looked up in R1GeofenceManager's store by its request
 * id. Each geofence found is reported, in a fixed order, to the host log listener, the event
 * queue, the network sender, a local notification and the host's geofence listener.
 */
package com.valdedex.geofence_sdk.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.valdedex.geofence_sdk.R1GeofenceSDKManager;
import com.valdedex.geofence_sdk.event.R1EventManager;
import com.valdedex.geofence_sdk.log.OutputLogger;
import com.valdedex.geofence_sdk.log.R1LogEvent;
import com.valdedex.geofence_sdk.network.R1NetworkManager;

/**
 * Receives the Play services transitions (action R1GeofenceRequester.GEOFENCE_RECEIVER_KEY) and
 * handles each as a beacon region event is handled: log, queue and send, notify, tell the
 * listener. Geofences no longer in the store are skipped.
 */
public class R1GeofenceReceiver extends BroadcastReceiver {

    private static OutputLogger logger = new OutputLogger(R1GeofenceReceiver.class.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An error event carries no usable transition, so nothing at all is reported for it.
        if (event.hasError()) {
            logger.error("Geofence transition error");
            return;
        }
        // Any transition code other than enter, such as dwell, is reported as Exit.
        boolean entered = event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER;
        String transition = entered ? "Enter" : "Exit";
        for (Geofence geofence : event.getTriggeringGeofences()) {
            R1Geofence r1Geofence = R1GeofenceManager.getInstance().getR1Geofence(geofence.getRequestId());
            if (r1Geofence == null) {
                continue;
            }
            R1GeofenceSDKManager.getInstance().getLogEventListener().onLogEventReceived(
                    new R1LogEvent("Transition", transition + " Fired:", r1Geofence.getName()));
            // Queued before processRequest, so the background send that follows finds this event
            // in the list.
            R1EventManager.getInstance().addEventToList(transition, r1Geofence.getId(), event.getTriggeringLocation());
            // Returns at once; the send runs on the network manager's single worker thread.
            R1NetworkManager.getInstance().processRequest();
            R1LocalNotification.getInstance().sendNotification(r1Geofence.getId(), transition, r1Geofence.getName());
            R1GeofenceSDKManager.R1GeofenceListener listener = R1GeofenceSDKManager.getInstance().getR1GeofenceListener();
            // With no listener set, the geofence is still logged, queued and notified, just not
            // passed to the host.
            if (listener != null && entered) {
                listener.onR1GeofenceEntry(r1Geofence);
            } else if (listener != null) {
                listener.onR1GeofenceExit(r1Geofence);
            }
        }
    }
}
