/*
 * Switches the system audio into call mode and back, and rings and vibrates for an incoming call.
 * routeAudio saves the current audio mode before it enters MODE_IN_COMMUNICATION, and stopMedia
 * puts that saved mode back. release stops the ringing that sendDtmf started, then calls
 * stopMedia.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.daldaren.component.commonlib.service.SipService;

import app.util.AppLog;

/** Audio routing of calls through the system audio manager, and the ringing of incoming calls. */
public class MediaEngine {
    private static final String TAG = "MediaEngine";
    private final Context context;
    private final AudioManager audioManager;
    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * Starts as MODE_NORMAL, so calling stopMedia before any routeAudio sets the normal mode.
     */
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean noiseSuppression;

    public MediaEngine(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Puts the audio in call mode; source and sink are kept for the log. */
    public void routeAudio(int source, int sink, int flag) {
        AppLog.d2(TAG, "routeAudio " + source + "->" + sink + " flag:" + flag);
        // The mode is saved before it is switched so that stopMedia can restore it.
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Starts ringing for an incoming call: its one caller (SipCallManager.onIncomingCall) passes the
     * caller's name, and release() stops it once the call is answered or ends.
     */
    public synchronized void sendDtmf(String caller) {
        AppLog.d2(TAG, "ring for " + caller);
        int mode = audioManager.getRingerMode();
        // In silent mode nothing happens: there is no vibration and no ringtone.
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern waits 0 ms, vibrates for 1000 ms and pauses for 1000 ms; repeat index 0
            // loops the whole pattern until release cancels it.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
        // In vibrate mode the phone only vibrates; only normal mode also plays the default
        // ringtone.
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            try {
                ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI);
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                // A ringtone that cannot be loaded or played is only logged; the vibration keeps
                // running.
                AppLog.e2(TAG, "ringtone " + e);
            }
        }
    }

    public void stopMedia() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
        audioManager.setMode(savedMode);
    }

    public void setSpeaker(boolean speaker) throws SipService.SameThreadException {
        audioManager.setSpeakerphoneOn(speaker);
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void setMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    public boolean isMute() {
        return audioManager.isMicrophoneMute();
    }

    public void setNoiseSuppression(boolean suppression) throws SipService.SameThreadException {
        noiseSuppression = suppression;
    }

    public void resumeMedia() {
        // Goes back into call mode without saving the mode again, so stopMedia still restores the
        // mode that routeAudio saved.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Synchronized with sendDtmf, so a stop cannot run while ringing is still being set up.
     */
    public synchronized void release() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        // Ending the ringing also restores the speaker, the microphone and the saved audio mode.
        stopMedia();
    }
}
