/*
 * LinearLayout row that implements Checkable so a list in choice mode can mark it, showing the
 * checked state by switching its background between a long-press highlight drawable and a
 * transparent one.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.daldaren.yuntongxun.sdk.R;

public class CheckableListItemView extends LinearLayout implements Checkable{
    private boolean checked = false;

    public CheckableListItemView(Context context, AttributeSet attrs)       {
        super(context, attrs);
    }

    public CheckableListItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void requestLayout() {
        // Only mark this view for layout; the request is not passed up to the parents
        forceLayout();
    }

    @Override
    public void setChecked(boolean v) {
        // Returns early on an unchanged value so the background is not set again.
        if (checked == v) {
            return;
        }
        checked = v;

        int bg = checked ? R.drawable.abs__list_longpressed_holo : R.drawable.transparent;
        setBackgroundResource(bg);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
