package com.valdedex.engage.publisher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a native ad page or the offerwall in an R1WebView, with a progress spinner while a page
 * loads and dialog 1 when the first page fails. The page reaches the SDK through
 * R1AndroidNativeInterface. Leaving the activity reports the ad as closed.
 */
public class R1Publisher extends R1BaseActivity {

	private R1WebView webView;
	private ProgressBar progress;

	/**
	 * The page URL is not in the SDK's files: it is the engage server's native page for the ad type
	 * and placement.
	 */
	static String nativePageUrl(int adType, String trackId) {
		return R1Defines.R1_ENGAGE_SERVER + "v3" + R1Defines.NATIVE_PAGE + "?type=" + adType
				+ "&trackId=" + Uri.encode(trackId == null ? "" : trackId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new R1WebView(this);
		webView.fixWebViewJSInterface(new R1AndroidNativeInterface(adType, webView, false, 0, placementId),
				"R1AndroidNativeInterface", "_gbjsfix:");
		progress = new ProgressBar(this);
		webView.getLayout().addView(progress, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(webView.getLayout());
		webView.loadUrl(url);
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		return new AlertDialog.Builder(this)
				.setMessage("The page could not be loaded.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
	}

	@Override
	public void onBackPressed() {
		if (webView.isBackCallback()) {
			webView.pressedBackKey();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.unregisterConnectionCallback();
		super.onDestroy();
		R1InternalEventBroadcastReceiver.sendBroadcast(R1InternalEventBroadcastReceiver.ACTION_CLOSE, getApplicationContext());
	}
}
