package stubs.engage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers of the ads SDK (com.valdedex.engage), one HTTP server on 127.0.0.1 with
 * a free port and in-memory state:
 * - the ad server: the ad lists (POST v4/list/banners, interstitials, videos and v3/list/offerwall)
 *   answer the offers of that type from offers.json beside this file to the apps it lists (none to
 *   other apps), banners only of the size asked for; a profile without appId is refused (400). v4/completions answers the completed
 *   offers of the profile's userId, recorded by {@link #complete}. v3/native gives the page of a
 *   native ad or of the offerwall; creatives and click targets are plain pages;
 * - the analytics collector (POST events) keeps each event it receives;
 * - the advertiser's conversion endpoint (GET conversion?offer=ID&...) keeps each request and
 *   answers 200 for a known offer, 404 for an offer it does not know.
 * {@link #start} points the SDK's settings engage.server.url and engage.analytics.url at it.
 */
public final class EngageServer {

    private static final String[] TYPES = {"banners", "interstitials", "offerwall", "videos"};
    private static EngageServer instance;
    private final HttpServer server;
    private final JSONObject offers;
    private final Map<String, JSONArray> completions = new HashMap<String, JSONArray>();
    private int sids;
    /** The bodies of the list and completion calls, in order. */
    public final List<JSONObject> profiles = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The analytics events received. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The query strings of the conversions received. */
    public final List<String> conversions = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized EngageServer start() throws IOException, JSONException {
        if (instance == null) {
            instance = new EngageServer();
        }
        System.setProperty("engage.server.url", instance.url());
        System.setProperty("engage.analytics.url", instance.url() + "events");
        return instance;
    }

    private EngageServer() throws IOException, JSONException {
        offers = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubs/engage/offers.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    answer(exchange, 400, "text/plain", e.getMessage());
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Records that the user completed an offer of the placement trackId, earning reward. */
    public synchronized void complete(String userId, String trackId, int reward) throws JSONException {
        if (!completions.containsKey(userId)) {
            completions.put(userId, new JSONArray());
        }
        completions.get(userId).put(new JSONObject().put("sid", "s" + (++sids)).put("trackId", trackId).put("reward", reward));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        if (path.startsWith("/v4/list/") || path.startsWith("/v3/list/")) {
            JSONObject profile = new JSONObject(body);
            profiles.add(profile);
            if (!profile.has("appId")) {
                answer(exchange, 400, "text/plain", "appId missing");
                return;
            }
            JSONArray list = new JSONArray();
            JSONArray all = offers.getJSONArray(path.substring(path.lastIndexOf('/') + 1));
            boolean known = offers.getJSONArray("apps").toString().contains(JSONObject.quote(profile.getString("appId")));
            for (int i = 0; known && i < all.length(); i++) {
                JSONObject offer = new JSONObject(all.getJSONObject(i).toString());
                if (offer.has("width") && (offer.getInt("width") != profile.optInt("width")
                        || offer.getInt("height") != profile.optInt("height"))) {
                    continue;
                }
                for (String key : new String[] {"adUrl", "adClickUrl"}) {
                    if (offer.has(key)) {
                        offer.put(key, url() + offer.getString(key).substring(1));
                    }
                }
                list.put(offer);
            }
            JSONObject answer = new JSONObject().put("info", new JSONObject().put("offerCount", list.length())).put("offers", list);
            answer(exchange, 200, "application/json", answer.toString());
        } else if (path.equals("/v4/completions")) {
            JSONObject profile = new JSONObject(body);
            profiles.add(profile);
            JSONArray done = completions.get(profile.optString("userId"));
            answer(exchange, 200, "application/json", new JSONObject().put("completions", done == null ? new JSONArray() : done).toString());
        } else if (path.equals("/v3/native")) {
            Map<String, String> params = params(query);
            StringBuilder page = new StringBuilder("<html><body><script>location.href='r1nativecall://initialize';</script>");
            JSONArray all = offers.getJSONArray(TYPES[Integer.parseInt(params.get("type"))]);
            for (int i = 0; i < all.length(); i++) {
                JSONObject offer = all.getJSONObject(i);
                page.append("<p><a href='").append(url()).append(offer.getString("adClickUrl").substring(1))
                        .append("#openextwin'>").append(offer.optString("title", offer.getString("adId"))).append("</a></p>");
            }
            answer(exchange, 200, "text/html", page.append("</body></html>").toString());
        } else if (path.startsWith("/creative/") || path.startsWith("/click/")) {
            answer(exchange, 200, "text/html", "<html><body><p>" + path.substring(path.lastIndexOf('/') + 1)
                    + "</p><a href='mraid://open?url=" + url() + "click/" + path.substring(path.lastIndexOf('/') + 1) + "'>open</a> <a href='mraid://close'>close</a></body></html>");
        } else if (path.equals("/events")) {
            events.add(new JSONObject(body));
            answer(exchange, 200, "application/json", "{}");
        } else if (path.equals("/conversion")) {
            String offer = params(query).get("offer");
            conversions.add(query);
            for (String type : TYPES) {
                JSONArray all = offers.getJSONArray(type);
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("adId").equals(offer)) {
                        answer(exchange, 200, "text/plain", "ok");
                        return;
                    }
                }
            }
            answer(exchange, 404, "text/plain", "unknown offer");
        } else {
            answer(exchange, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
