/*
 * Callback that receives a single boolean result when something finishes.
 */
package app.ipc.callback;

public interface BooleanCallback {
    void onResult(boolean result);
}
