package com.valdedex.engage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class R1Utils {

	public static int convertPixelsToDp(int px, Context context) {
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	public static int asIntPixels(Float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The close image is kept encoded in R1MraidCloseButton and is not decoded: this gives a
	 * plain placeholder instead, a dark grey disc with a white ring that shows on light and dark ads.
	 */
	public static Drawable createButtonDrawable(Context context, String encodedImage) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(Color.DKGRAY);
		drawable.setStroke(asIntPixels(2f, context), Color.WHITE);
		return drawable;
	}

	/** Trims a URL from the ad list; null stays null. */
	public static String formatUrl(String url) {
		return url == null ? null : url.trim();
	}

	public static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
