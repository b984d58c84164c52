package com.valdedex.engage.publisher;

import android.webkit.JavascriptInterface;

/**
 * The object that a native ad or offerwall page reaches as R1AndroidNativeInterface. The page's
 * calls are not in the SDK's files: it gets the ad it shows (type as in R1EngageAdapter, inline or
 * full screen, size type as in R1EngageBannerView, placement) and the R1WebView hooks that nothing
 * else calls: the requested size, and the back key and connectivity callbacks.
 */
public class R1AndroidNativeInterface {

	private final int adType;
	private final R1WebView webView;
	private final boolean inline;
	private final int sizeType;
	private final String trackId;

	public R1AndroidNativeInterface(int adType, R1WebView webView, boolean inline, int sizeType, String trackId) {
		this.adType = adType;
		this.webView = webView;
		this.inline = inline;
		this.sizeType = sizeType;
		this.trackId = trackId;
	}

	@JavascriptInterface
	public int getAdType() {
		return adType;
	}

	@JavascriptInterface
	public boolean isInline() {
		return inline;
	}

	@JavascriptInterface
	public int getSizeType() {
		return sizeType;
	}

	@JavascriptInterface
	public String getTrackId() {
		return trackId;
	}

	@JavascriptInterface
	public int getRequestWidth() {
		return webView.getRequestWidth();
	}

	@JavascriptInterface
	public int getRequestHeight() {
		return webView.getRequestHeight();
	}

	@JavascriptInterface
	public void registerBackCallback() {
		webView.registerBackCallback();
	}

	@JavascriptInterface
	public void unregisterBackCallback() {
		webView.unregisterBackCallback();
	}

	@JavascriptInterface
	public void registerConnectionCallback() {
		webView.registerConnectionCallback(false);
	}

	@JavascriptInterface
	public void unregisterConnectionCallback() {
		webView.unregisterConnectionCallback();
	}
}
