package com.valdedex.engage.publisher;

/**
 * Holds the listener of the full-screen ad on show (interstitial, video or offerwall); the
 * internal broadcasts of its activity reach that listener through R1InternalEventBroadcastReceiver.
 */
public final class R1TransactionManager {

	private static final R1TransactionManager instance = new R1TransactionManager();
	private R1EngageAdListener adInstanceListener;

	public static R1TransactionManager getInstance() {
		return instance;
	}

	public void setAdInstanceListener(R1EngageAdListener listener) {
		adInstanceListener = listener;
	}

	R1EngageAdListener getAdInstanceListener() {
		return adInstanceListener;
	}
}
