/*
 * Registers an account by passing the given ApiRegisterCredentials to register. The credentials
 * are kept by reference and read only when the request executes.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiRegisterCredentials;

/**
 * Register.
 */
public final class RegisterRequest extends GiftHunterRequest {

	private ApiRegisterCredentials credentials;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).register(credentials);
	}

	public RegisterRequest(ApiRegisterCredentials credentials) {
		this.credentials = credentials;
	}
}
