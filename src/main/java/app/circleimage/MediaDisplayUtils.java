/*
 * Sizes image thumbnails, video views and audio output for display. Image boxes are scaled so
 * their longer side stays within a share of the screen width, while small or very thin images are
 * raised to a minimum. getImageSize keeps its results per file path in a static cache, and
 * loadDrawable combines that size with a synchronous Universal Image Loader call to build a
 * rounded drawable. Video views are resized in place against a 135dp limit, and setAudioMode
 * routes audio to the earpiece or speaker and raises a quiet stream. The instance is a lazily
 * created singleton.
 */
package app.circleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daldaren.basicres.R;
import com.daldaren.basicres.widgets.sightvideo.SightVideoDisplayView;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.ImageData;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.manager.IMPluginManager;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import app.util.DeviceUtils;

import java.io.File;
import java.util.HashMap;

public class MediaDisplayUtils {
    /**
     * The JVM initialises this holder, and so creates the single instance, only on the first
     * getInstance call, with no locking needed.
     */
    private static class InstanceHolder {
        private static final MediaDisplayUtils INSTANCE = new MediaDisplayUtils();

        private InstanceHolder() {
        }

        public static MediaDisplayUtils getInstance() {
            return INSTANCE;
        }
    }

    private static final String TAG = "ImgVideoAudioSetUtils";

    /**
     * Keyed by file path; filled only by getImageSize and never cleared here.
     */
    public static HashMap<String, ImageSize> sizeCache; // 图片分辨率缓存

    /**
     * Creates sizeCache before handing out the instance, because getImageSize writes to it without
     * a null check.
     */
    public static MediaDisplayUtils getInstance() {
        if (sizeCache == null) {
            sizeCache = new HashMap<String, ImageSize>();
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Returns {width, height} for a circle image. For type 3 on a 1080-pixel screen the limits are
     * 540 and 270. A 200x100 image becomes 270x270, 1000x500 becomes 540x270, 600x900 becomes
     * 360x540, and 200x2000 becomes 270x540 after the long-image clamp. With nonzero dimensions
     * type 4 gives the minimum square and other types keep the original size; a zero width or
     * height gives the default dimension resource.
     */
    public static int[] computeCircleSize(Context context, int oriWidth, int oriHeight,
                                          int type) {
        // 分辨率按屏幕的百分比计算
        float maxScale = 0.5f;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int maxPixel = (int) (screenWidth * maxScale);
        final int minPixel = maxPixel / 2;
        int width = oriWidth;
        int height = oriHeight;
        if (oriWidth != 0 && oriHeight != 0) {
            if (type == 3) {
                if (oriWidth < minPixel && oriHeight < minPixel) {
                    width = minPixel;
                    height = width;
                } else {
                    // Square images take the else branch and are handled as portrait. Unlike
                    // getImageSize there is no minimum on the short side, so 1000x100 becomes
                    // 540x54.
                    if (oriWidth > oriHeight) {
                        if (oriWidth > maxPixel) {
                            width = maxPixel;
                            height = oriHeight * maxPixel / oriWidth;
                        } else {
                            width = oriWidth;
                            height = oriHeight;
                        }
                    } else {
                        if (oriHeight > maxPixel) {
                            int preWidth = oriWidth * maxPixel / oriHeight;
                            if (preWidth < minPixel) {
                                // 长图
                                width = minPixel;
                                // preWidth is at least 1 here only if oriWidth*maxPixel >=
                                // oriHeight; a very thin image makes preWidth 0, so the divisor
                                // is kept at least 1 and the height is clamped below.
                                height = oriHeight * minPixel / Math.max(preWidth, 1);
                                if (height > maxPixel) {
                                    height = maxPixel;
                                }
                            } else {
                                width = preWidth;
                                height = maxPixel;
                            }
                        } else {
                            width = oriWidth;
                            height = oriHeight;
                        }
                    }
                }
            } else if (type == 4) {
                width = minPixel;
                height = width;
            }
        } else {
            // Already in pixels for this density: scaled again it would be density times too big.
            final float DEFAULT_SIZE = context.getResources().getDimensionPixelSize(
                    R.dimen.circle_default_image_view_size);
            width = (int) DEFAULT_SIZE;
            height = (int) DEFAULT_SIZE;
        }
        return new int[]{
                width, height
        };
    }

    private MediaDisplayUtils() {
    }

    /**
     * Returns the display box for an image, taking it from the cache when present. Dimensions come
     * from imageData when both are positive, and otherwise from the file itself. The limits are 40
     * and 20 percent of the screen width, or of the shorter screen side on a pad.
     */
    public ImageSize getImageSize(String filePath, ImageData imageData) {
        ImageSize result = null;
        if (sizeCache != null && sizeCache.get(filePath) != null) {
            return sizeCache.get(filePath);
        } else {
            int width = 0;
            int height = 0;
            if (imageData == null || imageData.originalHeight <= 0 || imageData.originalWidth <= 0) {
                HttpMessageUtils.ImageSize2 imgSize = HttpMessageUtils.getImageSize(filePath);
                if (imgSize != null) {
                    width = imgSize.getWidth();
                    height = imgSize.getHeight();
                }
            } else {
                width = imageData.originalWidth;
                height = imageData.originalHeight;
            }
            // 显示分辨率按屏幕的百分比计算
            float maxScale = 0.4f;
            Context context = MyApplication.getApp().getContext();
            int screenWidth = DeviceUtils.getScreenWidth();
            if (DeviceUtils.isPad(context)) {
                screenWidth = screenWidth > DeviceUtils.getScreenHeight()
                        ? DeviceUtils.getScreenHeight()
                        : DeviceUtils.getScreenWidth();
            }
            // With a 1080-pixel width, maxPixel is 432 and minPixel 216, so a 100x50 image becomes
            // 216x216.
            int maxPixel = (int) (screenWidth * maxScale);
            int minPixel = maxPixel / 2;
            if (width < minPixel && height < minPixel) { // 都小于最小值
                // 宽高一致,方图
                result = new ImageSize(minPixel, minPixel);
            } else { // 有一边大于最小值
                // With the same limits, 1000x100 scales to 432x43 here, and the clamp below raises
                // the height to 216, giving 432x216.
                if (width > height) { // 宽 > 高,横图
                    if (width > maxPixel) {
                        height = height * maxPixel / width;
                        width = maxPixel;
                    }
                } else { // 高 > 宽,竖图
                    if (height > maxPixel) {
                        // 压缩后宽度小于最小值,按最小值计算
                        int preWidth = width * maxPixel / height;
                        // For 1000x3000, preWidth = 1000*432/3000 = 144, which is below 216. Width
                        // becomes 216 and height 3000*216/144 = 4500, clamped to 432.
                        if (preWidth < minPixel) { // 长图
                            width = minPixel;
                            // preWidth can be 0 for extremely tall images, so the divisor is
                            // kept at least 1 and the height is clamped below.
                            height = height * minPixel / Math.max(preWidth, 1);
                            if (height > maxPixel) {
                                height = maxPixel;
                            }
                        } else {
                            width = preWidth;
                            height = maxPixel;
                        }
                    }
                }

                // Lifts either side that is still small, such as the short side of a wide strip or
                // an image left unscaled.
                if (width < minPixel) {
                    width = minPixel;
                }
                if (height < minPixel) {
                    height = minPixel;
                }
                result = new ImageSize(width, height);
            }

            // 宽度有效时缓存结果
            if (width != 0) {
                // The width tested is the possibly scaled one, so an image whose size could not be
                // read (0x0) gets the minimum square without being cached, and later calls try
                // again.
                sizeCache.put(filePath, result);
            }
        }
        return result;
    }

    /**
     * 获取一张图片的地址,原路径不存在时尝试可用的替代路径
     */
    public String resolveExistingPath(String imgPath) {
        // Keeps the given path unless it is missing and HttpMessageUtils offers a non-empty
        // alternative that does exist.
        File file = new File(imgPath);
        if (!file.exists()) {
            String availablePath = HttpMessageUtils.getAvaliableImagePath(imgPath);
            if (!TextUtils.isEmpty(availablePath) && new File(availablePath).exists()) {
                imgPath = availablePath;
            }
        }
        return imgPath;
    }

    public Drawable loadDrawable(Context context, String imgPath) {
        imgPath = resolveExistingPath(imgPath);
        // The size is computed for the resolved path, so the cache entry is keyed by that path
        // rather than by the one passed in.
        ImageSize imageSize = getImageSize(imgPath, null);
        // loadImageSync blocks until the bitmap is decoded, aiming at the display box from
        // getImageSize.
        Bitmap pic = ImageLoader.getInstance().loadImageSync(
                Uri.fromFile(new File(imgPath)).toString(), imageSize);
        Drawable result = null;
        if (pic == null) {
            // Used when loading failed: a gray drawable drawn at three times its intrinsic size.
            result = context.getResources().getDrawable(com.daldaren.component.commonlib.R.drawable.button_gray);
            result.setBounds(0, 0, 3 * result.getIntrinsicWidth(), 3 * result.getIntrinsicHeight());
        } else {
            RoundedBitmapDisplayer.RoundedDrawable roundedDrawable =
                    new RoundedBitmapDisplayer.RoundedDrawable(pic, DeviceUtils.dpToPx(context, 5), 0);
            result = roundedDrawable;
        }
        return result;
    }

    /**
     * Same as layoutVideoWithZoom with isOnlyZoom false.
     */
    public ImageSize layoutVideo(Context context, SightVideoDisplayView videoView,
                                 View videoShadow, VideoMsgInfo sightInfo) {
        return layoutVideoWithZoom(context, videoView, videoShadow, sightInfo, false);
    }

    /**
     * @param isOnlyZoom 无视频信息时,为true取屏幕宽度的一半,否则取三分之一
     */
    public ImageSize layoutVideoWithZoom(Context context, SightVideoDisplayView videoView,
                                         View videoShadow, VideoMsgInfo sightInfo, boolean isOnlyZoom) {
        ImageSize result;
        ViewGroup.LayoutParams videoViewParam = videoView.getLayoutParams();
        ViewGroup.LayoutParams videoShadowParam = null;
        if (videoShadow != null) {
            videoShadowParam = videoShadow.getLayoutParams();
        }
        // With video info, the longer side is capped at maxSize and the other side follows the
        // aspect ratio. If maxSize is 405 pixels, 1280x720 becomes 405x227 and 720x1280 becomes
        // 227x405. Smaller videos keep their raw pixel size, and a square video takes the height
        // branch.
        int maxSize = DeviceUtils.dpToPx(context, 135);
        // Zero dimensions fall through to the smaller-than-max branches and give a 0x0 view.
        if (sightInfo != null) {
            int videoWidth = sightInfo.originalWidth;
            int videoHeight = sightInfo.originalHeight;
            if (videoWidth > videoHeight) {
                if (videoWidth >= maxSize) {
                    videoViewParam.width = maxSize;
                    videoViewParam.height = (int) (maxSize * (Float.valueOf(videoHeight) / videoWidth));
                } else {
                    videoViewParam.width = videoWidth;
                    videoViewParam.height = videoHeight;
                }
            } else {
                if (videoHeight >= maxSize) {
                    videoViewParam.height = maxSize;
                    videoViewParam.width = (int) (maxSize * (Float.valueOf(videoWidth) / videoHeight));
                } else {
                    videoViewParam.width = videoWidth;
                    videoViewParam.height = videoHeight;
                }
            }
        } else {
            // Without info, the width is half or a third of the screen width and the height about
            // 4:3 of it; a 1080-pixel screen gives 360x479 when isOnlyZoom is false.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int videoWidth = isOnlyZoom ? (screenWidth / 2) : (screenWidth / 3);
            int videoHeight = (int) (videoWidth * 1.33333F);
            videoViewParam.width = videoWidth;
            videoViewParam.height = videoHeight;
        }
        // The shadow, when given, is sized to match the video view.
        if (videoShadowParam != null) {
            videoShadowParam.width = videoViewParam.width;
            videoShadowParam.height = videoViewParam.height;
        }
        // The existing LayoutParams objects were changed in place; setLayoutParams is called so
        // the views lay out again with the new sizes.
        videoView.setVideoSize2(videoViewParam.width, videoViewParam.height);
        videoView.setLayoutParams(videoViewParam);
        if (videoShadow != null) {
            videoShadow.setLayoutParams(videoShadowParam);
        }
        result = new ImageSize(videoViewParam.width, videoViewParam.height);
        return result;
    }

    /**
     * Sizes the video view without a shadow, as setVideoLayoutZoom does with isOnlyZoom false.
     */
    public void setVideoLayout(Context context, SightVideoDisplayView videoView,
                               VideoMsgInfo sightInfo) {
        setVideoLayoutZoom(context, videoView, sightInfo, false);
    }

    /**
     * @param isOnlyZoom 无视频信息时,为true取屏幕宽度的一半,否则取三分之一
     */
    public void setVideoLayoutZoom(Context context, SightVideoDisplayView videoView,
                                   VideoMsgInfo sightInfo, boolean isOnlyZoom) {
        layoutVideoWithZoom(context, videoView, null, sightInfo, isOnlyZoom);
    }

    /**
     * Returns the stream type used. A negative mode picks the voice-call stream in earpiece mode
     * and the music stream otherwise; any other value is used directly as the stream type.
     */
    public int setAudioMode(Context context, int mode) {
        int result = mode;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (result < 0) {
            if (IMPluginManager.getInstance(context).isEarpieceMode()) {
                result = AudioManager.STREAM_VOICE_CALL;
            } else {
                result = AudioManager.STREAM_MUSIC;
            }
        }

        // The voice-call stream goes to the earpiece in communication mode; every other stream
        // uses normal mode with the speakerphone on.
        if (result == AudioManager.STREAM_VOICE_CALL) {
            am.setSpeakerphoneOn(false);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
        }

        int systemVolume = am.getStreamVolume(result);
        int tmpMaxV = am.getStreamMaxVolume(result);
        // Raises a quiet stream to half its maximum, using integer division. A maximum of 15 gives
        // a floor of 7, so a volume of 5 is set to 7 and played with a sound, while 7 or more is
        // left alone.
        if (systemVolume < (tmpMaxV / 2)) {
            tmpMaxV = tmpMaxV / 2;
            int flags = AudioManager.FLAG_PLAY_SOUND;
            am.setStreamVolume(result, tmpMaxV, flags);
        }
        return result;
    }
}
