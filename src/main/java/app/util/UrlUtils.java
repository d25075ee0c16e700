package app.util;

import android.text.TextUtils;

import app.commonlib.message.MimeTypes;

import java.io.File;
import java.util.Locale;

/**
 * Names and extensions taken from paths or URLs, and where a downloaded cloud file is kept.
 */
public class UrlUtils {

    /** Last path segment of a path or URL, without query or fragment. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String clean = url;
        int cut = clean.indexOf('?');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        int slash = clean.lastIndexOf('/');
        return slash >= 0 ? clean.substring(slash + 1) : clean;
    }

    /** Lower-case extension without the dot; null when the name has none. */
    public static String getFileExtension(String url) {
        String name = getFileName(url);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The cache folder for files with this extension. */
    public static String getMediaType(String extension) {
        if (MimeTypes.isImageSuffix(extension)) {
            return AppConstants.IMAGE_CACHE_DIR;
        } else if (MimeTypes.isVideoSuffix(extension)) {
            return AppConstants.VIDEO_CACHE_DIR;
        } else if (MimeTypes.isAudioSuffix(extension)) {
            return AppConstants.AUDIO_CACHE_DIR;
        } else if ("apk".equals(extension)) {
            return AppConstants.APK_CACHE_DIR;
        } else if ("zip".equals(extension) || "rar".equals(extension) || "gz".equals(extension)
                || "bz2".equals(extension) || "7z".equals(extension)) {
            return AppConstants.ARCHIVE_CACHE_DIR;
        }
        return AppConstants.DOCUMENT_CACHE_DIR;
    }

    /** Where a cloud file downloaded from url under displayName is kept. */
    public static String getLocalPath(String url, String displayName) {
        String extension = getFileExtension(displayName);
        if (extension == null) {
            extension = getFileExtension(url);
        }
        String name = url == null ? "temp" : Md5Utils.md5(url + displayName) + "." + extension;
        return getMediaType(extension) + File.separator + name;
    }
}
