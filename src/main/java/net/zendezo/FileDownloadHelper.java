/*
 * Declares two callback interfaces: one for status changes with a code, a payload and a flag, and
 * one that extends it to also report progress.
 */
package net.zendezo;

public class FileDownloadHelper {

    private static final String TAG = "FileDownloadHelper";

    public interface StatusListener {
        void onStatusChanged(int code, Object object, boolean overMuch);
    }

    public interface MediaProgressListener extends StatusListener {
        void onProgress(int progress);
    }

}
