/*
 * Lists cloud label names as selectable chips in a RecyclerView and marks one chip as selected.
 * The selected index lives in selectedPosition, and -1 means no chip is selected. Each bind
 * compares that index with the row position and sets the TextView's selected state. A tap stores
 * the new index, redraws every row and then tells the caller's ItemClickListener. When a skin
 * other than the default is active, the chip's text colours and background come from SkinManager.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.CloudLabel;

import app.commonlib.listener.ItemClickListener;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;

import java.util.ArrayList;

/**
 * Binds and redraws rows straight from the caller's list. Changes to that list only show after a
 * notify call.
 */
public class CloudLabelAdapter extends RecyclerView.Adapter<CloudLabelAdapter.CloudLabelHolder> {
    public Context context;
    public ArrayList<CloudLabel> labels;
    /**
     * Rows whose position equals this value are drawn selected. Row positions are never negative,
     * so -1 selects none.
     */
    public int selectedPosition = -1;

    private ItemClickListener clickListener;

    public CloudLabelAdapter(Context context, ArrayList<CloudLabel> data){
        this.context = context;
        labels = data;
    }

    @Override
    public void onBindViewHolder(@NonNull CloudLabelHolder holder, final int position) {
        holder.textView.setText(labels.get(position).getName());

        // In the default theme, the colours and background from the layout are left as they are.
        if (!CloudThemeHelper.isDefaultTheme(context)){
            //控制文字颜色 和 背景图片
            ColorStateList list = SkinManager.getInstance().getColorStateList(R.color.cloud_filter_label_selector);
            holder.textView.setTextColor(list);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.cloud_filter_label_selector);
            //noinspection deprecation
            holder.textView.setBackgroundDrawable(drawable);
        }
        //如果点中（手指点在按钮上时）其中一个item，就改变这个item的选中状态
        if (selectedPosition == position){
            holder.textView.setSelected(true);
        }else {
            holder.textView.setSelected(false);
        }

        //设置RecyclerView 的 子View的点击事件
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // A full refresh is needed because the row that was selected before must be
                    // redrawn unselected as well.
                    notifyDataSetChanged();
                    clickListener.onItemClick(position, v);
                }
            });
        }
    }

    //为界面的快速滑动操作提供一个复用条目
    @NonNull
    @Override
    public CloudLabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_label_textview, null);
        return new CloudLabelHolder(view);
    }

    //自定义设置选中图标的方法 -- selectedPosition 是当前点中按钮的下标
    public void setSelectedPosition(int curretPosition){
        selectedPosition = curretPosition;
    }

    //自定义设置点击事件 --  RecyclerView 的 子View 的点击事件
    public void setClickListener(ItemClickListener onItemClickListener){
        this.clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows.
        return labels == null ? 0 : labels.size();
    }

    public class CloudLabelHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public CloudLabelHolder(View itemView){
            super(itemView);
            // The inflated layout's root must be the TextView itself, or this cast throws.
            this.textView = (TextView) itemView;
        }
    }
}
