/*
 * Turns a localized education label from the "messages" bundle into a short code, and a code into
 * its position from 0 to 3; both maps are filled once, when the class is first loaded, for the
 * default locale of that moment.
 */
package com.ixtarel.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class EducationCodes {

	static HashMap<String, String> codeByLabel;
	static HashMap<String, Integer> indexByCode;

	static {
		ResourceBundle messages = ResourceBundle.getBundle("messages",
				Locale.getDefault());

		codeByLabel = new HashMap<String, String>();
		codeByLabel.put(messages.getString("sin.estudios"), "el_non");
		codeByLabel.put(messages.getString("educacion.obligatoria"), "el_com");
		codeByLabel.put(messages.getString("educacion.secundaria"), "el_ups");
		codeByLabel.put(messages.getString("educacion.universitaria"), "el_uni");

		indexByCode = new HashMap<String, Integer>();
		indexByCode.put("el_non", 0);
		indexByCode.put("el_com", 1);
		indexByCode.put("el_ups", 2);
		indexByCode.put("el_uni", 3);
	}

	/**
	 * Returns null for any label that is not one of the four loaded texts.
	 */
	public static String lookupCode(String label) {
		return codeByLabel.get(label);
	}

	public static Integer lookupIndex(String code) {
		return indexByCode.get(code);
	}
}
