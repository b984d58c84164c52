/*
 * Maps two localized labels from the "messages" bundle, read once for the default locale at class
 * load, to the codes "m" and "f", and those codes to indices 0 and 1.
 */
package com.ixtarel.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class GenderCodes {

	static HashMap<String, String> codeByLabel;
	static HashMap<String, Integer> indexByCode;

	static {
		ResourceBundle messages = ResourceBundle.getBundle("messages",
				Locale.getDefault());

		codeByLabel = new HashMap<String, String>();
		codeByLabel.put(messages.getString("hombre"), "m");
		codeByLabel.put(messages.getString("mujer"), "f");

		indexByCode = new HashMap<String, Integer>();
		indexByCode.put("m", 0);
		indexByCode.put("f", 1);
	}

	public static String lookupCode(String label) {
		return codeByLabel.get(label);
	}

	/**
	 * Returns null for any code other than "m" or "f".
	 */
	public static Integer lookupIndex(String code) {
		return indexByCode.get(code);
	}
}
