/*
 * Fetches a single order: the id passed to the constructor is stored and handed to getOrder when
 * the request runs.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Get an order by its id.
 */
public final class GetOrderRequest extends GiftHunterRequest {

	private int orderId;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getOrder(orderId);
	}

	public GetOrderRequest(int id) {
		this.orderId = id;
	}
}
