package com.daldaren.component.commonlib.wdiget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap (in pixels) after every item of a horizontal list but the last.
 */
public class SpaceHorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceHorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.set(0, 0, position >= 0 && position < count - 1 ? space : 0, 0);
    }
}
