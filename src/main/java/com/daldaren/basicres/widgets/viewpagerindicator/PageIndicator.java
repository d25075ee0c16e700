/*
 * Declares the contract for a ViewPager page indicator that listens for page changes, binds to a
 * pager, starts at a chosen page and refreshes.
 */
package com.daldaren.basicres.widgets.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPagerWithPosition(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
