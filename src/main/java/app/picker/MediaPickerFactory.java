package app.picker;

import android.content.Context;
import android.content.Intent;

import com.daldaren.yuntongxun.sdk.ui.gallery.ImageChooserActivity;

/**
 * Builds the intent that opens the gallery picker (ImageChooserActivity) with the options the
 * caller set.
 */
public class MediaPickerFactory {
    private String submitText;
    private boolean showVideo;
    private int maxCount = 9;
    private boolean enableCrop;

    public static MediaPickerFactory create() {
        return new MediaPickerFactory();
    }

    public MediaPickerFactory setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    // ImageChooserActivity has no GIF filter, type lock or camera tile; these options change
    // nothing there.
    public MediaPickerFactory setShowGif(boolean showGif) {
        return this;
    }

    public MediaPickerFactory setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public MediaPickerFactory setSingleType(boolean singleType) {
        return this;
    }

    public MediaPickerFactory setShowCamera(boolean showCamera) {
        return this;
    }

    /** Single pick, then a square crop; the result carries "image_cropped_path". */
    public MediaPickerFactory setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public MediaPickerFactory setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ImageChooserActivity.class);
        intent.putExtra(ImageChooserActivity.BUNDLE_KEY_CHOOSE_MAX_COUNT, maxCount);
        // The chooser's single mode only previews a tapped photo (it returns nothing unless it
        // scans), so a count of 1 picks in the checkable grid too, capped by the count.
        intent.putExtra(ImageChooserActivity.BUNDLE_KEY_IMAGE_MULTIPLE_CHOOSE, true);
        if (submitText != null) {
            intent.putExtra(ImageChooserActivity.BUNDLE_KEY_IMAGE_ACTIONBAR_BUTTON_TXT, submitText);
        }
        intent.putExtra("bundle_key_show_video", showVideo);
        if (enableCrop) {
            intent.putExtra(ImageChooserActivity.BUNDLE_KEY_IMAGE_MULTIPLE_CHOOSE, false);
            intent.putExtra(ImageChooserActivity.BUNDLE_KEY_IMAGE_SCAN, true);
            intent.putExtra(ImageChooserActivity.BUNDLE_KEY_ENABLE_CROP, true);
        }
        return intent;
    }
}
