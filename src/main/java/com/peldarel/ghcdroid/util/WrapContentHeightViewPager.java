package com.peldarel.ghcdroid.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

/**
 * WrapContentHeightViewPager, takes the height of its tallest page
 *
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * True once every page has been measured; children are then measured with the max height. False while the
     * pages are still being measured and the max height collected
     */
    private boolean heightLocked;
    /**
     * Max height required by childviews
     */
    private int maxChildHeight;
    /**
     * Requested currentitem before the height is locked
     */
    private int pendingItem;

    /**
     * Flag set after first pass, used to advance to next item and finally lock to the requested item
     */
    private boolean firstPassDone;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first, so the pager has its children before they are measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for(int i = 0; i< getChildCount(); i++){
            if(heightLocked){
                // Once locked, every page is forced to the tallest height found.
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY));
            }else{
                // Unlocked, each page is measured at its natural height. The maximum only grows
                // and never shrinks.
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int height = getChildAt(i).getMeasuredHeight();
                if(height>maxChildHeight) maxChildHeight= height;
            }
        }

        Log.e("WrapContentHeightViewPager", "WrapContentHeightViewPager.onMeasure() - "+maxChildHeight);

        // The height is the maximum seen so far, so it is 0 until a page has been measured.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Steps through every page so each one gets measured, then shows the requested item
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Each draw while unlocked moves one page and requests a new layout. For example, with 3
        // pages and pendingItem 2, draws show 0, then 1, then 2, and the fourth draw locks and
        // shows 2.
        super.onDraw(canvas);
        if(!heightLocked){
            if(!firstPassDone){
                firstPassDone = true;
                super.setCurrentItem(0, false);
            } else if( (getCurrentItem()+1) <getAdapter().getCount()){
                super.setCurrentItem(getCurrentItem() + 1, false);
            }else{
                firstPassDone = false;
                heightLocked = true;
                // Calls super directly, because the overrides would store the item again instead
                // of moving.
                super.setCurrentItem(pendingItem, false);
            }
            requestLayout();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if(heightLocked){
            super.setCurrentItem(item);
        }else{
            // Last call wins, and the item is applied only when locking.
            pendingItem = item;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(heightLocked){
            super.setCurrentItem(item, smoothScroll);
        }else{
            // smoothScroll is dropped. The locked pass always moves without animation.
            pendingItem = item;
        }
    }
}
