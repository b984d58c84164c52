/*
 * Base for TokenAds requests; its constructor gives the spice framework ApiTokenAdsVideoOffers as
 * the result class and TokenAds as the Retrofit service interface.
 */
package app.request;

import com.peldarel.ghcdroid.api.TokenAds;
import com.peldarel.ghcdroid.api.model.ApiTokenAdsVideoOffers;

/**
 * Generic request to call {@link TokenAds} endpoints.
 */
abstract class TokenAdsRequest<RESULT> extends
		com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest<ApiTokenAdsVideoOffers, TokenAds> {

	public TokenAdsRequest() {
		super(ApiTokenAdsVideoOffers.class, TokenAds.class);
	}
}
