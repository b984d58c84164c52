/*
 * Configures the RoboSpice Retrofit service for the backoffice API. onCreate registers the
 * GiftHunterClub interface and obtains the account manager. The interceptor then reads that
 * manager on each request, adding token and locale headers whenever a session is stored.
 */
package com.peldarel.ghcdroid.api;

import com.peldarel.ghcdroid.UserSession;
import com.octo.android.robospice.retrofit.RetrofitJackson2SpiceService;

import java.util.Locale;

import account.GhcAccountManager;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class GhcJacksonSpringAndroidSpiceService extends RetrofitJackson2SpiceService {
	
	
	private static String serverUrl = "https://www.rewards-api.example/api/v1/";

	private GhcAccountManager sessionStore;

	@Override
	public void onCreate() {
		super.onCreate();
		this.addRetrofitInterface(GiftHunterClub.class);
		sessionStore = GhcAccountManager.getInstance(this);
	}
	
	@Override
	protected RestAdapter.Builder createRestAdapterBuilder() {
		RestAdapter.Builder builder = super.createRestAdapterBuilder();
		builder.setRequestInterceptor(new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				UserSession currentSession = sessionStore.getAccount();
				// Without a stored session, the request goes out with neither the token header nor
				// the language header.
				if (currentSession != null) {
					request.addHeader("X-Auth-Token", currentSession.getToken());
					request.addHeader("Accept-Language", Locale.getDefault().toString());
				}
			}
		});
		return builder;
	}

	/**
	 * The system property ghcdroid.api.url, when set, points the service at another backoffice.
	 */
	@Override
	protected String getServerUrl() {
		// Falls back to the built-in URL when the system property is unset.
		return System.getProperty("ghcdroid.api.url", serverUrl);
	}

}
