package com.daldaren.component.commonlib.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Hands the picker's image paths to the photo preview (read back by ImagePathExtras).
 */
public final class ShareManager {
    public static final String EXTRA_IMAGE_PATHS = "share_image_paths";

    private ShareManager() {
    }

    public static void setImageList(Intent intent, Context context, ArrayList<String> paths) {
        intent.putStringArrayListExtra(EXTRA_IMAGE_PATHS, paths);
    }
}
