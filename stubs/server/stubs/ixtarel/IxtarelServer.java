/*
 * Stand-in for the two servers of the surveys SDK (com.ixtarel.sdk), on one port of 127.0.0.1:
 * the offers server (https://api.ixtarel.com, GET /v2/offers) and the weekly-surveys server
 * (https://www.surveys-app.example, /api/v1/weeklySurveys/...). network.ApiClient reaches it through
 * the system properties ixtarel.offers.url and ixtarel.surveys.url (set both to url()).
 * State: publisher credentials, the offer catalogue of offers.json beside this file, survey clients,
 * profiles by client id and user id, 6-digit codes with their tokens, and the outbox of the e-mails
 * that carry the codes.
 */
package stubs.ixtarel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxtarelServer {

	static final String OFFERS_FILE = "stubs/server/stubs/ixtarel/offers.json";
	static final String SURVEYS = "/api/v1/weeklySurveys/";
	/** The surveys panel's own country, which profiles carry on the way out. */
	static final String COUNTRY = "ES";
	static final String[] PROFILE_FIELDS = { "first_name", "last_name", "email", "gender", "zip",
			"birthyear", "education_level", "occupation", "phone", "address" };

	/** api_key to api_secret of the offers server's publishers. */
	public final Map<String, String> publishers = Collections.synchronizedMap(new HashMap<String, String>());
	/** Client id to secret of the surveys server's clients. */
	public final Map<String, String> clients = Collections.synchronizedMap(new HashMap<String, String>());
	/** Profiles by "clientId/userId". */
	public final Map<String, JSONObject> profiles = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	/** Sent e-mails: { address, code }. */
	public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());
	/** Token to { profile key, code }. */
	private final Map<String, String[]> tokens = new HashMap<String, String[]>();
	private final JSONArray offers;
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	private IxtarelServer() throws IOException, JSONException {
		offers = new JSONArray(new String(Files.readAllBytes(Paths.get(OFFERS_FILE)), StandardCharsets.UTF_8));
	}

	public static IxtarelServer start() throws IOException, JSONException {
		IxtarelServer stub = new IxtarelServer();
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status;
		String body;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/v2/offers")) {
				JSONArray list = offers(exchange.getRequestURI().getRawQuery());
				status = list == null ? 401 : 200;
				body = list == null ? new JSONObject().put("error", "invalid api_key or api_secret").toString()
						: list.toString();
			} else if (path.startsWith(SURVEYS)) {
				JSONObject reply = surveys(exchange, path.substring(SURVEYS.length()).split("/"));
				status = reply.getJSONObject("meta").getInt("status");
				body = reply.toString();
			} else {
				status = 404;
				body = "{}";
			}
		} catch (JSONException e) {
			status = 400;
			body = "{\"meta\":{\"status\":400,\"message\":\"bad request\"}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The publisher's offers in the asked category (all for ""), or null for bad credentials. */
	private JSONArray offers(String query) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		String secret = publishers.get(params.get("api_key"));
		if (secret == null || !secret.equals(params.get("api_secret"))) {
			return null;
		}
		String category = params.containsKey("category") ? params.get("category") : "";
		JSONArray list = new JSONArray();
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			if (category.isEmpty() || offer.getJSONArray("categories").toString().contains("\"" + category + "\"")) {
				// conversions come from advertisers, which this stand-in has none of
				list.put(new JSONObject(offer.toString()).put("completed", 0));
			}
		}
		return list;
	}

	private JSONObject surveys(HttpExchange exchange, String[] parts) throws IOException, JSONException {
		String client = client(exchange.getRequestHeaders().getFirst("Authorization"));
		if (client == null) {
			return reply(401, "invalid client credentials", null);
		}
		String method = exchange.getRequestMethod();
		if (parts.length == 3 && parts[0].equals("registered") && method.equals("GET")) {
			return profiles.containsKey(ownKey(client, parts[1], parts[2])) ? reply(200, "registered", null)
					: reply(401, "not registered", null);
		}
		if (parts.length == 3 && parts[0].equals("token") && method.equals("GET")) {
			String key = ownKey(client, parts[1], parts[2]);
			JSONObject profile = profiles.get(key);
			if (profile == null) {
				return reply(401, "not registered", null);
			}
			dropTokens(key);
			String token = UUID.randomUUID().toString().replace("-", "");
			String code = String.format("%06d", random.nextInt(1000000));
			tokens.put(token, new String[] { key, code });
			outbox.add(new String[] { profile.getString("email"), code });
			return reply(200, "code sent", new JSONObject().put("token", token));
		}
		if (parts.length == 2 && method.equals("POST")) {
			String key = ownKey(client, parts[0], parts[1]);
			if (key == null) {
				return reply(401, "wrong client", null);
			}
			if (profiles.containsKey(key)) {
				return reply(409, "already registered", null);
			}
			profiles.put(key, profile(exchange));
			return reply(200, "created", null);
		}
		if (parts.length == 2 && method.equals("GET")) {
			String[] entry = tokens.get(parts[0]);
			if (entry == null || !entry[1].equals(parts[1]) || !entry[0].startsWith(client + "/")) {
				return reply(401, "wrong code", null);
			}
			JSONObject profile = new JSONObject(profiles.get(entry[0]).toString()).put("country", COUNTRY);
			return reply(200, "ok", new JSONArray().put(profile));
		}
		String[] entry = parts.length == 1 ? tokens.get(parts[0]) : null;
		if (entry == null || !entry[0].startsWith(client + "/")) {
			return reply(401, "unknown token", null);
		}
		if (method.equals("PUT")) {
			profiles.put(entry[0], profile(exchange));
			return reply(200, "updated", null);
		}
		if (method.equals("DELETE")) {
			profiles.remove(entry[0]);
			dropTokens(entry[0]);
			return reply(200, "deleted", null);
		}
		return reply(405, "method not allowed", null);
	}

	/** The client id of valid Basic credentials, else null. */
	private String client(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
				.split(":", 2);
		return pair.length == 2 && pair[1].equals(clients.get(pair[0])) ? pair[0] : null;
	}

	/** The profile key, or null when the path names another client than the caller. */
	private static String ownKey(String client, String clientId, String userId) {
		return client.equals(clientId) ? clientId + "/" + userId : null;
	}

	/** The body's profile fields; the required ones (all but the last four) must be there. */
	private static JSONObject profile(HttpExchange exchange) throws IOException, JSONException {
		JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject profile = new JSONObject();
		for (int i = 0; i < PROFILE_FIELDS.length; i++) {
			String field = PROFILE_FIELDS[i];
			profile.put(field, i < 6 ? body.get(field) : body.optString(field, ""));
		}
		return profile;
	}

	private void dropTokens(String key) {
		tokens.values().removeIf(entry -> entry[0].equals(key));
	}

	private static JSONObject reply(int status, String message, Object result) throws JSONException {
		JSONObject reply = new JSONObject().put("meta", new JSONObject().put("status", status).put("message", message));
		return result == null ? reply : reply.put("result", result);
	}
}
