/*
 * Supplies image bytes to the image loader library by opening an HTTP or HTTPS connection for each
 * network image URI. Only the network path of BaseImageDownloader is overridden, so other URI
 * schemes keep the base handling. The response is wrapped in a buffered FlushedInputStream for
 * decoding.
 */
package image.loader;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpImageDownloader extends BaseImageDownloader {

	public static final String TAG = HttpImageDownloader.class.getName();

	public HttpImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected final InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		// A malformed imageUri is logged and rethrown, so the load fails as an I/O error.
		URL url = null;
		try {
			url = new URL(imageUri);
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
			throw e;
		}
		Log.i(TAG, "Cargando imagen con url: " + url);
		
		HttpURLConnection connection;
		// The HTTPS cast only narrows the type; both branches get their connection from
		// url.openConnection(), so the URL's protocol decides the behaviour.
		if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
			connection = (HttpsURLConnection) url.openConnection();
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		// Timeouts come from the inherited fields connectTimeout and readTimeout, and are set
		// before connecting.
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.connect();
		// Closing the returned stream is left to the caller.
		return new FlushedInputStream(new BufferedInputStream(connection.getInputStream()));
	}
}
