package com.peldarel.ghcdroid;

import com.peldarel.ghcdroid.api.model.ApiUser;

/**
 * Pairs the auth token with its user. The token is fixed at construction; only the user can be
 * replaced, e.g. after a server refresh.
 */
public final class UserSession {
	
	private ApiUser user;
	private String token;

	
	public UserSession(String token, ApiUser user) {
		super();
		this.token = token;
		this.user = user;
	}

	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @return the user
	 */
	public final ApiUser getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public final void setUser(ApiUser user) {
		this.user = user;
	}
	
}
