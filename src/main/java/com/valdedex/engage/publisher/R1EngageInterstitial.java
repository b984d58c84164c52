package com.valdedex.engage.publisher;

import android.content.Context;

import com.valdedex.engage.mraid.R1MraidActivity;

/**
 * A full-screen ad: an MRAID creative in R1MraidActivity, or without a creative URL the native ad
 * page in R1Publisher. Close, click and fail come back through R1TransactionManager.
 */
public class R1EngageInterstitial {

	public interface R1EngageInterstitialListener extends R1EngageAdListener {
		void onR1EngageInterstitialClosed();

		void onR1EngageInterstitialLoaded();

		void onR1EngageInterstitialClicked();

		void onR1EngageInterstitialFailedToLoad();
	}

	private final Context context;
	private String placementId;
	private String clickUrl;
	private R1EngageInterstitialListener listener;

	public R1EngageInterstitial(Context context) {
		this.context = context;
	}

	public void setR1EngagePlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setR1AdClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void loadAdListener(R1EngageInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadMraidAd(String url) {
		R1BaseActivity.start(context, R1MraidActivity.class, 1, url, clickUrl, placementId);
	}

	public void loadNativeAd() {
		R1BaseActivity.start(context, R1Publisher.class, 1, R1Publisher.nativePageUrl(1, placementId), clickUrl, placementId);
	}
}
