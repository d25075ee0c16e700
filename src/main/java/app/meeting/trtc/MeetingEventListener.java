package app.meeting.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

/**
 * 会议事件监听器接口
 * 定义了会议过程中各种事件的回调方法
 */
public interface MeetingEventListener
{
    /**
     * 成功进入房间时的回调
     */
    void onEnterRoomSuccess();

    /**
     * 退出房间时的回调
     */
    void onExitRoom();

    /**
     * 被踢出房间时的回调
     */
    void onKickedOut();

    /**
     * 网络状态或连接状态变化时的回调
     *
     * @param statusCode 状态码
     */
    void onStatusChanged(int statusCode);

    /**
     * 远程用户加入房间时的回调
     *
     * @param userId 用户ID
     */
    void onRemoteUserEnter(String userId);

    /**
     * 远程用户离开房间时的回调
     *
     * @param userId 用户ID
     */
    void onRemoteUserLeave(String userId);

    /**
     * 用户音频流可用性变化时的回调
     *
     * @param userId    用户ID
     * @param available 音频流是否可用
     */
    void onUserAudioAvailable(String userId, boolean available);

    /**
     * 用户视频流可用性变化时的回调
     *
     * @param userId    用户ID
     * @param available 视频流是否可用
     */
    void onUserVideoAvailable(String userId, boolean available);

    /**
     * 发生错误时的回调
     *
     * @param errorCode 错误代码
     * @param message   错误消息
     */
    void onError(int errorCode, String message);

    /**
     * 用户摄像头关闭时的回调
     *
     * @param userId 用户ID
     */
    void onUserCameraClosed(String userId);

    /**
     * 流发布成功时的回调
     *
     * @param streamId  流ID
     * @param userName  用户名称
     * @param options   流选项
     */
    void onStreamPublished(String streamId, String userName, MeetingTypes.StreamOptions options);

    /**
     * 流选项变化时的回调
     *
     * @param userId    用户ID
     * @param options   新的流选项
     */
    void onStreamOptionsChanged(String userId, MeetingTypes.StreamOptions options);

    /**
     * 网络质量变化时的回调
     *
     * @param localQuality  本地网络质量
     * @param remoteQuality 远程网络质量列表
     */
    void onNetworkQualityChanged(TRTCCloudDef.TRTCQuality localQuality, List<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * 用户音量变化时的回调
     *
     * @param userId 用户ID
     * @param volume 音量大小
     */
    void onUserVolumeChanged(String userId, int volume);
}
