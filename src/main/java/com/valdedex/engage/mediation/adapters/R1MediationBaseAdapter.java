/*
 * Defines what every ad network in the mediation chain provides: one-time setup with an activity,
 * loads for banners, interstitials, offerwalls and videos, and cleanup. Each load reports its
 * outcome through the R1MediationCallback it is given.
 */
package com.valdedex.engage.mediation.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.valdedex.engage.mediation.mediationInteface.R1MediationCallback;
import com.valdedex.engage.publisher.R1EngageAdListener;
import com.valdedex.engage.publisher.R1EngageBanner;
import com.valdedex.engage.publisher.R1EngageInterstitial;
import com.valdedex.engage.publisher.R1EngageOfferwall;

/**
 * An ad network of the mediation chain. Each load reports its outcome to the callback.
 */
public abstract class R1MediationBaseAdapter {

	/**
	 * R1AdProxy calls this once, before it hands the adapter out for any load.
	 */
	public abstract void initAdapter(Activity context);

	public abstract void loadBannerAd(ViewGroup parent, int type, R1MediationCallback callback, String adUnitId,
			R1EngageBanner.R1EngageBannerListener listener, Activity currentActivity);

	public abstract void loadInterstitialAd(R1MediationCallback callback, String adUnitId,
			R1EngageInterstitial.R1EngageInterstitialListener listener);

	public abstract void loadOfferwall(R1MediationCallback callback, String adUnitId,
			R1EngageOfferwall.R1EngageOfferwallListener listener);

	/**
	 * The one method serves both showing and preloading a video, so the listener is typed as the
	 * general R1EngageAdListener.
	 */
	public abstract void loadVideo(R1MediationCallback callback, String adUnitId, boolean isVideoPreload,
			R1EngageAdListener listener);

	public abstract void cleanUp();
}
