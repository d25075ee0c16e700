/*
 * Lazily created singleton that wipes cached files: the image loader's disk cache, then a group of
 * image and media directories, then the primary and secondary cache directories. reset and
 * clearAll do the same work, and each clear method can also be called alone.
 */
package app.common;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.AppConstants;
import app.util.FileUtils;

public class CacheCleaner {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile CacheCleaner instance;
    private CacheCleaner() {}
    public static CacheCleaner getInstance() {
        if (instance == null) {
            synchronized(CacheCleaner.class) {
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    public void reset() {
        clearAll();
    }

    /**
     * Image caches go first, then the primary cache directory, then the secondary one.
     */
    public void clearAll() {
        clearImageCaches();
        clearPrimaryCache();
        clearSecondaryCache();
    }

    public void clearPrimaryCache() {
        FileUtils.deleteFile(AppConstants.PRIMARY_CACHE_DIR);
    }

    public void clearSecondaryCache() {
        FileUtils.deleteFile(AppConstants.SECONDARY_CACHE_DIR);
    }

    public void clearImageCaches() {
        ImageLoader.getInstance().clearDiskCache();
        FileUtils.deleteFile(AppConstants.MEDIA_CONFIG_DIR);
        FileUtils.deleteFile(AppConstants.ALBUM_DIR);
        FileUtils.deleteFile(AppConstants.CHAT_BACKGROUND_DIR);
        FileUtils.deleteFile(AppConstants.AVATAR_DIR);
        FileUtils.deleteFile(AppConstants.IMAGE_CACHE_DIR);
    }
}
