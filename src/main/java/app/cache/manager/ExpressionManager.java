/*
 * Manages expression packages per tag: the files live in a folder named after the tag, and the
 * Expression row of the active user records whether the package is installed. installExpression
 * unpacks a zip already on disk, deletes the zip and inserts or updates that row with downloaded
 * true. removeExpression deletes the folder and sets the flag back to false while keeping the row.
 * Single items are fetched through FileTransfer, and isDownloaded checks for the file under the
 * same name rule that downloadExpressionItem uses.
 */
package app.cache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.db.dao.ExpressionDao;
import app.transfer.FileTransfer;
import app.transfer.ProcessNotifyInterface;
import app.util.ApiUrls;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.FileUtils;

/**
 * Expression (GIF) packages: each package tag has its own folder under EXPRESSION_PATH; an
 * installed package also has a downloaded Expression row of the signed-in user.
 */
public class ExpressionManager {
    private static final String TAG = "ExpressionManager";
    private static final ExpressionManager instance = new ExpressionManager();

    public static ExpressionManager getInstance() {
        return instance;
    }

    private ExpressionManager() {
    }

    private ExpressionDao getDao() {
        return MyApplication.getApp().getRoomDatabase().expressionDao();
    }

    private String getUser() {
        return SipProfile.getActiveProfileUsername();
    }

    public String getExpressionDir(String tag) {
        return AppConstants.EXPRESSION_PATH + File.separator + tag;
    }

    /** A file without a name is stored under the last segment of its url. */
    public String getFilePath(String tag, String name, String url) {
        // For example, an empty name with a url ending in "pack/smile.gif" gives "smile.gif". A
        // url without '/' gives lastIndexOf -1, so the whole url becomes the name.
        if (TextUtils.isEmpty(name) && url != null) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        return getExpressionDir(tag) + File.separator + name;
    }

    public String getCoverPath(String tag) {
        return getExpressionDir(tag) + File.separator + Expression.EXPRESSION_INDEX;
    }

    public boolean isDownloaded(String tag, String name, String url) {
        return FileUtils.fileExists(getFilePath(tag, name, url));
    }

    public boolean isInstalled(String tag) {
        return findInstalled(tag) != null;
    }

    /**
     * Only rows flagged downloaded count. A DAO failure is logged and read as not installed,
     * whereas findExpression lets it propagate.
     */
    private Expression findInstalled(String tag) {
        try {
            return getDao().findByTagUserDownloaded(tag, getUser(), true);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "isInstalled " + tag, e);
            return null;
        }
    }

    public Expression findExpression(String tag) {
        return getDao().findByTagUser(tag, getUser());
    }

    /** Fetches one file of a package into the package folder. */
    public void downloadExpressionItem(String tag, String url, String name, ProcessNotifyInterface notifier) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The target name is taken from the same getFilePath result that isDownloaded checks, so a
        // finished download is found by it.
        FileTransfer.getTransfer().downloadFile(url, url, getExpressionDir(tag),
                new File(getFilePath(tag, name, url)).getName(), notifier, null);
    }

    public void downloadExpression(ExpressionMessage message) {
        downloadExpressionItem(message.tag, message.url, message.name, null);
    }

    /** Asks the server whether the package still exists; the reply carries "exists". */
    public void checkExpression(Context context, String tag, ProcessNotifyInterface notifier) {
        JsonHttpClient.Companion.getInstance().requestByUrl(context, ApiUrls.getExpressionExistsUrl(tag),
                null, null, notifier);
    }

    /**
     * Unpacks the downloaded zip into the package folder and stores the package as downloaded for
     * the signed-in user.
     */
    public void installExpression(String pkName, String tag, String zipUrl, String zipFilePath,
            String coverUrl, String baseUrl) {
        try {
            unzip(new File(zipFilePath), new File(getExpressionDir(tag)));
        } catch (IOException e) {
            AppLog.errorWithTrace(TAG, "unzip " + zipFilePath, e);
            // On an unzip failure the zip stays on disk and no row is written, so the package does
            // not count as installed.
            return;
        }
        FileUtils.deleteFile(zipFilePath);
        ExpressionDao dao = getDao();
        // The row is looked up regardless of the downloaded flag, so reinstalling a removed
        // package updates its row instead of adding a second one.
        Expression expression = dao.findByTagUser(tag, getUser());
        boolean isNew = expression == null;
        if (isNew) {
            expression = new Expression();
        }
        expression.current_username = getUser();
        expression.tag = tag;
        expression.pkName = pkName;
        expression.url = zipUrl;
        expression.coverUrl = coverUrl;
        expression.baseUrl = baseUrl;
        expression.timestamp = System.currentTimeMillis();
        expression.downloaded = true;
        if (isNew) {
            dao.insertExpressions(expression);
        } else {
            dao.updateExpressions(expression);
        }
    }

    /** Deletes the package files and marks the package as not downloaded. */
    public void removeExpression(String tag) {
        // The files go first. The row, found only while flagged downloaded, is then kept with the
        // flag cleared, so findExpression still returns its base url.
        FileUtils.deleteDirectory(getExpressionDir(tag));
        Expression expression = findInstalled(tag);
        if (expression != null) {
            expression.downloaded = false;
            getDao().updateExpressions(expression);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entries are flattened into the package folder, where items are looked up by name.
                File out = new File(dir, new File(entry.getName()).getName());
                // The out file is only built as a path here; nothing is created for directory
                // entries.
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends this loop;
                    // getNextEntry then moves to the next one.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
