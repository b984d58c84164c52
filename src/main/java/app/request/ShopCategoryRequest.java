/*
 * Fetches the shop contents for one category: the id from the constructor is stored and passed to
 * getShopCategory at execution.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Shop by category.
 */
public final class ShopCategoryRequest extends GiftHunterRequest {

	private int categoryId;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getShopCategory(categoryId);
	}

	public ShopCategoryRequest(int id) {
		this.categoryId = id;
	}
}
