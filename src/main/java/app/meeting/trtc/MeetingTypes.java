package app.meeting.trtc;

/**
 * 定义与会议相关的选项类
 * 包含流选项等配置
 */
public class MeetingTypes
{
    /**
     * 定义流选项类，包含流相关的配置信息
     */
    public static class StreamOptions
    {
        // 流标签，默认为空字符串
        public String tag = "";

        // 用户ID
        public String userId;

        // 流ID
        public String streamId;

        // 是否启用音频流，默认为false
        public boolean enableAudio = false;

        // 是否启用视频流，默认为false
        public boolean enableVideo = false;

        // 是否启用屏幕共享流，默认为false
        public boolean enableScreen = false;

        // 是否启用摄像头流，默认为false
        public boolean enableCamera = false;
    }
}
