/*
 * Drives one MRAID creative through its view states. The constructor builds the web view inside a
 * container it fills, attachWebViewClients wires the bridge and the close button, and loadUrl
 * starts the content. The first onPageLoaded moves LOADING to DEFAULT after telling the creative
 * its placement, supported features, dimensions and viewability, then hands the container to the
 * listener. setAdSize is the only path that changes the size: it records the default size once,
 * applies the new params, pushes the state and re-measures after layout. The listener is optional,
 * so every callback checks it for null.
 */
package com.valdedex.engage.mraid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdedex.engage.utils.R1EngageLogger;
import com.valdedex.engage.utils.R1Utils;

import java.net.URI;

/**
 * The MRAID engine of one creative. It owns the R1MraidWebView, the ad container around it and the
 * close button, and answers the creative's mraid:// commands, which R1MraidWebView parses and
 * confirms with nativeCallComplete or notifyErrorEvent. A click (open, or a plain link in the
 * creative) opens the ad's click URL from the list when there is one, else the creative's URL, in
 * the browser. Resize and expand change the ad container's size in its parent; close first returns
 * a resized or expanded ad to its default size, and otherwise closes the ad.
 */
public final class R1MraidController implements R1MraidWebView.MraidBridge {

	/**
	 * onAdLoaded receives the ad container rather than the web view, so the owner places the whole
	 * ad, close button handling included.
	 */
	public interface MraidListener {
		void onAdLoaded(View view);

		void onAdFailedToLoad();

		void onAdOpen();

		void onAdClick();

		void onAdCollapsed();

		void onAdExpand();

		void onAdResize(ViewGroup view);

		void onAdClose();
	}

	private static final String TAG = R1MraidController.class.getSimpleName();
	private final Activity activity;
	private final R1MraidPlacementType placementType;
	private final String placementId;
	private final R1MraidWebView webView;
	private final FrameLayout adContainer;
	private final R1MraidCloseButton closableLayout;
	/**
	 * The container's params before its first resize or expand; they are captured once so that
	 * close can restore them.
	 */
	private ViewGroup.LayoutParams defaultParams;
	private MraidListener listener;
	/**
	 * When empty or null, clicks open the creative's own URL instead.
	 */
	private String adClickUrl;
	/**
	 * Starts in LOADING so that onPageLoaded runs its setup only once.
	 */
	private R1MraidViewState state = R1MraidViewState.LOADING;

	public R1MraidController(Activity activity, R1MraidPlacementType placementType, String placementId) {
		this.activity = activity;
		this.placementType = placementType;
		this.placementId = placementId;
		webView = new R1MraidWebView(activity);
		adContainer = new FrameLayout(activity);
		// The web view fills the container, so resizing the container resizes the creative.
		adContainer.addView(webView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		closableLayout = new R1MraidCloseButton(activity);
	}

	/**
	 * Loads the MRAID script into the web view, then routes its commands and the close button's
	 * taps to this controller.
	 */
	public void attachWebViewClients() {
		webView.loadMraidWebViewJS();
		webView.setMraidBridgeListener(this);
		closableLayout.setOnCloseListener(new R1MraidCloseButton.OnCloseListener() {
			@Override
			public void onClose() {
				R1MraidController.this.onClose();
			}
		});
	}

	public void loadUrl(String url) {
		webView.setContentUrl(url);
	}

	public void setAdClickUrl(String url) {
		adClickUrl = url;
	}

	public void setAdListener(MraidListener listener) {
		this.listener = listener;
	}

	public R1MraidCloseButton getClosableLayout() {
		return closableLayout;
	}

	public View getAdContainer() {
		return adContainer;
	}

	public R1MraidWebView getWebView() {
		return webView;
	}

	public void destroy() {
		// The bridge is cleared before the web view is destroyed, so later bridge calls find no
		// listener.
		webView.setMraidBridgeListener(null);
		webView.destroy();
	}

	private void setState(R1MraidViewState newState) {
		// Every state change goes through here, so the creative always hears of the new state.
		state = newState;
		webView.notifyViewState(state);
	}

	/** Fills the shared dimensions from the views as laid out now and tells the creative. */
	private void notifyDimensions() {
		R1MraidScreenViewsDimen dimen = R1MraidScreenViewsDimen.getMraidScreenViewDimen();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		dimen.setScreenDimenInPx(metrics.widthPixels, metrics.heightPixels);
		View root = activity.findViewById(android.R.id.content);
		int[] xy = new int[2];
		// The positions are absolute on screen; for example, a root placed below a 75 px status
		// bar gives rootViewYinPx 75.
		root.getLocationOnScreen(xy);
		dimen.rootViewXinPx = xy[0];
		dimen.rootViewYinPx = xy[1];
		dimen.rootViewWidthInPx = root.getWidth();
		dimen.rootViewHeightinPx = root.getHeight();
		adContainer.getLocationOnScreen(xy);
		dimen.adContainerXinPx = xy[0];
		dimen.adContainerYinPx = xy[1];
		dimen.adContainerWidth = adContainer.getWidth();
		dimen.adContainerHeight = adContainer.getHeight();
		webView.getLocationOnScreen(xy);
		dimen.webViewXinPx = xy[0];
		dimen.webViewYInPx = xy[1];
		dimen.webViewWidthInPx = webView.getWidth();
		dimen.webViewHeightInPx = webView.getHeight();
		webView.notifyScreenDimensions(dimen, activity);
	}

	private void setAdSize(ViewGroup.LayoutParams params, R1MraidViewState newState) {
		// Only the first call records the default, so after several resizes close still returns
		// the ad to its original size.
		if (defaultParams == null) {
			defaultParams = adContainer.getLayoutParams();
		}
		adContainer.setLayoutParams(params);
		setState(newState);
		// Measuring waits for the next layout pass, because the new params do not change getWidth
		// or getHeight until then.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				notifyDimensions();
			}
		});
	}

	private void openInBrowser(String url) {
		// FLAG_ACTIVITY_NEW_TASK opens the browser in its own task.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onPageLoaded() {
		// Stops later page loads, such as an expand with a new URL while the state is EXPANDED,
		// from re-running setup and firing onAdLoaded again.
		if (state != R1MraidViewState.LOADING) {
			return;
		}
		webView.notifyPlacementType(placementType);
		webView.notifySupports(false, false, true, true, true);
		notifyDimensions();
		setState(R1MraidViewState.DEFAULT);
		// Viewability here means the web view and all its ancestors are visible right now.
		webView.notifyIsViewable(webView.isShown());
		webView.notifyReady();
		if (listener != null) {
			listener.onAdLoaded(adContainer);
		}
	}

	@Override
	public void onPlayVideo(URI uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri.toString()), "video/*")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onExpand(URI uri, boolean shouldUseCustomClose) throws R1MraidException {
		// A null URI expands the current creative in place; otherwise the new URL replaces its
		// content.
		if (uri != null) {
			loadUrl(uri.toString());
		}
		// The built-in close button is hidden while the creative draws its own.
		closableLayout.setCloseButtonVisibility(!shouldUseCustomClose);
		// Expanding fills the parent; the state becomes EXPANDED before the listener hears of it.
		setAdSize(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
				R1MraidViewState.EXPANDED);
		if (listener != null) {
			listener.onAdExpand();
		}
	}

	@Override
	public void onUseCustomClose(boolean shouldUseCustomClose) {
		closableLayout.setCloseButtonVisibility(!shouldUseCustomClose);
	}

	@Override
	public void onOpen(URI uri) {
		// When adClickUrl is set, every open goes there whatever URI the creative gave; otherwise
		// uri must not be null.
		openInBrowser(!TextUtils.isEmpty(adClickUrl) ? adClickUrl : uri.toString());
		if (listener != null) {
			listener.onAdClick();
		}
	}

	@Override
	public void onOpenExternalUrl(URI uri) {
		// A plain link in the creative is handled exactly like an open command.
		onOpen(uri);
	}

	@Override
	public void onSetOrientationProperties(boolean allowOrientation, R1MraidOrientation forcedOrientation) {
		// Only interstitials change the activity's orientation; other placements ignore the
		// request.
		if (placementType != R1MraidPlacementType.INTERSTITIAL) {
			return;
		}
		// A forced orientation wins over allowOrientation. With NONE, true lets the screen rotate
		// freely and false locks the current orientation.
		if (forcedOrientation != R1MraidOrientation.NONE) {
			activity.setRequestedOrientation(forcedOrientation.getActivityOrientation());
		} else {
			activity.setRequestedOrientation(allowOrientation ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
					: ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
	}

	@Override
	public void onResize(int width, int height, int offsetX, int offsetY,
			R1MraidCloseButton.ClosePosition customClosePosition, boolean allowOffscreen) throws R1MraidException {
		if (placementType == R1MraidPlacementType.INTERSTITIAL) {
			// The bridge reports this failure back to the creative as an error.
			throw new R1MraidException("An interstitial ad cannot be resized");
		}
		// The width, height and offsets are all converted by R1Utils.asIntPixels, so size and
		// position use the same scale.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				R1Utils.asIntPixels((float) width, activity), R1Utils.asIntPixels((float) height, activity));
		// The offsets become the left and top margins of the container within its parent.
		params.leftMargin = R1Utils.asIntPixels((float) offsetX, activity);
		params.topMargin = R1Utils.asIntPixels((float) offsetY, activity);
		closableLayout.setClosePosition(customClosePosition);
		setAdSize(params, R1MraidViewState.RESIZED);
		if (listener != null) {
			listener.onAdResize(adContainer);
		}
	}

	@Override
	public void onClose() {
		// Only an inline ad that is resized or expanded collapses; an interstitial, or an inline
		// ad in DEFAULT, is hidden and closed. For example, for an expanded banner, the first
		// close returns it to DEFAULT and the second close hides it.
		if (placementType == R1MraidPlacementType.INLINE
				&& (state == R1MraidViewState.RESIZED || state == R1MraidViewState.EXPANDED)) {
			// Restores the params that the first setAdSize captured, then re-measures after layout
			// as a resize does.
			setAdSize(defaultParams, R1MraidViewState.DEFAULT);
			if (listener != null) {
				listener.onAdCollapsed();
			}
			return;
		}
		setState(R1MraidViewState.HIDDEN);
		if (listener != null) {
			listener.onAdClose();
		}
	}

	@Override
	public void onVisibilityChange(boolean isVisible) {
		// Passes the host's visibility change straight on to the creative.
		webView.notifyIsViewable(isVisible);
	}

	@Override
	public void onVideoEnded(String videoId) {
		// A finished video is only logged; no listener call follows.
		R1EngageLogger.info(TAG, "Video ended " + videoId + " in placement " + placementId);
	}
}
