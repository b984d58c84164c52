/*
 * Base for every GiftHunterClub request; its constructor gives the spice framework ApiResult as
 * the result class and GiftHunterClub as the Retrofit service interface.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.result.ApiResult;

/**
 * Generic request to call {@link GiftHunterClub} endpoints.
 */
abstract class GiftHunterRequest<RESULT> extends
		com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest<ApiResult, GiftHunterClub> {

	public GiftHunterRequest() {
		super(ApiResult.class, GiftHunterClub.class);
	}
}
