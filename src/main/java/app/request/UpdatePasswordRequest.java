/*
 * Posts the given ApiPassword through postUpdatePassword to change the password. The object is
 * kept by reference, so it is read only when the request executes.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiPassword;

/**
 * POST for update password.
 */
public final class UpdatePasswordRequest extends GiftHunterRequest {

	private ApiPassword password;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).postUpdatePassword(password);
	}

	public UpdatePasswordRequest(ApiPassword password) {
		this.password = password;
	}
}
