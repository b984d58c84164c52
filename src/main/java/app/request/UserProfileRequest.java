/*
 * Fetches a user profile: the string id from the constructor is stored and passed to
 * getUserProfile when the request runs.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Get user profile.
 */
public final class UserProfileRequest extends GiftHunterRequest {

	private String profileId;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getUserProfile(profileId);
	}

	public UserProfileRequest(String id) {
		this.profileId = id;
	}
}
