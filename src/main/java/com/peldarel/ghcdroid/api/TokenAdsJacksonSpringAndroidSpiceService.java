package com.peldarel.ghcdroid.api;

import com.octo.android.robospice.retrofit.RetrofitJackson2SpiceService;

/**
 * Service that runs the {@link TokenAds} requests of TokenAdsSpiceManager. The server is read from
 * the system property ghcdroid.tokenads.url, so that a run can point it at another host.
 */
public class TokenAdsJacksonSpringAndroidSpiceService extends RetrofitJackson2SpiceService {

	private static final String serverUrl = "https://www.tokenads.example/api";

	@Override
	public void onCreate() {
		super.onCreate();
		this.addRetrofitInterface(TokenAds.class);
	}

	@Override
	protected String getServerUrl() {
		return System.getProperty("ghcdroid.tokenads.url", serverUrl);
	}

}
