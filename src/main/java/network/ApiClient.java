package network;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking HTTP client of the surveys SDK; call it off the UI thread. Method codes: 1 GET, 2 POST,
 * 3 PUT, 4 DELETE. The id and secret travel as HTTP Basic credentials. The response body is
 * returned for every status, 4xx and 5xx too, since callers read the outcome from the body; a
 * transport failure throws.
 */
public class ApiClient {

	/** Each server's origin and the system property that can point it at another one. */
	private static final String[][] HOSTS = {
			{ "https://api.ixtarel.com", "ixtarel.offers.url" },
			{ "https://www.surveys-app.example", "ixtarel.surveys.url" } };

	private static final String[] METHODS = { null, "GET", "POST", "PUT", "DELETE" };

	public ApiClient() {
	}

	public static String request(String url, int method, String id, String secret) throws Exception {
		return requestWithBody(url, method, id, secret, null);
	}

	public static String requestWithBody(String url, int method, String id, String secret,
			JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
		try {
			connection.setRequestMethod(METHODS[method]);
			String credentials = id + ":" + secret;
			connection.setRequestProperty("Authorization", "Basic "
					+ Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String resolve(String url) {
		for (String[] host : HOSTS) {
			String target = System.getProperty(host[1]);
			if (target != null && url.startsWith(host[0])) {
				return target + url.substring(host[0].length());
			}
		}
		return url;
	}
}
