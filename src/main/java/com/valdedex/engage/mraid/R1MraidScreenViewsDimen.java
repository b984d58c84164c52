/*
 * Holds one shared set of pixel measurements for the screen, root view, web view and ad container,
 * and hands them out as new Rects in dp or pixels. Apart from the screen size, these fields have
 * no setters, so only code in this package can fill them. Every field starts at zero, so each
 * getter returns a zero-size rect at the origin until values are stored. Each getter builds a
 * fresh Rect, so callers may change the result without touching the stored values.
 */
package com.valdedex.engage.mraid;

import android.content.Context;
import android.graphics.Rect;

import com.valdedex.engage.utils.R1Utils;

/**
 * 
 * used to calculate the mraid views dimensions
 */
public final class R1MraidScreenViewsDimen{
	
	/**
	 * Created lazily by the synchronized getter, so every caller shares this single instance and
	 * its values.
	 */
	private static R1MraidScreenViewsDimen r1MraidScreenViewsDimen;
	protected int screenWidhtInPx;
	protected int screenHeightInPx;
	protected int rootViewWidthInPx;
	protected int rootViewHeightinPx;
	protected int rootViewXinPx;
	protected int rootViewYinPx;
	protected int webViewWidthInPx;
	protected int webViewHeightInPx;
	protected int webViewXinPx;
	protected int webViewYInPx;
	protected int adContainerXinPx;
	protected int adContainerYinPx;
	protected int adContainerWidth;
	protected int adContainerHeight;
	
	public static synchronized R1MraidScreenViewsDimen getMraidScreenViewDimen(){
		
		if ( null == r1MraidScreenViewsDimen)
		 r1MraidScreenViewsDimen = new R1MraidScreenViewsDimen();
		
		return r1MraidScreenViewsDimen;
		
	}
	
	public final void setScreenDimenInPx(int widhtInPx, int heightInPx){
		 
		 screenHeightInPx = heightInPx;
		 screenWidhtInPx = widhtInPx;
	}
	
	public final Rect getAdContainerInDps(Context context){
		  
		 Rect rect = new Rect();
		 
		 // Origin and size are converted to dp separately and then added, so right is left plus
		 // the converted width rather than the converted sum.
		 rect.left = R1Utils.convertPixelsToDp(adContainerXinPx,context);
		 rect.top = R1Utils.convertPixelsToDp(adContainerYinPx,context);
		 
		 rect.right = rect.left + R1Utils.convertPixelsToDp(adContainerWidth, context);

		 rect.bottom = rect.top + R1Utils.convertPixelsToDp(adContainerHeight, context);
		 
		 return rect;
		
	}
	
	public final Rect getScreenRectInDps(Context context){
		
		Rect rect = new Rect();
		
		// The screen rect always starts at the origin; only its size comes from the stored values.
		rect.left = 0;
		rect.top = 0;
		
		rect.right = R1Utils.convertPixelsToDp(screenWidhtInPx,context); 
		rect.bottom = R1Utils.convertPixelsToDp(screenHeightInPx, context);
		
		return rect;
	}
	
	public final Rect getRootViewRectInDps(Context context){
		 
		 Rect rect = new Rect();
		 
		 rect.left = R1Utils.convertPixelsToDp(rootViewXinPx,context);
		 rect.top = R1Utils.convertPixelsToDp(rootViewYinPx,context);
		 
		 rect.right = rect.left + R1Utils.convertPixelsToDp(rootViewWidthInPx, context);
		 rect.bottom = rect.top + R1Utils.convertPixelsToDp(rootViewHeightinPx, context);
		 
		 return rect;
		 
	}
	
	public final Rect getRootViewRectInPx(){
		 
		 Rect rect = new Rect();
		 
		 rect.left = rootViewXinPx;
		 rect.top = rootViewYinPx;
		 
		 // In pixels the sums are exact: a root view at x 100 with width 300 gives left 100 and
		 // right 400.
		 rect.right = rootViewXinPx + rootViewWidthInPx;
		 rect.bottom = rootViewYinPx + rootViewHeightinPx;
		 
		 return rect;
		 
	}
	
	public final Rect getWebViewRectInDps(Context context){
		
		 Rect rect = new Rect();
		 
		 rect.left = R1Utils.convertPixelsToDp(webViewXinPx,context);
		 rect.top = R1Utils.convertPixelsToDp(webViewYInPx,context);
		 
		 rect.right = rect.left + R1Utils.convertPixelsToDp(webViewWidthInPx,context);
		 rect.bottom = rect.top + R1Utils.convertPixelsToDp(webViewHeightInPx,context);
		  
		 return rect;
		 
	}

}
