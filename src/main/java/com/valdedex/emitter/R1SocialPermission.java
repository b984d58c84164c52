package com.valdedex.emitter;

/**
 * A permission that the user gave, or refused, to a social network login.
 */
public class R1SocialPermission {

	final String name;
	final boolean granted;

	public R1SocialPermission(String name, boolean granted) {
		this.name = name;
		this.granted = granted;
	}
}
