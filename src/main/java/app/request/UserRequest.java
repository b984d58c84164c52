/*
 * Fetches the user by calling getUser on the GiftHunterClub service that getService returns at
 * execution.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Get user.
 */
public final class UserRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getUser();
	}
}
