package com.valdedex.engage.publisher;

import android.content.Context;

import com.valdedex.engage.mraid.R1MraidActivity;

/**
 * A video ad, shown full screen like the interstitial: its MRAID creative plays the video in
 * R1MraidActivity; without a creative URL the native ad page opens in R1Publisher.
 */
public class R1EngageVideo {

	public interface R1EngageVideoListener extends R1EngageAdListener {
		void onR1EngageVideoClosed();

		void onR1EngageVideoLoaded();

		void onR1EngageVideoClicked();

		void onR1EngageVideoFailedToLoad();
	}

	public interface R1EngagePreLoadVideoListener extends R1EngageAdListener {
		void onR1EngageVideoPreloaded();

		void onR1EngageVideoFailedToPreLoad();
	}

	private final Context context;
	private String placementId;
	private String clickUrl;
	private R1EngageVideoListener listener;

	public R1EngageVideo(Context context) {
		this.context = context;
	}

	public void setR1EngagePlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setR1AdClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void loadAdListener(R1EngageVideoListener listener) {
		this.listener = listener;
	}

	public void loadMraidAd(String url) {
		R1BaseActivity.start(context, R1MraidActivity.class, 3, url, clickUrl, placementId);
	}

	public void loadNativeAd() {
		R1BaseActivity.start(context, R1Publisher.class, 3, R1Publisher.nativePageUrl(3, placementId), clickUrl, placementId);
	}
}
