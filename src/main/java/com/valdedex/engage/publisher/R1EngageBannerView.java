package com.valdedex.engage.publisher;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * FrameLayout holding one web view, sized in dp from a type table and scaled by screen density.
 */
public final class R1EngageBannerView extends FrameLayout {
	
	/**
	 * Marks a size given through setSize, outside the 0–5 type table.
	 */
	public static final int CUSTOM_SIZE = 7;
	private final float density;
	private int type, width, height;
	private R1WebView webView;
	private String url;

	public R1EngageBannerView(Context context) {
		super(context);
		
		density = context.getResources().getDisplayMetrics().density;
		setPadding(0, 0, 0, 0);
		// The starting size is 320x50, as for an unknown type, until setType or setSize is called.
		setLayoutSize(320, 50);
	}

	/**
	 * Sets the URL of native ads. For internal use only.
	 */
	public final void setUrl(String theUrl) {
		url = theUrl;
	}

	/**
	 * Sets the type of the ad, which defines the size.
	 * 
	 * @param theType
	 *            Size type of the ad; unknown types fall back to 320x50.
	 */
	public final void setType(int theType) {
		type = theType;
		Context context = getContext();
		if ( context != null ) {
			switch ( type ) {
			  case 0:
				setLayoutSize(300, 50);
				break;
			  case 1:
				setLayoutSize(320, 50);
				break;
			  case 2:
				setLayoutSize(300, 250);
				break;
			  case 3:
				setLayoutSize(480, 50);
				break;
			  case 4:
				setLayoutSize(728, 90);
				break;
			  case 5:
				setLayoutSize(1024, 90);
				break;
			  default:
				setLayoutSize(320, 50);
			}
		}
	}

	/**
	 * Sets the width and height of the ad.
	 * 
	 * @param theWidth
	 *            Width in density-independent pixels.
	 * @param theHeight
	 *            Height in density-independent pixels.
	 */
	public final void setSize(int theWidth, int theHeight) {
		type = CUSTOM_SIZE;
		setLayoutSize(theWidth, theHeight);
	}

	private void setLayoutSize(int width, int height) {
		Context context = getContext();
		if ( context != null ) {
			this.width = width;
			this.height = height;
			FrameLayout.LayoutParams layoutParams = 
					new LayoutParams((int) ( this.width * density ), (int) ( height * density ));
			setLayoutParams(layoutParams);
		}
	}

	public final int getType() {
		return type;
	}

	@SuppressWarnings("deprecation")
	protected final void loadAd(String trackId) {
		 // The web view is created once. Later calls keep its size, type and track id and only
		 // reload the URL.
		 if ( webView == null ) {
		  webView = new R1WebView(getContext());
		  webView.fixWebViewJSInterface(new R1AndroidNativeInterface(0, webView, true, type,trackId), "R1AndroidNativeInterface", "_gbjsfix:");
		  FrameLayout.LayoutParams params = new LayoutParams((int) ( width * density ), (int) ( height * density ));
		  params.gravity = Gravity.CENTER;
		  addView(webView.getLayout(), params);
		 }
		 // url is read when the runnable fires 200 ms later, so a setUrl call in between takes
		 // effect.
		 webView.postDelayed(new Runnable() {

		  @Override
		  public void run() {
			  webView.loadUrl(url);
		  }
		 }, 200L);
		}
	public final void onResume() {
		if(webView!=null){
			webView.onResume();
		}
	}
	public final void onPause() {
		if(webView!=null){
			webView.onPause();
		}
	}
}
