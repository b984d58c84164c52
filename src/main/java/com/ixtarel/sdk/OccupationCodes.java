/*
 * Maps ten localized occupation labels from the "messages" bundle to short codes, and each code to
 * its position from 0 to 9. Both maps are built once, in the static initializer, for the default
 * locale. A key missing from the bundle makes getString throw there, so the class then fails to
 * load.
 */
package com.ixtarel.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public final class OccupationCodes {

	static HashMap<String, String> codeByLabel;
	static HashMap<String, Integer> indexByCode;

	static {
		ResourceBundle messages = ResourceBundle.getBundle("messages",
				Locale.getDefault());

		// If two keys resolve to the same text, the later put replaces the earlier code, so that
		// label maps to one code only.
		codeByLabel = new HashMap<String, String>();
		codeByLabel.put(messages.getString("estudiante"), "os_stu");
		codeByLabel.put(messages.getString("trabajador.tiempo.completo"),
				"os_fte");
		codeByLabel.put(messages.getString("trabajador.tiempo.parcial"),
				"os_pte");
		codeByLabel.put(messages.getString("trabajador.cuenta.propia"),
				"os_sem");
		codeByLabel.put(messages.getString("servicio.militar"), "os_mis");
		codeByLabel.put(messages.getString("permiso.maternidad.paternidad"),
				"os_pal");
		codeByLabel.put(messages.getString("jubilado"), "os_ret");
		codeByLabel.put(messages.getString("desempleado"), "os_uem");
		codeByLabel.put(messages.getString("amo.casa"), "os_hom");
		codeByLabel.put(messages.getString("excedencia.laboral"), "os_loa");

		// Indices follow the order of the label puts above, from os_stu at 0 to os_loa at 9.
		indexByCode = new HashMap<String, Integer>();
		indexByCode.put("os_stu", 0);
		indexByCode.put("os_fte", 1);
		indexByCode.put("os_pte", 2);
		indexByCode.put("os_sem", 3);
		indexByCode.put("os_mis", 4);
		indexByCode.put("os_pal", 5);
		indexByCode.put("os_ret", 6);
		indexByCode.put("os_uem", 7);
		indexByCode.put("os_hom", 8);
		indexByCode.put("os_loa", 9);
	}

	/**
	 * Returns null for a label that matches none of the loaded texts.
	 */
	public static String lookupCode(String label) {
		return codeByLabel.get(label);
	}

	public static Integer lookupIndex(String code) {
		return indexByCode.get(code);
	}
}
