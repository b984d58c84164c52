/*
 * Posts the given ApiOrderRequest through postOrder. The field holds the caller's object by
 * reference, so changes made before execution are included.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiOrderRequest;

/**
 * POST for orders.
 */
public final class PostOrderRequest extends GiftHunterRequest {

	private ApiOrderRequest order;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).postOrder(order);
	}

	public PostOrderRequest(ApiOrderRequest order) {
		this.order = order;
	}
}
