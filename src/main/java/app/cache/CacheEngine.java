/*
 * Serves image bytes for file paths by pairing a read from DiskCache with a fresh decode to PNG
 * bytes bounded by 100x100, which is then passed to DiskCache to store. getImage uses the
 * EXIF-rotating decode and loadImage the local-image path; both merge the two tasks, drop null
 * items and share the result. getImages runs getImage for each path in a list. One lazily created
 * instance is used.
 */
package app.cache;

import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import app.util.AppLog;

import java.util.List;

public class CacheEngine {

    private final static String TAG = "CacheEngine";


    /**
     * Declared volatile so that a thread which sees a non-null value in the unlocked check also
     * sees a fully constructed object.
     */
    private static volatile CacheEngine instance = null;

    public static CacheEngine getInstance() {
        // The outer test skips locking once the instance is set. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CacheEngine.class) {
                if (instance == null) {
                    instance = new CacheEngine();
                }
            }
        }
        return instance;
    }

    private CacheEngine() {
    }

    public AsyncTaskMgr<byte[]> getLocalImage(final String path) {

        return CompressUtil.loadPng(path, 100, 100).flatMap(new AsyncTaskMgr.FlatMapper<byte[], byte[]>() {
            @Override
            public AsyncTaskMgr<byte[]> apply(byte[] bytes) {
                AppLog.i2(TAG, "CacheEngine-getLocalImg-doCache.currentThread:" + Thread.currentThread().getName());
                // The decoded bytes are not returned directly. The task from cacheLocalImage
                // becomes the result of this flatMap.
                return DiskCache.getInstance().cacheLocalImage(path, bytes);
            }
        });
    }

    public AsyncTaskMgr<byte[]> getImage(final String path) {
        AsyncTaskMgr<byte[]> diskTask = DiskCache.getInstance().getCachedImage(path);

        AsyncTaskMgr<byte[]> imageTask = CompressUtil.loadRotatedPng(path, 100, 100).flatMap(new AsyncTaskMgr.FlatMapper<byte[],byte[]>() {
            @Override
            public AsyncTaskMgr<byte[]> apply(byte[] imageBytes) {
                return DiskCache.getInstance().cacheImage(path, imageBytes);
            }
        });

        // A null item from either merged task is dropped here, so subscribers only ever receive
        // non-null arrays.
        return AsyncTaskMgr.merge(diskTask, imageTask).filter(new AsyncTaskMgr.Predicate<byte[]>() {
            @Override
            public boolean apply(byte[] bitmap) throws Exception {
                return bitmap != null;
            }
        }).share();
    }


    public AsyncTaskMgr<byte[]> loadImage(final String path) {
        AsyncTaskMgr<byte[]> diskTask = DiskCache.getInstance().getCachedLocalImage(path);

        return AsyncTaskMgr.merge(diskTask, getLocalImage(path)).filter(new AsyncTaskMgr.Predicate<byte[]>() {
            @Override
            public boolean apply(byte[] bitmap) throws Exception {
                return bitmap != null;
            }
        }).share();
    }

    public AsyncTaskMgr<byte[]> getImages( List<String> paths) {
        return AsyncTaskMgr.fromIterable(paths).flatMap(new AsyncTaskMgr.FlatMapper<String, byte[]>() {
            @Override
            public AsyncTaskMgr<byte[]> apply(String path) {
                // Each path gets its own merged cache-or-decode task from getImage.
                return getImage(path);
            }
        });
    }


}
