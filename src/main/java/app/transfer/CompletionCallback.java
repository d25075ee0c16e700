/*
 * Callback contract reporting an integer result code together with a message.
 */
package app.transfer;

public interface CompletionCallback {
    void onComplete(int code, String message);
}
