/*
 * Fetches the Peanut Labs user id by calling getPeanutLabsUserId on the GiftHunterClub service
 * that getService returns at execution.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Peanut Labs user ID.
 */
public final class PeanutLabsUserIdRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getPeanutLabsUserId();
	}
}
