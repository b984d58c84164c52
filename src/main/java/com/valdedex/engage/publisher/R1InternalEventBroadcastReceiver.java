/*
 * Routes three broadcasts (close, click and fail) to whichever full-screen listener
 * R1TransactionManager holds when each one arrives. sendBroadcast limits each intent to the app's
 * own package. register listens for all three actions on the application context, and onReceive
 * chooses first by listener type and then by action.
 */
package com.valdedex.engage.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Carries close, click and fail of a full-screen ad from its activity to the listener held by
 * R1TransactionManager. The broadcasts stay inside the app (the intent names its package);
 * R1AdServer registers the receiver once, on the application context.
 */
public final class R1InternalEventBroadcastReceiver extends BroadcastReceiver {

	static final String ACTION_CLOSE = "com.engage.action.ad.close";
	static final String ACTION_CLICK = "com.engage.action.ad.click";
	static final String ACTION_FAIL = "com.engage.action.ad.fail";

	public static void sendBroadcast(String action, Context context) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_CLOSE);
		filter.addAction(ACTION_CLICK);
		filter.addAction(ACTION_FAIL);
		// Each call registers a new receiver instance, so a second call would deliver every event
		// twice.
		context.getApplicationContext().registerReceiver(new R1InternalEventBroadcastReceiver(), filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The listener is looked up for each broadcast, so an event goes to the listener set most
		// recently. A null or banner listener matches no branch, and the event is dropped.
		R1EngageAdListener listener = R1TransactionManager.getInstance().getAdInstanceListener();
		// The interstitial check comes first, so a listener that implements several of these
		// interfaces gets the interstitial callbacks. In every branch, any action other than close
		// or click counts as a failure.
		if (listener instanceof R1EngageInterstitial.R1EngageInterstitialListener) {
			R1EngageInterstitial.R1EngageInterstitialListener l = (R1EngageInterstitial.R1EngageInterstitialListener) listener;
			if (ACTION_CLOSE.equals(action)) l.onR1EngageInterstitialClosed();
			else if (ACTION_CLICK.equals(action)) l.onR1EngageInterstitialClicked();
			else l.onR1EngageInterstitialFailedToLoad();
		} else if (listener instanceof R1EngageVideo.R1EngageVideoListener) {
			R1EngageVideo.R1EngageVideoListener l = (R1EngageVideo.R1EngageVideoListener) listener;
			if (ACTION_CLOSE.equals(action)) l.onR1EngageVideoClosed();
			else if (ACTION_CLICK.equals(action)) l.onR1EngageVideoClicked();
			else l.onR1EngageVideoFailedToLoad();
		} else if (listener instanceof R1EngageOfferwall.R1EngageOfferwallListener) {
			R1EngageOfferwall.R1EngageOfferwallListener l = (R1EngageOfferwall.R1EngageOfferwallListener) listener;
			if (ACTION_CLOSE.equals(action)) l.onR1EngageOfferwallClosed();
			else if (ACTION_CLICK.equals(action)) l.onR1EngageOfferwallClicked();
			else l.onR1EngageOfferwallFailedToLoad();
		}
	}
}
