/*
 * RecyclerView adapter that shows each FormItem's name as a selectable label, with at most one
 * selected position. A click stores the item as the view's tag, marks that position as selected,
 * redraws every row and then calls the listener with the position and view.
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

import app.commonlib.listener.ItemClickListener;
import com.daldaren.work.api2.FormItem;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;

import java.util.List;

public class WorkFilterStatusAdapter extends RecyclerView.Adapter<WorkFilterStatusAdapter.WorkFilterHolder> {
    public List<FormItem> items;
    public  Context  context;
    /**
     * -1 means no selection. setSelectedPosition does not refresh the list, so rows change on
     * their next bind.
     */
    public  int selectedPosition = -1;
    private ItemClickListener clickListener;

    public class WorkFilterHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public WorkFilterHolder(View view) {
            super(view);
            label = (TextView) view;
        }
    }

    public WorkFilterStatusAdapter(Context context, List<FormItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(WorkFilterHolder workFilterHolder, final int position) {
        workFilterHolder.label.setText(items.get(position).name);
           // Skin colors and the background drawable are applied only outside the cloud theme;
           // otherwise the label keeps its layout styling.
           if(!CloudThemeHelper.isCloudTheme(context)){
               ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.cloud_filter_label_selector);
               workFilterHolder.label.setTextColor(colorStateList);
               Drawable drawable =    SkinManager.getInstance().getDrawable(R.drawable.cloud_filter_label_selector);
               workFilterHolder.label.setBackgroundDrawable(drawable);
           }
           // Selection is set explicitly on every bind because recycled holders would otherwise
           // keep the state from their previous row.
           if(selectedPosition == position) {
               workFilterHolder.label.setSelected(true);
           }else{
               workFilterHolder.label.setSelected(false);
           }
        // A click handler is attached only if a listener was set before this row was bound.
        if(this.clickListener != null)
            workFilterHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag carries the clicked FormItem so the listener can read it from the
                    // view. The position is the one captured at bind time.
                    v.setTag(items.get(position));
                    selectedPosition = position;
                    notifyDataSetChanged();
                    clickListener.onItemClick(position,v);
                }
            });
    }

    @Override
    public WorkFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a TextView, because the holder casts the whole view to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_label_textview, null);
        return new WorkFilterHolder(view);
    }
    public  void setSelectedPosition(int curretPosition){
        this.selectedPosition = curretPosition;
    }
    public   void  setClickListener(ItemClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
