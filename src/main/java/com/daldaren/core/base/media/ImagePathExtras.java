package com.daldaren.core.base.media;

import android.content.Context;
import android.os.Bundle;

import com.daldaren.component.commonlib.share.ShareManager;

import java.util.ArrayList;

/**
 * Reads the image paths that ShareManager.setImageList put in the preview's extras; null when none.
 */
public final class ImagePathExtras {
    private ImagePathExtras() {
    }

    public static ArrayList<String> getImagePaths(Bundle bundle, Context context) {
        return bundle.getStringArrayList(ShareManager.EXTRA_IMAGE_PATHS);
    }
}
