/*
 * Callback that hands over a RecyclerView once it is ready.
 */
package app.circle.comment.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerListener {
    void onRecyclerReady(RecyclerView recyclerView);
}
