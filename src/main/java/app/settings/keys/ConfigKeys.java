/*
 * Holds preference key strings for streaming settings plus numeric defaults for frame rate,
 * bitrates and HD size. The key values, not the constant names, are what gets stored, so renaming
 * a constant is harmless but changing a string loses saved settings; ENCODE_METHOD, for one, is
 * stored as ENCDODE_METHOD.
 */
package app.settings.keys;

/**
 * 用于获取preference的string key
 * */
public class ConfigKeys
{
    //输入串流地址
    public static final String URL = "url";

    //帧率设置
    public static final String FRAMERATE = "framerate";

    //视频码率
    public static final String VIDEO_BITRATE = "video_bitrate";

    //音频码率
    public static final String AUDIO_BITRATE = "audio_bitrate";

    //视频分辨率
    public static final String VIDEO_RESOLUTION = "video_resolution";

    //启用H.265编码
    public static final String ENCODE_WITH_HEVC = "encode_with_hevc";

    //横屏推流
    public static final String LANDSCAPE = "landscape";

    //软编（x264）or硬编
    public static final String ENCODE_METHOD = "ENCDODE_METHOD";

    //打开app自动开始推流
    public static final String START_AUTO = "start_auto";

    //前置摄像头镜像
    public static final String FRONT_CAMERA_MIRROR = "front_camera_mirror";

    //启用自定义滤镜
    public static final String TEST_SW_FILTER_INTERFACE = "testSWFilterInterface";

    //启用手动对焦
    public static final String MANUAL_FOCUS = "manual_focus";

    //启动时显示debug信息
    public static final String SHOW_DEBUGINFO = "SHOW_DEBUGINFO";

    public static final String IS_BACK_CAMERA = "is_back_camera";

    // RTMP scheme
    public static final String RTMP_SCHEME = "rtmp";

    public static final int DEFAULT_FPS = 15;

    /**
     * Video bitrate tiers fall from 1200 to 800, 500 and 300.
     */
    public static final int MAX_VIDEO_BITRATE = 1200;

    public static final int MID_VIDEO_BITRATE = 800;

    public static final int LOW_VIDEO_BITRATE = 500;

    public static final int MIN_VIDEO_BITRATE = 300;

    public static final int DEFAULT_AUDIO_BITRATE = 32;

    /**
     * Equals MIN_VIDEO_BITRATE, 300.
     */
    public static final int FALLBACK_VIDEO_BITRATE = 300;

    /**
     * 1280 by 720, a 16:9 frame.
     */
    public static final int HD_WIDTH = 1280;

    public static final int HD_HEIGHT = 720;

    /**
     * Evaluates to 16 + 1 = 17.
     */
    public static final int DEFAULT_FRAME_CONFIG = (1 << 4) + 1;
}
