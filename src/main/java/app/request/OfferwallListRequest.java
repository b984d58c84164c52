/*
 * Fetches the offerwall list by calling getOfferwallList on the GiftHunterClub service that
 * getService returns at execution time.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Offerwall list.
 */
public final class OfferwallListRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getOfferwallList();
	}
}
