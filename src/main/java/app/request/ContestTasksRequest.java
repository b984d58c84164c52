/*
 * Fetches contest tasks by calling getContestTasks on the GiftHunterClub service that getService
 * returns when the request executes.
 */
package app.request;

import com.peldarel.ghcdroid.api.GiftHunterClub;

/**
 * Contest tasks.
 */
public final class ContestTasksRequest extends GiftHunterRequest {

	@Override
	public final Object loadDataFromNetwork() throws Exception {
		return ((GiftHunterClub) getService()).getContestTasks();
	}
}
