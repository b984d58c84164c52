package com.valdedex.engage.mediation.mediationInteface;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.valdedex.engage.publisher.R1EngageAdListener;
import com.valdedex.engage.publisher.R1EngageBanner;

/**
 * Outcome of an adapter's load: "adLoaded", "adNoOffers", "adError", "adPreLoaded" or
 * "adPreLoadFail"; adType 0 banner, 1 interstitial, 2 offerwall, 3 video.
 */
public interface R1MediationCallback {

	void notifyAdProxy(int adType, String event, Bundle bundle, R1EngageAdListener listener);

	void notifyBannerProxy(String event, Bundle bundle, ViewGroup parent,
			R1EngageBanner.R1EngageBannerListener listener, Activity activity);
}
