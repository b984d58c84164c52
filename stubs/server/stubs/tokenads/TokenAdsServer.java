package stubs.tokenads;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TokenAds video offers server (TokenAdsJacksonSpringAndroidSpiceService's
 * serverUrl, https://www.tokenads.example/api), an ad network that can't be had here. A JDK
 * HttpServer on 127.0.0.1 answers GET /api/offers?aid=&lt;device&gt;&amp;cid=&lt;campaign&gt; with the
 * campaign's offers from tokenads.json next to this file (none for an unknown campaign), and keeps
 * the device ids it was asked for.
 */
public class TokenAdsServer {

	private final ObjectMapper json = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;
	private final String host;
	private final List<String> aids = new ArrayList<String>();

	private TokenAdsServer() throws IOException {
		InputStream in = TokenAdsServer.class.getResourceAsStream("tokenads.json");
		data = in != null ? json.readTree(in) : json.readTree(new File("stubs/server/stubs/tokenads/tokenads.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host = "//127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/api/offers", this::handle);
		server.start();
	}

	/** Starts a server on a free port. */
	public static TokenAdsServer start() {
		try {
			return new TokenAdsServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The base URL, ending in "/api", for the system property ghcdroid.tokenads.url. */
	public String url() {
		return "http:" + host + "api";
	}

	public void stop() {
		server.stop(0);
	}

	/** The device ids (aid) of the offer requests, oldest first. */
	public synchronized List<String> aids() {
		return new ArrayList<String>(aids);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String aid = query.getOrDefault("aid", "");
		aids.add(aid);
		ObjectNode result = data.get("app").deepCopy();
		result.put("sessionId", UUID.randomUUID().toString()).put("offersUTC", System.currentTimeMillis());
		ArrayNode offers = json.createArrayNode();
		for (JsonNode o : data.get("campaigns").path(query.getOrDefault("cid", ""))) {
			offers.addObject().put("title", o.get("title").asText()).put("thumbnail", host + o.get("thumbnail").asText())
					.put("url", "http:" + host + o.get("url").asText().replace("{aid}", aid));
		}
		result.put("offersCount", offers.size()).set("offers", offers);
		byte[] out = json.writeValueAsBytes(result);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
