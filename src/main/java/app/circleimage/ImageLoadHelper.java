/*
 * Loads images into an ImageView with Glide, preferring a file on disk over the network url. Both
 * public loaders pass their arguments to request. It picks the source, adds the placeholder and
 * error drawable and the optional circle crop. loadImageWithFileName starts the load at once,
 * while loadImageWithListener first adds a download timeout and a listener that reports whether an
 * image was shown.
 */
package app.circleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;

import java.io.File;

/**
 * Shows an image from a url in an ImageView: a copy already saved as fileName in the given folder
 * is shown instead of the url; defaultImage (-1 for none) shows while loading and on failure.
 */
public class ImageLoadHelper {

    public static void loadImage(Context context, ImageView imageView, String url, int defaultImage,
            String folder, boolean circle) {
        // A null fileName skips the saved-copy lookup in request, so only a url that is itself the
        // path of an existing file is read from disk.
        loadImageWithFileName(context, imageView, null, url, defaultImage, folder, circle);
    }

    public static void loadImageWithFileName(Context context, ImageView imageView, String fileName, String url,
            int defaultImage, String folder, boolean circle) {
        if (imageView == null) {
            return;
        }
        request(context, imageView, fileName, url, defaultImage, folder, circle).into(imageView);
    }

    /** The listener hears whether an image was shown; timeoutMs bounds the download. */
    public static void loadImageWithListener(Context context, final ContactsAsyncHelper.OnImageLoadCompleteListener listener,
            final ImageView imageView, String fileName, String url, int defaultImage, String folder, boolean circle,
            int timeoutMs) {
        // With no view, Glide.with is never reached, so nothing loads and the listener is never
        // called.
        if (imageView == null) {
            return;
        }
        request(context, imageView, fileName, url, defaultImage, folder, circle)
                .timeout(timeoutMs)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        if (listener != null) {
                            // Both outcomes pass 0 and null; only the last flag tells a failure
                            // (false) from a shown image (true).
                            listener.onImageLoadComplete(0, null, imageView, false);
                        }
                        // Returning false leaves Glide to put the error drawable into the view;
                        // true would mark the failure as handled here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onImageLoadComplete(0, null, imageView, true);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private static RequestBuilder<Drawable> request(Context context, ImageView imageView, String fileName, String url,
            int defaultImage, String folder, boolean circle) {
        Object source = url;
        // Example: fileName "a.jpg" with folder "img" loads img/a.jpg when it is a regular file,
        // else the url. Without a fileName or folder, the url itself is tried as a local path.
        if (!TextUtils.isEmpty(fileName) && folder != null) {
            File saved = new File(folder, fileName);
            if (saved.isFile()) {
                source = saved;
            }
        } else if (url != null && new File(url).isFile()) {
            source = new File(url);
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(source);
        // Both -1 and 0 mean no default drawable, because only positive ids are set.
        if (defaultImage > 0) {
            builder = builder.placeholder(defaultImage).error(defaultImage);
        }
        if (circle) {
            builder = builder.circleCrop();
        }
        return builder;
    }
}
