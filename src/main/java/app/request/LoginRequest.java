package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiCredentials;

/**
 * Login.
 */
public final class LoginRequest extends GiftHunterRequest {

	private ApiCredentials credentials;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).login(credentials);
	}

	/**
	 * The credentials are kept by reference, so changes made before loadDataFromNetwork are sent.
	 */
	public LoginRequest(ApiCredentials credentials) {
		this.credentials = credentials;
	}
}
