/*
 * Grid adapter for a media picker that shows local images and videos, optionally with checkboxes,
 * and reports selection changes through a SelectionCallback. Each LocalAlbum's selected flag holds
 * the selection state. getView reads it to set the checkbox and the thumbnail's light level, the
 * checkbox listener changes it once the callback allows, and restoreSelection rebuilds it from a
 * list of chosen file paths. restoreSelection also copies edited paths into the items and reports
 * the total selected byte size. setImages and restoreSelection both notify the view, so the grid
 * redraws after either one.
 */
package app.voip.ui.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.gallery.SimpleCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.util.ImageUtils;
import app.common.image.ImageLoadUtils;
import app.util.VersionUtils;
import app.util.ToastUtils2;
import app.util.TimeUtils;
import app.util.DeviceUtils;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * Light offsets passed to ImageUtils.changeLight. NORMAL_ALPHA restores a thumbnail, and
     * PRESSED_ALPHA gives the look used both while it is pressed and while it is checked.
     */
    private static final int NORMAL_ALPHA = 0;

    private static final int PRESSED_ALPHA = -80;

    private ImageLoader imageLoader;

    private ArrayList<LocalAlbum> images;
    private DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    private SelectionCallback callback;
    private Context context;
    private boolean checkable;

    /**
     * Set through setChooseMode. When it is 1, video items hide their check area.
     */
    private int chooseMode = 0;

    /**
     * Sets the thumbnail's light level and replaces its touch listener. A checked image stays at
     * the pressed level with a listener that does nothing. An unchecked one switches to the
     * pressed level on ACTION_DOWN and back on ACTION_UP or ACTION_CANCEL.
     */
    private static void applyCheckedStyle(ImageView view, boolean checked) {
        if (checked) {
            ImageUtils.changeLight(view, PRESSED_ALPHA);
            // 如果是选中状态，则不对事件进行响应
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            ImageUtils.changeLight(view, NORMAL_ALPHA);
            // 模拟按钮按下与释放的效果
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ImageUtils.changeLight((ImageView) v, PRESSED_ALPHA);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ImageUtils.changeLight((ImageView) v, NORMAL_ALPHA);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the touch event unconsumed, so the image's click
                    // listener still fires after the light change.
                    return false;
                }
            });
        }
    }

    /**
     * Implemented by the host. The checkbox listener asks isSelectionLocked and canSelectMore
     * before marking an item, and restoreSelection reports the selected byte total through
     * onSelectedSizeChanged.
     */
    public interface SelectionCallback {
        boolean canSelectMore();

        void onSelectedSizeChanged(Long size);

        boolean isSelectionLocked();

        void onSelectRejected();

        void onImageDeselected(LocalAlbum image);

        void onImageSelected(LocalAlbum image);

        void onImageClicked(int position, ArrayList<LocalAlbum> images, View v);
    }

    public ImageGridAdapter(Context context, DisplayImageOptions options,
                            ImageLoadingListener imageLoadingListener, boolean checkable,
                            SelectionCallback cb) {
        this.context = context;
        this.options = options;
        this.imageListener = imageLoadingListener;
        this.checkable = checkable;
        this.callback = cb;
        this.imageLoader = ImageLoader.getInstance();
        // Images start empty until setImages supplies a list.
        this.images = new ArrayList<LocalAlbum>();
    }

    public void setChooseMode(int mode) {
        chooseMode = mode;
    }

    /**
     * A null list becomes empty, and only a different list object triggers a redraw.
     */
    public void setImages(ArrayList<LocalAlbum> images) {
        if (images == null) {
            images = new ArrayList<LocalAlbum>();
        }

        if (this.images != images) {
            this.images = images;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        View retView = null;
        if (convertView == null) {
            holder = new ImageViewHolder();
            retView = View.inflate(context,
                    R.layout.fragment_image_chooser_images_grid_item, null);
            holder.image = (ImageView) retView
                    .findViewById(R.id.image_chooser_image_grid_item);
            holder.checkParent = (FrameLayout) retView
                    .findViewById(R.id.image_chooser_image_grid_item_check_parent);
            holder.checkBox = (SimpleCheckBox) retView
                    .findViewById(R.id.image_chooser_image_checkbox);
            holder.checkBox.setImageResources(R.drawable.ic_photo_choose_pressed,
                    R.drawable.ic_photo_choose_normal);
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                    DeviceUtils.getMaxImageSize(), DeviceUtils.getMaxImageSize()));
            holder.durationText = (TextView) retView
                    .findViewById(R.id.tv_video_duration);
            holder.videoIcon = (ImageView) retView
                    .findViewById(R.id.iv_video);

            // This listener is attached once, when the row is created, so it captures this holder,
            // which stays with the row when the row is reused.
            final ImageViewHolder onClickHolder = holder;

            // A tap anywhere in the check area is forwarded to the checkbox through performClick.
            if (checkable) {
                holder.checkParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickHolder.checkBox.performClick();
                    }
                });
            }

            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (ImageViewHolder) retView.getTag();
        }

        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // This is reset on every bind because a recycled row may have hidden it for a video while
        // choose mode was 1.
        holder.checkParent.setVisibility(View.VISIBLE);

        final LocalAlbum image = images.get(position);
        // Videos show the play icon and a time label. Other items hide both.
        if ("video".equals(image.mimeType)) {
            holder.durationText.setText(TimeUtils.formatElapsedClock(image.createTime));

            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);

            if (chooseMode == 1) {
                holder.checkParent.setVisibility(View.GONE);
            }
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }

        // The old listener is removed before setChecked, so restoring this item's state cannot
        // fire the previous item's selection logic on a recycled row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(image.selected);
        applyCheckedStyle(holder.image, image.selected);

        // Listeners are rebuilt on each bind so they capture this position and image instead of
        // those of the row's earlier item.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onImageClicked(position, images, view);
                }
            }
        });

        // This holder is captured so the listener can restyle this row's thumbnail after a change.
        final ImageViewHolder checkHolder = holder;
        holder.checkBox
                .setOnCheckedChangeListener(new SimpleCheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SimpleCheckBox btn, boolean checked) {
                        // A refused check is undone in three steps: detach the listener, restore
                        // the unchecked state, then reattach it. This keeps the revert from
                        // re-entering this method.
                        if (checked) {
                            // Files over the allowed size are refused with a toast before the
                            // callback is asked anything.
                            if (!FileUtils.isFileSizeAllowed(image.size)) {
                                btn.setOnCheckedChangeListener(null);
                                btn.setChecked(!checked);
                                btn.setOnCheckedChangeListener(this);
                                ToastUtils2.show(context, R.string.txt_file_size_too_big);
                            } else if (callback != null) {
                                // While the selection is locked, the check is undone with no
                                // message.
                                if (callback.isSelectionLocked()) {
                                    btn.setOnCheckedChangeListener(null);
                                    btn.setChecked(!checked);
                                    btn.setOnCheckedChangeListener(this);
                                } else {
                                    if (!callback.canSelectMore()) {
                                        image.selected = checked;
                                        callback.onImageSelected(image);
                                        applyCheckedStyle(checkHolder.image, checked);
                                    } else {
                                        callback.onSelectRejected();
                                        btn.setOnCheckedChangeListener(null);
                                        btn.setChecked(!checked);
                                        btn.setOnCheckedChangeListener(this);
                                    }
                                }
                            }
                        } else {
                            // Unchecking is never refused. When a callback exists, the flag is
                            // cleared, the callback is told and the thumbnail returns to normal
                            // light.
                            if (callback != null) {
                                image.selected = checked;
                                callback.onImageDeselected(image);
                                applyCheckedStyle(checkHolder.image, checked);
                            }
                        }
                    }
                });

        // On SDK 29 and above, a video's thumbnail loads through ImageLoadUtils as an 80dp square
        // from its md5 field. Every other case loads the local file named by cacheKey.
        if (VersionUtils.isSdkAtLeast(29) && "video".equals(image.mimeType)) {
            ImageLoadUtils.loadSquareImage(context, DeviceUtils.dpToPx(context, 80), holder.image, image.md5);
        } else {
            imageLoader.displayImage("file://" + image.cacheKey, holder.image, options,
                    imageListener);
        }
        return retView;
    }

    /**
     * 将已选照片重新在界面上展示
     *
     * @param selectedPathList 已选的图片路径列表
     * @param editImage        图片编辑选择
     */
    public void restoreSelection(ArrayList<String> selectedPathList, HashMap<Integer, LocalAlbum> editImage) {

        // Edits are keyed by index into images, so each key must be a valid position. Each edit
        // copies the edited filePath into both filePath and cacheKey, which makes the grid load
        // the edited file, and also carries over its duration.
        if (editImage != null && editImage.size() > 0) {
            for (Map.Entry<Integer, LocalAlbum> value : editImage.entrySet()) {
                images.get(value.getKey()).filePath = value.getValue().filePath;
                images.get(value.getKey()).cacheKey = value.getValue().filePath;
                images.get(value.getKey()).duration = value.getValue().duration;
            }
        }

        // Total bytes of the selected items. For example, two selected files of 100 and 250 bytes
        // give 350.
        long selectedSize = 0;
        // With a null path list, the selection flags are left as they are and 0 is reported.
        if (selectedPathList != null) {

            for (LocalAlbum image : images) {
                // Matching uses the exact filePath, and it runs after the edit step so that edited
                // paths can match.
                image.selected = selectedPathList.contains(image.filePath);

                if (image.selected) {
                    selectedSize += image.size;
                }
            }
        }

        if (callback != null) {
            callback.onSelectedSizeChanged(selectedSize);
        }

        // The grid is redrawn so the checkboxes and light levels reflect the restored flags.
        notifyDataSetChanged();
    }

    public class ImageViewHolder {
        public ImageView image;
        public TextView durationText;
        public ImageView videoIcon;
        public SimpleCheckBox checkBox;
        public FrameLayout checkParent;
    }

}
