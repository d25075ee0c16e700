/*
 * Holds one call's state, media, security and timing fields, which are readable through getters
 * and through derived checks such as isActive, isHeld and isAfterEnded. Copies are made field by
 * field, either by the copy constructor or through a Parcel whose read and write orders match one
 * to one. The nested constant classes give the meaning of callState, mediaStatus and
 * lastStatusCode. The state checks split every InvState value into live (CALLING to CONFIRMED) or
 * ended (INVALID, NULL, DISCONNECTED).
 */
package com.daldaren.component.commonlib.sipapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Snapshot of one SIP call: its state, media and timing. SipCallSessionImpl is the live copy that
 * the SIP layer updates; this class is what the UI and notifications read (and what goes into the
 * "call_info" intent extra).
 */
public class SipCallSession implements Parcelable {

    /** Invite session states, as pjsip numbers them. */
    public static final class InvState {
        /**
         * INVALID is the state of a session on which no state has been set yet.
         */
        public static final int INVALID = -1;
        public static final int NULL = 0;
        public static final int CALLING = 1;
        public static final int INCOMING = 2;
        public static final int EARLY = 3;
        public static final int CONNECTING = 4;
        public static final int CONFIRMED = 5;
        public static final int DISCONNECTED = 6;
    }

    /** State of the call's audio media. */
    public static class MediaState {
        /**
         * Inside this class the name MediaState means this nested class, not the audio-routing
         * MediaState of the same package.
         */
        public static final int NONE = 0;
        public static final int ACTIVE = 1;
        public static final int LOCAL_HOLD = 2;
        public static final int REMOTE_HOLD = 3;
        public static final int ERROR = 4;
    }

    /** Same values as MediaState. */
    public static final class MediaStatus extends MediaState {
    }

    /** SIP status codes, plus the app's own codes for an account that is not registered. */
    public static final class StatusCode {
        /**
         * Standard SIP response codes; 183 is Session Progress, sent with early media.
         */
        public static final int STATUS_TRYING = 100;
        public static final int STATUS_PROGRESS = 183;
        public static final int STATUS_OK = 200;
        public static final int STATUS_BAD_REQUEST = 400;
        public static final int STATUS_UNAUTHORIZED = 401;
        public static final int STATUS_FORBIDDEN = 403;
        public static final int STATUS_REQUEST_TIMEOUT = 408;
        public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
        public static final int STATUS_SERVICE_UNAVAILABLE = 503;
        // Not SIP codes: no transport to the server / no registration at all.
        public static final int STATUS_CONNECTION_ERROR = 171999;
        /**
         * These are negative, so they cannot collide with any SIP response code, since all of
         * those are positive.
         */
        public static final int UNREGISTERED = -1;
        public static final int OFFLINE = -2;
    }

    /** Intent extra (boolean): the call is handed to the video call screen. */
    public static final String TRANSFER_VIDEO = "transfer_video";
    /** Levels of getTransportSecureLevel(). */
    public static final int TRANSPORT_SECURE_NONE = 0;
    public static final int TRANSPORT_SECURE_TO_SERVER = 1;
    public static final int TRANSPORT_SECURE_FULL = 2;

    /**
     * The defaults mark a session with no call yet: callId and accId are -1, the state is INVALID,
     * the media is NONE and there is no security.
     */
    protected int callId = -1;
    protected int callState = InvState.INVALID;
    protected String remoteContact;
    protected boolean isIncoming;
    protected int accId = -1;
    protected long accountDbId = -1L;
    protected int mediaStatus = MediaState.NONE;
    protected boolean mediaSecure;
    protected String mediaSecureInfo;
    protected boolean mediaHasVideo;
    protected boolean canRecord;
    protected boolean isRecording;
    protected boolean zrtpActive;
    protected boolean zrtpVerified;
    protected int transportSecureLevel = TRANSPORT_SECURE_NONE;
    /**
     * Both times are 0 until set; connectStart stays 0 for a call that never connected.
     */
    protected long callStart;
    protected long connectStart;
    protected int lastStatusCode;
    protected int lastReasonCode;
    protected String lastStatusComment;

    public SipCallSession() {
    }

    /**
     * Copies every field, each of which is a primitive or a String, so later setter calls on the
     * source do not change the copy.
     */
    public SipCallSession(SipCallSession other) {
        callId = other.callId;
        callState = other.callState;
        remoteContact = other.remoteContact;
        isIncoming = other.isIncoming;
        accId = other.accId;
        accountDbId = other.accountDbId;
        mediaStatus = other.mediaStatus;
        mediaSecure = other.mediaSecure;
        mediaSecureInfo = other.mediaSecureInfo;
        mediaHasVideo = other.mediaHasVideo;
        canRecord = other.canRecord;
        isRecording = other.isRecording;
        zrtpActive = other.zrtpActive;
        zrtpVerified = other.zrtpVerified;
        transportSecureLevel = other.transportSecureLevel;
        callStart = other.callStart;
        connectStart = other.connectStart;
        lastStatusCode = other.lastStatusCode;
        lastReasonCode = other.lastReasonCode;
        lastStatusComment = other.lastStatusComment;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same place in both methods, or every later field is read shifted. Booleans travel as
     * ints, where any nonzero value means true.
     */
    protected SipCallSession(Parcel in) {
        callId = in.readInt();
        callState = in.readInt();
        remoteContact = in.readString();
        isIncoming = in.readInt() != 0;
        accId = in.readInt();
        accountDbId = in.readLong();
        mediaStatus = in.readInt();
        mediaSecure = in.readInt() != 0;
        mediaSecureInfo = in.readString();
        mediaHasVideo = in.readInt() != 0;
        canRecord = in.readInt() != 0;
        isRecording = in.readInt() != 0;
        zrtpActive = in.readInt() != 0;
        zrtpVerified = in.readInt() != 0;
        transportSecureLevel = in.readInt();
        callStart = in.readLong();
        connectStart = in.readLong();
        lastStatusCode = in.readInt();
        lastReasonCode = in.readInt();
        lastStatusComment = in.readString();
    }

    /**
     * Booleans are written as 1 or 0 to match the int reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callId);
        dest.writeInt(callState);
        dest.writeString(remoteContact);
        dest.writeInt(isIncoming ? 1 : 0);
        dest.writeInt(accId);
        dest.writeLong(accountDbId);
        dest.writeInt(mediaStatus);
        dest.writeInt(mediaSecure ? 1 : 0);
        dest.writeString(mediaSecureInfo);
        dest.writeInt(mediaHasVideo ? 1 : 0);
        dest.writeInt(canRecord ? 1 : 0);
        dest.writeInt(isRecording ? 1 : 0);
        dest.writeInt(zrtpActive ? 1 : 0);
        dest.writeInt(zrtpVerified ? 1 : 0);
        dest.writeInt(transportSecureLevel);
        dest.writeLong(callStart);
        dest.writeLong(connectStart);
        dest.writeInt(lastStatusCode);
        dest.writeInt(lastReasonCode);
        dest.writeString(lastStatusComment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unmarshals through the Parcel constructor, so a session read back is a plain SipCallSession,
     * not the subclass that was written.
     */
    public static final Creator<SipCallSession> CREATOR = new Creator<SipCallSession>() {
        @Override
        public SipCallSession createFromParcel(Parcel in) {
            return new SipCallSession(in);
        }

        @Override
        public SipCallSession[] newArray(int size) {
            return new SipCallSession[size];
        }
    };

    public int getCallId() {
        return callId;
    }

    public int getCallState() {
        return callState;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public int getAccId() {
        return accId;
    }

    /** -1 when the call is not tied to a stored account. */
    public long getAccountDbId() {
        return accountDbId;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public boolean isMediaSecure() {
        return mediaSecure;
    }

    public String getMediaSecureInfo() {
        return mediaSecureInfo;
    }

    public int getTransportSecureLevel() {
        return transportSecureLevel;
    }

    public boolean mediaHasVideo() {
        return mediaHasVideo;
    }

    /**
     * Returns the same flag as mediaHasVideo().
     */
    public boolean isVideoCall() {
        return mediaHasVideo;
    }

    public boolean canRecord() {
        return canRecord;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isZrtpActive() {
        return zrtpActive;
    }

    public boolean isZrtpVerified() {
        return zrtpVerified;
    }

    public long getCallStart() {
        return callStart;
    }

    /** When the call began (ringing or dialing), used to order calls. */
    public long getStartTime() {
        return callStart;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public int getLastReasonCode() {
        return lastReasonCode;
    }

    public String getLastStatusComment() {
        return lastStatusComment;
    }

    public boolean isLocalHeld() {
        return mediaStatus == MediaState.LOCAL_HOLD;
    }

    public boolean isRemoteHeld() {
        return mediaStatus == MediaState.REMOTE_HOLD;
    }

    /**
     * True for either hold direction, that is a mediaStatus of 2 or 3; ACTIVE (1) and ERROR (4)
     * are not held.
     */
    public boolean isHeld() {
        return isLocalHeld() || isRemoteHeld();
    }

    /** Ringing, dialing or connected. */
    public boolean isActive() {
        // True for states 1 to 5 (CALLING through CONFIRMED). INVALID, NULL and DISCONNECTED give
        // false, so every defined state is either active or after ended.
        return callState == InvState.INCOMING || callState == InvState.EARLY
                || callState == InvState.CALLING || callState == InvState.CONFIRMED
                || callState == InvState.CONNECTING;
    }

    /**
     * This is isActive without CONFIRMED, so it covers states 1 to 4. A CONFIRMED call (5) gives
     * false here and true in isActive.
     */
    public boolean isBeforeConfirmed() {
        return callState == InvState.CALLING || callState == InvState.INCOMING
                || callState == InvState.EARLY || callState == InvState.CONNECTING;
    }

    /**
     * The complement of isActive over the defined states: -1, 0 and 6.
     */
    public boolean isAfterEnded() {
        return callState == InvState.DISCONNECTED || callState == InvState.INVALID
                || callState == InvState.NULL;
    }

    /**
     * Narrower than isAfterEnded: a session that is still INVALID or NULL is not counted as ended.
     */
    public boolean isEnded() {
        return callState == InvState.DISCONNECTED;
    }

    /** An incoming call that ended without being answered. */
    public void markAsMissed() {
        // Forces the fields by which a missed call is read: incoming, no connect time and
        // DISCONNECTED. callStart and the status codes keep their values.
        isIncoming = true;
        connectStart = 0;
        callState = InvState.DISCONNECTED;
    }
}
