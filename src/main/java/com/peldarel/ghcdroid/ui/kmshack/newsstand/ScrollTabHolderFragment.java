/*
 * Base for pages that keep a ScrollTabHolder, set through setScrollTabHolder and used by
 * subclasses to report scrolling; its own updatePageScroll is final and does nothing.
 */
package com.peldarel.ghcdroid.ui.kmshack.newsstand;

import android.widget.AbsListView;

import roboguice.fragment.RoboFragment;

public abstract class ScrollTabHolderFragment extends RoboFragment implements ScrollTabHolder {
	protected ScrollTabHolder scrollTabHolder;
	
	public final void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	public final void updatePageScroll(AbsListView view, int pagePosition) {
    }
}
