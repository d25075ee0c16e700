package com.daldaren.basicres.widgets.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of MyeCommonAdapter; caches the child views looked up by id.
 */
public class MyeViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public MyeViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Returns the child with this id, or null when the row layout has none.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    public MyeViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public MyeViewHolder setText(int viewId, int stringRes) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(stringRes);
        }
        return this;
    }
}
