/*
 * Single-method callback carrying an integer status and a text description.
 */
package app.meeting.trtc.model;

// 结果回调接口
public interface ResultCallback {
    void onResult(int status, String desc);
}
