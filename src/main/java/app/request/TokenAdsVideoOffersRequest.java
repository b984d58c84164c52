package app.request;

import com.peldarel.ghcdroid.api.TokenAds;
import com.peldarel.ghcdroid.api.model.ApiTokenAdsGetOffers;

/**
 * TokenAds video offers.
 */
public final class TokenAdsVideoOffersRequest extends TokenAdsRequest {

	private ApiTokenAdsGetOffers offersParams;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		// A null offersParams throws NullPointerException here, at loadDataFromNetwork time rather than at
		// construction.
		return ((TokenAds) getService()).getTokenAdsVideoOffers(offersParams.getAid(),
				offersParams.getCid());
	}

	public TokenAdsVideoOffersRequest(ApiTokenAdsGetOffers offersParams) {
		this.offersParams = offersParams;
	}
}
