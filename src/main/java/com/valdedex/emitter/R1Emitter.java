/*
 * Holds process-wide SDK switches and turns each public emit call into one JSON event, posted from
 * a single background thread. Every emitter method passes its fields as key and value pairs to
 * emit. emit drops the event unless analytics is enabled and connect has stored a context. toJson
 * converts line items and permission lists, and send performs the HTTP POST. onStart and onStop
 * set and clear the session id that emit stamps into each event, and all of this state lives in
 * the one instance from getInstance.
 */
package com.valdedex.emitter;

import android.app.Activity;
import android.content.Context;

import com.valdedex.engage.utils.R1EngageLogger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's switches, the application id that the ad profile carries, and the analytics emitter.
 * Once analytics is enabled and connect has run, each emit posts one JSON event to the analytics
 * collector, in order, on a background thread. The collector and its format are not in the SDK's
 * files; the format is this project's own: {"event": name, "appId", "sessionId" (the visit from
 * onStart to onStop), "time" (ms), the event's fields, "params": {the caller's parameters}}. The
 * collector URL is the setting (system property) engage.analytics.url; without it the placeholder
 * host below resolves nowhere.
 */
public final class R1Emitter {

	private static final String TAG = "R1Emitter";
	/**
	 * Created on the first getInstance call and never reset, so the switches and the session id
	 * outlive any one activity.
	 */
	private static R1Emitter instance;
	private String applicationId;
	private boolean engageEnabled;
	private boolean mediationEnabled;
	/**
	 * emit checks only this switch; it is false by default, so nothing is sent until
	 * setAnalyticsEnabled(true) is called.
	 */
	private boolean analyticsEnabled;
	/**
	 * Set by connect; emit treats null as not yet connected and drops the event.
	 */
	private Context context;
	/**
	 * Set by onStart and cleared by onStop; while it is null, put leaves the sessionId key out of
	 * the event.
	 */
	private String sessionId;
	/**
	 * One worker thread, so POSTs run one at a time in the order emit queued them, and a slow
	 * request delays every later event.
	 */
	private final Executor sender = Executors.newSingleThreadExecutor();

	public static synchronized R1Emitter getInstance() {
		if (instance == null) {
			instance = new R1Emitter();
		}
		return instance;
	}

	/** Product, line and amount fields of a transaction. */
	public static class EmitItem {
		public String storeId, storeName, transactionId, cartId, orderId, currency;
		public float totalSale, shippingCosts, transactionTax;
	}

	/** The user's profile fields. */
	public static class UserItem {
		public String userId, userName, firstName, lastName, email, streetAddress, phone, zip, city, state;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setEngageEnabled(boolean enabled) {
		engageEnabled = enabled;
	}

	public boolean getEngageEnabled() {
		return engageEnabled;
	}

	public void setMediationEnabled(boolean enabled) {
		mediationEnabled = enabled;
	}

	public void setAnalyticsEnabled(boolean enabled) {
		analyticsEnabled = enabled;
	}

	public void connect(Context context) {
		// Keeps the application context rather than the caller's, so this long-lived singleton
		// does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public void onStart(Activity activity) {
		// Each visit gets a fresh random id, so events from two visits can be told apart.
		sessionId = UUID.randomUUID().toString();
	}

	public void onStop(Activity activity) {
		sessionId = null;
	}

	public void emitUserInfo(UserItem user, HashMap<String, Object> params) {
		emit("userInfo", params, "userId", user.userId, "userName", user.userName, "firstName", user.firstName,
				"lastName", user.lastName, "email", user.email, "streetAddress", user.streetAddress, "phone", user.phone,
				"zip", user.zip, "city", user.city, "state", user.state);
	}

	public void emitLogin(String userId, String userName, HashMap<String, Object> params) {
		emit("login", params, "userId", userId, "userName", userName);
	}

	public void emitRegistration(String userId, String userName, String country, String city, String state,
			HashMap<String, Object> params) {
		emit("registration", params, "userId", userId, "userName", userName, "country", country, "city", city, "state", state);
	}

	public void emitFBConnect(ArrayList<R1SocialPermission> permissions, HashMap<String, Object> params) {
		// toJson turns the list into a JSON array of {name, granted} objects.
		emit("fbConnect", params, "permissions", permissions);
	}

	public void emitTConnect(String screenName, String twitterUserId, ArrayList<R1SocialPermission> permissions,
			HashMap<String, Object> params) {
		emit("tConnect", params, "screenName", screenName, "twitterUserId", twitterUserId, "permissions", permissions);
	}

	public void emitUpgrade(HashMap<String, Object> params) {
		emit("upgrade", params);
	}

	public void emitTrialUpgrade(HashMap<String, Object> params) {
		emit("trialUpgrade", params);
	}

	public void emitTransaction(EmitItem item, HashMap<String, Object> params) {
		emit("transaction", params, "storeId", item.storeId, "storeName", item.storeName, "transactionId", item.transactionId,
				"cartId", item.cartId, "orderId", item.orderId, "totalSale", item.totalSale, "currency", item.currency,
				"shippingCosts", item.shippingCosts, "transactionTax", item.transactionTax);
	}

	public void emitTransactionItem(String transactionId, R1EmitterLineItem item, HashMap<String, Object> params) {
		// toJson turns the line item into a nested JSON object under the key lineItem.
		emit("transactionItem", params, "transactionId", transactionId, "lineItem", item);
	}

	public void emitAppScreen(String screenId, String screenName, String screenUrl, String screenDomain,
			String screenPath, HashMap<String, Object> params) {
		emit("appScreen", params, "screenId", screenId, "screenName", screenName, "screenUrl", screenUrl,
				"screenDomain", screenDomain, "screenPath", screenPath);
	}

	public void emitCartCreate(String cartId, HashMap<String, Object> params) {
		emit("cartCreate", params, "cartId", cartId);
	}

	public void emitCartDelete(String cartId, HashMap<String, Object> params) {
		emit("cartDelete", params, "cartId", cartId);
	}

	public void emitAddToCart(String cartId, R1EmitterLineItem item, HashMap<String, Object> params) {
		emit("addToCart", params, "cartId", cartId, "lineItem", item);
	}

	public void emitRemoveFromCart(String cartId, R1EmitterLineItem item, HashMap<String, Object> params) {
		emit("removeFromCart", params, "cartId", cartId, "lineItem", item);
	}

	public void emitEvent(String eventName, HashMap<String, Object> params) {
		// A free-form event carries only the common fields and the caller's params.
		emit(eventName, params);
	}

	/** A line item or a list of permissions as JSON; other values as they are. */
	private static Object toJson(Object value) throws JSONException {
		if (value instanceof R1EmitterLineItem) {
			R1EmitterLineItem item = (R1EmitterLineItem) value;
			return new JSONObject().put("productId", item.productId).put("productName", item.productName)
					.put("quantity", item.quantity).put("unitOfMeasure", item.unitOfMeasure).put("msrPrice", item.msrPrice)
					.put("pricePaid", item.pricePaid).put("currency", item.currency).put("itemCategory", item.itemCategory);
		}
		// Every element is cast to R1SocialPermission, so any list passed as a field must hold
		// only permissions.
		if (value instanceof ArrayList) {
			JSONArray array = new JSONArray();
			for (Object permission : (ArrayList<?>) value) {
				array.put(new JSONObject().put("name", ((R1SocialPermission) permission).name)
						.put("granted", ((R1SocialPermission) permission).granted));
			}
			return array;
		}
		// Strings and numbers pass through unchanged and become plain JSON values.
		return value;
	}

	/** fields: name, value, name, value...; a null value is left out. */
	private void emit(String name, HashMap<String, Object> params, Object... fields) {
		// This check runs on the caller's thread before any JSON is built, so disabled analytics
		// costs no work.
		if (!analyticsEnabled || context == null) {
			return;
		}
		try {
			// The whole event is built on the caller's thread, so it holds the field and params
			// values as they were at call time; the worker thread only does the I/O.
			final JSONObject event = new JSONObject().put("event", name).put("appId", applicationId)
					.put("sessionId", sessionId).put("time", System.currentTimeMillis());
			// Reads the varargs two at a time, with fields[i] as the key and fields[i + 1] as its
			// value. For example, emitLogin passes four items, which become userId and userName.
			for (int i = 0; i < fields.length; i += 2) {
				event.put((String) fields[i], toJson(fields[i + 1]));
			}
			// A null params map becomes an empty object, so every event has a params key.
			event.put("params", params == null ? new JSONObject() : new JSONObject(params));
			sender.execute(new Runnable() {
				@Override
				public void run() {
					send(event);
				}
			});
		} catch (JSONException e) {
			// For example, a NaN or infinite float such as totalSale makes put throw; the event is
			// then logged and dropped, and nothing is queued.
			R1EngageLogger.info(TAG, "Event " + name + " not sent: " + e.getMessage());
		}
	}

	private void send(JSONObject event) {
		HttpURLConnection connection = null;
		try {
			// The property is read on every send, so a changed URL applies to all later events.
			connection = (HttpURLConnection) new URL(System.getProperty("engage.analytics.url",
					"https://analytics.invalid/events")).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body is the event's compact JSON encoded as UTF-8; the stream is closed before
			// the response is read.
			OutputStream out = connection.getOutputStream();
			out.write(event.toString().getBytes("UTF-8"));
			out.close();
			// getResponseCode waits for the server's answer; any status code, error codes
			// included, is logged here as sent.
			R1EngageLogger.debug(TAG, event.optString("event") + " sent: " + connection.getResponseCode());
		} catch (Exception e) {
			// Any failure, such as an unreachable host, is only logged; the event is not retried.
			R1EngageLogger.info(TAG, "Event " + event.optString("event") + " not sent: " + e.getMessage());
		} finally {
			if (connection != null) {
				// Releases the connection whether or not the POST succeeded.
				connection.disconnect();
			}
		}
	}
}
