/*
 * Places one ad view in the host's parent group, centered, and keeps a reference so it can be
 * removed again. The click URL and placement id are read when a load starts, so their setters must
 * be called first. loadMraidAd passes only fail, click and close from R1MraidController on to the
 * banner listener. cleanup removes the view and then destroys the controller.
 */
package com.valdedex.engage.publisher;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdedex.engage.mraid.R1MraidController;
import com.valdedex.engage.mraid.R1MraidPlacementType;

/**
 * A banner in the given parent, widthDp x heightDp: an inline MRAID creative, or without a
 * creative URL the native ad page in an R1EngageBannerView.
 */
public class R1EngageBanner {

	public interface R1EngageBannerListener extends R1EngageAdListener {
		void onR1EngageBannerClosed();

		void onR1EngageBannerLoaded();

		void onR1EngageBannerClicked();

		void onR1EngageBannerFailedToLoad();
	}

	private final Activity activity;
	private final ViewGroup parent;
	private final int width, height;
	private R1EngageBannerListener listener;
	private String clickUrl;
	private String placementId;
	private R1MraidController controller;
	private View adView;

	public R1EngageBanner(Activity activity, ViewGroup parent, int widthDp, int heightDp) {
		this.activity = activity;
		this.parent = parent;
		this.width = widthDp;
		this.height = heightDp;
	}

	public int getParentId() {
		return parent.getId();
	}

	public void clearAllViews() {
		if (adView != null) {
			parent.removeView(adView);
			adView = null;
		}
	}

	public void setAdListener(R1EngageBannerListener listener) {
		this.listener = listener;
	}

	public void setR1AdClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setR1EngagePlacementId(String placementId) {
		this.placementId = placementId;
	}

	/**
	 * Converts the dp size with the screen density and truncates: 320 x 50 dp at density 2.0 gives
	 * 640 x 100 px, and at density 1.5 gives 480 x 75 px.
	 */
	private void show(View view) {
		float density = activity.getResources().getDisplayMetrics().density;
		adView = view;
		parent.addView(view, new FrameLayout.LayoutParams((int) (width * density), (int) (height * density), Gravity.CENTER));
	}

	/**
	 * The native page URL carries ad type 0 and the current placement id, and the view is already
	 * in the parent before loadAd runs.
	 */
	public void loadNativeAd() {
		R1EngageBannerView bannerView = new R1EngageBannerView(activity);
		bannerView.setSize(width, height);
		bannerView.setUrl(R1Publisher.nativePageUrl(0, placementId));
		show(bannerView);
		bannerView.loadAd(placementId);
	}

	public void loadMraidAd(String url) {
		// The controller takes the placementId and clickUrl as they are now, so setter calls made
		// after this do not reach it.
		controller = new R1MraidController(activity, R1MraidPlacementType.INLINE, placementId);
		controller.attachWebViewClients();
		controller.setAdClickUrl(clickUrl);
		controller.setAdListener(new R1MraidController.MraidListener() {
			@Override
			public void onAdLoaded(View view) {
			}

			@Override
			public void onAdFailedToLoad() {
				listener.onR1EngageBannerFailedToLoad();
			}

			@Override
			public void onAdOpen() {
			}

			@Override
			public void onAdClick() {
				listener.onR1EngageBannerClicked();
			}

			@Override
			public void onAdCollapsed() {
			}

			@Override
			public void onAdExpand() {
			}

			@Override
			public void onAdResize(ViewGroup view) {
			}

			@Override
			public void onAdClose() {
				clearAllViews();
				listener.onR1EngageBannerClosed();
			}
		});
		show(controller.getAdContainer());
		controller.loadUrl(url);
	}

	public void cleanup() {
		clearAllViews();
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}
}
