package com.valdedex.engage.publisher;

/**
 * Ad server paths. The production host is not in the SDK's files: the fixed engage server comes
 * from the setting (system property) engage.server.url, a base URL ending in "/"; without it the
 * placeholder host below resolves nowhere. The list paths follow "v3" or "v4".
 */
public final class R1Defines {

	public static final String R1_ENGAGE_SERVER = System.getProperty("engage.server.url", "https://engage.invalid/");
	public static final String LIST_BANNERS = "/list/banners";
	public static final String LIST_INTERSTITIAL = "/list/interstitials";
	public static final String LIST_OFFERWALL = "/list/offerwall";
	public static final String LIST_VIDEO = "/list/videos";
	/** Completed offers and rewards of a user (R1AdServer.checkCompletions). */
	public static final String COMPLETIONS = "/completions";
	/** The HTML page of a native ad or of the offerwall, with the parameters type and trackId. */
	public static final String NATIVE_PAGE = "/native";
}
