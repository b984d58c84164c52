package com.valdedex.engage.mediation;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valdedex.engage.publisher.R1CheckAdCompletion;
import com.valdedex.engage.publisher.R1Defines;
import com.valdedex.engage.publisher.R1EngageBanner;
import com.valdedex.engage.publisher.R1EngageInterstitial;
import com.valdedex.engage.publisher.R1EngageOfferwall;
import com.valdedex.engage.publisher.R1EngageVideo;
import com.valdedex.engage.publisher.R1InternalEventBroadcastReceiver;
import com.valdedex.engage.publisher.R1ProfileInfo;
import com.valdedex.engage.publisher.storage.R1EngageDbHelper;
import com.valdedex.engage.publisher.storage.R1SidItem;
import com.valdedex.engage.utils.R1EngageLogEvent;
import com.valdedex.engage.utils.R1EngageLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads SDK's front door. It owns the request queue, the executor that builds the profiles and
 * the server URLs, sets up the targeting profile and the internal event receiver, and hands the
 * show calls to the engage adapter. The keys bundle carries the placement as "trackId".
 * <p>
 * Settings (system properties): engage.environment.url, the base URL of the banner, interstitial,
 * video and completion calls (default: the engage server, see R1Defines).
 * <p>
 * Completions: the profile is posted to {@code v4/completions}; the answer lists the user's
 * completed offers as {"completions":[{"sid":..,"trackId":..,"reward":..}]}. Each sid is reported
 * once: the sids reported are kept in R1EngageDbHelper. The new placements go to the
 * R1CheckAdCompletion, and so does the sum of their rewards.
 * <p>
 * Gender: 1 is "male", 2 is "female", any other value clears it.
 */
public final class R1AdServer {

	public interface LogEventListener {
		void onLogEventReceived(R1EngageLogEvent event);
	}

	public static final String TRACK_ID = "trackId";
	private static final String TAG = "R1AdServer";
	private static R1AdServer instance;
	private final Context context;
	private Activity activity;
	private final RequestQueue queue;
	private final Executor executor = Executors.newSingleThreadExecutor();
	private R1CheckAdCompletion checkCompletion;
	private final LogEventListener logEventListener = new LogEventListener() {
		@Override
		public void onLogEventReceived(R1EngageLogEvent event) {
			R1EngageLogger.debug(TAG, event.toString());
		}
	};

	private R1AdServer(Context context) {
		this.context = context.getApplicationContext();
		queue = Volley.newRequestQueue(this.context);
		R1ProfileInfo.getInstance().initProfile(this.context);
		R1InternalEventBroadcastReceiver.register(this.context);
	}

	/** The activity given last is the one that ads are shown in. */
	public static synchronized R1AdServer getInstance(Context context) {
		if (instance == null) {
			instance = new R1AdServer(context);
		}
		if (context instanceof Activity) {
			instance.activity = (Activity) context;
		}
		return instance;
	}

	public Executor getExecutor() {
		return executor;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public String getCustomEnvironmentUrl() {
		return System.getProperty("engage.environment.url", R1Defines.R1_ENGAGE_SERVER);
	}

	public LogEventListener getLogEventListener() {
		return logEventListener;
	}

	/** No switch in the SDK turns the dev mode on. */
	public boolean getDevMode() {
		return false;
	}

	public void setCheckCompletion(R1CheckAdCompletion checkCompletion) {
		this.checkCompletion = checkCompletion;
	}

	/**
	 * The mediation rules server is not in the SDK's files, and engage is the only network, so the
	 * ad orders stay engage alone.
	 */
	public void refreshMediationRulesForDev(String devAppId) {
		R1EngageLogger.info(TAG, "Mediation rules: engage only");
	}

	public void showBanner(ViewGroup parent, int type, Bundle keys, R1EngageBanner.R1EngageBannerListener listener) {
		R1AdProxy.getInstance().getAdapter(activity).loadBannerAd(parent, type, R1AdProxy.getInstance(),
				keys.getString(TRACK_ID), listener, activity);
	}

	public void showInterstitial(Bundle keys, R1EngageInterstitial.R1EngageInterstitialListener listener) {
		R1AdProxy.getInstance().getAdapter(activity).loadInterstitialAd(R1AdProxy.getInstance(), keys.getString(TRACK_ID), listener);
	}

	public void showOfferwall(Bundle keys, R1EngageOfferwall.R1EngageOfferwallListener listener) {
		R1AdProxy.getInstance().getAdapter(activity).loadOfferwall(R1AdProxy.getInstance(), keys.getString(TRACK_ID), listener);
	}

	public void showVideo(Bundle keys, R1EngageVideo.R1EngageVideoListener listener) {
		R1AdProxy.getInstance().getAdapter(activity).loadVideo(R1AdProxy.getInstance(), keys.getString(TRACK_ID), false, listener);
	}

	public void preloadVideo(Bundle keys, R1EngageVideo.R1EngagePreLoadVideoListener listener) {
		R1AdProxy.getInstance().getAdapter(activity).loadVideo(R1AdProxy.getInstance(), keys.getString(TRACK_ID), true, listener);
	}

	public void setAge(int age) {
		R1ProfileInfo.getInstance().setAge(age);
	}

	public void setGender(int gender) {
		R1ProfileInfo.getInstance().setGender(gender == 1 ? "male" : gender == 2 ? "female" : null);
	}

	public void setUserId(String userId) {
		R1ProfileInfo.getInstance().setUserId(userId);
	}

	public void checkCompletions(Activity activity) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				queue.add(new JsonObjectRequest(Request.Method.POST, getCustomEnvironmentUrl() + "v4" + R1Defines.COMPLETIONS,
						R1ProfileInfo.getInstance().createProfile(), new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								reportCompletions(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								logEventListener.onLogEventReceived(new R1EngageLogEvent("Completions", "Completions call error", error.toString()));
							}
						}));
			}
		});
	}

	private void reportCompletions(JSONObject response) {
		JSONArray completions = response.optJSONArray("completions");
		R1EngageDbHelper db = R1EngageDbHelper.getR1EngageDbHelper(context);
		HashMap<String, Long> reported = db.selectSidsMap();
		ArrayList<String> placements = new ArrayList<String>();
		int reward = 0;
		for (int i = 0; completions != null && i < completions.length(); i++) {
			JSONObject completion = completions.optJSONObject(i);
			String sid = completion.optString("sid");
			if (!reported.containsKey(sid)) {
				R1SidItem item = new R1SidItem();
				item.setSid(sid);
				try {
					item.insertOrUpdate(db);
				} catch (SQLException e) {
					continue; // not kept, so reported once the store opens
				}
				placements.add(completion.optString("trackId"));
				reward += completion.optInt("reward");
			}
		}
		if (checkCompletion != null && !placements.isEmpty()) {
			checkCompletion.getCompletedEngagePlacementIds(placements);
			if (reward > 0) {
				checkCompletion.getEarnedRewards(reward);
			}
		}
	}
}
