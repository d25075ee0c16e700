package com.daldaren.basicres.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

/**
 * Drop-down list popup under a toolbar title or button.
 */
public class IcsListPopupWindow extends ListPopupWindow {

    public IcsListPopupWindow(Context context) {
        super(context);
    }

    /**
     * Horizontal offset that places a popup of contentWidth over the view: centered on it, or
     * flush with its right edge.
     */
    public static int calculateOffset(int contentWidth, View view, boolean center) {
        if (view == null) {
            return 0;
        }
        return center ? (view.getWidth() - contentWidth) / 2 : view.getWidth() - contentWidth;
    }

    public int getContentWidth() {
        return getWidth();
    }

    /**
     * A focusable popup takes key events (back dismisses it); ListPopupWindow ties that to modal.
     */
    public void setFocusable(boolean focusable) {
        setModal(focusable);
    }
}
