package com.valdedex.engage.mraid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.valdedex.engage.utils.R1EngageLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * The creative's storePicture and createCalendarEvent commands. The picture goes to the app's own
 * pictures folder, so no storage permission is needed. The calendar parameters are taken as the
 * plain MRAID event fields description, location and summary; the user completes the event in the
 * calendar app.
 */
final class R1MraidDeviceNativeController {

	static void downloadAndStorePicture(final Context appContext, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = appContext.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
					String name = Uri.parse(url).getLastPathSegment();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(new File(dir, name == null ? "picture" : name));
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					R1EngageLogger.info("R1MraidDeviceNativeController", "storePicture failed: " + e);
				}
			}
		}).start();
	}

	static void createAndLoadCalendar(Context context, HashMap<String, String> params) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, params.get("description"))
				.putExtra(CalendarContract.Events.EVENT_LOCATION, params.get("location"))
				.putExtra(CalendarContract.Events.DESCRIPTION, params.get("summary"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
