/*
 * A ScrollView whose measured height is capped by maxHeight. Content shorter than the cap sizes
 * the view as usual. Taller content stops at the cap and scrolls inside it.
 */
package com.daldaren.meeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to a maximum height, then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

    // 0 means no limit
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changing the cap calls requestLayout so the view is measured again with the new limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A value of 0 or less leaves the parent's spec untouched.
        if (maxHeight > 0) {
            // For example, with maxHeight 600, content 400 px tall measures at 400, while content
            // 900 px tall measures at 600 and scrolls. The parent's own height spec is replaced
            // here, not combined.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
