package app.cache;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.util.AppLog;
import app.util.Md5Utils;

/**
 * Image bytes kept in the app's cache dir, one file per source path (md5 of the path); decoded
 * images of remote sources and of local files live in separate folders.
 */
public class DiskCache {
    private static final String TAG = "DiskCache";
    private static volatile DiskCache instance;

    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }

    private DiskCache() {
    }

    public AsyncTaskMgr<byte[]> getCachedImage(String path) {
        return read(file("image", path));
    }

    public AsyncTaskMgr<byte[]> getCachedLocalImage(String path) {
        return read(file("local", path));
    }

    public AsyncTaskMgr<byte[]> cacheImage(String path, byte[] bytes) {
        return write(file("image", path), bytes);
    }

    public AsyncTaskMgr<byte[]> cacheLocalImage(String path, byte[] bytes) {
        return write(file("local", path), bytes);
    }

    private File file(String folder, String path) {
        File dir = new File(MyApplication.getApp().getContext().getCacheDir(), folder);
        dir.mkdirs();
        return new File(dir, Md5Utils.md5(path));
    }

    /** Gives the cached bytes, or nothing when the file is not cached. */
    private AsyncTaskMgr<byte[]> read(final File file) {
        return AsyncTaskMgr.create(new AsyncTaskMgr.ListProducer<byte[]>() {
            @Override
            public void produce(List<byte[]> datas) throws Exception {
                if (file.isFile()) {
                    datas.add(Files.readAllBytes(file.toPath()));
                }
            }
        });
    }

    /** Stores the bytes and passes them on; a failed write is logged and the bytes still go on. */
    private AsyncTaskMgr<byte[]> write(final File file, final byte[] bytes) {
        return AsyncTaskMgr.create(new AsyncTaskMgr.ListProducer<byte[]>() {
            @Override
            public void produce(List<byte[]> datas) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    AppLog.errorWithTrace(TAG, "cache write failed", e);
                }
                datas.add(bytes);
            }
        });
    }
}
