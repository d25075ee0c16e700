/*
 * Null-safe file checks: both type tests go through fileExists, so a null or missing path yields
 * false.
 */
package app.util2;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDirectory(File path) {
        return fileExists(path) && path.isDirectory();
    }

    public static boolean isFile(File path) {
        return fileExists(path) && path.isFile();
    }
}
