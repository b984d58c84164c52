/*
 * Stand-in for the MobileAppTracker attribution SDK, an ad-measurement service that is not
 * rebuilt here. It sends nothing: each measured action is kept in measuredActions with the user
 * fields set at that moment.
 */
package com.mobileapptracker;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {

	private static final MobileAppTracker instance = new MobileAppTracker();

	/** "action email name id" of each measureAction call, oldest first. */
	public final List<String> measuredActions = new ArrayList<String>();

	private String userEmail;
	private String userName;
	private String userId;
	private String installReferrer;

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** The referrer of the install; null when the app was not installed through a tracked link. */
	public String getInstallReferrer() {
		return installReferrer;
	}

	public synchronized void measureAction(String action) {
		measuredActions.add(action + " " + userEmail + " " + userName + " " + userId);
	}
}
