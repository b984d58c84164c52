/*
 * Starts R1Publisher full screen with ad type 2 and the engage server's native page URL, which is
 * built from the placement id.
 */
package com.valdedex.engage.publisher;

import android.content.Context;

/**
 * The offerwall: the engage server's offerwall page for the placement, in R1Publisher.
 */
public class R1EngageOfferwall {

	public interface R1EngageOfferwallListener extends R1EngageAdListener {
		void onR1EngageOfferwallClosed();

		void onR1EngageOfferwallLoaded();

		void onR1EngageOfferwallClicked();

		void onR1EngageOfferwallFailedToLoad();
	}

	private final Context context;
	private String placementId;
	private R1EngageOfferwallListener listener;

	public R1EngageOfferwall(Context context) {
		this.context = context;
	}

	public void setR1EngagePlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void loadAdListener(R1EngageOfferwallListener listener) {
		this.listener = listener;
	}

	/**
	 * placementId is read at this call, so set it first; a null id becomes an empty trackId. No
	 * click URL is passed.
	 */
	public void loadNativeAd() {
		R1BaseActivity.start(context, R1Publisher.class, 2, R1Publisher.nativePageUrl(2, placementId), null, placementId);
	}
}
