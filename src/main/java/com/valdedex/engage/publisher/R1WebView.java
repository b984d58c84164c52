package com.valdedex.engage.publisher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView that fixes a bug with addJavaScriptInterface() under Android 2.3.x.
 * Use fixWebViewJSInterface() to enable JS interface support.
 *
 */
public final class R1WebView extends WebView {

    /**
     * URLs containing this marker open in an external app through ACTION_VIEW instead of in this
     * view.
     */
    private static final String EXTERNAL_BROWSER_WORD = "#openextwin";
    public static final String MOBILE = "mobile";
    public static final String WIFI = "wifi";
    private boolean backCallback;
    /**
     * On each connectivity broadcast, pushes the new connection type ("wifi", "celular" or "none")
     * into the page.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            String type = getType(activeNetwork);
            StringBuilder script = new StringBuilder();
            script.append("R1Native._connectionCallback('").append(type).append("');");
            // evaluateJavascript exists from KitKat (API 19) on; older releases fall back to a
            // javascript: URL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                evaluateJavascript(script.toString(), null);
            } else {
                R1WebView.this.loadUrl("javascript: "+script.toString());
            }
        }

    };
        /**
         * Set by the first onPageFinished. onReceivedError uses it to blank the view and show an
         * error dialog only for failures that happen before any page has loaded.
         */
        private boolean firstPageLoaded;
	/**
	 * True only on 2.3 releases, where calls go through the prompt() shim instead of
	 * addJavascriptInterface.
	 */
	private boolean javascriptInterfaceBroken;
    private FrameLayout browserFrameLayout;
    private FrameLayout contentView;
    /**
     * Callback for the current full-screen view; onHideCustomView reports through it that the view
     * was hidden.
     */
    private WebChromeClient.CustomViewCallback webChromeClientCallback;
    private FrameLayout mainLayout;
    private View customView;
    private FrameLayout customViewLayout;
    /**
     * Records whether connectionChangeReceiver has been registered. It guards against a duplicate
     * registration and tells onResume to register the receiver again.
     */
    private boolean receiverInited;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void init(Context context) {
        // The hierarchy is mainLayout, then browserFrameLayout, which holds contentView
        // (containing this WebView) and customViewLayout for full-screen views. Because the
        // WebView already has a parent, the host adds getLayout() rather than the WebView itself.
        mainLayout = new FrameLayout(context);
        
        browserFrameLayout = new FrameLayout(context);
        contentView = new FrameLayout(context);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        browserFrameLayout.addView(contentView, cp);
        customViewLayout = new FrameLayout(context);
        // Stays hidden until onShowCustomView puts a view in it.
        customViewLayout.setVisibility(View.GONE);
        cp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        browserFrameLayout.addView(customViewLayout, cp);
        
        cp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(browserFrameLayout, cp);
        
        final WebSettings settings = getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
    	settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
		// The plugin state setting is applied only below KitKat.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);}
        contentView.addView(this);
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public R1WebView(Context context) {
        super(context);
        init(context);
    }
    
    public final FrameLayout getLayout(){
        return mainLayout;
    }

    ////////////////////////////////////////////////
    // JavaScript Bridge Fixing Implementation //
    //////////////////////////////////////////////

    @SuppressWarnings("deprecation")
    final public void fixWebViewJSInterface(Object jsInterface, String jsInterfaceName, String jsSignature) {
        // Checks the release string rather than the SDK level, so every "2.3.x" release matches.
        if(Build.VERSION.RELEASE.startsWith("2.3")) {
            javascriptInterfaceBroken = true;
        } else {
    		this.addJavascriptInterface(jsInterface, jsInterfaceName);
        }
        // Both clients are installed on every release; their shim paths act only when
        // javascriptInterfaceBroken is set.
        this.setWebViewClient(new R1WebViewClient(jsInterface, jsInterfaceName, jsSignature));
        this.setWebChromeClient(new R1WebChromeClient(jsInterface, jsSignature));
    }
    
    /**
     * Width in density-independent pixels: 720 px at density 2.0 gives 360. Before layout, when
     * the width is 0, it uses a parent R1EngageBannerView; with any other parent it returns 0.
     */
    final public int getRequestWidth() {
    	  int res = 0;
    	  float density = this.getContext().getResources().getDisplayMetrics().density;
    	  if(this.getWidth() > 0) {
    		  res = (int) (this.getWidth() / density);
    	  } else {
    		  ViewParent parent = this.getParent();
    		  if(parent instanceof R1EngageBannerView) {
    			  res = (int) (((R1EngageBannerView)parent).getWidth() / density);
    		  }    		  
    	  }
    	  return res; 
    }

    /**
     * Same conversion and fallback as getRequestWidth, applied to height.
     */
    final public int getRequestHeight() {
    	  int res = 0;
    	  float density = this.getContext().getResources().getDisplayMetrics().density;
    	  if(this.getHeight() > 0) {
    		  res = (int) (this.getHeight() / density);
    	  } else {
    		  ViewParent parent = this.getParent();
    		  if(parent instanceof R1EngageBannerView) {
    			  res = (int) (((R1EngageBannerView)parent).getHeight() / density);
    		  }    		  
    	  }
    	  return res;    	  
    }
    
    /**
     * Only a flag set and cleared by the register methods; pressedBackKey does not read it.
     */
    final public boolean isBackCallback() {
		return backCallback;
	}

	final public void registerBackCallback() {
		this.backCallback = true;
	}

	final public void unregisterBackCallback() {
		this.backCallback = false;
	}

	/**
	 * Calls the page's back handler through the same evaluateJavascript or javascript: URL split
	 * used elsewhere.
	 */
	final public void pressedBackKey() {
        final String script = "R1Native._backCallback();";
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			evaluateJavascript(script, null);
		} else {
			this.loadUrl("javascript: "+script);
		}
	}

	final public boolean isFirstPageLoaded() {
		return firstPageLoaded;
	}

    /**
     * Registers only once unless forceRegister is true; a forced call registers again even when
     * receiverInited is already true.
     */
    final public void registerConnectionCallback(boolean forceRegister) {
        if (getContext() == null || !forceRegister && receiverInited) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectionChangeReceiver, filter);
        receiverInited = true;
    }

    final public void unregisterConnectionCallback() {
        if (receiverInited) {
            try {
                getContext().unregisterReceiver(connectionChangeReceiver);
            } catch (Exception ex) {
                // just ignore exception if receiver no longer registered
            }
            receiverInited = false;
        }
    }

    /**
     * WebView.onPause and onResume exist from API 11 on, hence the SDK check.
     */
    @Override
    final public void onPause() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onPause();
        }
        // Unregisters the receiver but leaves receiverInited true, so onResume registers it again
        // through a forced call.
        if (receiverInited) {
            getContext().unregisterReceiver(connectionChangeReceiver);
        }
    }

    @Override
    final public void onResume() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onResume();
        }
        if (receiverInited) {
            registerConnectionCallback(true);
        }
    }



    private class R1WebChromeClient extends WebChromeClient {
        private Object jsInterface;
        private String jsSignature;
        
        public R1WebChromeClient(Object jsInterface, String jsSignature) {
            this.jsInterface = jsInterface;
            this.jsSignature = jsSignature;
        }
        
        /**
         * Handles only prompts that start with jsSignature while the shim is active. Every other
         * prompt returns false, so the default prompt handling runs.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            if(!javascriptInterfaceBroken || TextUtils.isEmpty(message) || !message.startsWith(jsSignature)) {
                return false;
            }
            try {
                // The message is the signature followed by JSON such as
                // {"name":"f","len":1,"args":["x"]}. The first public method with that name that
                // is not declared by Object is invoked with the args array.
                String json = message.substring(jsSignature.length());
                JSONObject call = new JSONObject(json);
    
                String fname = call.getString("name");
                for(Method m : jsInterface.getClass().getMethods()) {
                    if(m.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    if(m.getName().equals(fname)) {
                        JSONArray jsargs = call.getJSONArray("args");
                        Object[] args = new Object[jsargs.length()];
                        for(int i = 0; i < jsargs.length(); ++i) {
                            args[i] = jsargs.get(i);
                        }
                        Object ret = m.invoke(jsInterface, args);
                        JSONObject jsret = new JSONObject();
                        // The reply is {"result": ret}; the shim parses it and returns the result
                        // field to the page.
                        jsret.put("result", ret);
                        
                        result.confirm(jsret.toString());
                        return true;
                    }
                }
                
                // Reached when no method name matches; it then falls through to cancel the prompt.
                Log.e("R1WebViewClient", "shouldOverrideUrlLoading: Could not find method '" + fname + "()'.");
            } catch(IllegalArgumentException e) {
                Log.e("R1WebViewClient", "shouldOverrideUrlLoading: Please ensure your JSInterface methods only have String as parameters.");
            } catch(IllegalAccessException e) {
                e.printStackTrace();
            } catch(InvocationTargetException e) {
                e.printStackTrace();
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // The call is rejected: the page's prompt gets no result.
            result.cancel();
            return true;
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden before the check below, so it stays hidden until
            // onHideCustomView shows it again.
            R1WebView.this.setVisibility(View.GONE);
            // Only one custom view is shown at a time; a second request is dismissed at once.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customViewLayout.addView(view);
            customView = view;
            webChromeClientCallback = callback;
            customViewLayout.setVisibility(View.VISIBLE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
        public void onHideCustomView() {
            if (customView == null)
                return;            
            customView.setVisibility(View.GONE);
            customViewLayout.removeView(customView);
            customView = null;
            customViewLayout.setVisibility(View.GONE);
            // Tells the chrome callback the view is gone, then shows the WebView again.
            webChromeClientCallback.onCustomViewHidden();
            R1WebView.this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares type names case-insensitively. A null network, or any type other than wifi or
     * mobile, gives "none".
     */
    private String getType(final NetworkInfo activeNetwork) {
        String type = "none";
        if(activeNetwork != null) {
            final String typeName = activeNetwork.getTypeName();
            if (typeName.toLowerCase().equals("wifi")) {
                type = WIFI;
            } else if (typeName.toLowerCase().equals("mobile")) {
                type = "celular";
            }
        }
        return type;
    }

    private class R1WebViewClient extends WebViewClient {
        private Object jsInterface;
        private String jsInterfaceName;
        private String jsSignature;

        public R1WebViewClient(Object jsInterface, String jsInterfaceName, String jsSignature) {

            this.jsInterface = jsInterface;
            this.jsInterfaceName = jsInterfaceName;
            this.jsSignature = jsSignature;
        }
        
        @Override
		public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
			if(!firstPageLoaded) {
				firstPageLoaded = true;
			}    	
            // Cookies are synced after each load; createInstance must be called before
            // CookieSyncManager.getInstance may be used.
            CookieSyncManager.createInstance(R1WebView.this.getContext());
            CookieManager.getInstance().setAcceptCookie(true);
            if(CookieSyncManager.getInstance() != null) {
                CookieSyncManager.getInstance().sync();
            }     
            
            Context c = R1WebView.this.getContext();
            if(c instanceof R1Publisher) {
                R1Publisher act = (R1Publisher) c;
                act.hideProgress();
            }
		}

        /**
         * Builds the shim script: a global object named jsInterfaceName with a _gbFix helper that
         * sends the call through prompt() with the signature prefix and parses the reply. Each
         * public method not declared by Object gets a stub that calls _gbFix. The script is empty
         * when the native interface works.
         */
        public String generateJS() {
            StringBuilder gbjs = new StringBuilder();
            if(!javascriptInterfaceBroken) {
                return gbjs.toString();
            }
            
            gbjs.append("var ");
            gbjs.append(jsInterfaceName);
            gbjs.append(" = {");
            // Every argument is turned into a string, so the invoked Java methods must take String
            // parameters.
            gbjs.append(
              "   _gbFix: function(fxname, xargs) {" +
              "    var args = new Array();" +
              "    for (var i = 0; i < xargs.length; i++) {" +
              "      args.push(xargs[i].toString());" +
              "    };" +
              "    var data = { name: fxname, len: args.length, args: args };" +
              "    var json = JSON.stringify(data);" +
              "    var res = prompt('");
            gbjs.append(jsSignature);
            gbjs.append("' + json);" +
              "    return JSON.parse(res)['result'];" +
              "  }" +
            "};");
            
            for(Method m : jsInterface.getClass().getMethods()) {
                if(m.getDeclaringClass() == Object.class) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(jsInterfaceName);
                sb.append(".");
                sb.append(m.getName());
                sb.append(" = function() { return this._gbFix('");
                sb.append(m.getName());
                sb.append("', arguments); };");
                gbjs.append(sb);
            }
            return gbjs.toString();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Every URL is handled here and true is returned. r1nativecall URLs only trigger
            // initialization, marker URLs open externally, and all others load in this view.
            if(url.startsWith("r1nativecall:")) {
                if(url.startsWith("r1nativecall://initialize")) {
                    // Posted so the scripts run on the view's thread after this navigation
                    // callback returns.
                    view.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The shim is injected before initializationComplete, so the page can
                            // call the interface as soon as it is notified.
                            if(javascriptInterfaceBroken) {
                                String gbjs = generateJS();
                                view.loadUrl("javascript: " + gbjs);
                            }
                            
                            /*
                             * The following script is what will be first evaluated when the Web is ready to perform JavaScript executions.
                             */

                            String initalScript = "R1InternalSocialBridge.initializationComplete('android');";
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
								view.evaluateJavascript(initalScript, null);
							} else {
								view.loadUrl("javascript: " + initalScript);
							}
                        }
                    });
                }
            } else if (url != null && url.contains(EXTERNAL_BROWSER_WORD)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
          }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            Context c = R1WebView.this.getContext();
            if(c instanceof R1Publisher) {
                R1Publisher act = (R1Publisher) c;
                act.hideProgress();
        		// Only an error before the first successful load blanks the view and shows dialog
        		// 1; later errors just hide the progress indicator.
        		if(!firstPageLoaded) {
        			R1WebView.this.loadUrl("about:blank");
        			try {
        				act.showDialog(1);
                    } catch (Throwable t) {
                    }
        		}
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
            Context c = R1WebView.this.getContext();
            if(c instanceof R1Publisher) {
                R1Publisher act = (R1Publisher) c;
                act.showProgress();
            }
        }
    }
}
