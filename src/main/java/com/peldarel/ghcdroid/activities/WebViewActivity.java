/*
 * Shows the page given by the intent extra "URL" in a WebView with JavaScript and built-in zoom
 * enabled. An indeterminate progress indicator is on during each page load, and links that are
 * followed load inside the same WebView.
 */
package com.peldarel.ghcdroid.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldarel.sponsokdo.R;

import java.text.MessageFormat;

public class WebViewActivity extends ActionBarActivity {

    private WebView webView;
    private String url;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Both progress features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.detalle_muro_activity);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        setProgressBarVisibility(true);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        final Bundle extras = getIntent().getExtras();
        // The intent must carry a non-empty "URL" extra. Otherwise onCreate throws
        // IllegalArgumentException and the activity does not start.
        if (extras == null || TextUtils.isEmpty(extras.getString("URL"))) {
            throw new IllegalArgumentException(MessageFormat.format(
                    "El extra {0} no puede ser null", "URL"));
        }
        url = extras.getString("URL");

        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clase cliente que carga la página en la WebView
     *
     */
    private final class PageLoadClient extends WebViewClient {
        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setProgressBarIndeterminateVisibility(true);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Loads the link in this same view and returns true to tell WebView the load was
            // handled, so links do not leave the activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(final WebView view,
                                    final int errorCode,
                                    final String description,
                                    final String failingUrl) {
            // Load errors are only written to the debug log and are not shown to the user.
            Log.d("Webview", "ERROR: " + description);
        }
    }

}
