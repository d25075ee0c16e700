/*
 * List adapter that shows each photo album as a row with a cover image, its name and its item
 * count. setAlbums swaps in a new list and triggers a redraw. getView binds one AlbumInfo per row
 * and picks the cover source. A non-empty coverPath loads as a square thumbnail. Otherwise the
 * album's path loads through the shared ImageLoader, using the options and listener given at
 * construction.
 */
package app.voip.ui.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.yuntongxun.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.common.image.ImageLoadUtils;
import app.util.DeviceUtils;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private Context context;
    private ArrayList<AlbumInfo> albums;
    private DisplayImageOptions options;
    private ImageLoadingListener imageListener;

    public AlbumListAdapter(Context context, DisplayImageOptions options,
                            ImageLoadingListener imageLoadingListener) {
        this.context = context;
        this.options = options;
        this.imageListener = imageLoadingListener;
        // The list starts empty, so the adapter can be attached before any albums are set.
        this.albums = new ArrayList<AlbumInfo>();
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setAlbums(ArrayList<AlbumInfo> albums) {
        // A null list is swapped for an empty one, so getCount and getView never see null.
        if (albums == null) {
            albums = new ArrayList<AlbumInfo>();
        }

        // The adapter redraws only when a different list object is passed. Changing the same list
        // in place and passing it again does not notify.
        if (this.albums != albums) {
            this.albums = albums;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.fragment_image_chooser_album_list_item, null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.image_chooser_album_image);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.image_chooser_album_name);
            holder.countText = (TextView) convertView
                    .findViewById(R.id.image_chooser_album_count);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumInfo albumInfo = albums.get(position);
        // A non-empty coverPath is loaded as an 80dp square, converted to device pixels. Otherwise
        // the album's path is loaded as a local file URI.
        if (!TextUtils.isEmpty(albumInfo.coverPath)) {
            ImageLoadUtils.loadSquareImage(context, DeviceUtils.dpToPx(context, 80), holder.cover, albumInfo.coverPath);
        } else {
            imageLoader.displayImage("file://" + albumInfo.path, holder.cover,
                    options, imageListener);
        }

        holder.nameText.setText(albumInfo.name);
        // The count is shown in parentheses, so 12 items display as "(12)".
        holder.countText.setText(String.format("(%d)", albumInfo.count));
        return convertView;
    }

    public class AlbumViewHolder {
        public ImageView cover;
        public TextView nameText;
        public TextView countText;
    }

}
