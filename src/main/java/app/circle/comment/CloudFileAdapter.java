/*
 * Binds a list of cloud file entries to rows in an AdapterView. The row layout comes from an
 * integer mode and a comment flag, and both are fixed at construction. Each row shows an icon, a
 * display name and a formatted size. Entries of type 2 load their URL into the icon through
 * ImageLoader, and other entries get an icon chosen from the file suffix. In modes 4 and 8, or
 * when the delete icon is enabled, a row's delete button removes the entry from the shared list,
 * refreshes the adapter and reports the new count to an optional DeleteListener.
 */
package app.circle.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.circleimage.CloudFileHelper;
import app.util.DeviceUtils;
import app.util.FileUtils;

import java.util.ArrayList;

public class CloudFileAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference. getView reads it by position and the
     * delete button shrinks it in place, so the caller's list sees each removal.
     */
    public ArrayList<?extends ICloudFileInformation> files;
    public LayoutInflater inflater;

    private DeleteListener deleteListener;

    /**
     * Selects the row layout: 4 uses the work-file row, and 3 and 8 use the comment row or the
     * share row depending on showComment.
     */
    private int mode = -1;
    private boolean showComment = false;
    private boolean detailMode = false;
    private boolean showDeleteIcon = false;

    public Context context;

    /**
     * Chains to the two-argument constructor, so mode is 3 and showComment alone picks the layout.
     */
    public CloudFileAdapter(Context context, ArrayList<?extends ICloudFileInformation> files, boolean showComment) {
        this(context,files);
        this.showComment = showComment;
    }

    public CloudFileAdapter(Context context, ArrayList<?extends ICloudFileInformation> files, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.mode = mode;
    }

    public CloudFileAdapter(Context context, ArrayList<?extends ICloudFileInformation> files) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.mode = 3;
    }

    public void setDeleteListener(DeleteListener deleteFileListener) {
        this.deleteListener = deleteFileListener;
    }

    /**
     * Read only when a row view is first inflated, so it must be set before the list draws its
     * first rows.
     */
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /**
     * Lets delete work outside modes 4 and 8; without it, those rows hide the button.
     */
    public void setShowDeleteIcon(boolean showDeleteIcon) {
        this.showDeleteIcon = showDeleteIcon;
    }

    @Override
    public int getCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            if (mode == 4) {
                convertView = inflater.inflate(R.layout.item_work_file, parent, false);
            }else if(mode == 3 || mode == 8){
                if(showComment){
                    convertView = inflater.inflate(R.layout.item_comment_file, parent, false);
                }else{
                    convertView = inflater.inflate(R.layout.item_share_file, parent, false);
                }
            }
            viewHolder = new ViewHolder();
            viewHolder.container = (LinearLayout) convertView;
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
            // Comment rows look up no delete button, so the null check further down skips all
            // delete handling for them.
            if(!showComment){
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
                if(detailMode){
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }

                // Mode 8 swaps in a different delete drawable, padded on every side by 7dp
                // converted to device pixels.
                if(mode == 8){
                    viewHolder.deleteButton.setImageResource(com.daldaren.basicres.R.drawable.icon_schedule_attache_del);
                    int padding = DeviceUtils.dpToPx(context, 7);
                    viewHolder.deleteButton.setPadding(padding,padding,padding,padding);
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Comment rows never load a remote image; every entry gets its suffix icon.
        if(showComment){
            viewHolder.icon.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(files.get(position).getDisplayName(context))));
        }else{
            if(files.get(position).getType() == 2){
                ImageLoader.getInstance().displayImage(files.get(position).getUrl(context),viewHolder.icon);
            }else {
                viewHolder.icon.setImageResource(CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(files.get(position).getDisplayName(context))));
            }
        }
        viewHolder.nameView.setText(files.get(position).getDisplayName(context));
        viewHolder.sizeView.setText(FileUtils.formatFileSize(files.get(position).getSize()));

        if (viewHolder.deleteButton != null) {
            // A new listener is set on each bind, so the captured position matches the row now
            // shown in the recycled view.
            if (mode == 4 || mode == 8 || showDeleteIcon) {
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing by position shifts later entries down, and notifyDataSetChanged
                        // rebinds them so each delete button captures its new index.
                        files.remove(position);
                        notifyDataSetChanged();
                        if (deleteListener != null) {
                            deleteListener.onCountChanged(files != null ? files.size() : 0);
                        }
                    }
                });
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView nameView;
        public TextView sizeView;
        public ImageView deleteButton;
    }

    public interface DeleteListener {
        void onCountChanged(int count);
    }
}
