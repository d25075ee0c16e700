/*
 * Interface with only string constants: addresses for an RTMP live stream, a version file, a
 * recorded FLV file and a web room page. Callers read them as static fields.
 */
package app.stream;

public interface StreamUrls {
    public static final String rtmpUrl = "rtmp://203.0.113.10:1935/live/STREAM_KEY";
    public static final String versionUrl = "http://s.messenger.example/app.ver";
    public static final String recordingUrl = "http://203.0.113.10:9000/recording/STREAM_KEY/STREAM_KEY-2016-05-30-14-36-53.flv";
    public static final String roomUrl = "http://172.16.13.29:80/h5/room1";
}
