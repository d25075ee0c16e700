/*
 * A single shared object runs file downloads and uploads and routes their progress to listeners,
 * progress bars and a transfer record. Downloads go through FileDownloader, either blocking and
 * returning success or asynchronously under a string tag; uploads are coroutine bridges into
 * FileUploader. Two progress managers are held: subscriptions go to progressManager, while byte
 * counts from the progress client and percentage queries go through manager. Running calls can be
 * recorded per tag in requests so that cancel can stop them and clear that tag's state in
 * progressManager.
 */
package app.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import app.util.AppLog;
import app.util.DirUtils;
import app.util.FileUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.upload.UploadCallBackBean;
import com.daldaren.component.commonlib.api.upload.UploadFileBean;
import com.daldaren.component.commonlib.http.FileUploader;
import com.daldaren.component.commonlib.http.SSLSocketClient;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件传输类:
 * 1. 支持传输文件信息表记录
 * 2. 支持文件支持后取消操作
 * 3. 支持更新进展到进度条或外部界面
 * 4. 多套同名函数服务于不同场景
 *      下载完成/文件上传完成后更新能用到的外部界面
 *      为后续的进度更新增加外部通知，如进度条
 *      为后续的进度更新增加外部通知，如传输状态监听
 *      更新传输信息到数据库
 *      下载动作的不同目录支持-根据文件类型/根据外部指定
 */
public final class FileTransfer {
    @NotNull
    private static final String THIS_FILE = "FileTransfer";
    /**
     * Size thresholds in bytes: 2097152 is 2 * 1024 * 1024 (2 MiB) and 104857600 is 100 * 1024 *
     * 1024 (100 MiB).
     */
    public static final long SMALL_FILE_SIZE = 2097152L;
    public static final long MIDDLE_FILE_SIZE = 104857600L;
    /**
     * Built when the class is first initialised, so the constructor reads the application context
     * at that moment. Both Companion getters return this same instance.
     */
    @NotNull
    private static FileTransfer transfer = new FileTransfer();
    /**
     * Base client with the timeouts, TransferInterceptor and the SSL settings from
     * SSLSocketClient; cancel passes it to CallUtils.cancelByTag.
     */
    @NotNull
    private final OkHttpClient ok;
    /**
     * Client derived from ok by ProgressHelper with progressListener attached, so transfers made
     * through it report their bytes into manager.
     */
    @NotNull
    private final OkHttpClient progressOk;
    @NotNull
    private final ProgressListener progressListener;
    @NotNull
    private Context context;
    /**
     * Receives every listener and progress-bar subscription made here, and is also told to cancel
     * a tag.
     */
    @NotNull
    private TransferProgressManager progressManager;
    /**
     * Receives the byte counts reported through progressListener and answers getCurrentPercentage
     * and isTransferring. It is a public field and can also be replaced through its setter.
     */
    public app.cache.manager.TransferProgressManager manager;
    /**
     * Maps a transfer tag to its running call. A tag keeps the first call marked for it until
     * unMarkCall or cancel removes it.
     */
    @NotNull
    private ConcurrentHashMap<String, Call> requests;
    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * The listener lambda reads manager only when progress is reported, so manager being assigned
     * a few lines later is enough. The write timeout of two hours leaves room for long uploads,
     * while connect and read give up after 10 and 30 seconds.
     */
    private FileTransfer() {
        super();
        // 进度回调: 记录日志并更新到传输信息表
        progressListener = (tag, bytesRead, contentLength, speed, done) -> {
            AppLog.d2(THIS_FILE, "update tag:" + tag + " bytesDone:" + bytesRead + " total:" + contentLength);
            // Passes the tag, bytes so far, total length, speed and done flag straight on to
            // manager.
            getManager$commonlib_release().updateProgressState(tag, bytesRead, contentLength, speed, done);
        };
        context = MyApplication.getApp().getContext();
        progressManager = TransferProgressManager.getInstance();
        setManager$commonlib_release(app.cache.manager.TransferProgressManager.getInstance());
        requests = new ConcurrentHashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.HOURS)
                .addInterceptor(new TransferInterceptor());
        SSLSocketFactory factory = SSLSocketClient.getSSLSocketFactory();
        X509TrustManager trustManager = SSLSocketClient.getTrustManager();
        builder = builder.sslSocketFactory(factory, trustManager);
        HostnameVerifier verifier = SSLSocketClient.getHostnameVerifier();
        ok = builder.hostnameVerifier(verifier).build();
        // Built from ok after ok is complete, so it carries the same timeouts, interceptor and SSL
        // settings plus the progress hook.
        progressOk = ProgressHelper.addProgressListener(ok, progressListener);
    }

    @NotNull
    public static final FileTransfer getTransfer() {
        return Companion.getTransfer();
    }

    @NotNull
    public static final FileTransfer getInstance() {
        return Companion.getTransfer();
    }

    /**
     * Downloads url to destFullPath now (blocking) and tells whether it worked.
     */
    public final boolean isFileAvailable(@Nullable String url, @Nullable String destFullPath) {
        return syncDownloadFile(url, destFullPath);
    }

    public final boolean isFileAvailableAt(@Nullable String url, @NotNull String destPath, @NotNull String filename) {
        return syncDownloadFile(url, destPath, filename);
    }

    @NotNull
    public final OkHttpClient getClient() {
        return ok;
    }

    @NotNull
    public final OkHttpClient getProgressClient() {
        return progressOk;
    }

    @NotNull
    public final ProgressListener getProgressListener() {
        return progressListener;
    }

    @NotNull
    public final Context getContext$commonlib_release() {
        return context;
    }

    public final void setContext$commonlib_release(@NotNull Context context) {
        this.context = context;
    }

    @NotNull
    public final TransferProgressManager getProgressManager$commonlib_release() {
        return progressManager;
    }

    public final void setProgressManager$commonlib_release(@NotNull TransferProgressManager progressManager) {
        this.progressManager = progressManager;
    }

    @NotNull
    public final app.cache.manager.TransferProgressManager getManager$commonlib_release() {
        return manager;
    }

    public final void setManager$commonlib_release(@NotNull app.cache.manager.TransferProgressManager manager) {
        this.manager = manager;
    }

    @NotNull
    public final ConcurrentHashMap<String, Call> getRequests$commonlib_release() {
        return requests;
    }

    public final void setRequests$commonlib_release(@NotNull ConcurrentHashMap<String, Call> requests) {
        this.requests = requests;
    }

    /**
     * A null tag or call is ignored. If the tag already has a call, the new one is dropped rather
     * than replacing it.
     */
    public final void markCall(@Nullable String tag, @Nullable Call call) {
        if (tag != null && call != null && requests.get(tag) == null) {
            requests.put(tag, call);
        }
    }

    public final void unMarkCall(@Nullable String tag) {
        synchronized (requests) {
            if (tag != null) {
                requests.remove(tag);
            }
        }
    }

    /**
     * True when a call is recorded for the tag. A null tag gives false.
     */
    public final boolean hasMarked(@Nullable String tag) {
        return tag != null && requests.get(tag) != null;
    }

    public final boolean isSubscribeListener(@NotNull String tag) {
        return progressManager.hasListeners(tag);
    }

    public final void subscribeListener(@NotNull String tag, @Nullable ProgressListener2 listener) {
        progressManager.subscribeListener(tag, listener);
    }

    public final void subscribeListener(@NotNull List<String> tags, @Nullable ProgressListener2 listener) {
        progressManager.subscribeListeners(tags, listener);
    }

    public final void attachProgressBar(@NotNull String tag, @NotNull ProgressBar progressBar,
            @NotNull DoneListener completeListener) {
        progressManager.subscribeProgressBar(tag, progressBar, completeListener);
    }

    public final void unsubscribeListener(@NotNull String tag, @Nullable ProgressListener2 listener) {
        progressManager.unsubscribeListener(tag, listener);
    }

    public final void detachProgressBar(@NotNull String tag, @NotNull ProgressBar progressBar) {
        progressManager.unsubscribeBar(tag, progressBar);
    }

    public final void unsubscribeListener(@NotNull String tag) {
        progressManager.unsubscribeAll(tag);
    }

    /**
     * An empty tag returns at once. Otherwise, under the requests lock, the recorded call is
     * cancelled and removed. The tag then goes to CallUtils.cancelByTag and to
     * progressManager.cancel even when no call was recorded.
     */
    public final void cancel(@NotNull String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        synchronized (requests) {
            if (requests.get(tag) != null) {
                Call call = requests.get(tag);
                if (call != null) {
                    call.cancel();
                }
                requests.remove(tag);
            }
            CallUtils.cancelByTag(ok, tag);
            progressManager.cancel(tag);
        }
    }

    public final boolean syncDownloadFile(@Nullable String downloadUrl, @Nullable String destFullPath) {
        boolean result = false;
        if (destFullPath != null && downloadUrl != null) {
            // 将完整路径拆分为目录和文件名
            int index = destFullPath.lastIndexOf("/");
            // For "/sdcard/a/b.txt" the last slash is at index 9, giving destPath "/sdcard/a" and
            // filename "b.txt". A path with no slash returns false without starting a download,
            // and a trailing slash yields an empty filename.
            if (index >= 0) {
                String destPath = destFullPath.substring(0, index);
                String filename = destFullPath.substring(index + 1);
                result = FileDownloader.download(downloadUrl, destPath, filename).isSuccess();
            }
        }
        return result;
    }

    /**
     * Unlike the two-string form, the path is not split here, so destPath and filename go to
     * FileDownloader as given.
     */
    public final boolean syncDownloadFile(@Nullable String downloadUrl, @NotNull String destPath,
            @NotNull String filename) {
        return FileDownloader.download(downloadUrl, destPath, filename).isSuccess();
    }

    /**
     * Uses the URL itself as the tag, so cancel, isTransferring and subscriptions for this
     * download must use the same URL string.
     */
    public final void downloadFile(@NotNull String downloadUrl, @NotNull String filePath,
            @Nullable ProcessNotifyInterface notifier, @Nullable ProgressListener2 transferListener) {
        downloadFile(downloadUrl, downloadUrl, filePath, notifier, transferListener);
    }

    /**
     * If FileUtils.parsePath returns null, nothing is subscribed and no download starts.
     */
    public final void downloadFile(@NotNull String tag, @NotNull String downloadUrl, @NotNull String filePath,
            @Nullable ProcessNotifyInterface notifier, @Nullable ProgressListener2 transferListener) {
        FileUtils.PathInfo pathInfo = FileUtils.parsePath(filePath);
        if (pathInfo != null) {
            String destPath = pathInfo.path;
            StringBuffer filename = new StringBuffer();
            filename.append(pathInfo.name);
            // The name is rebuilt from its parts. Name "b" with extension "txt" becomes "b.txt",
            // and an empty extension leaves just "b" with no trailing dot.
            if (!TextUtils.isEmpty(pathInfo.extension)) {
                filename.append(".");
                filename.append(pathInfo.extension);
            }
            FileDownloader downloader = new FileDownloader();
            // The listener is subscribed before the download starts, so progress reported early
            // still reaches it.
            progressManager.subscribeListener(tag, transferListener);
            downloader.downloadAsync(tag, downloadUrl, destPath, filename.toString(), notifier);
        }
    }

    /**
     * Same flow as the listener overload, except that progress is shown on the given bar and
     * completeListener is registered with it.
     */
    public final void downloadFile(@NotNull String tag, @Nullable String downloadUrl, @NotNull String destPath,
            @NotNull String filename, @Nullable ProcessNotifyInterface notifier,
            @Nullable ProgressBar progressBar, @Nullable DoneListener completeListener) {
        FileDownloader downloader = new FileDownloader();
        progressManager.subscribeProgressBar(tag, progressBar, completeListener);
        downloader.downloadAsync(tag, downloadUrl, destPath, filename, notifier);
    }

    public final void downloadFile(@NotNull String tag, @Nullable String downloadUrl, @NotNull String destPath,
            @NotNull String filename, @Nullable ProcessNotifyInterface notifier,
            @Nullable ProgressListener2 transferListener) {
        FileDownloader downloader = new FileDownloader();
        progressManager.subscribeListener(tag, transferListener);
        downloader.downloadAsync(tag, downloadUrl, destPath, filename, notifier);
    }

    /**
     * The target directory comes from DirUtils.getDirByType applied to the suffix of filename.
     * This form subscribes nothing and passes no notifier.
     */
    public final void downloadFromCloud(@NotNull String tag, @NotNull String downloadUrl, @NotNull String filename) {
        new FileDownloader().downloadAsync(tag, downloadUrl, DirUtils.getDirByType(FileUtils.getFileSuffix(filename)),
                filename, null);
    }

    public final void downloadFromCloud(@NotNull String tag, @NotNull String downloadUrl, @NotNull String filename,
            @NotNull ProcessNotifyInterface notifier, @NotNull ProgressBar progressBar,
            @NotNull DoneListener completeListener) {
        FileDownloader downloader = new FileDownloader();
        progressManager.subscribeProgressBar(tag, progressBar, completeListener);
        downloader.downloadAsync(tag, downloadUrl, DirUtils.getDirByType(FileUtils.getFileSuffix(filename)), filename,
                notifier);
    }

    public final void downloadFromCloud(@NotNull String tag, @NotNull String downloadUrl, @NotNull String filename,
            @NotNull ProcessNotifyInterface notifier, @Nullable ProgressListener2 transferListener) {
        FileDownloader downloader = new FileDownloader();
        progressManager.subscribeListener(tag, transferListener);
        downloader.downloadAsync(tag, downloadUrl, DirUtils.getDirByType(FileUtils.getFileSuffix(filename)), filename,
                notifier);
    }

    /**
     * Returns 0 for an empty tag or a tag that manager does not report as transferring. Otherwise
     * it returns manager's percentage.
     */
    public final int getCurrentPercentage(@NotNull String tag) {
        return !TextUtils.isEmpty(tag) && isTransferring(tag) ? getManager$commonlib_release().getPercent(tag) : 0;
    }

    public final boolean isTransferring(@NotNull String tag) {
        return getManager$commonlib_release().isTransferring(tag);
    }

    /**
     * localPath is passed twice, in the two leading path slots of FileUploader.upload.
     */
    @Nullable
    public final Object upload(@NotNull String localPath, @NotNull String destUrl,
            @NotNull Continuation<? super FileUploader.RequestResult> continuation) {
        return FileUploader.Companion.upload(context, localPath, localPath, destUrl, continuation);
    }

    @Nullable
    public final Object uploadFile(@NotNull UploadFileBean fileBean,
            @NotNull Continuation<? super UploadCallBackBean> continuation) {
        return FileUploader.Companion.uploadFile(fileBean, continuation);
    }

    /**
     * Progress for this upload is subscribed under localPath, so listeners and cancel must use the
     * local path as the tag.
     */
    @Nullable
    public final Object uploadFileToShare(@NotNull String localPath, @NotNull String url,
            @NotNull ProcessNotifyInterface notifier, @Nullable ProgressListener2 transferListener,
            @NotNull Continuation<? super Unit> continuation) {
        FileUploader uploader = new FileUploader(context);
        progressManager.subscribeListener(localPath, transferListener);
        Object result = uploader.uploadFileToShare(localPath, url, notifier, (Continuation) continuation);
        // Coroutine bridge: when the uploader suspends, the suspension marker is returned so the
        // caller suspends too. A direct result is replaced by Unit, which discards the uploader's
        // return value.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Like uploadFileToShare, this subscribes the listener under localPath rather than under a
     * separate tag.
     */
    @Nullable
    public final Object uploadToCloud(@NotNull String localPath, @NotNull ProcessNotifyInterface notifier,
            @Nullable ProgressListener2 transferListener, @NotNull Continuation<? super Unit> continuation) {
        FileUploader uploader = new FileUploader(context);
        progressManager.subscribeListener(localPath, transferListener);
        Object result = uploader.asyncUploadToCloud(localPath, notifier, (Continuation) continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Nullable
    public final Object uploadToCloud(@NotNull String localPath,
            @NotNull Continuation<? super FileUploader.RequestResult> continuation) {
        return FileUploader.Companion.uploadToCloud(context, localPath, continuation);
    }

    /**
     * Unlike the localPath-keyed uploads, progress is subscribed under the caller's tag, which is
     * also passed to the uploader. needSaveToRecent is forwarded unchanged.
     */
    @Nullable
    public final Object uploadToCloudRecent(@NotNull String localPath, @NotNull String receiver,
            @NotNull String tag, @NotNull ProcessNotifyInterface notifier,
            @Nullable ProgressListener2 transferListener, boolean needSaveToRecent,
            @NotNull Continuation<? super Unit> continuation) {
        FileUploader uploader = new FileUploader(context);
        progressManager.subscribeListener(tag, transferListener);
        Object result = uploader.asyncUploadToSecretDisk(localPath, tag, receiver, notifier, needSaveToRecent,
                (Continuation) continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * owner, secretKey and origin are forwarded to a different asyncUploadToSecretDisk overload
     * than uploadToCloudRecent uses. Progress is keyed by tag.
     */
    @Nullable
    public final Object uploadToSecretCloud(@NotNull String localPath, @NotNull String owner,
            @NotNull String secretKey, @NotNull String origin, @NotNull String tag,
            @NotNull ProcessNotifyInterface notifier, @Nullable ProgressListener2 transferListener,
            @NotNull Continuation<? super Unit> continuation) {
        FileUploader uploader = new FileUploader(context);
        progressManager.subscribeListener(tag, transferListener);
        Object result = uploader.asyncUploadToSecretDisk(localPath, owner, secretKey, origin, tag, notifier,
                (Continuation) continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Static access point for the shared instance. getTransfer and getInstance are
     * interchangeable, and the outer class's static getters delegate here.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        @NotNull
        public final FileTransfer getTransfer() {
            return transfer;
        }

        @NotNull
        public final FileTransfer getInstance() {
            return transfer;
        }
    }
}
