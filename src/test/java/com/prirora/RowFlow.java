package com.prirora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

/** Rows of list screens, found by the text they show and pressed as a user does. */
public final class RowFlow {
    private RowFlow() {
    }

    /** The position of the first row of the list that shows the text, or -1. */
    public static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (StartFlow.viewTree(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The view tree of the row showing the text, or "". */
    public static String row(ListView list, String text) {
        int i = position(list, text);
        return i < 0 ? "" : StartFlow.viewTree(list.getAdapter().getView(i, null, list));
    }

    /** Presses the row showing the text; false when no row does. */
    public static boolean press(ListView list, String text) {
        int i = position(list, text);
        if (i >= 0) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        }
        return i >= 0;
    }

    /** Lays the list out tall enough for all its rows and gives their view trees. */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(StartFlow.viewTree(list.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Presses the row showing the text in any recycler view under root; false when none does. */
    public static boolean press(View root, String text) {
        if (root instanceof RecyclerView && rows((RecyclerView) root).contains(text)) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartFlow.viewTree(list.getChildAt(i)).contains(text)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (press(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
