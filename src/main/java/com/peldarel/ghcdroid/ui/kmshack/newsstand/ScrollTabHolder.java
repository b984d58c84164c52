/*
 * Callbacks for syncing scroll: set a page's offset, and report a page's list scroll.
 */
package com.peldarel.ghcdroid.ui.kmshack.newsstand;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight);
	void updatePageScroll(AbsListView view, int pagePosition);
}
