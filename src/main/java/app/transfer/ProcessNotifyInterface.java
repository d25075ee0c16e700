package app.transfer;

/**
 * Result of an HTTP request or transfer: onSuccess or onFailure first, then onComplete with the
 * status code and body in every case.
 */
public interface ProcessNotifyInterface {
    void onSuccess(String content);

    void onFailure(int statusCode);

    void onComplete(int statusCode, String content);
}
