package stubs.backoffice;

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
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backoffice, the REST API behind GiftHunterClub
 * (GhcJacksonSpringAndroidSpiceService's serverUrl, https://www.rewards-api.example/api/v1/), which
 * can't be had here. A JDK HttpServer on 127.0.0.1 keeps users, tokens, points, referrals,
 * transactions, orders, the shop, contests and walls in memory, seeded from backoffice.json next to
 * this file, and answers every call with the {meta:{status,message,code}, result} envelope.
 * Dates in the data file are ages: "3h", "2d", "1w", "2m", "1y" before the server starts.
 */
public class BackofficeServer {

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] STATUS = { "Pendiente", "Completado", "En pausa", "Cancelado", "En proceso", "Incidencia" };

	/** A refused call: the HTTP status, and the status the envelope's meta carries. */
	private static final class Refusal extends RuntimeException {
		final int http, status;

		Refusal(int http, int status, String message) {
			super(message);
			this.http = http;
			this.status = status;
		}

		Refusal(int status, String message) {
			this(status, status, message);
		}
	}

	private static final class User {
		int id, sponsor, current, spent, referral, dailyLimit;
		double dailyProgress;
		String username, email, password, country, androidToken, peanutUser;
		LocalDateTime joined;
		ObjectNode preferences;
		JsonNode weekly;
		final List<ObjectNode> transactions = new ArrayList<ObjectNode>();
		final Map<Integer, ObjectNode> orders = new LinkedHashMap<Integer, ObjectNode>();
	}

	private final ObjectMapper json = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;
	private final String root;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final List<String> outbox = new ArrayList<String>();
	private int nextUser, nextOrder = 1;

	private BackofficeServer() throws IOException {
		InputStream in = BackofficeServer.class.getResourceAsStream("backoffice.json");
		data = in != null ? json.readTree(in) : json.readTree(new File("stubs/server/stubs/backoffice/backoffice.json"));
		// The server listens on loopback at a port the system picks, so the base URL changes with
		// each start, unlike the app's backoffice, which sits at one fixed remote address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		for (JsonNode n : data.get("users")) {
			add(n);
		}
		server.createContext("/api/v1/", this::handle);
		server.start();
	}

	/** Starts a server with the seeded state on a free port. */
	public static BackofficeServer start() {
		try {
			return new BackofficeServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The base URL, ending in "/api/v1/", for the system property ghcdroid.api.url. */
	public String url() {
		return root + "api/v1/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The token that POST /android/token kept on the user, or null. */
	public synchronized String androidToken(String username) {
		User u = find(username);
		return u == null ? null : u.androidToken;
	}

	/** The addresses that POST /remind "sent" a reminder to, oldest first. */
	public synchronized List<String> outbox() {
		return new ArrayList<String>(outbox);
	}

	private static LocalDateTime ago(String age) {
		long n = Long.parseLong(age.substring(0, age.length() - 1));
		LocalDateTime now = LocalDateTime.now();
		switch (age.charAt(age.length() - 1)) {
		case 'h':
			return now.minusHours(n);
		case 'd':
			return now.minusDays(n);
		case 'w':
			return now.minusWeeks(n);
		case 'm':
			return now.minusMonths(n);
		default:
			return now.minusYears(n);
		}
	}

	private String abs(JsonNode path) {
		return path.asText().startsWith("http") ? path.asText() : root + path.asText();
	}

	private User add(JsonNode n) {
		JsonNode d = data.get("new_user");
		User u = new User();
		u.id = n.get("id").asInt();
		u.username = n.get("username").asText();
		u.email = n.get("email").asText();
		u.password = n.get("password").asText();
		u.joined = ago(n.path("joined").asText("0d"));
		u.country = n.path("country").asText(d.get("country").asText());
		u.sponsor = n.path("sponsor").asInt();
		u.current = n.path("current").asInt();
		u.spent = n.path("spent").asInt();
		u.referral = n.path("referral").asInt();
		u.weekly = n.has("weekly") ? n.get("weekly") : d.get("weekly");
		u.dailyProgress = n.path("daily_progress").asDouble();
		u.dailyLimit = n.path("daily_limit").asInt(d.get("daily_limit").asInt());
		u.preferences = n.has("preferences") ? (ObjectNode) n.get("preferences").deepCopy() : json.createObjectNode();
		for (JsonNode t : n.path("transactions")) {
			u.transactions.add(json.createObjectNode().put("offerwall", t.get("offerwall").asText())
					.put("offerwall_thumbnail", abs(t.get("thumbnail"))).put("points", t.get("points").asInt())
					.put("date", STAMP.format(ago(t.get("date").asText()))));
		}
		for (JsonNode o : n.path("orders")) {
			order(u, product(o.get("product").asText()), o.get("quantity").asInt(), ago(o.get("date").asText()), o.get("status_code").asInt());
		}
		users.put(u.id, u);
		nextUser = Math.max(nextUser, u.id + 1);
		return u;
	}

	private User find(String nameOrEmail) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(nameOrEmail) || u.email.equalsIgnoreCase(nameOrEmail)) {
				return u;
			}
		}
		return null;
	}

	/** The category and the product with that id, or a 404. */
	private JsonNode[] product(String id) {
		for (JsonNode c : data.get("categories")) {
			for (JsonNode p : c.get("products")) {
				if (p.get("id").asText().equals(id)) {
					return new JsonNode[] { c, p };
				}
			}
		}
		throw new Refusal(404, "Producto no encontrado");
	}

	private int order(User u, JsonNode[] item, int quantity, LocalDateTime date, int status) {
		int id = nextOrder++;
		u.orders.put(id, json.createObjectNode().put("product_name", item[1].get("name").asText())
				.put("product_img", abs(item[0].get("img"))).put("quantity", quantity)
				.put("points", item[1].get("value").asInt() * quantity).put("date", STAMP.format(date))
				.put("status", STATUS[status]).put("status_code", String.valueOf(status)));
		return id;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		ObjectNode envelope = json.createObjectNode();
		ObjectNode meta = envelope.putObject("meta").put("status", 200).put("message", "OK").put("code", 0);
		int http = 200;
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			JsonNode body = in.length == 0 ? json.createObjectNode() : json.readTree(in);
			String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/api/v1".length());
			envelope.set("result", answer(call, body, ex.getRequestHeaders().getFirst("X-Auth-Token")));
		} catch (Refusal r) {
			http = r.http;
			meta.put("status", r.status).put("message", r.getMessage()).put("code", r.status);
		} catch (RuntimeException e) {
			http = 500;
			meta.put("status", 500).put("message", e.toString()).put("code", 500);
		}
		byte[] out = json.writeValueAsBytes(envelope);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(http, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JsonNode answer(String call, JsonNode body, String token) {
		switch (call) {
		case "POST /register":
			return register(body);
		case "POST /login":
			User known = find(body.path("username").asText());
			if (known == null || !known.password.equals(body.path("password").asText())) {
				// 403, not 401: a JDK HttpURLConnection drops the body of a 401 answer to a POST
				throw new Refusal(403, "Usuario o contraseña incorrectos");
			}
			String issued = UUID.randomUUID().toString();
			tokens.put(issued, known.id);
			return json.createObjectNode().put("token", issued);
		case "POST /remind":
			User reminded = find(body.path("email").asText());
			if (reminded == null) {
				throw new Refusal(404, "No existe ningún usuario con ese email");
			}
			outbox.add(reminded.email);
			return null;
		default:
		}
		User me = token == null ? null : users.get(tokens.get(token));
		if (me == null) {
			throw new Refusal(401, "Sesión no válida");
		}
		switch (call) {
		case "POST /logout":
			tokens.remove(token);
			return null;
		case "GET /profile/self":
			return user(me);
		case "POST /profile/update":
			for (String key : new String[] { "first_name", "last_name", "gender", "date", "language" }) {
				if (body.hasNonNull(key)) {
					me.preferences.set(key, body.get(key));
				}
			}
			return me.preferences;
		case "POST /profile/update/password":
			if (!me.password.equals(body.path("password_current").asText())) {
				throw new Refusal(200, 400, "La contraseña actual no es correcta");
			}
			String password = body.path("password").asText();
			if (password.isEmpty() || !password.equals(body.path("password_confirmation").asText())) {
				throw new Refusal(200, 400, "Las contraseñas no coinciden");
			}
			me.password = password;
			return null;
		case "POST /android/token":
			me.androidToken = body.path("androidToken").asText(null);
			return null;
		case "GET /shop/category":
			ObjectNode shop = json.createObjectNode();
			ArrayNode categories = shop.putArray("categories");
			for (JsonNode c : data.get("categories")) {
				categories.addObject().put("id", c.get("id").asInt()).put("name", c.get("name").asText()).put("img", abs(c.get("img")));
			}
			return shop;
		case "POST /shop/order":
			JsonNode[] item = product(body.path("product").asText());
			int quantity = body.path("quantity").asInt();
			if (quantity < 1) {
				throw new Refusal(400, "Cantidad no válida");
			}
			int cost = item[1].get("value").asInt() * quantity;
			if (cost > me.current) {
				throw new Refusal(400, "No tienes puntos suficientes");
			}
			me.current -= cost;
			me.spent += cost;
			return json.createObjectNode().put("order", order(me, item, quantity, LocalDateTime.now(), 0));
		case "GET /contest/referrals":
			return contest(true);
		case "GET /contest/tasks":
			return contest(false);
		case "GET /offerwalls":
			return walls("offerwalls", me);
		case "GET /videowalls":
			return walls("videowalls", me);
		case "POST /offerwalls/peanutlabs/user/create":
			if (me.peanutUser == null) {
				me.peanutUser = me.id + "-" + UUID.randomUUID().toString().substring(0, 8);
			}
			return json.createObjectNode().put("peanut_user", me.peanutUser);
		default:
		}
		// the remaining calls carry one number, the id in their path
		String id = call.replaceAll("\\D", "");
		if (call.matches("GET /profile/\\d+")) {
			User other = users.get(Integer.valueOf(id));
			if (other == null) {
				throw new Refusal(404, "Usuario no encontrado");
			}
			return user(other);
		}
		if (call.matches("GET /shop/category/\\d+/product")) {
			for (JsonNode c : data.get("categories")) {
				if (c.get("id").asText().equals(id)) {
					return json.createObjectNode().set("products", c.get("products"));
				}
			}
			throw new Refusal(404, "Categoría no encontrada");
		}
		if (call.matches("GET /shop/order/\\d+") && me.orders.containsKey(Integer.valueOf(id))) {
			ObjectNode orders = json.createObjectNode();
			orders.putArray("orders").add(me.orders.get(Integer.valueOf(id)));
			return orders;
		}
		throw new Refusal(404, "No encontrado");
	}

	private JsonNode register(JsonNode body) {
		String username = body.path("username").asText(), email = body.path("email").asText();
		if (username.isEmpty() || email.isEmpty() || body.path("password").asText().isEmpty()) {
			throw new Refusal(400, "Faltan datos obligatorios");
		}
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(username)) {
				throw new Refusal(409, "El nombre de usuario ya existe");
			}
			if (u.email.equalsIgnoreCase(email)) {
				throw new Refusal(409, "El email ya está registrado");
			}
		}
		String code = body.path("referral_code").asText();
		User sponsor = code.matches("\\d{1,9}") ? users.get(Integer.valueOf(code)) : null;
		ObjectNode n = json.createObjectNode().put("id", nextUser).put("username", username).put("email", email)
				.put("password", body.get("password").asText()).put("sponsor", sponsor == null ? 0 : sponsor.id);
		n.putObject("preferences").put("language", body.path("language").asText(null));
		add(n);
		ObjectNode result = body.deepCopy();
		result.remove("password");
		return result;
	}

	private ObjectNode user(User u) {
		ObjectNode r = json.createObjectNode();
		User sponsor = users.get(u.sponsor);
		List<User> referrals = new ArrayList<User>();
		for (User x : users.values()) {
			if (x.sponsor == u.id) {
				referrals.add(x);
			}
		}
		r.putObject("info").put("id", u.id).put("username", u.username).put("email", u.email)
				.put("avatar", root + "img/avatar/" + u.id + ".png").put("joined", u.joined.toLocalDate().toString())
				.put("country", u.country).put("padrino_id", u.sponsor)
				.put("padrino_username", sponsor == null ? null : sponsor.username)
				.put("count_referrals", referrals.size()).put("count_rewards", u.orders.size());
		r.putObject("points").put("current", u.current).put("spent", u.spent).put("total", u.current + u.spent)
				.put("referral", u.referral);
		r.set("preferences", u.preferences);
		ArrayNode rows = r.putArray("referrals");
		for (User x : referrals) {
			rows.addObject().put("referral_id", x.id).put("referral_username", x.username)
					.put("referral_avatar", root + "img/avatar/" + x.id + ".png").put("referral_total_points", x.current + x.spent);
		}
		r.putArray("transactions").addAll(u.transactions);
		List<ObjectNode> orders = new ArrayList<ObjectNode>(u.orders.values());
		Collections.reverse(orders);
		r.putArray("orders").addAll(orders);
		r.putObject("bonus").put("daily_progress", u.dailyProgress).put("daily_limit", u.dailyLimit).set("weekly", u.weekly);
		return r;
	}

	/**
	 * Three periods, the current one first: calendar months of referrals signed up (counted for the
	 * sponsor), or weeks from Monday of points earned in transactions. Highest first.
	 */
	private JsonNode contest(boolean referrals) {
		ObjectNode r = json.createObjectNode();
		ArrayNode content = r.putArray("content");
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 3; i++) {
			LocalDate from = referrals ? today.withDayOfMonth(1).minusMonths(i) : today.with(DayOfWeek.MONDAY).minusWeeks(i);
			LocalDate to = referrals ? from.plusMonths(1) : from.plusWeeks(1);
			Map<User, Integer> score = new HashMap<User, Integer>();
			for (User u : users.values()) {
				if (referrals) {
					if (u.sponsor != 0 && within(u.joined, from, to)) {
						score.merge(users.get(u.sponsor), 1, Integer::sum);
					}
					continue;
				}
				for (JsonNode t : u.transactions) {
					if (within(LocalDateTime.parse(t.get("date").asText(), STAMP), from, to)) {
						score.merge(u, t.get("points").asInt(), Integer::sum);
					}
				}
			}
			List<Map.Entry<User, Integer>> ranking = new ArrayList<Map.Entry<User, Integer>>(score.entrySet());
			ranking.sort(Comparator.comparing((Map.Entry<User, Integer> e) -> -e.getValue()).thenComparing(e -> e.getKey().id));
			ArrayNode positions = content.addObject().putArray("positions");
			for (Map.Entry<User, Integer> e : ranking) {
				positions.addObject().put("position", positions.size()).put("username", e.getKey().username)
						.put("avatar", root + "img/avatar/" + e.getKey().id + ".png").put("points", e.getValue());
			}
		}
		return r;
	}

	private static boolean within(LocalDateTime time, LocalDate from, LocalDate to) {
		return !time.toLocalDate().isBefore(from) && time.toLocalDate().isBefore(to);
	}

	private JsonNode walls(String kind, User me) {
		ArrayNode r = json.createArrayNode();
		for (JsonNode w : data.get(kind)) {
			r.addObject().put("name", w.get("name").asText()).put("image", abs(w.get("image")))
					.put("url", root + w.get("url").asText().replace("{user}", String.valueOf(me.id)));
		}
		return r;
	}
}
