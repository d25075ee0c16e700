/*
 * Controls media for the current call: volume, DTMF, speaker, mute, noise suppression, hold and
 * resume. Most methods call straight into a MediaEngine, taken from the media service when the
 * singleton is first built. Volume and echo settings instead capture the current call and post a
 * job to the SipManager2 handler, and that job visits each audio media of the call.
 */
package app.sip;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.service.SipService;

import app.media.MediaEngine;
import sip.control.MediaServiceFactory;
import app.util.AppLog;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.CallMediaInfo;

public class SipMediaManager {
    private static final String TAG = "SipMediaMgr";
    private static SipMediaManager instance;
    private SipCallManager callManager;
    private MediaEngine mediaEngine;

    private SipMediaManager() {
        this.callManager = SipCallManager.getInstance();
        this.mediaEngine = MediaServiceFactory.Holder.getOrCreate(MyApplication.getApp().getContext()).getMediaService().mediaEngine;
    }

    public static SipMediaManager getInstance() {
        if (instance == null) {
            instance = new SipMediaManager();
        }
        return instance;
    }

    /**
     * Does nothing when the callback is null or there is no current call. The call is captured
     * now, so the posted job acts on it even if the current call changes before the job runs.
     */
    private void runOnCall(final SipCall.AudioMediaCallback callback) {
        final SipCall call = callManager.getCurrentCall();
        if (callback != null && call != null) {
            SipManager2.getInstance().postToHandler(new Runnable() {
                @Override
                public void run() {
                    call.forEachAudioMedia(callback);
                }
            });
        }
    }

    public void routeAudio(int source,int sink, int flag) {

        // Skipped when no engine was obtained from the media service.
        if (mediaEngine != null) {
            mediaEngine.routeAudio(source,sink, 1);
        }
    }


    /**
     * Each audio media of the current call gets the same value through adjustTxLevel. A failure on
     * one media is logged inside the callback and does not escape it.
     */
    public void setTxVolume(final float value) {

        runOnCall(new SipCall.AudioMediaCallback() {
            @Override
            public void onAudioMedia(AudioMedia aMedia, CallMediaInfo info) {
                try {
                    aMedia.adjustTxLevel(value);
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
        });
    }

    public void setRxVolume(final float value) {
        // Same pattern as setTxVolume, but it adjusts the receive level.
        runOnCall(new SipCall.AudioMediaCallback() {
            @Override
            public void onAudioMedia(AudioMedia aMedia, CallMediaInfo info) {
                try {
                    aMedia.adjustRxLevel(value);
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }
            }
        });
    }

    public void sendDtmf(String digit) {
        mediaEngine.sendDtmf(digit);
    }

    public void stopMedia() {
        mediaEngine.stopMedia();
    }

    public void setSpeaker(boolean speaker) {
        try {
            // A SameThreadException from the engine is logged, not rethrown.
            mediaEngine.setSpeaker(speaker);
        } catch (SipService.SameThreadException e) {
            AppLog.errorWithTrace("", "", e);
        }
    }

    public void setEchoCancellation(boolean echo) throws SipService.SameThreadException{
        runOnCall(new SipCall.AudioMediaCallback() {
            @Override
            public void onAudioMedia(AudioMedia aMedia, CallMediaInfo info) {
                AppLog.d2(TAG,"setEchoCancellation not work ");
            }
        });
    }

    /** Holds the current call, or takes it off hold. */
    public void setHold(boolean hold) {
        // A null current call is passed unchanged to stopCall or resumeCall.
        SipCall call = callManager.getCurrentCall();
        if (hold) {
            callManager.stopCall(call);
        } else {
            callManager.resumeCall(call);
        }
    }

    public void setMute(boolean mute) {

        mediaEngine.setMute(mute);
    }

    public void setNoiseSuppression(boolean suppression) {
        try {
            mediaEngine.setNoiseSuppression(suppression);
        } catch (SipService.SameThreadException e) {
            AppLog.errorWithTrace("", "", e);
        }
    }

    public void resumeMedia() {
        if (mediaEngine != null) {
            mediaEngine.resumeMedia();
        }
    }

    public void release() {
        mediaEngine.release();
    }
}
