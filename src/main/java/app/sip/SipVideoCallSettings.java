/*
 * Prepares an account for video calls. It enables ICE, automatic outgoing video and automatic
 * display of incoming video on the given AccountConfig. It then sets the endpoint's H264/97 codec
 * so the encoder and decoder both use 480x640 at 20 fps, with 512000 average and 1024000 maximum
 * bit rate. It reads SipManager2.endpoint, so SipManager2 init must have succeeded first.
 * Otherwise the codec step fails and is only logged, while the account flags are still set.
 */
package app.sip;

import app.util.AppLog;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.MediaFormatVideo;
import org.pjsip.pjsua2.VidCodecParam;

/**
 * Video call specific
 */
public class SipVideoCallSettings {

    private static final String TAG = "SipVideoCallSettings";

    public static final String VIDEO_CODEC = "H264/97";

    public static final int WIDTH = 480;
    public static final int HEIGHT = 640;
    public static final int MAX_BPS = 1024000;
    public static final int AVG_BPS = 512000;
    public static final int FPS = 20;

    public static void applyVideoConfig(AccountConfig accountConfig) {
        accountConfig.getNatConfig().setIceEnabled(true);
        accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
        accountConfig.getVideoConfig().setAutoShowIncoming(true);



        //Apply specific codec video features
        try {
            VidCodecParam param = SipManager2.endpoint.getVideoCodecParam(VIDEO_CODEC);
            MediaFormatVideo videoFormat = param.getEncFmt();
            videoFormat.setWidth(WIDTH);
            videoFormat.setHeight(HEIGHT);
            videoFormat.setMaxBps(MAX_BPS);
            videoFormat.setAvgBps(AVG_BPS);
            videoFormat.setFpsNum(FPS);
            param.setEncFmt(videoFormat);

            videoFormat = param.getDecFmt();
            videoFormat.setWidth(WIDTH);
            videoFormat.setHeight(HEIGHT);
            videoFormat.setMaxBps(MAX_BPS);
            videoFormat.setAvgBps(AVG_BPS);
            videoFormat.setFpsNum(FPS);
            param.setDecFmt(videoFormat);
            SipManager2.endpoint.setVideoCodecParam(VIDEO_CODEC, param);
        } catch (Exception e) {
            AppLog.e2(TAG, "setVideoConfig failed " + e.fillInStackTrace());
        }
    }
}
