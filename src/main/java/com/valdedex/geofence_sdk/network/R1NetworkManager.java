package com.valdedex.geofence_sdk.network;

import com.valdedex.geofence_sdk.event.R1EventManager;
import com.valdedex.geofence_sdk.log.OutputLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the queued transition events to the geofence backend as one JSON array, off the main
 * thread and one request at a time. Sent events leave the queue; on failure they stay for the
 * next call. The backend's address is the setting valdedex.geofence.url (no default is known).
 */
public class R1NetworkManager {

    public static final String BACKEND_URL_PROPERTY = "valdedex.geofence.url";

    private static R1NetworkManager mInstance;

    private static OutputLogger logger = new OutputLogger(R1NetworkManager.class.getName());

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized R1NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new R1NetworkManager();
        }
        return mInstance;
    }

    public void processRequest() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendEvents();
            }
        });
    }

    private void sendEvents() {
        String url = System.getProperty(BACKEND_URL_PROPERTY);
        ArrayList<JSONObject> events = R1EventManager.getInstance().getEventList();
        if (url == null || events.isEmpty()) {
            logger.info("Events kept: " + events.size());
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(new JSONArray(events).toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 == 2) {
                R1EventManager.getInstance().removeEvents(events);
            } else {
                logger.error("Events not sent: HTTP " + code);
            }
        } catch (IOException e) {
            logger.error("Events not sent: " + e);
        }
    }
}
