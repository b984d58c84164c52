/*
 * Posts the given ApiRecordar object through postRecordarPassword. The object is stored by
 * reference when the request is built and is read only when loadDataFromNetwork runs, so later
 * edits are sent.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;
import com.peldarel.ghcdroid.api.model.ApiRecordar;

/**
 * POST for recordar password.
 */
public final class RecordarPasswordRequest extends GiftHunterRequest {

	private ApiRecordar recordarPassword;

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).postRecordarPassword(recordarPassword);
	}

	public RecordarPasswordRequest(ApiRecordar recordarPassword) {
		this.recordarPassword = recordarPassword;
	}
}
