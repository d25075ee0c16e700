package app.meeting.trtc.model;

/**
 * 视频编码参数配置类
 * 用于定义视频流的编码配置，包括帧率和码率设置
 */
public class VideoEncodeParams
{
    // 最小码率，单位为kbps，默认为110kbps
    public int minBitrate = 110;

    // 帧率，单位为fps，默认为15fps
    public int frameRate = 15;

    // 最大码率，单位为kbps，默认为1000kbps
    public int maxBitrate = 1000;
}
