/*
 * Posts the given ApiGcmInfo through postGcmInfo. The field holds the caller's object by
 * reference, so edits made before execution are sent.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiGcmInfo;

/**
 * POST for gcmInfo.
 */
public final class PostGcmInfoRequest extends GiftHunterRequest {

	private ApiGcmInfo gcmInfo;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).postGcmInfo(gcmInfo);
	}

	public PostGcmInfoRequest(ApiGcmInfo gcmInfo) {
		this.gcmInfo = gcmInfo;
	}
}
