/*
 * Gives the SIP layer setters for the protected fields of SipCallSession, so it can keep one
 * session object up to date. Each setter writes one inherited field with no check and no side
 * effect, so values are not validated here.
 */
package com.daldaren.component.commonlib.service.impl;

import com.daldaren.component.commonlib.sipapi.SipCallSession;

/**
 * The live session of a call, updated by the SIP layer (SipCall / SipCallManager).
 */
public class SipCallSessionImpl extends SipCallSession {

    /**
     * Starts from SipCallSession's defaults: callId and accId are -1, the state is INVALID and the
     * media is NONE.
     */
    public SipCallSessionImpl() {
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    /**
     * Takes an InvState value, which isActive, isBeforeConfirmed and isAfterEnded all read.
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public void setIncoming(boolean incoming) {
        this.isIncoming = incoming;
    }

    public void setAccId(int accId) {
        this.accId = accId;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public void setMediaSecure(boolean mediaSecure) {
        this.mediaSecure = mediaSecure;
    }

    public void setMediaHasVideo(boolean mediaHasVideo) {
        this.mediaHasVideo = mediaHasVideo;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public void setRecording(boolean recording) {
        this.isRecording = recording;
    }

    /**
     * callStart marks when the call began; connectStart stays 0 for a call that never connected,
     * which is also what markAsMissed sets.
     */
    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setLastStatusCode(int lastStatusCode) {
        this.lastStatusCode = lastStatusCode;
    }

    public void setLastReasonCode(int lastReasonCode) {
        this.lastReasonCode = lastReasonCode;
    }
}
