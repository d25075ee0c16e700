/*
 * Binds the cloud files attached to a comment being written into list rows. Each row gets an icon
 * picked from the display name's suffix, the name itself, a formatted size and a delete button.
 * The delete button forwards its click to the adapter's item click listener with the row position.
 * The adapter keeps its own reference to the file list, which setDatas replaces and getDatas
 * returns.
 */
package com.daldaren.basicres.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daldaren.basicres.R;
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;

import app.circleimage.CloudFileHelper;
import app.commonlib.listener.ItemClickListener;
import app.util.FileUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WriteCommentFileAdapter extends MyeCommonAdapter<ICloudFileInformation> {
    /**
     * This reference is kept beside the list handed to the superclass; setDatas replaces only this
     * one.
     */
    @Nullable
    private List<? extends ICloudFileInformation> datas;

    public WriteCommentFileAdapter(@NotNull Context mContext, int layoutId, @Nullable List<? extends ICloudFileInformation> datas) {
        super(mContext, layoutId, datas);
        this.datas = datas;
    }

    public final void setDatas(@Nullable List<? extends ICloudFileInformation> datas) {
        this.datas = datas;
    }

    @Override
    public void convert(final int position, @NotNull MyeViewHolder holder, @Nullable ICloudFileInformation info) {
        // A null item leaves the row's views untouched.
        if (info != null) {
            ImageView iv_icon_file = (ImageView) holder.getView(R.id.iv_icon_file);
            if (iv_icon_file != null)
                iv_icon_file.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(info.getDisplayName(getMContext()))));
            holder.setText(R.id.tv_comment_file_name, info.getDisplayName(getMContext()));
            holder.setText(R.id.tv_comment_file_size, FileUtils.formatFileSize(info.getSize()));
            View iv_del_img = holder.getView(R.id.iv_del_img);
            if (iv_del_img != null) {
                // The position is captured at bind time, so the click reports the row's position
                // as of that binding.
                iv_del_img.setOnClickListener(view ->
                        onDeleteClicked(this, position, view));
            }
        }
    }

    /**
     * Does nothing when no listener is registered; delete clicks share the item click listener,
     * which receives the clicked view.
     */
    private static final void onDeleteClicked(WriteCommentFileAdapter adapter, int position, View view) {
        ItemClickListener itemClickListener = adapter.getMOnItemClickListener();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }

    }

    @Nullable
    public final List<ICloudFileInformation> getDatas() {
        // Returns the same list instance the adapter holds, or null if none was set; the cast only
        // drops the wildcard.
        return (List<ICloudFileInformation>) this.datas;
    }
}
