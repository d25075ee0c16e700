/*
 * Supplies the pages of a swipeable viewer over a list of local paths or web addresses, one page
 * per entry. For each position instantiateItem builds one of two page types. It makes a video page
 * when the entry has a thumbnail record or ends in .mdat or .mp4. Otherwise it makes an image page
 * that shows the file, a rotated cache path, a download or a placeholder. The pager reports the
 * front page through setPrimaryItem, but the shown index changes only through setCurrentPosition,
 * so the caller must keep that in step for the missing-file notice to target the right page.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.daldaren.basicres.widgets.BigImageView.BigImageView;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayContainerView;
import com.daldaren.component.commonlib.api.LocalAlbum;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.widgets.VideoImageView;
import com.nostra13.universalimageloader.utils.StorageUtils;

import app.common.image.BitmapCallback;
import app.common.image.ImageLoadUtils;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.Md5Utils;
import app.util.ToastUtils2;
import app.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多个看图
 */
public class PhotoViewAdapter extends PagerAdapter {
    private static final String logTag = "PhotoViewFragment";
    /**
     * Backs getCount and is read by index in instantiateItem; the adapter holds the caller's list
     * itself, so later changes to it show up after notifyDataSetChanged.
     */
    private ArrayList<String> photoFileList;

    private View currentView;
    private int currentPosition;
    public View.OnClickListener photoClickListener;
    private int screenSize = 0;
    private boolean pending = false;
    /**
     * Per-position rotation angles, parallel to photoFileList; null turns rotation off, and only
     * angles above zero change the path used.
     */
    private int[] rotateInts;
    /**
     * Maps an entry path to its video album record; an entry with a record is shown as video
     * whatever its ending.
     */
    private HashMap<String, LocalAlbum> videoThumbList;

    public PhotoViewAdapter(ArrayList<String> fileList, int screenSize) {
        super();
        photoFileList = fileList;
        this.screenSize = screenSize;
        rotateInts = null;
    }

    public PhotoViewAdapter(ArrayList<String> fileList, int screenSize, int[] intRotateInts, HashMap<String, LocalAlbum> videoThumbList) {
        super();
        photoFileList = fileList;
        this.screenSize = screenSize;
        rotateInts = intRotateInts;
        this.videoThumbList = videoThumbList;
    }
    /**
     * Computes, without writing any image, the cache path where a rotated copy is expected: cache
     * dir/.tmp/<hash of path>.<angle>, so a path rotated by 90 ends in ".90". An angle of 0
     * returns the path unchanged, and only the .tmp directory is created here.
     */
    public static String getRotatedPhotoPath(Context context, String path, int angleInt) {
        if (angleInt == 0) {
            return path;
        }
        // 获取子目录
        File imageCacheDir = StorageUtils.getCacheDirectory(context);
        File tmpFileDir = new File(imageCacheDir.getAbsolutePath() + File.separator + ".tmp");
        if (!tmpFileDir.exists()) {
            tmpFileDir.mkdirs(); // 创建目录
        }

        String photoId = Integer.toString(path.hashCode());

        String imagePath = tmpFileDir.getAbsolutePath() + File.separator + photoId
                + "." + angleInt;

        return new File(imagePath).getAbsolutePath();
    }
    public int getCurrentPosition() {
        return currentPosition;
    }
    public View getCurrentView() {
        return currentView;
    }
    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        String photoFile = photoFileList.get(position);
        if (videoThumbList != null && videoThumbList.get(photoFile) != null) {
            String metaPath = videoThumbList.get(photoFile).cacheKey;
            VideoImageView videoImageView = new VideoImageView(container.getContext());
            // From Android Q on, the video gets the record's md5; below Q it gets the raw entry
            // path.
            videoImageView.setVideo(metaPath, VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q) ? videoThumbList.get(photoFile).md5 : photoFile);
            container.addView(videoImageView);
            return videoImageView;
        }
        // A sibling metadata path is made by swapping the last extension, e.g. a/clip.mp4 looks
        // for a/clip.mtdat, and null is passed when that file is absent; the endsWith test
        // guarantees lastIndexOf finds a dot.
        if (!TextUtils.isEmpty(photoFile) && (photoFile.endsWith(".mdat") || (photoFile.endsWith(".mp4")))) {
            String metaPath = photoFile.substring(0, photoFile.lastIndexOf(".")) + ".mtdat";
            VideoImageView videoImageView = new VideoImageView(container.getContext());
            videoImageView.setVideo((new File(metaPath).exists()) ? metaPath : null, photoFile);
            container.addView(videoImageView);
            return videoImageView;
        }

        final BigImageView imageView = new BigImageView(container.getContext());
        // Only image pages get the click listener; both video branches above return without one.
        imageView.setOnClickListener(photoClickListener);
        try {

            String photoPath = null;
            // A zero or negative angle falls back to the original path.
            if (rotateInts != null && rotateInts[position] > 0) {
                // 获取旋转后的图片路径
                photoPath = getRotatedPhotoPath(container.getContext(), photoFileList.get(position), rotateInts[position]);
            } else {
                photoPath = photoFileList.get(position);
            }

            if (DeviceUtils.isHttpUrl(photoPath)) {
                String photoId = Md5Utils.md5(photoPath);
                String photoIdName = photoId + ".jdat";
                String imageFilePath = AppConstants.getImageCacheDir() + File.separator + photoIdName;
                if (new File(photoPath).exists()) {
                    imageView.setImage(imageFilePath);
                } else {
                    ImageLoadUtils.loadBitmapAsync(imageView.getContext(), photoPath, new BitmapCallback() {
                        @Override
                        public void onLoadFailed(@Nullable Bitmap url) {

                        }

                        @Override
                        public void onLoadSuccess(@Nullable Bitmap url) {
                            imageView.setImage(url);
                        }
                    });
                }

            } else {
                if (new File(photoPath).exists()) {
                    imageView.setImage(photoPath);
                } else {
                    // The pager builds neighbouring pages ahead of time, so the notice is limited
                    // to the page recorded as current, while other missing files just get the
                    // loading placeholder.
                    if (position == getCurrentPosition()) {
                        ToastUtils2.show(container.getContext(), R.string.image_can_not_display, Toast.LENGTH_LONG);
                    }
                    imageView.setImage(R.drawable.ic_photo_choose_loading);
                }
            }
        } catch (OutOfMemoryError eMemoryError) {
            // Running out of memory while decoding only shows a notice and a log line; the page is
            // still added below with whatever the view holds.
            ToastUtils2.show(container.getContext(), R.string.internal_storage_not_enough, Toast.LENGTH_LONG);
            AppLog.e2("PhotoViewFragment", "getView OutOfMemoryError");
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal comes first; a view of the sight-video container type is also paused so playback
        // stops once its page leaves.
        View view = (View) object;
        container.removeView(view);
        if (view instanceof SightVideoDisplayContainerView) {
            ((SightVideoDisplayContainerView) view).pause();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // edits to the list or the rotations reach the screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The only place currentPosition changes; the missing-file notice in instantiateItem compares
     * against it.
     */
    public int setCurrentPosition(int position) {
        currentPosition = position;
        return position;
    }

    public void setPhotoClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        return photoFileList.size();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Stores the view this adapter created for the primary page; isViewFromObject matches by
        // identity, so the object is that view.
        this.currentView = (View) object;
    }
}
