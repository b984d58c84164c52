package com.peldarel.ghcdroid.ui.flavienlaurent.notboringactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Header picture of the profile screen; the picture is its background.
 */
public class KenBurnsSupportView extends FrameLayout {

	public KenBurnsSupportView(Context context) {
		super(context);
	}

	public KenBurnsSupportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KenBurnsSupportView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
