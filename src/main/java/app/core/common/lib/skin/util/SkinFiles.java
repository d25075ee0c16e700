package app.core.common.lib.skin.util;

import android.content.Context;

import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where skin packages are kept on disk, and copying the bundled ones out of assets/skin.
 */
public class SkinFiles {

    public static String getSkinDir(Context context) {
        File dir = new File(context.getFilesDir(), "skin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Copies assets/skin/name into dir; an existing file of that name is replaced. */
    public static void copyAssetToDir(Context context, String name, String dir) throws IOException {
        FileUtils.mkdirs(dir);
        try (InputStream in = context.getAssets().open("skin" + File.separator + name);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            FileUtils.copyStream(in, out);
        }
    }

    public static void copySkinFromAssets(Context context, String name, String dir) throws IOException {
        copyAssetToDir(context, name, dir);
    }
}
