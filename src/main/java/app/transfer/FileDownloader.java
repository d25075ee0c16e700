/*
 * Downloads a URL into a file with OkHttp, either synchronously through download or on a
 * background chain through downloadAsync, which reports to a ProcessNotifyInterface. Both paths
 * build DownloadArgs, check them with isValid and run downloadFile. downloadFile registers the
 * call with FileTransfer under the tag, streams the body into a temporary file and renames it to
 * the target once the byte count matches. Tagged downloads also keep a TransferProgressManager
 * record and use the progress client.
 */
package app.transfer;

import android.text.TextUtils;
import android.util.Patterns;

import app.cache.manager.TransferProgressManager;
import app.util.AppLog;
import app.util.FileUtils;

import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    /**
     * Each downloadAsync call sets this and notifyResult reads it, so an instance reports to the
     * listener of its latest download.
     */
    private ProcessNotifyInterface listener;

    private static DownloadResult downloadFile(final DownloadArgs args) {
        // The result starts as ERROR with empty data, so an early return or an exception leaves a
        // failure result whose data is still a string.
        DownloadResult result = new DownloadResult();
        result.code = StatusCode.ERROR;
        result.data = "";

        if (args == null || !args.isValid()) {
            return result;
        }

        // A tag already marked in FileTransfer is only logged, and the download still goes ahead.
        if (FileTransfer.getTransfer().hasMarked(args.tag)) {
            AppLog.i2(TAG, "found duplicated download " + args.tag);
        }

        final String tag = args.tag;
        InputStream is = null;
        FileOutputStream fos = null;
        Response response = null;
        try {
            Call call;
            OkHttpClient okhttpClient = null;
            // A tagged download creates or refreshes its progress record before the request and
            // uses the progress client; a plain download uses the ordinary client.
            if (args.recordProgress) {
                TransferProgressManager.getInstance().saveDownload(args.tag, args.url, args.destPath, args.fileName);
                okhttpClient = FileTransfer.getTransfer().getProgressClient();
            } else {
                okhttpClient = FileTransfer.getTransfer().getClient();
            }

            final Request request = new Request.Builder().url(args.url).tag(args.tag).build();

            AppLog.d2(TAG, "download request:" + args.url);

            call = okhttpClient.newCall(request);
            // The call is marked under the tag before the blocking execute, and the finally block
            // unmarks it whatever the outcome.
            FileTransfer.getTransfer().markCall(args.tag, call);
            response = call.execute();
            // From here the code is the server status, e.g. 200, which isSuccess treats as OK.
            result.code = response.code();
            AppLog.i2(TAG, args.url + " " + args.fileName + " download status code:" + result.code);
            if (response.isSuccessful()) {
                long total;
                FileUtils.mkdirs(args.destPath);
                File file = new File(args.destPath, args.fileName);
                // download into a temp file first, then rename it to the target file
                File tempFile = new File(args.destPath, args.fileName + System.currentTimeMillis() + "TEMP");
                // The temp name is fileName plus the current time in milliseconds plus "TEMP"; any
                // file left under that name is replaced by an empty one.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                fos = new FileOutputStream(tempFile);
                total = response.body().contentLength();
                is = response.body().byteStream();
                long downloadLen = FileUtils.copyStream(is, fos);
                // The old target is deleted and the temp file renamed only when the copied length
                // equals the reported content length; OkHttp reports an unknown length as -1.
                if (total == downloadLen) {
                    fos.flush();

                    if (file.exists()) {
                        file.delete();
                    }
                    // The size on disk is checked again after the flush and before the rename; the
                    // result of renameTo is only logged.
                    if (FileUtils.getFileSize(tempFile) == total) {
                        boolean renameToResult = tempFile.renameTo(file);
                        AppLog.i2(TAG, args.url + " renameToResult " + renameToResult);
                    } else {
                        AppLog.i2(TAG, args.url + " maybe flush error");
                    }

                    // After a successful rename this delete finds nothing; otherwise it removes
                    // the temp file.
                    tempFile.delete();
                } else {
                    AppLog.i2(TAG, "file download failed total " + total + " downloadLength " + downloadLen);
                }
                // Post-processing runs whenever a target file exists, including one from an
                // earlier download when this one's length did not match.
                if (file.exists()) {
                    HttpMessageUtils.processDownloadedFile(file.toString());
                }
                result.data = file.getAbsolutePath();
            } else {
                // A non-2xx status cancels the tag in FileTransfer and returns that status with
                // empty data.
                FileTransfer.getTransfer().cancel(tag);
            }
        } catch (Error e) {
            // Errors are caught as well as exceptions, and both turn the result into ERROR and
            // cancel the tag.
            result.code = StatusCode.ERROR;
            AppLog.e2(TAG, args.url + " error message:" + e.getMessage());
            FileTransfer.getTransfer().cancel(tag);
        } catch (Exception e) {
            result.code = StatusCode.ERROR;
            AppLog.e2(TAG, args.url + " Exception message:" + e.getMessage());
            FileTransfer.getTransfer().cancel(tag);
        } finally {
            AppLog.d2(TAG, args.url + " download completed ");
            // The streams and the response are closed separately so that one failing close does
            // not stop the others, and the tag is unmarked last.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
            if (response != null) {
                response.close();
            }
            FileTransfer.getTransfer().unMarkCall(args.tag);
        }

        return result;
    }

    public static DownloadResult download(final String url, final String path, final String fileName) {
        // An untagged download uses the URL as its tag and keeps no progress record.
        DownloadArgs args = createArgs(url, path, fileName);
        if (args.isValid()) {
            return downloadFile(args);
        }
        // Invalid args return ERROR with null data rather than an empty string.
        AppLog.e2(TAG, "args is invalid check it please");
        DownloadResult result = new DownloadResult();
        result.code = StatusCode.ERROR;
        return result;
    }

    /**
     * downloadAsync uses this; recordProgress makes downloadFile save a progress record under tag.
     */
    public static DownloadArgs createTaggedArgs(final String tag, final String url, final String path, final String fileName) {
        DownloadArgs args = new DownloadArgs();
        args.tag = tag;
        args.url = url;
        args.fileName = fileName;
        args.destPath = path;
        args.recordProgress = true;
        return args;
    }

    public static DownloadArgs createArgs(final String url, final String path, final String fileName) {
        DownloadArgs args = new DownloadArgs();
        args.tag = url;
        args.url = url;
        args.fileName = fileName;
        args.destPath = path;
        args.recordProgress = false;
        return args;
    }

    public static class DownloadResult {
        public int code;
        public Object data;

        public int getCode() {
            return code;
        }

        /**
         * Success means exactly status 200.
         */
        public boolean isSuccess() {
            return code == StatusCode.OK;
        }
    }

    private int getPriorResponseCount(Response response) {
        // Counts this response plus each earlier one in its priorResponse chain, e.g. a response
        // reached after one redirect gives 2.
        int result = 1;
        for (;;) {
            response = response.priorResponse();
            if (response == null) {
                break;
            }
            result++;
        }
        return result;
    }

    public static class DownloadArgs {
        public String url;
        public String fileName;
        public String destPath;
        public String tag;
        public boolean recordProgress = false;

        public boolean isValid() {
            // Every field must be non-empty and url must match Android's WEB_URL pattern, so a
            // null tag or a malformed url fails here before any request.
            return !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(fileName)
                    && !TextUtils.isEmpty(destPath)
                    && !TextUtils.isEmpty(tag)
                    && Patterns.WEB_URL.matcher(url).matches();
        }
    }

    public void downloadAsync(final String tag, final String url, final String path, final String fileName, final ProcessNotifyInterface listener) {
        // The listener is stored before validation, so it stays set even when the args are
        // rejected.
        this.listener = listener;
        final DownloadArgs args = createTaggedArgs(tag, url, path, fileName);
        if (args.isValid()) {
            // The mapping step runs the blocking download and hands its result to notifyResult;
            // the chain's scheduling calls decide which threads these run on.
            AsyncTaskMgr.just(1).observeOnMain().map(new AsyncTaskMgr.Mapper<Integer, DownloadResult>() {
                @Override
                public DownloadResult apply(Integer args1) {
                    return downloadInBackground(args);
                }
            }).subscribeOnIo().subscribe(new AsyncTaskMgr.ConsumerCallback<DownloadResult>() {
                @Override
                public void onReceived(DownloadResult result) {
                    notifyResult(result);
                }
            });
        } else {
            // Invalid args only cancel the tag, and the listener gets no callback.
            FileTransfer.getTransfer().cancel(tag);
        }
    }

    public final DownloadResult downloadInBackground(DownloadArgs... args) {
        // Only the first argument is used; with none the result is ERROR with null data.
        if (args != null && args.length > 0) {
            return downloadFile(args[0]);
        } else {
            DownloadResult result = new DownloadResult();
            result.code = StatusCode.ERROR;
            return result;
        }
    }

    public final void notifyResult(DownloadResult requestResult) {
        // onComplete follows onSuccess or onFailure, and any exception raised inside these calls
        // is caught and logged.
        if (listener != null) {
            try {
                // 通知结果
                if (requestResult.isSuccess()) {
                    listener.onSuccess(requestResult.data.toString());
                } else {
                    listener.onFailure(requestResult.code);
                }

                listener.onComplete(requestResult.code, requestResult.data.toString());
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e2(TAG, "sendRequest " + e);
            }
        }
    }
}
