/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which no registry serves here.
 * register hands out a registration id computed from the sender id and the app's package, so the
 * same app and sender always get the same id. A message reaches the app as the broadcast
 * com.google.android.c2dm.intent.RECEIVE with its data as extras (see README).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		String key = context.getPackageName() + ":" + senderIds[0];
		return "APA91b" + Integer.toHexString(key.hashCode());
	}

	/** The message type of a received intent: its "message_type" extra, "gcm" when it has none. */
	public String getMessageType(Intent intent) {
		if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
