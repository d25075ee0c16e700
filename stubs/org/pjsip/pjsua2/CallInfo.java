// Stand-in for pjsua2's CallInfo: a snapshot of a call's state, parties and media.
package org.pjsip.pjsua2;

/**
 * Lacks the library's role, duration and offerer fields, and its constructor is package-private,
 * so only CallLeg.info fills one in.
 */
public class CallInfo {
    int id;
    int accId;
    String localUri;
    String remoteUri;
    String remoteContact;
    String callIdString;
    CallSetting setting;
    int state;
    String stateText;
    int lastStatusCode;
    String lastReason;
    long remAudioCount;
    long remVideoCount;
    CallMediaInfoVector media;
    CallMediaInfoVector provMedia;

    CallInfo() {
    }

    public int getId() {
        return id;
    }

    public int getAccId() {
        return accId;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public CallSetting getSetting() {
        return setting;
    }

    // 0 null, 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected.
    public int getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public long getRemAudioCount() {
        return remAudioCount;
    }

    public long getRemVideoCount() {
        return remVideoCount;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public CallMediaInfoVector getProvMedia() {
        return provMedia;
    }
}
