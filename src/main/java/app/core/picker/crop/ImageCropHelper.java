package app.core.picker.crop;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

/**
 * Square crop of an avatar photo; the result reaches the fragment's onActivityResult under
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
public final class ImageCropHelper {
    private static final ImageCropHelper INSTANCE = new ImageCropHelper();

    public static ImageCropHelper getInstance() {
        return INSTANCE;
    }

    public void startCrop(Activity activity, Fragment fragment, String path) {
        CropImage.activity(Uri.fromFile(new File(path))).setAspectRatio(1, 1).start(activity, fragment);
    }
}
