/*
 * Shows expression (sticker) images in GifImageView widgets. An ExpressionMessage is turned into a
 * local file path, the view is sized from that file's dimensions, and the file is shown either as
 * an animated GifDrawable or, when only a still is wanted, as its first frame. When the GIF decode
 * fails, the file is loaded as an ordinary bitmap through ImageLoader. A placeholder bitmap and
 * the decoded first frames are kept in the shared ContactsAsyncHelper bitmap cache.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.cache.manager.ExpressionManager;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ExpiringLruCache;
import app.util.Md5Utils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

import pl.droidsonroids.gif.GifImageView;

public class GifUtils {
    private static final String TAG = "GifUtils";


    private static final String DEFAULT_DRAWABLE_KEY = "gif_default_drawable";

    /**
     * 加载 gif
     *
     * @param imageView
     * @param expressionMessage
     */
    public static void loadGifOrImage(GifImageView imageView,
            ExpressionMessage expressionMessage) {
        // The path depends on the tag, name and URL of the expression; this method reads only the
        // local file and never downloads it.
        String filePath = ExpressionManager.getInstance().getFilePath(
                expressionMessage.tag, expressionMessage.name,
                expressionMessage.url);
        GifDrawable gifFromFile = null;
        try {
            adjustImageSize(imageView, filePath);
            GifDrawable oldDrawable = null;
            try {
                // A null drawable casts to null without error, and a non-GIF drawable, such as the
                // placeholder bitmap, throws and leaves oldDrawable null, so the builder then
                // makes a fresh drawable.
                oldDrawable = (GifDrawable) imageView.getDrawable();
            } catch (ClassCastException e) {
                //maybe it is loading picture
            }
            // Shows the placeholder before the build, so the view stops displaying the old GIF
            // whose resources the builder is given to reuse.
            imageView.setImageBitmap(getDefaultBitmap());
            gifFromFile = new GifDrawableBuilder().with(oldDrawable)
                    .from(filePath).build();
            imageView.setImageDrawable(gifFromFile);
        } catch (Exception e) {
            AppLog.e2(TAG, " file is not gif. path:  " + filePath);
        } finally {
            // gifFromFile is still null after any exception above, including a file that is not a
            // GIF. The file is then decoded synchronously on the calling thread as a plain image.
            if (gifFromFile == null) {
                try {
                    imageView.setImageBitmap(ImageLoader.getInstance()
                            .loadImageSync("file://" + filePath));
                } catch (Exception e) {
                    AppLog.e2(TAG, "bindImageOrGif ex:" + e);
                }
            }
        }
    }

    /**
     * 绑定表情
     *
     * @param gifImageView
     * @param expressionMessage 表情消息
     * @param isScreenShot      true 只显示第一帧   false 加载 gif
     */
    public static void bindExpression(GifImageView gifImageView,
            ExpressionMessage expressionMessage, boolean isScreenShot) {
        // The screenshot mode sizes the view and shows a still of frame 0. Otherwise the full
        // animated path runs, which sizes the view itself.
        if (isScreenShot) {
            String filePath = ExpressionManager.getInstance().getFilePath(
                    expressionMessage.tag, expressionMessage.name,
                    expressionMessage.url);
            adjustImageSize(gifImageView, filePath);
            showFirstFrame(filePath, gifImageView);
        } else {
            loadGifOrImage(gifImageView, expressionMessage);
        }
    }


    /**
     * Decodes the nopicture resource at most once per cache lifetime. The bitmap is stored in the
     * shared expiring cache under a fixed key, so after it expires the next call decodes it again.
     */
    public static final Bitmap getDefaultBitmap() {
        ExpiringLruCache<String, Bitmap> pictureCache = ContactsAsyncHelper.bitmapCache;
        Bitmap bitmap = pictureCache.get(DEFAULT_DRAWABLE_KEY);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(MyApplication.getApp()
                    .getResources(), R.drawable.nopicture);
            pictureCache.put(DEFAULT_DRAWABLE_KEY, bitmap);
        }
        return bitmap;
    }


    /**
     * The new view starts with the placeholder bitmap, so it shows something before any expression
     * is bound to it.
     */
    public static GifImageView createGifView(Context context) {
        GifImageView imageView = new GifImageView(context);
        imageView.setImageBitmap(getDefaultBitmap());
        return imageView;
    }

    /**
     * Empty paths and null views are logged and ignored.
     */
    public static void showFirstFrame(String filePath, ImageView imageView) {
        if (TextUtils.isEmpty(filePath) || imageView == null) {
            AppLog.e2(TAG, " filePath or imageView is null");
            return;
        }
        try {
            // The MD5 of the path is the cache key, so each file's first frame is decoded once
            // while its entry stays in the cache.
            String md5Path = Md5Utils.md5(filePath);
            ExpiringLruCache<String, Bitmap> pictureCache = ContactsAsyncHelper.bitmapCache;
            Bitmap bitmap = pictureCache.get(md5Path);
            if (bitmap == null) {
                GifDrawable gifFromFile = new GifDrawable(filePath);
                bitmap = gifFromFile.seekToFrameAndGet(0);
                pictureCache.put(md5Path, bitmap);
                // Only the GifDrawable is recycled. The bitmap taken from it stays in the cache
                // and is shown.
                gifFromFile.recycle();
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // If the path is not a decodable GIF, the whole file is loaded as a plain image
            // instead.
            imageView.setImageBitmap(
                    ImageLoader.getInstance().loadImageSync("file://" + filePath));
            AppLog.e2(TAG, " get the first frame of gif failed  " + filePath);
        }
    }


    /**
     * Sizes the view from the image file's pixel dimensions. maxSide is 35% of the first screen
     * dimension, which is 378 on a 1080-wide screen. If the size is unknown or not positive, the
     * layout params are left as they are.
     */
    public static void adjustImageSize(GifImageView gifImageView, String filePath) {
        HttpMessageUtils.ImageSize2 imageSize = HttpMessageUtils.getImageSize(filePath);
        //35%屏宽
        int maxSide = (int) ((DeviceUtils.getScreenSize().first) * 0.35);
        //设置最小高宽
        gifImageView.setMinimumHeight(100);
        gifImageView.setMinimumWidth(100);
        //根据宽高调整gifImageView的大小
        if (imageSize != null
                && imageSize.getHeight() > 0
                && imageSize.getWidth() > 0) {
            // Images under 100 in both sides wrap their content, and the 100 minimums set above
            // enlarge them.
            if (imageSize.getHeight() < 100 && imageSize.getWidth() < 100) {
                ViewGroup.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gifImageView.setLayoutParams(para);
            } else if (maxSide > 0
                    && (imageSize.getWidth() > maxSide || imageSize.getHeight() > maxSide)) {
                // The longer side is clamped to maxSide and the shorter side is scaled in
                // proportion. With maxSide 378, a 600x300 image becomes 378x189 and a 200x800
                // image becomes 94x378 (200*378/800, integer division).
                int imageWidth = imageSize.getWidth() >= imageSize.getHeight() ? (imageSize.getWidth() > maxSide ? maxSide : imageSize.getWidth()) : (imageSize.getWidth() * maxSide / imageSize.getHeight());
                int imageHeight = imageSize.getWidth() >= imageSize.getHeight() ? (imageSize.getWidth() > maxSide ? (maxSide * imageSize.getHeight() / imageSize.getWidth()) : imageSize.getHeight()) : (imageSize.getHeight() > maxSide ? maxSide : imageSize.getHeight());
                ViewGroup.LayoutParams para = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                gifImageView.setLayoutParams(para);
            } else {
                // Images that fit within maxSide, or any image when maxSide is 0, are enlarged by
                // 1.5, so 120x80 becomes 180x120.
                ViewGroup.LayoutParams para = new LinearLayout.LayoutParams((int) (1.5 * imageSize.getWidth()),
                        (int) (1.5 * imageSize.getHeight()));
                gifImageView.setLayoutParams(para);
            }
        }
    }
}
