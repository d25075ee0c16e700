/*
 * Shows each FormDetail's name as a selectable label in a RecyclerView and reports taps to an
 * ItemClickListener. onCreateViewHolder inflates the label layout, and the holder treats that root
 * view as the TextView. onBindViewHolder then sets the text, any skin colours, the selected state
 * and the click handler. A tap records its position, rebinds every row so that one label at most
 * shows as selected, and then calls the listener with the tapped FormDetail stored as the view's
 * tag.
 */
package com.daldaren.work.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.work.R;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;
import app.commonlib.listener.ItemClickListener;
import com.daldaren.work.api2.FormDetail;

import java.util.List;

public class WorkFilterTypeAdapter extends RecyclerView.Adapter<WorkFilterTypeAdapter.WorkFilterHolder> {
    public List<FormDetail> items;
    public Context context;
    /**
     * -1 selects no row, because positions start at 0; nothing shows as selected until a tap or
     * setSelectedPosition.
     */
    public int selectedPosition = -1;
    private ItemClickListener itemClickListener;

    public WorkFilterTypeAdapter(Context context, List<FormDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(WorkFilterHolder holder, final int position) {
        holder.label.setText(items.get(position).name);
        // Only a non-default skin replaces the text colours and background with the skin manager's
        // selector resources; the default skin keeps what the layout defines.
        if (!CloudThemeHelper.isDefaultSkin(context)) {
            ColorStateList textColor = SkinManager.getInstance().getColorStateList(R.color.cloud_filter_label_selector);
            holder.label.setTextColor(textColor);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_filter_label_selector);
            holder.label.setBackgroundDrawable(drawable);
        }
        if (selectedPosition == position) {
            holder.label.setSelected(true);
        } else {
            holder.label.setSelected(false);
        }
        // The handler is attached only if a listener was set before this row was bound; rows bound
        // earlier pick up a later listener only when they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set before the listener runs so the listener can read the item
                    // from v.getTag(); notifyDataSetChanged rebinds every row, which clears the
                    // previously selected label.
                    v.setTag(items.get(position));
                    selectedPosition = position;
                    notifyDataSetChanged();
                    itemClickListener.onItemClick(position, v);
                }
            });
        }
    }

    /**
     * This only stores the position and does not refresh the views; the caller must notify the
     * adapter before the change shows.
     */
    public void setSelectedPosition(int curretPosition) {
        this.selectedPosition = curretPosition;
    }

    @Override
    public WorkFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_label_textview, null);
        WorkFilterHolder holder = new WorkFilterHolder(rootView);
        return holder;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return (items == null) ? 0 : items.size();
    }

    public class WorkFilterHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public WorkFilterHolder(View itemView) {
            super(itemView);
            // The layout's root view must itself be a TextView, or this cast throws.
            label = (TextView) itemView;

        }
    }

}
