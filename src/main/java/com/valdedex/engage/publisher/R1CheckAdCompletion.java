package com.valdedex.engage.publisher;

import java.util.ArrayList;

/**
 * Receives the results of R1AdServer.checkCompletions: the placements whose offers the user
 * completed since the last check, and the reward earned.
 */
public interface R1CheckAdCompletion {

	void getCompletedEngagePlacementIds(ArrayList<String> trackIds);

	void getEarnedRewards(int reward);
}
