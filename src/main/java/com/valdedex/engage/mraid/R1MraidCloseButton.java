/*
 * Draws a close button inside a FrameLayout and turns a press that starts over it into a close
 * callback. On each draw, the button's region is placed inside the padded view bounds using the
 * gravity of the current ClosePosition, and the button is then placed inside that region with the
 * same gravity. The region rect is also what the touch tests use. onInterceptTouchEvent claims a
 * down press that lands in the region and onTouchEvent records it. A later up calls close, which
 * forwards to the OnCloseListener, while a cancel drops the press, so touch handling depends on
 * draw having run first.
 */
package com.valdedex.engage.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valdedex.engage.utils.R1Utils;

public class R1MraidCloseButton extends FrameLayout {
	
	/**
	 * Region and button sizes in dp, which the constructor turns into pixel sizes with
	 * R1Utils.asIntPixels; the button sits inside the larger region.
	 */
	final static Float CLOSE_REGION_SIZE_DP = 50.0f;
    final static Float CLOSE_BUTTON_SIZE_DP = 30.0f;
    /**
     * Inset in raw pixels, not dp, taken off the top and right edges of the view when draw builds
     * the layout rect.
     */
    final static int CLOSE_PADDING = 10;
    
    /**
     * Scratch rects rewritten on every draw: the layout bounds, then the region placed in them,
     * then the button placed in the region. closeRegionRect also serves hit tests, so it is all
     * zero until the first draw and no touch matches it before then.
     */
    private final Rect closableLayoutRect = new Rect();
    private final Rect closeButtonRect = new Rect();
    private final Rect closeRegionRect = new Rect();
    /**
     * Encoded image string that the constructor hands to R1Utils.createButtonDrawable.
     */
    private final String CLOSE_BUTTON = "iVBORw0KGgoAAAANSUhEUgAAACwAAAAsCAYAAAAehFoBAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAACD1JREFUeNrUWVtwldUV/vbJ9YSCJCHEKnFCGLQWCuTCpcpFp4RYR6LtU0Wn7Yyi7Vtt+2SpUMr41FHalwriTEGBtw4EFUtwVBgZBZIAA1OKSjKAAokJt5LbSc7u9+3//MkJ5Pz5TwjMdM/s+S97r7W+vfbaa629t9m7/wDGoJSx3st6P+sk1mzWXtZvWU+xfs16+laF/GjhD5F5C/SLxYN1Pqydj4yMicgmzowMwBjwH9DfT9i9el7mv8/ZV/VD1n2jFZo5iv6/IJhfIzOzEtE86jILyMkBYn3UZxtw/TrQx/dMdh03jvouArIyJ6Knpwa9sRp0db7C9gYO4O/ktZm173YBXsG6ioIeRKFmnRpsaYE5dhRoOAycOQPTlgDcTwwZHmBbRMD33QdUVsHOmg2UlpLWVKKjfRMH/jt+rGPdFhaECWHD95LxHwn0ReTne9N96CBMXR3Mxx+BgsMPuaAQ9pFHYWtrgap53qAvXZL5bCDfPydsPdCGRwI8g8w+QFbWFBQXA8ePw2zaSLA7b3mV2uW1sCtfBGb+ALh4gSYVO0fQj7HpRBDgSADPhYjHP0HeuCmYOBFmy2ZEnn16TMC6qd1V5/Hb8g+Iv5MjecCiILpUgB8k8U5MuKsQeVGYdWth1rwCXL2KMS3kJ77ij2gUTl48vsPJTwNwPs3gIy6YAq3+yG9/A7P1HdzOIv6S47yN5Eq+cIQCbO2rtNlirXCz7k/AB7txR8q/dnvy5AolXzhCAK6l4f8Kd98Ns30bzLatqRfNaBdbkKYpT3Il3+EQngDAjAB4zbkueYNX1wUKjiWqCTvtSTSB/ST3xHE4HNa+zl85qQD/jKOahkgE5m/rvWg1TImz9rCWvvACipctQ1dIwOpXXF3t6HoSfIYtlGvWEydxsJYlAtZNkS7C0fwekxjBPvsMpn5PoGZLV67EAxs2uO/uigq0NzUhOgLYwvJyzN6zJ7FMLFrefHOo6oZEs3rYA4wPDz8MtLVx1ZvN/hh9DT9EQ5+lKGZ2/DOl7Sn9mvrcc/jexo0D/yvr6zF5wQJ0pxCu/2pXP7+Ifurzzzt+qWza7NzhGZJwCd8NJlGN3FwmgKdhPvk4pQ2qdn3zDWzXoCFkFhZi9q5dToNdqTTLdvUbGDzpxccErAGznzGkmRmpcAnfDYAXIzcHprERuHw55dQqyT2/ezcOcar6r10bXK00pSpO4aSqqgHQeupb/9XuF9GJ/vz77zt+KQtxODy5znAWJQMuoVFVIIvkTY0juiSN91va7JGlS9HX2jq4eqmJ8vfeQ1FlJa7wW099RzwNeeuJ/UUn+twwrvFIExwua8v5NcUH/ACT7gku0T79VagVrwV28eBBND3xBOJJ5pE1eTJmMYubTjvXU98D3oX91F900bBOW3iES5sDmr4PeJoLicxlTUdH6AAgoa2HDuEwpzfWPphi5txzD2Zs2uSeA5pl++GFC13/aBpBxoivcuwcZxbTfMCFblujxLuzM62oxf2Gc2lHqbnOL74Y3qV9+aVrb6c95qUbFoVHuIRPOBOAs1xSrv2XappFtniWvrtlzZph25tXr8YZtueOJo77mIzx17wDHHMbRo3CG0laRX62ZP58lKYArP8lAX46sPiYrFuevT7gdjcKZUl56U1ap+9n330XedOnD282/K929etMF7DwCJc38+0+4K+4o6UfKoItKEhLs0Vz56Lq00+H+Nne8+dxgqFbzwHvwaChfuqfjqZtYYHD5fAJZwLwfziCq+5MoWxa6ERGwsupuUh0cN3H6GePLV+OU/QSesaS/TT7qb/owiZMDo9wCR9w0gd8lkbdiBhNpLxixBRRGiqcMwfle/cO8bO2uxtH6A1aGxogp6mnvvU/2U+LTvTdYVLTOcQjXMIHnEsOzfvQ3QNbUe5tCFMUWf13H38cczm9GRMmDPWz9MfJfjbZT/cl+WnRiV58eoPAEodlJihcySdFPuB6SBOcArvkkZRhWTXKgBBJWpwCI022DeNn9a3/ak8GLXrxsQHh2S5awtSQ6bA3Q/U3Aj6AWOyY3Id96qcpzUGOsJn2eZJJuF8amcRfpJ+NBkVEtjdUDyRcjl58sgPMwj75lDcc4RK+GxL4OO3kL2hv3wL6VFu9LGUSr32Uku8InXlXS0uoCCbQHYqINTWIlpY6+qwg77CUg3uIKbBmxZj1yRuU5JOfLLcS8/PL0NyMyE9qU26TfHv2tR5mQ2oSNNYPWSlP+zIR31HHiDOVo+xggm6+n9iV3XTyo93PS+6sa+ZM2JdXBQLIStSwu2ebRBPYT3JnzPTO3Ix5yQebaptfRzt+AxcuwD69AnbFM4EaG9WhSRBYypNcyXc4hGfEgxRjXqahX1SWZFetBmp+fGcOUmoe8+QpO5N84Qh5VHWJnR8l4SWFxPhr62Gfefa2YhX/+Ot/9UKw5Eq+cKRxGPhvRCJP4uqVdnCnoJHbNWuBCePHFun48Y6v06x2LpInuZKf5umlyn4SL0Hn9XO4chn2579E/O3t7lx3TLTKXCP+znbHV/yp2XNOnuSO6Qm8ls3hMT+B30j+a8OcwIe54/g6cTC3n8z/4O445i2AnccAozuOo0cAJjo4qzuO1psuZWwRE6SSEu+OY/Yc/47DG6i1J90dhzFbx/KOY4RbJIaBnGyt7MQtUmcS4LzELVK2t6C0A+5y7bpFeiNxixQLK3w093QKfW9R2FvMURfjv9eWYvCe7i7kMgiP+w7VwKVh495OQTvx/v4rSfd0e/l+x+7pksu+gbTPmDLE41OYWd2f2N3mJlJnGfgptiuXPT0Wi9VYa/H/VP4nwABamGEBy4DviAAAAABJRU5ErkJggg==";

    private int closeRegionSize;
    private int closeButtonSize;
    
    private int closeButtonTapArea = 50;
    /**
     * Press state: onCloseTouch is set on each intercepted down event, closeButtonClicked marks a
     * press that began in the region, and closeButtonCancel marks that the gesture ended by
     * cancel.
     */
    private boolean onCloseTouch;
    private boolean closeButtonClicked;
    private boolean closeButtonCancel;
    private Drawable closeButton;
    private ClosePosition closePosition = ClosePosition.TOP_RIGHT;
    
    public R1MraidCloseButton(Context context) {
        super(context);
        
        // The view becomes the drawable's callback so the drawable can ask it to redraw.
        closeButton =  R1Utils.createButtonDrawable(context,CLOSE_BUTTON);
        closeButton.setCallback(this);

        closeRegionSize = R1Utils.asIntPixels(CLOSE_REGION_SIZE_DP, context);
        closeButtonSize = R1Utils.asIntPixels(CLOSE_BUTTON_SIZE_DP, context);
        // A ViewGroup skips its own drawing by default, so this is needed for the overridden draw
        // to run and paint the button.
        setWillNotDraw(false);
    }
    
    
   /**
    * True only records the press. False closes only when a press was recorded and the gesture was
    * not cancelled, then clears the record either way, so one press gives at most one close.
    */
   public void onButtonClicked(boolean isClicked){
	   
	   if (isClicked){
           closeButtonClicked = true;
       } else {
           if (!closeButtonCancel && closeButtonClicked) {
               close();
           }
           closeButtonClicked = false;
       }
   }
   
   /**
    * Hit test against the region rect, widened by slop on every side; left and top are inclusive,
    * right and bottom exclusive, as in Rect. With region (340,10,390,60) and slop 0, point
    * (389,10) hits and (390,10) misses.
    */
   boolean pointInCloseBounds(final int x, final int y, final int slop) {
		return x >= closeRegionRect.left - slop
				&& y >= closeRegionRect.top - slop
				&& x < closeRegionRect.right + slop
				&& y < closeRegionRect.bottom + slop;
   }
   
   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
       // Only a down event can be intercepted. Returning true for it sends the rest of the gesture
       // to onTouchEvent instead of the child views, while presses outside the region still reach
       // the children.
       boolean result = false;
       if (event.getAction() == MotionEvent.ACTION_DOWN) {
           final int x = (int) event.getX();
           final int y = (int) event.getY();

           onCloseTouch = pointInCloseBounds(x, y, 0);

           result = onCloseTouch;
       }

       return result;
   }


    

   @Override
   public void draw(Canvas canvas) {
       super.draw(canvas);	
       final int width = getWidth();
       final int height = getHeight();	
       // Example with a 400 by 300 view: the layout rect is (0,10,390,300). With TOP_RIGHT and
       // pixel sizes 50 and 30, the region becomes (340,10,390,60) and the button (360,10,390,40).
       closableLayoutRect.set(0, CLOSE_PADDING, width-CLOSE_PADDING, height);

       // first determine containing rect 
       Gravity.apply(closePosition.getGravity(), closeRegionSize, closeRegionSize,
               closableLayoutRect, closeRegionRect);
       // then, size and place the button in that rect
       Gravity.apply(closePosition.getGravity(), closeButtonSize, closeButtonSize,
               closeRegionRect, closeButtonRect);
       closeButton.setBounds(closeButtonRect);
       // A hidden button is still laid out and its region still takes taps; only the painting is
       // skipped.
       if (closeButton.isVisible())
           closeButton.draw(canvas);
       
   }

   /**
    * Writes into the caller's resultRect a region-sized square placed in layoutRect by the given
    * position; this view's own rects and position stay unchanged.
    */
   public void setCloseRegionBounds(
			final ClosePosition closePosition,
			final Rect layoutRect, 
			final Rect resultRect) {
       setCloseBoundsWithSize(closePosition, closeRegionSize, layoutRect, resultRect);
   }
	
	private void setCloseBoundsWithSize(
	   final ClosePosition closePosition,
	   final int size,
	   final Rect layoutRect, 
	   final Rect resultRect) {

		  Gravity.apply(closePosition.getGravity(),
				  size, size,
				  layoutRect, resultRect);
	}
	
	/**
	 * A new position only takes effect through draw, hence the invalidate; until the redraw, hit
	 * tests use the old region.
	 */
	public void setClosePosition(ClosePosition closePosition) {
		this.closePosition = closePosition;
        invalidate();
    }
	

    public void setOnCloseListener(OnCloseListener listener) {
    	closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener closeListener;

    /**
     * Does nothing when no listener is set.
     */
    public void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e ){
    	 // Returns true for every action so the view keeps getting the gesture after the down. An
    	 // up closes when the down began in the region, wherever the up lands; a cancel only
    	 // clears the press.
    	 final int action = e.getAction();
    	 
    	 switch (action){
    	 
    	 case MotionEvent.ACTION_DOWN:
    	      
    		   if(onCloseTouch)
                 onButtonClicked(true);
    		 break;
    		 
    	 case MotionEvent.ACTION_UP:
    		  
    		  closeButtonCancel = false;
    		  onButtonClicked(false);
    		 break;
    	
    	 case MotionEvent.ACTION_CANCEL:
    	        
    		 closeButtonCancel = true;
    		 onButtonClicked(false);
    		 break;
    	
    	 }
    	 
         return true;
    }
    
    
    /**
     * Gravity flags that draw and setCloseBoundsWithSize pass to Gravity.apply to place the region
     * and button; TOP_RIGHT is the default.
     */
    public static enum ClosePosition {
        TOP_LEFT(Gravity.TOP | Gravity.LEFT),
        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        private final int mGravity;

        private ClosePosition(final int gravity) {
            mGravity = gravity;
        }

        final int getGravity() {
            return mGravity;
        }
    }

	public void setCloseButtonVisibility(boolean visibility) {
		// Passing false does not restart the drawable's animation; only the button's last drawn
		// rect is marked for redraw.
		closeButton.setVisible(visibility, false);
		invalidate(closeButtonRect);
	}

	public boolean isCloseButtonVisible(){
		return  closeButton.isVisible();
	}
}
