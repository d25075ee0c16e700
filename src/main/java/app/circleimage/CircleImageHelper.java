/*
 * Loads images for ImageView and BigImageView widgets off the UI thread and delivers them back,
 * with an in-memory LRU cache for the ImageView path. A display call tags the view with a TagInfo
 * holding the wanted url and its folder or file path, then either serves a cached bitmap at once
 * or shows the placeholder and posts an ImageRequest to the shared ImageWorkerHandler. The worker
 * reads the tag, decodes the file (asking FileTransfer and retrying once if needed), fills the
 * request and posts it back to the CircleImageHelper handler. That handler applies the result only
 * if the view's tag still names the same url, then notifies the listener.
 */
package app.circleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.daldaren.basicres.R;
import com.daldaren.basicres.widgets.BigImageView.BigImageView;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.transfer.FileTransfer;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.Md5Utils;
import app.common.image.ImageLoadUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 圆形图片加载类
 */
@Deprecated
public class CircleImageHelper extends Handler {
    private static final String LOG_TAG = "CircleImageHelper";
    // Messages
    private static final int MSG_LOAD_URL = 1;
    private static final int MSG_LOAD_LOCAL = 2;
    /**
     * Passed as the message "what" when the caller supplies no token; the worker echoes it back,
     * so listeners receive it as their first argument.
     */
    private static final int NO_TOKEN = -1;
    /**
     * Shared by every call and created lazily by the first display call; as an inner handler it
     * also keeps alive the CircleImageHelper instance that owns bitmapCache and receives the
     * decoded results.
     */
    private static ImageWorkerHandler sWorker;
    /**
     * A resource id is used because View.setTag(int, Object) requires one; under this key each
     * view stores the TagInfo describing the url it currently wants.
     */
    private static final int TAG_KEY = R.id.icon;

    public static int getTagKey() {
        return TAG_KEY;
    }

    /**
     * The budget is in bytes because sizeOf returns bytes: a 100x100 ARGB_8888 bitmap has 400 row
     * bytes times 100 rows, so it counts 40000 bytes against the 5 MB limit.
     */
    public LruCache<String, CachedBitmap> bitmapCache = new LruCache<String, CachedBitmap>(5 * 1024 * 1024) {

        @Override
        public int sizeOf(String key, CachedBitmap value) {
            return value.bitmap.getRowBytes() * value.bitmap.getHeight();
        }
    };

    /**
     * The no-argument Handler constructor binds this object to the calling thread's Looper, so the
     * first display call must come from a looper thread such as the UI thread, which is where
     * results are later delivered.
     */
    private CircleImageHelper() {
        final HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
        thread.start();
        sWorker = new ImageWorkerHandler(thread.getLooper());
    }

    /**
     * 显示本地系统存在的圆形图片
     *
     * @param context             上下文
     * @param imageView           展示图片的imageview
     * @param localUrl            展示图片的imageview tag标签的值
     * @param customImage         未下载到本地显示的默认图片：例如会员的默认图片,若不需要，就传值0
     * @param cachePathRoot       文件夹名称：例如“/Demo”
     * @param maxDisplayPixel     加载图片的最大像素数
     */
    public static final void displayCircleImage(Context context, ImageView imageView, String localUrl, int customImage,
            String cachePathRoot, int maxDisplayPixel) {
        // A round value of 0 makes the worker use the plain size-limited decode rather than the
        // rounded one.
        displayImageInternal(NO_TOKEN, null, null, context, imageView, localUrl, customImage, cachePathRoot,
                maxDisplayPixel, 0);
    }

    public static final void displayImageInternal(final int token, final ContactsAsyncHelper.OnImageLoadCompleteListener listener,
            final Object cookie, final Context context, ImageView imageView, String localUrl, int customImage,
            String cachePathRoot, int maxDisplayPixel, int imageRoundInPixels) {
        // Lazy start of the worker thread; the created instance stays reachable through sWorker's
        // outer reference.
        if (sWorker == null) {
            new CircleImageHelper();
        }
        // An empty url or missing folder resets the view's tag url to null, which also makes any
        // result still in flight for this view be discarded.
        if (TextUtils.isEmpty(localUrl) || null == cachePathRoot) {
            showPlaceholder(imageView, customImage);
        }
        else {
            ImageRequest req = new ImageRequest();
            req.cookie = cookie;
            req.displayImage = customImage;
            req.listener = listener;
            req.maxDisplayPixel = maxDisplayPixel;
            req.view = new WeakReference<ImageView>(imageView);
            req.imageRoundInPixels = imageRoundInPixels;
            // The tag is set before the request is queued because the worker reads url and folder
            // from the tag, not from the request, and the UI side compares against it later.
            TagInfo tag = new TagInfo();
            tag.url = localUrl;
            tag.localPath = cachePathRoot;
            req.view.get().setTag(TAG_KEY, tag);
            // The token travels as "what" so the same value reaches the listener after the round
            // trip.
            Message message = sWorker.obtainMessage(token);
            message.arg1 = MSG_LOAD_URL;
            message.obj = req;

            // The cache key is the url alone, so a hit can come from a file stored under a
            // different folder than cachePathRoot.
            CachedBitmap cbitmap = getCachedBitmap(localUrl);
            if (cbitmap != null) {
                // check if the path is ready, or need copy to new path.
                if (FileUtils.isSdcardMounted()) {
                    String cachesFullPath = cachePathRoot + File.separator + cbitmap.name + ".jdat";
                    // Example: cached path "/A/x.jdat" with cachePathRoot "/B" copies the file to
                    // "/B/x.jdat", unless that file already exists.
                    if (!cbitmap.path.startsWith(cachePathRoot) && !new File(cachesFullPath).exists()) {
                        boolean copyResult = FileUtils.copyFile(cbitmap.path, cachePathRoot, cbitmap.name
                                + ".jdat");
                        AppLog.d2(LOG_TAG,
                                "Copy file " + cachesFullPath + (copyResult ? " success!" : " failed!"));
                    }
                }
                // On a cache hit the listener receives 0, a null cookie and a null view instead of
                // the token, and the prepared message is never sent to the worker.
                if (listener != null) {
                    listener.onImageLoadComplete(0, null, null, true);
                }
                imageView.setImageBitmap(cbitmap.bitmap);
            }
            else {
                // On a miss the placeholder stays visible until the worker's result comes back
                // through handleMessage.
                showPlaceholderAndSend(imageView, customImage, message);
            }
        }
    }

    public static final void displayBigImage(Context context, BigImageView bigimageview, String localUrl,
            int customImage, String cachePathRoot, ContactsAsyncHelper.OnImageLoadCompleteListener listener) {
        displayLocalBigImage(NO_TOKEN, listener, null, context, bigimageview, localUrl, customImage, cachePathRoot);
    }

    public static final void displayLocalBigImage(final int token, final ContactsAsyncHelper.OnImageLoadCompleteListener listener,
            final Object cookie, final Context context, BigImageView bigimageview, String localUrl, int customImage,
            String cachePathRoot) {
        if (sWorker == null) {
            new CircleImageHelper();
        }
        if (TextUtils.isEmpty(localUrl) || null == cachePathRoot) {
            showPlaceholderBig(bigimageview, customImage);
        }
        else {
            ImageRequest req = new ImageRequest();
            req.cookie = cookie;
            req.displayImage = customImage;
            req.listener = listener;
            req.bigImageView = bigimageview;
            TagInfo tag = new TagInfo();
            tag.url = localUrl;
            tag.localPath = cachePathRoot;
            // For this path localPath holds the full file path, which the worker splits into
            // folder and file name.
            req.bigImageView.setTag(TAG_KEY, tag);
            Message message = sWorker.obtainMessage(token);
            message.arg1 = MSG_LOAD_LOCAL;
            message.obj = req;

            // The big-image path does not consult bitmapCache; every call goes through the worker.
            showPlaceholderBigAndSend(bigimageview, customImage, message);
        }
    }

    /**
     * 显示本地系统存过的圆形图片
     *
     * @param context             上下文
     * @param imageView           展示图片的imageview
     * @param localUrl            展示图片的imageview tag标签的值
     * @param customImage         未下载到本地显示的默认图片：例如会员的默认图片,若不需要，就传值0
     * @param cachePathRoot       文件夹名称：例如“/Demo”
     * @param maxDisplayPixel     加载图片的最大像素数
     */
    public static final void displayCircleImageWithListener(Context context, ImageView imageView, String localUrl,
            int customImage, String cachePathRoot, int maxDisplayPixel,
            ContactsAsyncHelper.OnImageLoadCompleteListener listener) {
        // Same as displayCircleImage except that the listener is told about completion.
        displayImageInternal(NO_TOKEN, listener, null, context, imageView, localUrl, customImage, cachePathRoot,
                maxDisplayPixel, 0);
    }

    /**
     * 显示圆角矩形本地图片
     *
     * @param imageRoundInPixels  圆角值
     */
    public static final void displayRoundedCircleImage(Context context, ImageView imageView, String localUrl,
            int customImage, String cachePathRoot, int maxDisplayPixel, int imageRoundInPixels) {
        // A positive round value makes the worker decode with ImageLoadUtils using the given
        // corner radius.
        displayImageInternal(NO_TOKEN, null, null, context, imageView, localUrl, customImage, cachePathRoot,
                maxDisplayPixel, imageRoundInPixels);
    }

    /**
     * Carried in message.obj from the UI thread to the worker and back; the worker fills bitmap
     * and url, and the UI handler reads them.
     */
    public static final class ImageRequest {
        public WeakReference<ImageView> view;
        public int displayImage;
        /**
         * A Bitmap for ImageView requests; for BigImageView requests either a Bitmap (GIF) or the
         * file path as a String.
         */
        public Object bitmap;
        public String url;
        public Object cookie;
        public ContactsAsyncHelper.OnImageLoadCompleteListener listener;
        public int maxDisplayPixel;
        public int imageRoundInPixels;
        public BigImageView bigImageView;

        private ImageRequest() {}
    }

    /**
     * Runs on the thread that created this handler and applies the worker's result only if the
     * target view still wants it.
     */
    @Override
    public void handleMessage(Message msg) {

        ImageRequest req = (ImageRequest)msg.obj;
        boolean loaded = true;
        TagInfo tag = null;
        if (msg.arg1 == MSG_LOAD_URL) {
            if (req != null && req.view != null && req.view.get() != null) {
                tag = (TagInfo)req.view.get().getTag(TAG_KEY);
            }
            // A null tag url means the view was reset to a placeholder, or its reference was
            // cleared, after the request was queued.
            if (tag == null || tag.url == null) {
                AppLog.w(LOG_TAG, "Tag has been removed meanwhile");
                return;
            }

            // req.url is the url the worker actually loaded; if the view has since been bound to
            // another url, as happens with recycled list rows, the stale bitmap is dropped.
            if (!tag.url.equals(req.url)) {
                AppLog.w(LOG_TAG, "Image view has changed url meanwhile");
                return;
            }
            if (req.view != null && req.view.get() != null && req.bitmap != null) {
                req.view.get().setVisibility(View.VISIBLE);
                req.view.get().setImageBitmap((Bitmap)req.bitmap);
            }
            else {
                // A failed decode leaves the placeholder in place and reports loaded as false.
                loaded = false;
            }
            // The listener is told only while the view is still alive; it gets the echoed token,
            // the cookie and the view.
            if (req.listener != null && req.view != null && req.view.get() != null) {
                AppLog.v(LOG_TAG, "Notifying listener: " + req.listener.toString() + " image: " + req.url
                        + " completed");
                req.listener.onImageLoadComplete(msg.what, req.cookie, req.view.get(), loaded);
                return;
            }
        }
        else if (msg.arg1 == MSG_LOAD_LOCAL) {
            if (req != null && req.bigImageView != null) {
                tag = (TagInfo)req.bigImageView.getTag(TAG_KEY);
            }
            if (tag == null || tag.url == null) {
                AppLog.w(LOG_TAG, "Tag has been removed meanwhile");
                return;
            }

            if (!tag.url.equals(req.url)) {
                AppLog.w(LOG_TAG, "Image view has changed url meanwhile");
                return;
            }
            if (req.bigImageView != null && req.bitmap != null) {
                req.bigImageView.setVisibility(View.VISIBLE);
                // A String means a non-GIF file, which BigImageView loads itself from its path.
                if (req.bitmap instanceof String) {
                    req.bigImageView.setImage((String)req.bitmap);
                }
                else {
                    req.bigImageView.setImage((Bitmap)req.bitmap);
                }
            }
            else {
                loaded = false;
            }
            if (req.listener != null && req.bigImageView != null) {
                AppLog.v(LOG_TAG, "Notifying listener: " + req.listener.toString() + " image: " + req.url
                        + " completed");
                // For big images the listener receives a null view.
                req.listener.onImageLoadComplete(msg.what, req.cookie, null, loaded);
                return;
            }
        }
    }

    private static void showPlaceholder(ImageView imageView, int customImage) {
        AppLog.v(LOG_TAG, "No uri, just display placeholder.");
        // A tag with a null url marks the view as wanting nothing, so handleMessage ignores any
        // pending result for it.
        final TagInfo tag = new TagInfo();
        tag.url = null;
        imageView.setTag(TAG_KEY, tag);
        if (customImage > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(customImage);
        }
    }

    private static void showPlaceholderBig(BigImageView imageView, int customImage) {
        AppLog.v(LOG_TAG, "No uri, just display placeholder.");
        final TagInfo tag = new TagInfo();
        tag.url = null;
        imageView.setTag(TAG_KEY, tag);
        if (customImage > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(customImage);
        }
    }

    /**
     * Returns null before the worker exists, since the cache is reached only through it.
     */
    public static CachedBitmap getCachedBitmap(String localUrl) {
        if (sWorker != null && localUrl != null) {
            return sWorker.lookupCache(localUrl);
        }

        return null;
    }

    private static void showPlaceholderAndSend(ImageView imageView, int customImage, Message message) {
        if (customImage > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(customImage);
        }
        // The placeholder is set first so the view shows something while the worker decodes.
        sWorker.sendMessage(message);
    }

    private static void showPlaceholderBigAndSend(BigImageView imageView, int customImage, Message message) {
        if (customImage > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(customImage);
        }
        sWorker.sendMessage(message);
    }

    /**
     * Holds the bitmap with the file path it came from and its MD5 name, which the cache-hit path
     * uses to copy the file into another folder.
     */
    public class CachedBitmap {
        public Bitmap bitmap;
        public String path;
        public String name;

        private CachedBitmap() {}
    }

    /**
     * Runs on the HandlerThread; it is an inner class so it can share the outer instance's
     * bitmapCache, which is locked on both threads because the UI thread reads it too.
     */
    public class ImageWorkerHandler extends Handler {

        public ImageWorkerHandler(Looper looper) {
            super(looper);
        }

        public CachedBitmap lookupCache(String uri) {
            CachedBitmap cbitmap = null;
            if (uri != null) {
                synchronized (bitmapCache) {
                    cbitmap = bitmapCache.get(uri);
                }
            }
            return cbitmap;
        }

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = null;
            String localurl = null;
            ImageRequest req = (ImageRequest)msg.obj;

            if (msg.arg1 == MSG_LOAD_URL) {
                if (req.view != null && req.view.get() != null) {
                    // The tag is read at decode time, so the url decoded is the one the view wants
                    // now, which may differ from the url at enqueue time.
                    final TagInfo tag = (TagInfo)req.view.get().getTag(getTagKey());
                    if (tag != null && tag.url != null) {
                        localurl = tag.url;
                        AppLog.v(LOG_TAG, "get : " + localurl);
                        String folder = tag.localPath;
                        // Files are stored as the url's MD5 plus ".jdat" inside the tag's folder.
                        String signName = Md5Utils.md5(localurl);
                        String imgFileName = signName + ".jdat";
                        String imgFilePath = folder + File.separator + imgFileName;
                        try {
                            // The pixel budget becomes a square target: maxDisplayPixel 40000
                            // gives an ImageSize of 200x200.
                            if (req.imageRoundInPixels > 0) {
                                bitmap = ImageLoadUtils.loadBitmapSync(MyApplication.getApp().getContext(),
                                        imgFilePath,

                                        new ImageSize(((int)Math.sqrt(req.maxDisplayPixel)),
                                                ((int)Math.sqrt(req.maxDisplayPixel))), req.imageRoundInPixels);
                            }
                            else {
                                bitmap = HttpMessageUtils.getMaxDisplayBitmap(imgFilePath, req.maxDisplayPixel);
                            }
                        }
                        catch (OutOfMemoryError e) {
                            AppLog.e2(LOG_TAG, "loadBitmap OutOfMemoryError");
                        }
                        if (bitmap == null) {
                            // After asking FileTransfer about the file, the same decode is tried
                            // once more; a second failure leaves the bitmap null.
                            FileTransfer.getTransfer().isFileAvailableAt(localurl, folder, imgFileName);

                            try {
                                if (req.imageRoundInPixels > 0) {
                                    bitmap = ImageLoadUtils.loadBitmapSync(MyApplication.getApp().getContext(),
                                            imgFilePath,
                                            new ImageSize(((int)Math.sqrt(req.maxDisplayPixel)),
                                                    ((int)Math.sqrt(req.maxDisplayPixel))), req.imageRoundInPixels);
                                }
                                else {
                                    bitmap = HttpMessageUtils
                                            .getMaxDisplayBitmap(imgFilePath, req.maxDisplayPixel);
                                }

                            }
                            catch (OutOfMemoryError e) {
                                AppLog.e2(LOG_TAG, "loadBitmap OutOfMemoryError");
                            }
                        }

                        // Only successful decodes are cached, keyed by url, with path and name
                        // kept for later copying.
                        synchronized (CircleImageHelper.this.bitmapCache) {
                            // Check if the url exist in cache
                            if (bitmap != null && !TextUtils.isEmpty(localurl)) {
                                // Silently put into the cache
                                CachedBitmap cbitmap = new CachedBitmap();
                                cbitmap.bitmap = bitmap;
                                cbitmap.path = imgFilePath;
                                cbitmap.name = signName;
                                CircleImageHelper.this.bitmapCache.put(localurl, cbitmap);
                            }
                        }

                        if (bitmap != null) {
                            req.bitmap = bitmap;
                        }
                        else {
                            req.bitmap = null;
                        }
                    }
                }
                else {
                    AppLog.e2(LOG_TAG, "view has been recycle");
                }
            }
            else if (msg.arg1 == MSG_LOAD_LOCAL) {
                // Unlike the ImageView path, the view is held directly rather than weakly, so it
                // is always present here.
                TagInfo tag = (TagInfo)req.bigImageView.getTag(getTagKey());
                if (tag != null && tag.url != null) {
                    localurl = tag.url;
                    AppLog.v(LOG_TAG, "get : " + localurl);
                    String localPath = tag.localPath;
                    // Example: "/a/b/c.jpg" splits into folder "/a/b/" and file "c.jpg"; a path
                    // without "/" yields an empty folder and the whole path as the name.
                    String folder = localPath.substring(0, localPath.lastIndexOf("/") + 1);
                    String imgFileName = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.length());
                    AppLog.d2(LOG_TAG, "floder:" + folder + ",imgFileName :" + imgFileName);
                    FileTransfer.getTransfer().isFileAvailableAt(localurl, folder, imgFileName);
                    try {
                        bitmap = ImageLoader.getInstance().loadImageSync(("file://" + localPath));
                    }
                    catch (OutOfMemoryError e) {
                        AppLog.e2(LOG_TAG, "loadBitmap OutOfMemoryError");
                    }
                    if (bitmap != null) {
                        // The bitmap is decoded only to prove the file is readable; for non-GIF
                        // files BigImageView is given the path instead.
                        final BitmapFactory.Options info = HttpMessageUtils.getBitmapOptions(localPath);
                        // GIFs are detected either by the url suffix or by the MIME type from the
                        // file header.
                        if (localurl.endsWith(".gif") || "image/gif".equals(info.outMimeType)) {
                            req.bitmap = bitmap;
                        }
                        else {
                            req.bitmap = localPath;
                        }
                    }
                    else {
                        req.bitmap = null;
                    }
                }

            }
            // Now that the image is loaded into the memory, publish it.
            req.url = localurl;
            // Posts the filled request back to the outer handler with the same token and message
            // kind; this happens even when nothing loaded, so the UI side can report failure.
            Message message = CircleImageHelper.this.obtainMessage(msg.what);
            message.arg1 = msg.arg1;
            message.obj = msg.obj;

            message.sendToTarget();
        }
    }

    /**
     * Stored on each view under TAG_KEY to record which image it currently wants.
     */
    public static class TagInfo {
        public String url;
        public String localPath; // local folder or file path for this url. Could be null.

        private TagInfo() {}
    }
}
