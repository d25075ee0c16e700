/*
 * Loads the first-run splash pages from the app's assets. listImages reads the names in the splash
 * asset folder and sorts them. shouldShowSplash uses only how many names there are.
 * getSplashImages decodes each named file into a bitmap. Both public methods list the folder again
 * on each call, and no bitmaps are kept between calls.
 */
package app.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppLog;

/**
 * The first-run splash pages: the images under assets/splash/, in file-name order.
 */
public class SplashImageLoader {
    private static final String TAG = "SplashImageLoader";
    private static final String SPLASH_DIR = "splash";
    /**
     * Created eagerly when the class loads. The loader holds no state, so the one shared instance
     * can be used from any caller.
     */
    private static final SplashImageLoader instance = new SplashImageLoader();

    public static SplashImageLoader getInstance() {
        return instance;
    }

    private String[] listImages(Context context) {
        try {
            // AssetManager.list returns bare file names, not paths. Arrays.sort orders them as
            // strings, so "10.png" comes before "2.png"; zero-padded names keep the intended page
            // order.
            String[] names = context.getAssets().list(SPLASH_DIR);
            if (names != null) {
                Arrays.sort(names);
                return names;
            }
        } catch (IOException e) {
            AppLog.w(TAG, "no splash assets " + e);
        }
        // A missing folder or a failed listing gives an empty array, so shouldShowSplash returns
        // false and getSplashImages returns an empty list.
        return new String[0];
    }

    /** The splash shows only when the app carries splash images. */
    public boolean shouldShowSplash(Context context) {
        return listImages(context).length > 0;
    }

    public ArrayList<Bitmap> getSplashImages(Context context) {
        ArrayList<Bitmap> images = new ArrayList<>();
        for (String name : listImages(context)) {
            // Try-with-resources closes each asset stream even when decoding fails, so an
            // unreadable file does not leak a stream.
            try (InputStream in = context.getAssets().open(SPLASH_DIR + "/" + name)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // BitmapFactory returns null for a file it cannot decode. That file is skipped, so
                // the list can hold fewer bitmaps than the folder has names.
                if (bitmap != null) {
                    images.add(bitmap);
                }
            } catch (IOException e) {
                AppLog.w(TAG, "splash image " + name + ": " + e);
            }
        }
        return images;
    }
}
