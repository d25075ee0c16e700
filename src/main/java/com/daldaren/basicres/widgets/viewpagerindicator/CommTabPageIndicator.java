/*
 * Draws a horizontally scrolling row of text tabs, one per page title of a bound ViewPager, and
 * keeps the selected tab in step with the pager in both directions. A tab click sets the pager's
 * page; the pager's page change comes back through onPageSelected, which marks the tab selected
 * and scrolls it toward the middle. The indicator registers itself as the pager's change listener
 * and forwards every callback to the one set with setOnPageChangeListener. A pager with an adapter
 * must be bound before setCurrentItem, and the tabs are rebuilt from the adapter by
 * notifyDataSetChanged.
 */
package com.daldaren.basicres.widgets.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of text tabs over a ViewPager, one per page title; the selected tab is shown in the
 * selected state of the text colors set with setCsl.
 */
public class CommTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Text colors for every tab; kept so tabs built later by createTab get them too.
     */
    private ColorStateList csl;
    /**
     * Index of the marked tab, overwritten by each setCurrentItem call.
     */
    private int selectedIndex;
    // Centered tabs share the width equally; otherwise they keep their own width from the left
    private boolean center = true;

    public CommTabPageIndicator(Context context) {
        this(context, null);
    }

    public CommTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab row to at least this view's width, which the weighted
        // equal-width tabs need to spread across it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Recolors the tabs already built; tabs built later take the stored value in createTab.
     */
    public void setCsl(ColorStateList csl) {
        this.csl = csl;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(csl);
        }
    }

    /**
     * Rebuilds the tabs, since each tab's layout params are fixed when it is created.
     */
    public void setCenter(boolean center) {
        this.center = center;
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is not added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager, so only the newest pager drives the tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPagerWithPosition(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the old tabs first; with no bound pager the row stays empty.
        tabLayout.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab rather than being skipped, so tab index
            // always matches page index.
            tabLayout.addView(createTab(i, title == null ? "" : title));
        }
        // Clamps to the last tab, or to 0 when there are none; for example 3 pages and an index of
        // 5 give 2.
        if (selectedIndex >= count) {
            selectedIndex = Math.max(count - 1, 0);
        }
        // Marks the tab of the pager's current page.
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    private TextView createTab(final int index, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Converts 12dp to pixels for the side padding; at a density of 2 this gives 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        if (csl != null) {
            tab.setTextColor(csl);
        }
        // Centered mode uses width 0 with weight 1, so n tabs each take 1/n of the row; otherwise
        // each tab wraps its text.
        LinearLayout.LayoutParams lp = center
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(lp);
        tab.setOnClickListener(v -> {
            if (viewPager != null) {
                // Only sets the pager; the tab's selected state follows when the pager reports the
                // new page.
                viewPager.setCurrentItem(index);
            }
        });
        return tab;
    }

    /**
     * Throws if no pager is bound; otherwise moves the pager and marks only the tab at item as
     * selected.
     */
    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            if (selected) {
                // Keeps the selected tab in view when the tabs are wider than the screen
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Updates the tabs first, then passes the event on.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
