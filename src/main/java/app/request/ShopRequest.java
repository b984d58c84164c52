/*
 * Fetches the shop by calling getShop on the GiftHunterClub service that getService returns at
 * execution.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Shop.
 */
public final class ShopRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getShop();
	}
}
