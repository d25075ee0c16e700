package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.daldaren.component.commonlib.service.SipService;

import app.util.AppLog;

/** Audio routing of calls through the system audio manager, and DTMF tones. */
public class MediaEngine {
    private static final String TAG = "MediaEngine";
    private final AudioManager audioManager;
    private ToneGenerator toneGenerator;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean noiseSuppression;

    public MediaEngine(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Puts the audio in call mode; source and sink are kept for the log. */
    public void routeAudio(int source, int sink, int flag) {
        AppLog.d2(TAG, "routeAudio " + source + "->" + sink + " flag:" + flag);
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public synchronized void sendDtmf(String digit) {
        if (digit == null || digit.isEmpty()) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        }
        char c = digit.charAt(0);
        int tone;
        if (c >= '0' && c <= '9') {
            tone = ToneGenerator.TONE_DTMF_0 + (c - '0');
        } else if (c == '*') {
            tone = ToneGenerator.TONE_DTMF_S;
        } else if (c == '#') {
            tone = ToneGenerator.TONE_DTMF_P;
        } else {
            return;
        }
        toneGenerator.startTone(tone, 150);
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
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public synchronized void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        stopMedia();
    }
}
