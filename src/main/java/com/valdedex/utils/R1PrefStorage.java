package com.valdedex.utils;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * The targeting tags sent with the ad profile. Nothing in the SDK sets tags, so the store is empty
 * and the profile carries "tags": [].
 */
public final class R1PrefStorage {

	private static final R1PrefStorage instance = new R1PrefStorage();
	private final HashMap<String, String> tags = new HashMap<String, String>();

	public static R1PrefStorage getInstance() {
		return instance;
	}

	public JSONArray getTagKeys() {
		return new JSONArray(tags.keySet());
	}

	public HashMap<String, String> getTagKeyMap() {
		return tags;
	}
}
