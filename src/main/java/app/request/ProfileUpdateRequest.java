/*
 * Posts the given ApiPreferences through postProfileUpdate to update the profile. The field keeps
 * the caller's object by reference, so edits made before the request runs are sent.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiPreferences;

/**
 * POST for preferences update.
 */
public final class ProfileUpdateRequest extends GiftHunterRequest {

	private ApiPreferences preferences;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).postProfileUpdate(preferences);
	}

	public ProfileUpdateRequest(ApiPreferences preferences) {
		this.preferences = preferences;
	}
}
