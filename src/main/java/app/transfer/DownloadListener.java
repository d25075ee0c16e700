/*
 * Callbacks for a download's success path, failure code and final completion.
 */
package app.transfer;

public interface DownloadListener {
    boolean onSuccess(String localPath);

    void onFailure(int code);

    void onComplete(int code, String localPath);
}
