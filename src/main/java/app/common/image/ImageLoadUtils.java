/*
 * Wraps Glide requests that load an image path or URI and deliver it in one of three ways:
 * straight into an ImageView, to a callback through a CustomTarget, or as the return value of a
 * blocking get. Many requests use a solid color as placeholder and error image and apply
 * GlideRoundTransform with a corner radius, or a circle crop. The synchronous methods block the
 * calling thread until Glide finishes and return null on failure. loadAvatar picks a circle or
 * rounded avatar from IMPluginManager and is reached only through loadDefaultAvatar and
 * loadAvatarByName.
 */
package app.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.utils.imageloader.GlideRoundTransform;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.AppLog;
import app.util.AvatarResolver;
import app.util.DeviceUtils;

import java.util.concurrent.ExecutionException;

/**
 * description: Glide图片加载工具类
 */
public class ImageLoadUtils {
    private static final String TAG = "ImageLoadUtils";

    /**
     * Bitmap异步加载图片
     */
    public static void loadBitmapAsync(Context context, final String path, final BitmapCallback callback) {
        // Decodes the path as a Bitmap at full size, since the no-argument CustomTarget asks for
        // no resizing. onLoadFailed is not overridden, so a failed load never reaches the callback
        // and only a successful load calls callback.onLoaded.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .placeholder(R.color.message_image_bg)
                .error(R.color.message_image_bg)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onLoaded(resource);
                    }

                    // Nothing here holds the bitmap, so there is nothing to release; under Glide's
                    // target contract the callback should not keep using the bitmap after the
                    // request is cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Drawable异步加载图片
     */
    public static void loadDrawableAsync(final Activity context, final String path, final ImageSize imageSize, final DrawableCallback callback) {
        // Glide.with throws for a destroyed Activity, so the request is skipped and only an error
        // is logged; in that case the callback is never called.
        if (!context.isDestroyed()) {
            // The image is resized to imageSize and rounded with GlideRoundTransform radius 5;
            // imageSize must be non-null because its width and height are read here.
            Glide.with(context).asDrawable().load(path)
                    .placeholder(R.color.message_image_bg)
                    .error(R.color.message_image_bg)
                    .override(imageSize.getWidth(), imageSize.getHeight())
                    .transform(new GlideRoundTransform(context, 5))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            AppLog.d2(TAG, "onLoadFailed:" + path);
                            // The callback gets whatever drawable Glide passes for the error
                            // state, which may be null.
                            callback.onFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            AppLog.d2(TAG, "onResourceReady:" + path);
                            // A drawable's bounds start empty, so they are set to its intrinsic
                            // size; without this a consumer that draws it directly, not through an
                            // ImageView, would draw nothing.
                            resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            callback.onLoaded(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            AppLog.d2(TAG, "onLoadCleared:" + path);
                        }

                    });
        } else {
            AppLog.e2(TAG, "activity isDestroyed");
        }

    }

    /**
     * Bitmap同步加载图片
     */
    public static Bitmap loadBitmapSync(final Context context, final String path, final ImageSize imageSize, final int round) {
        // Blocks on submit().get() until decoding finishes, so this must run off the main thread.
        // round is passed to GlideRoundTransform as the corner radius. On ExecutionException or
        // InterruptedException the stack trace is printed and null is returned, so callers must
        // handle null.
        Bitmap result = null;
        try {
            result = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .placeholder(R.color.message_image_bg)
                    .error(R.color.message_image_bg)
                    .override(imageSize.getWidth(), imageSize.getHeight())
                    .transform(new GlideRoundTransform(context, round))
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same blocking load as loadBitmapSync but at full size, with no transform and a black
     * placeholder; it also returns null on failure.
     */
    public static Bitmap loadBitmapSyncDefault(final Context context, final String path) {
        Bitmap result = null;
        try {
            result = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .placeholder(R.color.meeting_color_black)
                    .error(R.color.meeting_color_black)
                    .submit()
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Drawable同步加载图片
     */
    public static Drawable loadDrawableSync(final Activity context, final String path, final ImageSize imageSize) {
        // Stays null both when the Activity is destroyed, in which case nothing is loaded, and
        // when the load fails.
        Drawable result = null;
        if (!context.isDestroyed()) {
            try {

                result = Glide.with(context)
                        .asDrawable()
                        .load(path)
                        .placeholder(R.color.message_image_bg)
                        .error(R.color.message_image_bg)
                        .override(imageSize.getWidth(), imageSize.getHeight())
                        .transform(new GlideRoundTransform(context, 5))
                        .submit()
                        .get();
                // Runs only after get() succeeds. Bounds are set to the intrinsic size for the
                // same reason as in loadDrawableAsync.
                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            AppLog.e2(TAG, "activity isDestroyed");
        }
        return result;
    }

    /**
     * Shows an image scaled to fit inside 68% of the screen width and height, never enlarged, by
     * writing the computed size into the ImageView's layout params.
     */
    public static void loadAdImage(Context context, final ImageView imageView, String uri) {
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Example on a 1080x1920 screen: maxWidth is 734.4 and maxHeight is 1305.6. A
                // 2000x1000 image gives ratioW 0.367 and ratioH 1.306, so the width branch yields
                // 734x367.
                double maxWidth = DeviceUtils.getScreenWidth() * 0.68;
                double maxHeight = DeviceUtils.getScreenHeight() * 0.68;
                int imageWidth = resource.getWidth();
                int imageHeight = resource.getHeight();

                double ratioW = maxWidth * 1.0 / imageWidth;
                double ratioH = maxHeight * 1.0 / imageHeight;
                int finalWidth;
                int finalHeight;
                AppLog.d2(TAG, "loadAdImage maxWidth:" + maxWidth + ",maxHeight:" + maxHeight + ",imageWidth:" + imageWidth + ",imageHeight:" + imageHeight + ",ratioW:" + ratioW + ",ratioH:" + ratioH);
                // The smaller ratio is the one that limits. When height limits more (ratioW >
                // ratioH), height becomes maxHeight and width shrinks by the same ratio. A ratio
                // above 1 means the image already fits and keeps its own size, so 500x400 stays
                // 500x400.
                if (ratioW > ratioH) {
                    if (ratioH > 1) {
                        finalWidth = imageWidth;
                        finalHeight = imageHeight;
                    } else {
                        finalHeight = (int) maxHeight;
                        finalWidth = (int) (imageWidth * ratioH);
                    }
                } else {
                    if (ratioW > 1) {
                        finalWidth = imageWidth;
                        finalHeight = imageHeight;
                    } else {
                        finalWidth = (int) maxWidth;
                        finalHeight = (int) (imageHeight * ratioW);
                    }
                }
                AppLog.d2(TAG, "loadAdImage width:" + finalWidth + ",height:" + finalHeight);
                // Expects the ImageView to already have layout params; the new size is written
                // into that existing object before the bitmap is set.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = finalHeight;
                layoutParams.width = finalWidth;
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * A null or empty avatar skips Glide and shows defaultAvaterImg directly. Otherwise
     * IMPluginManager's isCircleAvatar picks a circle crop or the one-argument
     * GlideRoundTransform, with defaultAvaterImg as the placeholder in both cases.
     */
    private static void loadAvatar(Context context, String avatar, ImageView imageView, int defaultAvaterImg) {
        if (TextUtils.isEmpty(avatar)) {
            imageView.setImageResource(defaultAvaterImg);
        } else {
            IMPluginManager pluginManager = IMPluginManager.getInstance(context);
            if (pluginManager.isCircleAvatar()) {
                Glide.with(context)
                        .asBitmap()
                        .load(avatar)
                        .placeholder(defaultAvaterImg)
                        .centerCrop()
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(avatar)
                        .placeholder(defaultAvaterImg)
                        .transform(new GlideRoundTransform(context))
                        .into(imageView);

            }
        }
    }

    /**
     * Center-crops and rounds with radius 4 over a light grey placeholder; no error image is set.
     */
    public static void loadRoundedImage(Context context, ImageView imageView, String uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.color.light_grey)
                        .centerCrop())
                .transform(new GlideRoundTransform(context, 4))
                .into(imageView);
    }

    /**
     * Crops to a circle over a light grey placeholder.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.color.light_grey)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * Plain load with Glide defaults: no placeholder, error image or transform.
     */
    public static void loadImage(Context context, ImageView imageView, String uri) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * Uses the given drawable as the placeholder and crops the result to a circle.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String uri, @DrawableRes int resourceId) {
        Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().placeholder(resourceId).circleCrop()).into(imageView);
    }

    /**
     * Rounds with the caller's radius and uses message_image_bg for both placeholder and error.
     */
    public static void loadRoundedImageWithRadius(Context context, ImageView imageView, String uri, int round) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(R.color.message_image_bg)
                .error(R.color.message_image_bg)
                .transform(new GlideRoundTransform(context, round))
                .into(imageView);
    }

    /**
     * Decodes at widht x height and rounds with radius 5.
     */
    public static void loadResizedImage(Context context, ImageView imageView, String uri, int widht, int height) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(R.color.message_image_bg)
                .error(R.color.message_image_bg)
                .override(widht, height)
                .transform(new GlideRoundTransform(context, 5))
                .into(imageView);
    }

    /**
     * Crops to a circle with the albumshareurl_icon drawable as placeholder.
     */
    public static void loadCircleImageWithIcon(Context context, ImageView imageView, String uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.albumshareurl_icon)
                        .circleCrop())
                .into(imageView);
    }

    /**
     * Decodes to a resize x resize square, center-cropped so that the image fills it.
     */
    public static void loadSquareImage(Context context, int resize, ImageView imageView, String uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(R.color.light_grey)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * Passes 1 to AvatarResolver.getDefaultAvatarRes to get the fallback shown for an empty
     * avatar, which is also Glide's placeholder.
     */
    public static void loadDefaultAvatar(Context context, String avatar, ImageView imageView) {
        loadAvatar(context, avatar, imageView, AvatarResolver.getInstance().getDefaultAvatarRes(1));
    }

    /**
     * The fallback resource is chosen by AvatarResolver from userName.
     */
    public static void loadAvatarByName(Context context, String avatar, ImageView imageView, String userName) {
        loadAvatar(context, avatar, imageView, AvatarResolver.getInstance().getAvatarResByName(userName));
    }

    /**
     * Loads at widht x height, center-cropped, and sets the drawable as the view's background when
     * ready; a failed load leaves the background unchanged.
     */
    public static void loadBackground(Context context, final View rootView, String uri, int widht, int height) {
        Glide.with(context)
                .load(uri)
                .override(widht, height)
                .centerCrop()
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    rootView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

}
