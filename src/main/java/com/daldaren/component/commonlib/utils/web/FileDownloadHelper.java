package com.daldaren.component.commonlib.utils.web;

/**
 * Callbacks of file downloads: completion (token and cookie are the caller's own values,
 * filePresent whether the file is now there) and progress in percent.
 */
public class FileDownloadHelper {

    public interface OnFileDownLoadCompleteListener {
        void onFileDownLoadComplete(int token, Object cookie, boolean filePresent);
    }

    public interface MediaCallback {
        void onResult(int token, Object cookie, boolean success);
    }

    /** A MediaCallback that also hears progress. */
    public interface MediaProgressListener extends MediaCallback {
        void onProgress(int progress);
    }
}
