package image.loader;

import android.content.Context;
import android.util.Log;

import at.c_2;

import ax.a_2;
import ax.b_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader that opens the URI with HttpURLConnection, or with HttpsURLConnection when the
 * scheme check reports HTTPS.
 */
public class HttpImageDownloader extends a_2 {

	public static final String TAG = HttpImageDownloader.class.getName();

	public HttpImageDownloader(Context context) {
		super(context, (byte) 0);
	}

	@Override
	protected final InputStream a(String imageUri) throws IOException {
		// A malformed imageUri is only logged here and is not rethrown.
		URL url = null;
		try {
			url = new URL(imageUri);
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		Log.i(TAG, "Cargando imagen con url: " + url);
		
		HttpURLConnection connection;
		if (b_2.a_2.a(imageUri) == b_2.a_2.HTTPS) {
			connection = (HttpsURLConnection) url.openConnection();
			((HttpsURLConnection) connection).connect();
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		// Timeouts come from the inherited fields c and d.
		connection.setConnectTimeout(c);
		connection.setReadTimeout(d);
		return new c_2(new BufferedInputStream(connection.getInputStream()));
	}
}
