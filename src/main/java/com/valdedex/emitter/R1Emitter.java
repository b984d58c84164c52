package com.valdedex.emitter;

/**
 * The SDK's switches and the application id that the ad profile carries.
 */
public final class R1Emitter {

	private static final R1Emitter instance = new R1Emitter();
	private String applicationId;
	private boolean engageEnabled;
	private boolean mediationEnabled;

	public static R1Emitter getInstance() {
		return instance;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setEngageEnabled(boolean enabled) {
		engageEnabled = enabled;
	}

	public boolean getEngageEnabled() {
		return engageEnabled;
	}

	public void setMediationEnabled(boolean enabled) {
		mediationEnabled = enabled;
	}
}
