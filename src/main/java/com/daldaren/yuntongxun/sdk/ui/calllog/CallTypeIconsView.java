/*
 * A horizontal row of platform call icons. Callers clear it, then call add once per call type of
 * an entry, and the icons appear left to right in that order.
 */
package com.daldaren.yuntongxun.sdk.ui.calllog;

import android.content.Context;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of icons, one per call of a call log entry: incoming, outgoing or missed. */
public class CallTypeIconsView extends LinearLayout {

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * Only incoming and outgoing get their own icon; every other type value falls through to the
     * missed-call icon.
     */
    public void add(int callType) {
        // Each call adds a fresh ImageView, so icons pile up until clear is called.
        ImageView icon = new ImageView(getContext());
        int res;
        if (callType == CallLog.Calls.INCOMING_TYPE) {
            res = android.R.drawable.sym_call_incoming;
        } else if (callType == CallLog.Calls.OUTGOING_TYPE) {
            res = android.R.drawable.sym_call_outgoing;
        } else {
            res = android.R.drawable.sym_call_missed;
        }
        icon.setImageResource(res);
        addView(icon);
    }
}
