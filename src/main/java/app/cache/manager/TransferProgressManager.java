/*
 * Keeps per-transfer progress records in the Room database, keyed by a tag string. A download or
 * upload first registers its record through saveDownload or saveUpload. updateProgressState then
 * writes byte counts, rate and the done flag onto that record, and the query helpers read it back
 * with fallbacks when no record exists. All reads and writes go through the same DAO, and a record
 * counts as already stored when its _id is positive.
 */
package app.cache.manager;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.db.room.entity.TransferProgress;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import java.io.File;

public class TransferProgressManager {
    public static TransferProgressManager instance;

    private TransferProgressManager() {
    }

    /**
     * The instance is created on the first call and reused after that through the public static
     * field.
     */
    public static TransferProgressManager getInstance() {
        if (instance == null) {
            instance = new TransferProgressManager();
        }
        return instance;
    }

    public static void insertProgress(TransferProgress baseMessageObject) {
        MyApplication.getApp().getRoomDatabase().getTransferProgressDao().insert(baseMessageObject);
    }

    public static void updateProgress(TransferProgress baseMessageObject) {
        MyApplication.getApp().getRoomDatabase().getTransferProgressDao().update(baseMessageObject);
    }

    public void clearTransferProgress() {
        AsyncTaskMgr.just(1).subscribeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            @Override
            public void onReceived(Integer integer) {
                MyApplication.getApp().getRoomDatabase().getTransferProgressDao().deleteAll();
            }
        });
    }

    public void deleteProgress(String tag) {
        MyApplication.getApp().getRoomDatabase().getTransferProgressDao().deleteByTag(tag);
    }

    public int getPercent(String tag) {
        TransferProgress progress = queryProgress(tag);
        // A missing record or a null tag reads as 0 percent.
        if (progress == null) {
            return 0;
        }
        return progress.getPercent();
    }

    public long getId(String tag) {
        if (tag != null) {
            TransferProgress progress = queryProgress(tag);
            if (progress != null) {
                return progress._id;
            }
        }
        // -1 means a null tag or no stored record.
        return -1;
    }

    public TransferProgress queryProgress(String tag) {
        // A null tag returns null without a database query.
        if (tag == null) {
            return null;
        }
        return MyApplication.getApp().getRoomDatabase().getTransferProgressDao().query(tag);
    }

    public boolean isTransferring(String tag) {
        TransferProgress progress = queryProgress(tag);
        boolean result = false;
        if (progress != null) {
            result = progress.isTransferring();
        }
        return result;
    }

    public void saveDownload(final String tag, final String url, final String path, final String fileName) {
        TransferProgress pt = queryProgress(tag);
        if (pt == null) {
            pt = new TransferProgress();
        }
        pt.upload = false;
        pt.tag = tag;
        pt.url = url;
        // Stores the absolute target path, e.g. path "/sdcard/d" and fileName "a.pdf" give
        // "/sdcard/d/a.pdf".
        pt.localPath = new File(path, fileName).getAbsolutePath();
        // A positive _id means the record came from the database, so it is updated in place; a new
        // record is inserted instead.
        if (pt._id > 0) {
            updateProgress(pt);
        } else {
            insertProgress(pt);
        }
    }

    public void saveUpload(final String tag, final String localPath, final String url) {
        // The existing record is looked up by localPath, while the record written below carries
        // tag as its tag.
        TransferProgress pt = queryProgress(localPath);
        if (pt == null) {
            pt = new TransferProgress();
        }
        pt.upload = true;
        pt.tag = tag;
        pt.url = url;
        pt.localPath = localPath;
        if (pt._id > 0) {
            updateProgress(pt);
        } else {
            insertProgress(pt);
        }
    }

    public void updateProgressState(final String tag, final long doneBytes, final long totalBytes, final long rate, final boolean done) {
        TransferProgress pt = queryProgress(tag);
        // With no record for tag nothing is written, so progress is stored only after saveDownload
        // or saveUpload has created one.
        if (pt != null) {
            pt.doneBytes = doneBytes;
            pt.totalBytes = totalBytes;
            pt.rate = rate;
            pt.done = done;
            updateProgress(pt);
        }
    }
}
