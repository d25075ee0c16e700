/*
 * Receives a tag, a percentage and a rate for each progress update.
 */
package app.transfer;

public interface ProgressListener2 {
    /**
     * 状态回调接口
     */
    void onProgress(String tag, int percent, long rate);
}
