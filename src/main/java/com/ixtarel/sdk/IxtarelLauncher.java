package com.ixtarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Class to launch the IxtarelActivity
 * 
 */
public final class IxtarelLauncher {

	/**
	 * The context is expected to be an Activity; starting an activity from other contexts requires
	 * the new-task flag, which is not set here.
	 */
	private Context context;
	private String apiKey;
	private String apiSecret;
	private String subId;
	private String category;

	/**
	 * Constructs a IxtarelLauncher instance with the Activity context and
	 * campaign credentials
	 * 
	 * @param context
	 * 
	 */
	public IxtarelLauncher(Context context, String apiKey, String apiSecret,
			String subId) {
		this.context = context;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.subId = subId;
		// An empty string rather than null, so the activity sends an empty category parameter.
		this.category = "";
	}

	/**
	 * Constructs a IxtarelLauncher instance with the Activity context, campaign
	 * credentials and category
	 * 
	 * @param context
	 * @param category
	 * 
	 */
	public IxtarelLauncher(Context context, String apiKey, String apiSecret,
			String subId, String category) {
		this.context = context;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.subId = subId;
		this.category = category;
	}

	/**
	 * Launches the IxtarelActivity
	 */
	public final void launch() {
		// Prepare data bundle
		Bundle extras = new Bundle();
		// These keys must match the ones IxtarelActivity reads from its extras.
		extras.putString("apiKey", apiKey);
		extras.putString("apiSecret", apiSecret);
		extras.putString("subId", subId);
		extras.putString("category", category);

		// Start IxtarelActivity
		Intent activityIntent = new Intent(context, IxtarelActivity.class);
		activityIntent.putExtras(extras);
		context.startActivity(activityIntent);
	}
}
