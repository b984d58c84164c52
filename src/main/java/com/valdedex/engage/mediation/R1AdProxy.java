package com.valdedex.engage.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.valdedex.engage.mediation.mediationInteface.R1MediationCallback;
import com.valdedex.engage.publisher.R1EngageAdListener;
import com.valdedex.engage.publisher.R1EngageAdapter;
import com.valdedex.engage.publisher.R1EngageBanner;
import com.valdedex.engage.publisher.R1EngageInterstitial;
import com.valdedex.engage.publisher.R1EngageOfferwall;
import com.valdedex.engage.publisher.R1EngageVideo;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The mediation chain. The SDK carries one network, "engage", so each ad order is that network
 * alone and engage is always the last step. The proxy turns the adapter's outcome into the
 * listener's failure and preload calls; loads are reported by the adapter itself.
 */
public final class R1AdProxy implements R1MediationCallback {

	private static final List<String> ENGAGE_ONLY = Collections.singletonList("engage");
	private static R1AdProxy instance;
	private final String sessionId = UUID.randomUUID().toString();
	private R1EngageAdapter adapter;

	public static synchronized R1AdProxy getInstance() {
		if (instance == null) {
			instance = new R1AdProxy();
		}
		return instance;
	}

	public List<String> getBannerAdOrder() {
		return ENGAGE_ONLY;
	}

	public List<String> getInterstitialAdOrder() {
		return ENGAGE_ONLY;
	}

	public List<String> getOfferwallAdOrder() {
		return ENGAGE_ONLY;
	}

	public List<String> getVideoAdOrder() {
		return ENGAGE_ONLY;
	}

	/** One id for the ad session of this process. */
	public String getSessionId() {
		return sessionId;
	}

	/** The engage adapter, set up on the first activity. */
	R1EngageAdapter getAdapter(Activity activity) {
		if (adapter == null) {
			adapter = new R1EngageAdapter();
			adapter.initAdapter(activity);
		}
		return adapter;
	}

	private static boolean failed(String event) {
		return "adNoOffers".equals(event) || "adError".equals(event);
	}

	@Override
	public void notifyAdProxy(int adType, String event, Bundle bundle, R1EngageAdListener listener) {
		if (listener instanceof R1EngageVideo.R1EngagePreLoadVideoListener) {
			if ("adPreLoaded".equals(event)) {
				((R1EngageVideo.R1EngagePreLoadVideoListener) listener).onR1EngageVideoPreloaded();
			} else {
				((R1EngageVideo.R1EngagePreLoadVideoListener) listener).onR1EngageVideoFailedToPreLoad();
			}
		} else if (!failed(event)) {
			return;
		} else if (listener instanceof R1EngageBanner.R1EngageBannerListener) {
			((R1EngageBanner.R1EngageBannerListener) listener).onR1EngageBannerFailedToLoad();
		} else if (listener instanceof R1EngageInterstitial.R1EngageInterstitialListener) {
			((R1EngageInterstitial.R1EngageInterstitialListener) listener).onR1EngageInterstitialFailedToLoad();
		} else if (listener instanceof R1EngageOfferwall.R1EngageOfferwallListener) {
			((R1EngageOfferwall.R1EngageOfferwallListener) listener).onR1EngageOfferwallFailedToLoad();
		} else if (listener instanceof R1EngageVideo.R1EngageVideoListener) {
			((R1EngageVideo.R1EngageVideoListener) listener).onR1EngageVideoFailedToLoad();
		}
	}

	@Override
	public void notifyBannerProxy(String event, Bundle bundle, ViewGroup parent,
			R1EngageBanner.R1EngageBannerListener listener, Activity activity) {
		notifyAdProxy(0, event, bundle, listener);
	}
}
