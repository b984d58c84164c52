package com.peldarel.ghcdroid.ui.flavienlaurent.notboringactionbar;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * Text colour span for the profile's title, white by default.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

	public AlphaForegroundColorSpan() {
		super(Color.WHITE);
	}
}
