/*
 * Holds the app's folder paths and a few account helpers and switches. resolve fills every path
 * field from the application context. It runs once when the class loads and again in init, which
 * also creates the main folders. Persistent folders sit under the external files dir, or the
 * internal files dir when there is none. Caches sit under the internal cache dir, except the
 * secondary and file caches, which prefer the external cache. Several public fields and getters
 * are aliases for the same folder.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;

import java.io.File;

/**
 * The app's folders and a few app-wide values. Folders live under the app's own external files
 * dir (internal files dir when there is none), so no storage permission is needed. The path
 * fields are filled on first use of the class and again by {@link #init()}.
 */
public class AppConstants {

    private static final String TAG = "AppConstants";

    public static final String LOG_PREFIX = "app";
    public static final String DEFAULT_MIME_TYPE = "*/*";

    /**
     * Base folders set by resolve. Until resolve succeeds, they and every path built from them are
     * null.
     */
    private static String rootDir;
    private static String cacheDir;

    public static String STORAGE_PATH;
    public static String fileDir;
    public static String IMAGE_PATH;
    public static String IMAGE_FOLDER;
    public static String REMOTE_IMAGE_FOLDER;
    public static String IMAGE_CACHE_FOLDER;
    public static String IMAGE_CACHE_DIR;
    public static String AVATAR_DIR;
    public static String AVATAR_PATH;
    public static String AD_IMAGE_PATH;
    public static String EXPRESSION_PATH;
    public static String LOG_DIR;
    public static String LOG_CACHE_DIR;
    public static String WEB_CACHE_DIR;
    public static String FILE_CACHE_DIR;
    public static String DATA_CACHE_DIR;
    public static String DATABASE_DIR;
    public static String DOCUMENT_CACHE_DIR;
    public static String AUDIO_CACHE_DIR;
    public static String VIDEO_CACHE_DIR;
    public static String APK_CACHE_DIR;
    public static String ARCHIVE_CACHE_DIR;
    public static String PRIMARY_CACHE_DIR;
    public static String SECONDARY_CACHE_DIR;
    public static String MEDIA_CONFIG_DIR;
    public static String ALBUM_DIR;
    public static String CHAT_BACKGROUND_DIR;
    public static String jdatDirectory;
    public static String mdatDirectory;

    // Cache folders handed to the image loaders (they take the folder to keep downloads in).
    public static String MENU_ICON_STYLE;
    public static String DEFAULT_ICON;
    public static String RSS_PLACEHOLDER;
    public static String DEFAULT_IMAGE_PATH;
    public static String readerIconConfig;

    /**
     * Private and read only by isNotificationEnabled and isRecordEnabled. Both start true.
     */
    private static boolean notificationEnabled = true;
    private static boolean recordEnabled = true;

    static {
        // resolve can fail while the class loads if the application context is not ready. The
        // exception is caught and logged, so loading the class never fails, and the paths stay
        // null until init runs.
        try {
            resolve(MyApplication.getApp().getContext());
        } catch (RuntimeException e) {
            // No context yet: init() fills the paths once the application is up.
            AppLog.e2(TAG, "paths not ready: " + e);
        }
    }

    /** Resolves the folders against the application context and creates the main ones. */
    public static void init() {
        // resolve must run before the array is built, because the array reads the fields resolve
        // sets.
        resolve(MyApplication.getApp().getContext());
        String[] dirs = {fileDir, IMAGE_PATH, IMAGE_CACHE_DIR, AVATAR_DIR, LOG_DIR, getTempPath(),
                getDownloadDir(), getAudioDir(), getVideoDir()};
        // Only these folders are created. Others, such as the secret, thumbnail or cloud cache
        // folders, are left for their users to create.
        for (String dir : dirs) {
            FileUtils.mkdirs(dir);
        }
    }

    private static void resolve(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. The internal files
        // dir is then used, so rootDir is never left null once resolve succeeds.
        File external = context.getExternalFilesDir(null);
        rootDir = (external != null ? external : context.getFilesDir()).getPath();
        File externalCache = context.getExternalCacheDir();
        // Always the internal cache, so the main cache paths do not depend on external storage
        // being present.
        cacheDir = context.getCacheDir().getPath();

        STORAGE_PATH = rootDir;
        fileDir = rootDir + "/file";
        IMAGE_PATH = rootDir + "/image";
        // Points at the same folder as IMAGE_PATH.
        jdatDirectory = IMAGE_PATH;
        // The video folder. getVideoDir and getVideoFolder return this field.
        mdatDirectory = rootDir + "/video";
        AVATAR_DIR = rootDir + "/avatar";
        AVATAR_PATH = AVATAR_DIR;
        AD_IMAGE_PATH = rootDir + "/ad/ad_image";
        EXPRESSION_PATH = rootDir + "/expression";
        LOG_DIR = rootDir + "/log";
        MEDIA_CONFIG_DIR = rootDir + "/media_config";
        ALBUM_DIR = rootDir + "/album";
        CHAT_BACKGROUND_DIR = rootDir + "/chat_background";

        // Every image-cache alias below points at this one folder, so clearing it affects all of
        // them.
        IMAGE_CACHE_DIR = cacheDir + "/image";
        IMAGE_FOLDER = IMAGE_CACHE_DIR;
        REMOTE_IMAGE_FOLDER = IMAGE_CACHE_DIR;
        IMAGE_CACHE_FOLDER = IMAGE_CACHE_DIR;
        MENU_ICON_STYLE = IMAGE_CACHE_DIR;
        DEFAULT_ICON = IMAGE_CACHE_DIR;
        RSS_PLACEHOLDER = IMAGE_CACHE_DIR;
        DEFAULT_IMAGE_PATH = IMAGE_CACHE_DIR;
        readerIconConfig = IMAGE_CACHE_DIR;
        LOG_CACHE_DIR = cacheDir + "/log";
        WEB_CACHE_DIR = cacheDir + "/web";
        DATA_CACHE_DIR = cacheDir + "/data";
        DOCUMENT_CACHE_DIR = cacheDir + "/cloud/document";
        AUDIO_CACHE_DIR = cacheDir + "/cloud/audio";
        VIDEO_CACHE_DIR = cacheDir + "/cloud/video";
        APK_CACHE_DIR = cacheDir + "/cloud/apk";
        ARCHIVE_CACHE_DIR = cacheDir + "/cloud/archive";
        PRIMARY_CACHE_DIR = cacheDir;
        // Falls back to the internal cache when there is no external cache, so PRIMARY and
        // SECONDARY can be the same folder.
        SECONDARY_CACHE_DIR = externalCache != null ? externalCache.getPath() : cacheDir;
        // ClearCacheActivity measures the file cache here and clears it with the secondary cache.
        FILE_CACHE_DIR = SECONDARY_CACHE_DIR + "/file";
        // getDatabasePath only builds a path for the name "x", without creating a file. getParent
        // strips the name to leave the databases folder.
        DATABASE_DIR = context.getDatabasePath("x").getParent();
    }

    public static String getRootPath() {
        // Null until resolve has succeeded once.
        return rootDir;
    }

    public static String getFileRootPath() {
        return fileDir;
    }

    public static String getImageDir() {
        return IMAGE_PATH;
    }

    public static String getImageFolder() {
        return IMAGE_PATH;
    }

    /**
     * Built on each call from rootDir and not created by init.
     */
    public static String getSecretImageDir() {
        return rootDir + "/secret_image";
    }

    public static String getImageCacheDir() {
        return IMAGE_CACHE_DIR;
    }

    public static String getDefaultImageFolder() {
        return IMAGE_PATH;
    }

    public static String getDefaultImageConfig() {
        return IMAGE_CACHE_DIR;
    }

    public static String getDefaultShareImage() {
        return IMAGE_CACHE_DIR;
    }

    public static String imageOption() {
        return IMAGE_CACHE_DIR;
    }

    public static String getThumbnailDir() {
        return rootDir + "/thumbnail";
    }

    public static String getPhotoDir() {
        return AVATAR_DIR;
    }

    public static String cameraImageDir() {
        return rootDir + "/camera";
    }

    public static String getCircleFolder() {
        return rootDir + "/circle";
    }

    public static String getDownloadDir() {
        return rootDir + "/download";
    }

    public static String getAudioDir() {
        return rootDir + "/audio";
    }

    public static String getRecordDir() {
        return rootDir + "/record";
    }

    public static String getVideoDir() {
        return mdatDirectory;
    }

    public static String getVideoFolder() {
        return mdatDirectory;
    }

    public static String getSecretVideoFolder() {
        return rootDir + "/secret_video";
    }

    /**
     * A different folder from VIDEO_CACHE_DIR, which sits under cache/cloud/video.
     */
    public static String getVideoCacheDir() {
        return cacheDir + "/video";
    }

    public static String getCacheFolder() {
        return cacheDir;
    }

    public static String getCacheDirPath() {
        return cacheDir;
    }

    public static String getTempPath() {
        return rootDir + "/temp";
    }

    // ---- servers and accounts ----

    public static String getAccountServer() {
        // Read from ServerConfig on each call.
        return ServerConfig.loginDomain;
    }

    public static String getServerDomain() {
        return ServerConfig.httpDomain;
    }

    /** SIP proxy used when none is configured: the account server itself. */
    public static String getDefaultProxy() {
        // The account server serves as the SIP proxy whenever a caller uses this default.
        return getAccountServer();
    }

    /** The bare user name of a SIP identity: no "sip:" scheme, no "@domain", no spaces. */
    public static String normalizeUserName(String userName) {
        // Null and empty input are returned unchanged, so callers get back exactly what they
        // passed.
        if (TextUtils.isEmpty(userName)) {
            return userName;
        }
        String name = userName.trim();
        // The match is case-sensitive. For " sip:alice@host ", trimming gives "sip:alice@host",
        // and dropping the scheme gives "alice@host".
        if (name.startsWith("sip:")) {
            name = name.substring(4);
        }
        int at = name.indexOf('@');
        // Cuts at the first "@", so "alice@host" becomes "alice". A name with no "@" is returned
        // whole after trimming and scheme removal.
        return at >= 0 ? name.substring(0, at) : name;
    }

    /**
     * Returns the same result as normalizeUserName.
     */
    public static String formatUsername(String userName) {
        return normalizeUserName(userName);
    }

    // ---- switches ----

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static boolean isRecordEnabled() {
        return recordEnabled;
    }
}
