/*
 * Maps a cloud file's URL and display name to a file extension, a cache location, a MIME type and
 * several type checks, and empties the local cache directories. Each lookup goes through
 * resolveName, which prefers the display name's extension and falls back to the URL's.
 */
package app.circleimage;

import android.content.Context;

import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;

import app.commonlib.message.MimeTypes;
import app.util.AppConstants;
import app.util.FileUtils;
import app.util.Md5Utils;
import app.util.UrlUtils;

import java.io.File;

public class CloudFileUtils extends UrlUtils {
    /**
     * Empties the document, image, audio, video, APK and archive cache directories in turn.
     */
    public static void clearTempCache() {
        FileUtils.clearDirectory(AppConstants.DOCUMENT_CACHE_DIR);
        FileUtils.clearDirectory(AppConstants.IMAGE_CACHE_DIR);
        FileUtils.clearDirectory(AppConstants.AUDIO_CACHE_DIR);
        FileUtils.clearDirectory(AppConstants.VIDEO_CACHE_DIR);
        FileUtils.clearDirectory(AppConstants.APK_CACHE_DIR);
        FileUtils.clearDirectory(AppConstants.ARCHIVE_CACHE_DIR);
    }

    /**
     * True when the resolved extension is one that MimeTypes treats as an audio suffix.
     */
    public static boolean isDownloaded(ICloudFileInformation info, Context context) {
        return MimeTypes.isAudioSuffix(resolveName(info.getUrl(context), info.getDisplayName(context)));
    }

    /**
     * Checks for a file at the cache path built by getCachePath.
     */
    public static boolean hasLocalFile(String url, String displayName) {
        String path = CloudFileUtils.getCachePath(url, displayName);
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static String resolveName(String url, String displayName) {
        String name = CloudFileUtils.getFileExtension(displayName);
        if (name == null) {
            name = CloudFileUtils.getFileExtension(url);
        }
        return name;
    }

    /**
     * Hashes the URL together with the display name using MD5 and appends the resolved extension;
     * a null url gives the fixed name temp.
     */
    public static String buildFileName(String url, String displayName) {
        return url == null ? "temp" : Md5Utils.md5(url + displayName) + "." + CloudFileUtils.resolveName
                (url, displayName);
    }

    /**
     * Where a cloud file is cached; the cache is left as it is, so a file downloaded there stays.
     */
    public static String getCachePath(String url, String displayName) {
        String name = CloudFileUtils.resolveName(url, displayName);
        // Puts the file in a folder that getMediaType chooses from the extension, under the name
        // from buildFileName.
        return CloudFileUtils.getMediaType(name) + File.separator + CloudFileUtils.buildFileName(url, displayName);
    }

    public static String getFileKey(String url, String displayName) {
        return MimeTypes.getMimeType(resolveName(url, displayName));
    }

    /**
     * True when the info's type is 1 or the resolved extension is a document suffix.
     */
    public static boolean isAudioCached(ICloudFileInformation info, Context context) {
        return 1 == info.getType() ||
                MimeTypes.isDocumentSuffix(resolveName(info.getUrl(context), info.getDisplayName(context)));
    }

    /**
     * True when the type is 2 or the resolved extension is an image suffix.
     */
    public static boolean isVideoCached(ICloudFileInformation info, Context context) {
        return 2 == info.getType() ||
                MimeTypes.isImageSuffix(resolveName(info.getUrl(context), info.getDisplayName(context)));
    }

    /**
     * True when the resolved extension is a video suffix.
     */
    public static boolean isDocumentCached(ICloudFileInformation info, Context context) {
        return MimeTypes.isVideoSuffix(resolveName(info.getUrl(context), info.getDisplayName(context)));
    }

    /**
     * Returns what CloudFileHelper.getFileIconRes gives for the URL's extension alone, ignoring
     * any display name.
     */
    public static int getUrlHash(String url) {
        return CloudFileHelper.getFileIconRes(CloudFileUtils.getFileExtension(url));
    }
}
