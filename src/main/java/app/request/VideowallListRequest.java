/*
 * Fetches the videowall list by calling getVideowallList on the GiftHunterClub service that
 * getService returns at execution.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Videowall list.
 */
public final class VideowallListRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getVideowallList();
	}
}
