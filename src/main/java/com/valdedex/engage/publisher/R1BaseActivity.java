package com.valdedex.engage.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valdedex.engage.mraid.R1MraidPlacementType;

/**
 * Base of the SDK's full-screen activities, whose ads are MRAID interstitials. It reads the ad from
 * the intent that {@link #start} builds, and sets resultCode from the Play services check
 * (0 = available).
 */
public class R1BaseActivity extends Activity {

	static final String EXTRA_URL = "com.valdedex.engage.url";
	static final String EXTRA_CLICK_URL = "com.valdedex.engage.clickUrl";
	static final String EXTRA_PLACEMENT_ID = "com.valdedex.engage.placementId";
	static final String EXTRA_AD_TYPE = "com.valdedex.engage.adType";

	protected int resultCode;
	protected String url;
	protected String clickUrl;
	protected R1MraidPlacementType placementType;
	protected String placementId;
	/** Set by the subclass that shows the ad. */
	protected Object controller;
	/** 0 banner, 1 interstitial, 2 offerwall, 3 video, as in R1EngageAdapter. */
	protected int adType;

	static void start(Context context, Class<? extends R1BaseActivity> activity, int adType, String url,
			String clickUrl, String placementId) {
		Intent intent = new Intent(context, activity)
				.putExtra(EXTRA_URL, url)
				.putExtra(EXTRA_CLICK_URL, clickUrl)
				.putExtra(EXTRA_PLACEMENT_ID, placementId)
				.putExtra(EXTRA_AD_TYPE, adType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		clickUrl = intent.getStringExtra(EXTRA_CLICK_URL);
		placementType = R1MraidPlacementType.INTERSTITIAL;
		placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID);
		adType = intent.getIntExtra(EXTRA_AD_TYPE, 1);
		resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	}
}
