package com.valdedex.engage.mraid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdedex.engage.publisher.R1NativeWebView;
import com.valdedex.engage.utils.R1EngageLogger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public final class R1MraidWebView extends R1NativeWebView {

	/**
	 * Both clients are created lazily by loadMraidWebViewJS and reused on later calls, so repeated
	 * calls install the same instances.
	 */
	private R1MraidWebViewClient r1WebViewClient;
	private R1MraidWebChromeClient r1WebChromeClient;

	private static String TAG = R1MraidWebView.class.getSimpleName();

	private MraidBridge mraidBridgeListener;

	/**
	 * Written only in onVisibilityChanged, so it reads false until the first visibility change is
	 * reported.
	 */
	private boolean isVisible;
	
	private boolean isExecuted ;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public R1MraidWebView(Context context) {
		// The passed context is replaced by its application context before it reaches the
		// superclass constructor.
		super(context.getApplicationContext());
		
		this.setScrollContainer(false);

		// Don't show scrollbars.
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		// Block touch scrolling
		initializeOnTouchListener(false);
		
		this.getSettings().setLoadWithOverviewMode(true);
		
		// setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check;
		// once set, media in the creative can start without a tap.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			this.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

	}

	/**
	 * Returns true only for ACTION_MOVE when scrollable is false, consuming drags. Down and up
	 * events return false and still reach the WebView, so taps keep working. With scrollable true
	 * nothing is consumed.
	 */
	final void initializeOnTouchListener(final boolean scrollable) {
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				return ((event.getAction() == MotionEvent.ACTION_MOVE) && !scrollable);
			}
		});
	}

	/**
	 * Set the the WebViewClient and WebCromeClient for handling events.
	 */

	public final void loadMraidWebViewJS() {
		
		if (r1WebViewClient == null)
			r1WebViewClient = new R1MraidWebViewClient();
		
		if (r1WebChromeClient == null)
			r1WebChromeClient = new R1MraidWebChromeClient();
			
		this.setWebViewClient(r1WebViewClient);
		this.setWebChromeClient(r1WebChromeClient);
		
	}
	
	@Override
	public final void setContentHtml(String htmlContent) {
		// With a null base URL the page gets the default about:blank base, so relative links in
		// the HTML have nothing to resolve against.
		loadDataWithBaseURL(null,htmlContent, "text/html", "UTF-8", null);
	}
	
	@Override
	public final void setContentUrl(String url) {
		// A null URL is ignored rather than loaded.
		if(url != null)
			loadUrl(url);
	}
	
	public final void setMraidBridgeListener(MraidBridge bridge) {
		mraidBridgeListener = bridge;
	}
	
	public final boolean getWebViewVisibility(){
		return isVisible;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Every notify and event method below builds its snippet and sends it here; a null command is
	 * skipped and each command is logged before loading.
	 */
	public final void injectJavaScript(String jscommand) {
		if (jscommand != null) {
			R1EngageLogger.debug(TAG, jscommand);
			loadUrl("javascript:" + jscommand);
		}
	}

	/**
	 * Matching is exact and case-sensitive. Unknown values, null included, fall back to TOP_RIGHT,
	 * so "Top-Left" gives TOP_RIGHT.
	 */
	private R1MraidCloseButton.ClosePosition parseClosePosition(String s)
	{
		if ("top-left".equals(s)) { return R1MraidCloseButton.ClosePosition.TOP_LEFT; }
		if ("top-right".equals(s)) { return R1MraidCloseButton.ClosePosition.TOP_RIGHT; }
		if ("center".equals(s)) { return R1MraidCloseButton.ClosePosition.CENTER; }
		if ("bottom-left".equals(s)) { return R1MraidCloseButton.ClosePosition.BOTTOM_LEFT; }
		if ("bottom-right".equals(s)) { return R1MraidCloseButton.ClosePosition.BOTTOM_RIGHT; }
		if ("top-center".equals(s)) { return R1MraidCloseButton.ClosePosition.TOP_CENTER; }
		if ("bottom-center".equals(s)) { return R1MraidCloseButton.ClosePosition.BOTTOM_CENTER; }
		return R1MraidCloseButton.ClosePosition.TOP_RIGHT;
	}

	final void notifyReady() {
		injectJavaScript("mraidbridge.notifyReadyEvent();");
	}
	
	final void notifyIsViewable(boolean isViewable) {
		// String concatenation of a boolean yields the literal true or false, which is valid
		// JavaScript as is.
		injectJavaScript("mraidbridge.setIsViewable("+isViewable+")");
	}

	/**
	 * Notify the Ad creative about various sizes and positions in dp !
	 * @param dimen
	 * @param context
	 */
	public final void notifyScreenDimensions(R1MraidScreenViewsDimen dimen, Context context) {

		// The four setters go out in one injection, all in dp. For example, a 360x640 screen
		// produces "mraidbridge.setScreenSize(360,640);" at the start. Each getter is called again
		// for each coordinate it supplies.
		injectJavaScript("mraidbridge.setScreenSize("
				+dimen.getScreenRectInDps(context).width()+","+dimen.getScreenRectInDps(context).height()+");"+
				"mraidbridge.setMaxSize("+dimen.getRootViewRectInDps(context).width()+","+dimen.getRootViewRectInDps(context).height()+");"+
				"mraidbridge.setDefaultPosition("+dimen.getAdContainerInDps(context).left+","+dimen.getAdContainerInDps(context).top+","+
				dimen.getAdContainerInDps(context).width()+","+dimen.getAdContainerInDps(context).height()+");"+
				"mraidbridge.setCurrentPosition("+dimen.getWebViewRectInDps(context).left+","+dimen.getWebViewRectInDps(context).top+","+
				dimen.getWebViewRectInDps(context).width()+","+dimen.getWebViewRectInDps(context).height()+")");
		// Sent as a separate injection after the sizes above, so the page already holds the new
		// values when the size change event fires.
		injectJavaScript("mraidbridge.notifySizeChangeEvent("+
				dimen.getWebViewRectInDps(context).width()+","+dimen.getWebViewRectInDps(context).height()+")");
	}

	final void notifyPlacementType(R1MraidPlacementType placementType) {
		// JSONObject.quote wraps the value in double quotes and escapes quotes and backslashes
		// inside it, so any string becomes a valid JavaScript literal.
		injectJavaScript("mraidbridge.setPlacementType("+JSONObject.quote(placementType.getPlacementType())+")");
	}
	
	final void notifyViewState(R1MraidViewState state) {
		injectJavaScript("mraidbridge.setState("+JSONObject.quote(R1MraidViewState.getMraidViewState(state))+")");
	}

	final void notifySupports(boolean sms, boolean telephone,
                              boolean calendar, boolean storePicture, boolean inlineVideo) {
		injectJavaScript("mraidbridge.setSupports("+sms+","+telephone+","
				+ calendar+","+ storePicture+","+ inlineVideo+")");
	}

	final void runErrorEvent(String action, String error) {
		injectJavaScript("window.mraidbridge.notifyErrorEvent("+JSONObject.quote(action)+", "+JSONObject.quote(error)+")");
	}

	final void runCompleteEvent(String jsEventName) {
		injectJavaScript("window.mraidbridge.nativeCallComplete("+JSONObject.quote(jsEventName)+")");
	}

	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// VISIBLE counts as visible; INVISIBLE and GONE both count as hidden.
		isVisible = visibility == View.VISIBLE;

		if (mraidBridgeListener != null) {
			mraidBridgeListener.onVisibilityChange(visibility == View.VISIBLE);
		}

	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		R1EngageLogger.info(TAG, "onWindowVisibilityChanged " + visibility);
	}

	/*****************************************************
	 * 
	 * 
	 * WebViewClient for the WebView
	 *****************************************************************/
	private class R1MraidWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Creates the CookieSyncManager singleton, enables cookies and flushes them, then
			// tells the listener the page has loaded.
			CookieSyncManager.createInstance(getContext());
			CookieManager.getInstance().setAcceptCookie(true);
			if(CookieSyncManager.getInstance()!=null)
			CookieSyncManager.getInstance().sync();

			if(mraidBridgeListener != null)
				mraidBridgeListener.onPageLoaded();

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String url) {
			super.onReceivedError(view, errorCode, description, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// An unparseable URL returns true, cancelling the navigation without any listener
			// call. Every path returns true, so this WebView never navigates by itself: non-MRAID
			// URLs go to onOpenExternalUrl, or are dropped when no listener is set.
			URI uri = null;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				return true;
			}

			String scheme = uri.getScheme();
			if ("mraid".equals(scheme)) {

				String command = uri.getHost();

				HashMap<String, String> params = new HashMap<String, String>();
				List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
				for (NameValuePair p : list) {
					params.put(p.getName(), p.getValue());
				}

				try {
					// Only R1MraidException is turned into an error event; other runtime
					// exceptions propagate out of this method.
					runEvent(command, params);
				} catch (R1MraidException e) {
					runErrorEvent(command, e.getMessage());
				}
				runCompleteEvent(command);
			}

			else if ("mraidext".equals(scheme)) {

				String command = uri.getHost();

				HashMap<String, String> params = new HashMap<String, String>();
				List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
				for (NameValuePair p : list) {
					params.put(p.getName(), p.getValue());
				}

				// mraidext commands get no completion call and cannot raise an error event.
				runMraidExtEvent(command, params);
			}

			else if (mraidBridgeListener != null) {
				mraidBridgeListener.onOpenExternalUrl(uri);
			}

			return true;
		}

		/**
		 * Anything other than the two exact strings, including null, yields NONE.
		 */
		private R1MraidOrientation parseOrientation(String s) {
			if ("portrait".equals(s)) return R1MraidOrientation.PORTRAIT;
			if ("landscape".equals(s)) return R1MraidOrientation.LANDSCAPE;
			return R1MraidOrientation.NONE;
		}

		/**
		 * A missing value throws "Missing parameter height" and a non-number such as "50px" throws
		 * "Invalid parameter height". runEvent does not catch these, so they reach the page
		 * through runErrorEvent.
		 */
		private int parseIntParam(HashMap<String, String> params, String name) throws R1MraidException {
			String value = params.get(name);
			if (value == null) {
				throw new R1MraidException("Missing parameter " + name);
			}
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new R1MraidException("Invalid parameter " + name);
			}
		}

		/**
		 * URI.create reports bad syntax as IllegalArgumentException, which is rethrown as
		 * R1MraidException carrying the parameter name.
		 */
		private URI parseUriParam(HashMap<String, String> params, String name) throws R1MraidException {
			String value = params.get(name);
			if (value == null) {
				throw new R1MraidException("Missing parameter " + name);
			}
			try {
				return URI.create(value);
			} catch (IllegalArgumentException e) {
				throw new R1MraidException("Invalid parameter " + name);
			}
		}

		/**
		 * Only videoEnded is recognised; any other mraidext command is silently ignored.
		 */
		public void runMraidExtEvent(String event, HashMap<String, String> params) {

			if ("videoEnded".equals(event)) {

				if (mraidBridgeListener != null) {
					String videoId = params.get("videoId");
					mraidBridgeListener.onVideoEnded(videoId);
				}

			}

		}

		/**
		 * Dispatch uses exact, case-sensitive names, so the command must be the lowercase
		 * "usecustomclose". A null or unknown command throws "No Method found", which becomes an
		 * error event.
		 */
		public void runEvent(String event, HashMap<String, String> params) throws R1MraidException {
		
			if (event == null) {
				throw new R1MraidException("No Method found");
			}

			if (event.equals("close")) {
				if (mraidBridgeListener != null) {
					mraidBridgeListener.onClose();
				}
			}

			else if (event.equals("resize")) {
				// Parsed in the order height, width, offsetX, offsetY. The first missing or bad
				// one aborts the command before the listener is called. Boolean.parseBoolean is
				// true only for "true" in any case, so an absent allowOffscreen gives false.
				int height = parseIntParam(params, "height");
				int width = parseIntParam(params, "width");
				int offsetX = parseIntParam(params, "offsetX");
				int offsetY = parseIntParam(params, "offsetY");
				R1MraidCloseButton.ClosePosition customClosePos =
					parseClosePosition(params.get("customClosePosition"));
				boolean allowOffScreen = Boolean.parseBoolean(params.get("allowOffscreen"));

				if (mraidBridgeListener != null) {
					mraidBridgeListener.onResize(width, height, offsetX, offsetY,customClosePos, allowOffScreen);
				}
			}

			else if (event.equals("expand")) {
				// The url parameter is optional: when absent uri stays null, but when present and
				// malformed the command fails. The width is only logged.
				String url = params.get("url");
				
				URI uri = null;
				if (url != null)
					uri = parseUriParam(params, "url");
				
				String width = params.get("width");
				R1EngageLogger.debug(TAG, "Width from expand "+width);

				boolean shouldUseCustomClose = Boolean.parseBoolean(params.get("shouldUseCustomClose"));
				if (mraidBridgeListener != null) {
					mraidBridgeListener.onExpand(uri, shouldUseCustomClose);
				}

			}

			else if (event.equals("usecustomclose")) {
				if (mraidBridgeListener != null) {
					boolean useCustomClose = 
							Boolean.parseBoolean(params.get("shouldUseCustomClose"));
					mraidBridgeListener.onUseCustomClose(useCustomClose);
				}

			}

			else if (event.equals("open")) {
				URI uri = parseUriParam(params, "url");
				if (mraidBridgeListener != null) {
					mraidBridgeListener.onOpen(uri);
				}

			}

			else if (event.equals("setOrientationProperties")) {
				boolean allowOrientationChange = Boolean.parseBoolean(params.get("allowOrientationChange"));
				R1MraidOrientation forceOrientation = parseOrientation(params.get("forceOrientation"));

				if (mraidBridgeListener != null) {
					mraidBridgeListener.onSetOrientationProperties(allowOrientationChange, forceOrientation);
				}

			}

			else if (event.equals("playVideo")) {
				URI uri = parseUriParam(params, "uri");

				if (mraidBridgeListener != null) {
					mraidBridgeListener.onPlayVideo(uri);
				}

			}

			else if (event.equals("storePicture")) {
				// The picture is downloaded and stored using the application context.
				URI uri = parseUriParam(params, "uri");
				if (uri != null) {
					R1MraidDeviceNativeController.downloadAndStorePicture(
		      		                                  getContext().getApplicationContext(), uri.toString());
				}

			}

			else if (event.equals("createCalendarEvent")) {

				// The whole parameter map is passed on to build the calendar event.
				R1MraidDeviceNativeController.createAndLoadCalendar(getContext(), params);
			}
			else if (event.equals("videoEnded")){
				if (mraidBridgeListener!=null){
					String videoId = params.get("videoId");
					mraidBridgeListener.onVideoEnded(videoId);
				}
			}
			else {
				throw new R1MraidException("No Method found");
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
		
	}

	/*****************************************************
	 * 
	 * 
	 * WebViewChromeClient for the WebView
	 *****************************************************************/
	private class R1MraidWebChromeClient extends WebChromeClient {

		/**
		 * Alerts are logged and confirmed at once, so no dialog is shown and page scripts do not
		 * block.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			R1EngageLogger.debug("", message);
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			R1EngageLogger.debug("", message);
			// Prompts are confirmed without a value, so the page's prompt call gets no user input.
			result.confirm();
			return true;
		}
		
		@Override
        @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
        public void onShowCustomView(final View view,
                                     final WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

       @Override
       @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
       public void onHideCustomView() {
           super.onHideCustomView();
       }

	}
	/**
	 * MRAID Apps have to implemented this interface to translate mraid calls to
	 * there internal representations and handle them accordingly.
	 * 
	 */
	public interface MraidBridge {

		/**
		 * Called from onPageFinished after cookies are synced.
		 */
		public void onPageLoaded();
		

		/**
		 * @param uri
		 */
		public void onPlayVideo(URI uri);

		/**
		 * @param uri
		 * @param shouldUseCustomClose
		 * @throws R1MraidException 
		 */
		public void onExpand(URI uri, boolean shouldUseCustomClose) throws R1MraidException;

		/**
		 * @param shouldUseCustomClose
		 */
		public void onUseCustomClose(boolean shouldUseCustomClose);

		/**
		 * @param uri
		 */
		public void onOpen(URI uri);

		/**
		 * @param uri
		 */
		public void onOpenExternalUrl(URI uri);

		/**
		 * @param allowOrientation
		 * @param forcedOrientation
		 */
		public void onSetOrientationProperties(boolean allowOrientation,
				R1MraidOrientation forcedOrientation);

		/**
		 * @param width
		 * @param height
		 * @throws R1MraidException 
		 */
		public void onResize(int width, int height,
                             int offsetX, int offsetY, R1MraidCloseButton.ClosePosition customClosePosition,
                             boolean allowOffscreen) throws R1MraidException;

		/**
		 * @throws R1MraidException 
		 * 
		 */
		public void onClose() throws R1MraidException;
		
		/**
		 * Receives the same value just stored in isVisible.
		 */
		public void onVisibilityChange(boolean isVisible);
		
		/**
		 * Called for videoEnded from both URL schemes; videoId is null when the parameter is
		 * absent.
		 */
		public void onVideoEnded(String videoId);
	}
}
