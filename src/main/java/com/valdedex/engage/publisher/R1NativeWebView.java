package com.valdedex.engage.publisher;

import android.content.Context;
import android.webkit.WebView;

/**
 * Base of the web views that show an ad creative, given as HTML or as a URL.
 */
public abstract class R1NativeWebView extends WebView {

	public R1NativeWebView(Context context) {
		super(context);
	}

	public abstract void setContentHtml(String htmlContent);

	public abstract void setContentUrl(String url);
}
