/*
 * A RecyclerView adapter that reads rows straight from a list the caller owns: each item row is
 * inflated from one layout id, gets the shared click listener, and is handed to convert with its
 * item, while an optional footer row built in code holds only a centered ProgressBar. The footer
 * takes the position just past the last item and is switched with setHasFoot. Partial updates with
 * payloads reach the four-argument convert, and empty payloads fall back to a full bind.
 */
package com.daldaren.basicres.widgets.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.commonlib.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one row layout: subclasses bind each item in convert(). With hasFoot
 * set, a loading row follows the items while more pages can be loaded.
 */
public abstract class MyeCommonAdapter<T> extends RecyclerView.Adapter<MyeViewHolder> {

    /**
     * The footer has its own view type, so RecyclerView never reuses an item holder for the footer
     * slot or the reverse.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;

    private final Context mContext;
    private final int layoutId;
    private final List<? extends T> mDatas;
    private ItemClickListener mOnItemClickListener;
    private boolean hasFoot;

    public MyeCommonAdapter(Context mContext, int layoutId, List<? extends T> datas) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        // The list is shared with the caller, which changes it and then notifies this adapter or
        // sets its footer flag, which notifies too
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public abstract void convert(int position, MyeViewHolder holder, T item);

    /**
     * Partial bind for notifyItemChanged(position, payload); a full bind unless overridden.
     */
    public void convert(int position, MyeViewHolder holder, T item, List<Object> payloads) {
        convert(position, holder, item);
    }

    public Context getMContext() {
        return mContext;
    }

    public ItemClickListener getMOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public boolean getHasFoot() {
        return hasFoot;
    }

    public void setHasFoot(boolean hasFoot) {
        this.hasFoot = hasFoot;
        notifyDataSetChanged();
    }

    public void setHasFootView(boolean hasFoot) {
        setHasFoot(hasFoot);
    }

    @Override
    public int getItemCount() {
        // With 10 items and the footer on, this gives 11 rows.
        return mDatas.size() + (hasFoot ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the item count is the footer; in the example above that is
        // position 10, and every lower position is an item.
        return hasFoot && position == mDatas.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    @NonNull
    @Override
    public MyeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The footer view is built in code, so it does not use layoutId and convert never sees
            // it.
            FrameLayout foot = new FrameLayout(parent.getContext());
            foot.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            foot.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return new MyeViewHolder(foot);
        }
        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params.
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new MyeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyeViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            // The footer has nothing to bind and gets no click listener, so taps on it report no
            // position.
            return;
        }
        // The lambda reads mOnItemClickListener when clicked, so a listener set after binding
        // still receives clicks.
        bindClick(holder);
        convert(position, holder, mDatas.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull MyeViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || getItemViewType(position) == TYPE_FOOT) {
            onBindViewHolder(holder, position);
            return;
        }
        // This path skips bindClick; the row keeps the listener set by its last full bind.
        convert(position, holder, mDatas.get(position), payloads);
    }

    private void bindClick(final MyeViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            // The adapter position, not the bound one, so rows moved since binding report right
            int position = holder.getBindingAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(position, v);
            }
        });
    }
}
