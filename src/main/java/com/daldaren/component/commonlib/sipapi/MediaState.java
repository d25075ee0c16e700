/*
 * Holds mutable flags for the call's audio route; the fields are public and also exposed through
 * getters. By default nothing is muted or routed, mute and speaker may be changed, and Bluetooth
 * SCO may not.
 */
package com.daldaren.component.commonlib.sipapi;

/** Audio routing state of the calls: microphone, speaker and Bluetooth SCO, and what can be changed. */
public class MediaState {
    public boolean isMicrophoneMute = false;
    public boolean isSpeakerphoneOn = false;
    public boolean isBluetoothScoOn = false;
    public boolean canMicrophoneMute = true;
    public boolean canSpeakerphoneOn = true;
    public boolean canBluetoothSco = false;

    public boolean isMicrophoneMute() {
        return isMicrophoneMute;
    }

    /**
     * Reads the same field as isMicrophoneMute(); both names return one flag.
     */
    public boolean isMicrophoneMuted() {
        return isMicrophoneMute;
    }

    public boolean isSpeakerphoneOn() {
        return isSpeakerphoneOn;
    }

    public boolean isBluetoothScoOn() {
        return isBluetoothScoOn;
    }

    public boolean canMicrophoneMute() {
        return canMicrophoneMute;
    }

    public boolean canSpeakerphoneOn() {
        return canSpeakerphoneOn;
    }

    public boolean canBluetoothSco() {
        return canBluetoothSco;
    }
}
