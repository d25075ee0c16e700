// Part of the pjsua2 stand-in (no counterpart in the library): one side of an in-process call and its state machine.
package org.pjsip.pjsua2;

import java.util.UUID;

/**
 * Where the library sends SIP over a transport, this stub joins two legs inside one Endpoint. The
 * callee is an account that ep.lookup returns for the destination's address-of-record, and no
 * audio or RTP flows between the legs.
 */
final class CallLeg {
    static final int NULL = 0;
    static final int CALLING = 1;
    static final int INCOMING = 2;
    static final int EARLY = 3;
    static final int CONNECTING = 4;
    static final int CONFIRMED = 5;
    static final int DISCONNECTED = 6;

    // Media line status; ABSENT means the line is not in the call.
    static final int ABSENT = -1;
    static final int MEDIA_NONE = 0;
    static final int MEDIA_ACTIVE = 1;
    static final int MEDIA_LOCAL_HOLD = 2;
    static final int MEDIA_REMOTE_HOLD = 3;

    private static final String[] STATE_TEXT = {
            "NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNECTED"};

    final Endpoint ep;
    final int id;
    final Account acc;
    final boolean incoming;
    final String localUri;
    final String remoteUri;
    final String callIdString;
    final AudioMedia audio = new AudioMedia();
    CallSetting setting = new CallSetting();
    long remAudioCount;
    long remVideoCount;
    volatile int state = NULL;
    int lastStatusCode;
    String lastReason = "";
    int audioStatus = ABSENT;
    int videoStatus = ABSENT;
    int capDev = -1;
    CallLeg peer;
    volatile Call owner;

    private CallLeg(Endpoint ep, int id, Account acc, boolean incoming, String localUri, String remoteUri,
            String callIdString) {
        this.ep = ep;
        this.id = id;
        this.acc = acc;
        this.incoming = incoming;
        this.localUri = localUri;
        this.remoteUri = remoteUri;
        this.callIdString = callIdString;
    }

    /**
     * Only these codes get a reason phrase and any other gives an empty one, where the library
     * reports the phrase that the far end sent.
     */
    static String reasonOf(int code) {
        switch (code) {
            case 180:
                return "Ringing";
            case 183:
                return "Session Progress";
            case 200:
                return "OK";
            case 404:
                return "Not Found";
            case 480:
                return "Temporarily Unavailable";
            case 486:
                return "Busy Here";
            case 487:
                return "Request Terminated";
            case 488:
                return "Not Acceptable Here";
            case 603:
                return "Decline";
            default:
                return "";
        }
    }

    // Makes the outgoing leg at once (its id is known on return); the INVITE is carried on the worker.
    static CallLeg makeCall(final Endpoint ep, Call owner, final Account acc, final String dstUri, CallSetting opt)
            throws Exception {
        final String aor = SipUri.aor(dstUri);
        if (aor == null) {
            throw new Exception("Invalid URI: " + dstUri);
        }
        final CallLeg leg;
        synchronized (ep.lock) {
            leg = new CallLeg(ep, ep.newCallId(), acc, false, acc.idUri(), dstUri, UUID.randomUUID().toString());
            leg.setting = opt == null ? new CallSetting() : opt.copy();
            leg.owner = owner;
            leg.state = CALLING;
            ep.calls.put(leg.id, leg);
        }
        // The call knows its leg before any of its events can arrive.
        owner.leg = leg;
        final Thread caller = Thread.currentThread();
        ep.post(new Runnable() {
            @Override
            public void run() {
                // No answer before the request is out: the placing thread has returned from makeCall,
                // done what follows it (the app stores the call) and waits.
                while (caller != Thread.currentThread() && (caller.getState() == Thread.State.RUNNABLE
                        || caller.getState() == Thread.State.BLOCKED)) {
                    java.util.concurrent.locks.LockSupport.parkNanos(1000000);
                }
                leg.reportState();
                leg.offer(aor, dstUri);
            }
        });
        return leg;
    }

    private void offer(String aor, String dstUri) {
        Account target = null;
        CallLeg callee = null;
        synchronized (ep.lock) {
            if (state == DISCONNECTED) {
                return;
            }
            // The calling account itself is never chosen, so with no other match the call ends at
            // once with 404, and only the caller hears of it.
            for (Account candidate : ep.lookup(aor)) {
                if (candidate != acc) {
                    target = candidate;
                    break;
                }
            }
            if (target == null) {
                disconnect(404);
            } else {
                callee = new CallLeg(ep, ep.newCallId(), target, true, dstUri, localUri, callIdString);
                callee.remAudioCount = setting.getAudioCount();
                callee.remVideoCount = setting.getVideoCount();
                callee.state = INCOMING;
                callee.peer = this;
                peer = callee;
                ep.calls.put(callee.id, callee);
            }
        }
        if (target == null) {
            reportState();
            return;
        }
        // The INVITE carries no SDP. The callee learns the offer from the caller's audio and video
        // counts, which are copied into its remAudioCount and remVideoCount.
        StringBuilder invite = new StringBuilder();
        invite.append("INVITE ").append(SipUri.bare(dstUri)).append(" SIP/2.0\r\n");
        invite.append("From: ").append(localUri).append("\r\n");
        invite.append("To: ").append(dstUri).append("\r\n");
        invite.append("Call-ID: ").append(callIdString).append("\r\n");
        invite.append("CSeq: 1 INVITE\r\n");
        invite.append("Contact: <").append(SipUri.bare(localUri)).append(">\r\n");
        invite.append("Content-Length: 0\r\n\r\n");
        final SipRxData rdata = new SipRxData("Request msg INVITE/cseq=1", invite.toString(), Endpoint.LOCAL_ADDRESS);
        final Account callee_acc = target;
        final int calleeId = callee.id;
        ep.log(4, "INVITE " + aor + " as call " + calleeId);
        ep.invoke(() -> callee_acc.onIncomingCall(new OnIncomingCallParam(calleeId, rdata)));
    }

    void answer(final int code, CallSetting opt) throws Exception {
        if (!incoming || (state != INCOMING && state != EARLY)) {
            // Only an unanswered incoming leg can be answered, and any code from 100 to 699
            // passes; what the code does is decided later, on the worker, in doAnswer.
            throw new Exception("Invalid operation: call " + id + " is " + STATE_TEXT[state]);
        }
        if (code < 100 || code > 699) {
            throw new Exception("Invalid status code " + code);
        }
        final CallSetting answerSetting = opt == null ? new CallSetting() : opt.copy();
        ep.post(new Runnable() {
            @Override
            public void run() {
                doAnswer(code, answerSetting);
            }
        });
    }

    private void doAnswer(int code, CallSetting answerSetting) {
        CallLeg other;
        synchronized (ep.lock) {
            if (state != INCOMING && state != EARLY) {
                return;
            }
            other = peer;
            // A 1xx code makes both legs EARLY, 300 or above ends both with that code, and 2xx
            // connects them. For example, 180 leaves both legs EARLY with reason Ringing, and 486
            // leaves both DISCONNECTED with Busy Here.
            if (code < 200) {
                setState(EARLY, code);
                if (other != null && other.state != DISCONNECTED) {
                    other.setState(EARLY, code);
                }
            } else if (code >= 300) {
                disconnect(code);
                if (other != null) {
                    other.disconnect(code);
                }
            } else {
                setting = answerSetting;
                setState(CONNECTING, code);
                if (other != null && other.state != DISCONNECTED) {
                    other.remAudioCount = setting.getAudioCount();
                    other.remVideoCount = setting.getVideoCount();
                    other.setState(CONNECTING, code);
                    // The offer and the answer meet: a line is active when both sides asked for it.
                    boolean audioUp = setting.getAudioCount() > 0 && other.setting.getAudioCount() > 0;
                    boolean videoUp = setting.getVideoCount() > 0 && other.setting.getVideoCount() > 0;
                    audioStatus = other.audioStatus = audioUp ? MEDIA_ACTIVE : ABSENT;
                    videoStatus = other.videoStatus = videoUp ? MEDIA_ACTIVE : ABSENT;
                }
            }
        }
        reportState();
        report(other);
        if (code < 200 || code >= 300 || other == null) {
            return;
        }
        // CONFIRMED is reached without any ACK exchange. The second check under the lock keeps a
        // leg that was hung up after the media reports from being confirmed.
        reportMedia();
        other.reportMedia();
        synchronized (ep.lock) {
            if (state != CONNECTING || other.state != CONNECTING) {
                return;
            }
            setState(CONFIRMED, 200);
            other.setState(CONFIRMED, 200);
        }
        reportState();
        other.reportState();
    }

    void hangup(final int code) throws Exception {
        if (state == DISCONNECTED) {
            throw new Exception("Call " + id + " already disconnected");
        }
        ep.post(new Runnable() {
            @Override
            public void run() {
                doHangup(code);
            }
        });
    }

    private void doHangup(int code) {
        CallLeg other;
        synchronized (ep.lock) {
            if (state == DISCONNECTED) {
                return;
            }
            other = peer;
            int sent;
            // Code 0 on an unanswered incoming leg declines it with 603, as the library does. An
            // outgoing leg that was not answered always reports 487, whatever code is passed.
            if (state == CONNECTING || state == CONFIRMED) {
                // BYE: the call ends normally and keeps its last final status.
                sent = lastStatusCode;
            } else if (incoming) {
                sent = code == 0 ? 603 : code;
            } else {
                // CANCEL of an unanswered outgoing call.
                sent = 487;
            }
            disconnect(sent);
            if (other != null && other.state != DISCONNECTED) {
                other.disconnect(sent);
            }
        }
        reportState();
        report(other);
    }

    void setHold() throws Exception {
        checkConfirmed();
        ep.post(new Runnable() {
            @Override
            public void run() {
                CallLeg other;
                synchronized (ep.lock) {
                    if (state != CONFIRMED || audioStatus == ABSENT) {
                        return;
                    }
                    other = peer;
                    // Hold is applied to both legs at once without a re-INVITE, and a call with no
                    // audio line is left as it is.
                    audioStatus = MEDIA_LOCAL_HOLD;
                    if (other != null && other.audioStatus != ABSENT) {
                        other.audioStatus = MEDIA_REMOTE_HOLD;
                    }
                }
                reportMedia();
                if (other != null) {
                    other.reportMedia();
                }
            }
        });
    }

    void reinvite(final long flag) throws Exception {
        checkConfirmed();
        ep.post(new Runnable() {
            @Override
            public void run() {
                CallLeg other;
                synchronized (ep.lock) {
                    if (state != CONFIRMED) {
                        return;
                    }
                    other = peer;
                    // Only FLAG_UNHOLD is acted on, and only from local hold; with any other flags
                    // the re-INVITE just repeats the media callbacks on both legs.
                    if ((flag & CallSetting.FLAG_UNHOLD) != 0 && audioStatus == MEDIA_LOCAL_HOLD) {
                        audioStatus = MEDIA_ACTIVE;
                        if (other != null && other.audioStatus == MEDIA_REMOTE_HOLD) {
                            other.audioStatus = MEDIA_ACTIVE;
                        }
                    }
                }
                reportMedia();
                if (other != null) {
                    other.reportMedia();
                }
            }
        });
    }

    // op as in pjsua_call_vid_strm_op: 1 add, 2 remove, 3 change direction, 4 change capture
    // device, 5 start transmit, 6 stop transmit, 7 send key frame.
    void vidSetStream(final int op, CallVidSetStreamParam param) throws Exception {
        checkConfirmed();
        switch (op) {
            case 1:
            case 2:
                ep.post(new Runnable() {
                    @Override
                    public void run() {
                        CallLeg other;
                        synchronized (ep.lock) {
                            if (state != CONFIRMED) {
                                return;
                            }
                            other = peer;
                            int status = op == 1 ? MEDIA_ACTIVE : ABSENT;
                            videoStatus = status;
                            setting.setVideoCount(op == 1 ? 1 : 0);
                            if (other != null) {
                                other.videoStatus = status;
                                other.remVideoCount = setting.getVideoCount();
                            }
                        }
                        reportMedia();
                        if (other != null) {
                            other.reportMedia();
                        }
                    }
                });
                break;
            // For these ops the stub only checks that a video line exists; direction, transmission
            // and key frames are not changed, unlike in the library.
            case 3:
            case 5:
            case 6:
            case 7:
                if (videoStatus == ABSENT) {
                    throw new Exception("Call " + id + " has no video stream");
                }
                break;
            case 4:
                if (videoStatus == ABSENT) {
                    throw new Exception("Call " + id + " has no video stream");
                }
                // The device is only recorded; mediaLines reports it on the video line.
                capDev = param.getCapDev();
                break;
            default:
                throw new Exception("Invalid video stream operation " + op);
        }
    }

    void dialDtmf(String digits) throws Exception {
        checkConfirmed();
        if (audioStatus == ABSENT || digits == null || !digits.matches("[0-9*#A-Da-d]+")) {
            throw new Exception("Cannot send DTMF '" + digits + "'");
        }
        ep.log(4, "Call " + id + " DTMF " + digits);
        final CallLeg other;
        synchronized (ep.lock) {
            other = peer;
        }
        ep.post(new Runnable() {
            @Override
            public void run() {
                // Each digit goes straight to the peer's onDtmfDigit, one callback per digit and
                // in order, where the library sends digits in the media stream. If the peer has no
                // owning Call, no callbacks are made.
                Call call = other == null ? null : other.owner;
                for (int i = 0; call != null && i < digits.length(); i++) {
                    final String digit = digits.substring(i, i + 1);
                    final Call to = call;
                    ep.invoke(() -> to.onDtmfDigit(new OnDtmfDigitParam(digit)));
                }
            }
        });
    }

    // REFER: the far end, as the library does by default, calls the target from its own account;
    // this call then ends.
    void xfer(final String dest) throws Exception {
        checkConfirmed();
        final CallLeg other;
        synchronized (ep.lock) {
            other = peer;
        }
        if (other == null || SipUri.aor(dest) == null) {
            throw new Exception("Cannot transfer call " + id + " to " + dest);
        }
        ep.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the new call cannot be made, the failure is only logged and this call is
                    // not hung up.
                    new Call(other.acc).makeCall(dest, new CallOpParam(true));
                    hangup(0);
                } catch (Exception e) {
                    ep.log(1, "Transfer of call " + id + " failed: " + e);
                }
            }
        });
    }

    // Detaches the application's Call; a call still up is hung up as the library does for a deleted Call.
    void release() {
        owner = null;
        if (state != DISCONNECTED) {
            try {
                hangup(0);
            } catch (Exception ignored) {
                // Disconnected meanwhile.
            }
        }
    }

    CallInfo info() {
        synchronized (ep.lock) {
            CallInfo ci = new CallInfo();
            ci.id = id;
            ci.accId = acc.getId();
            ci.localUri = localUri;
            ci.remoteUri = remoteUri;
            ci.remoteContact = "<" + SipUri.bare(remoteUri) + ">";
            ci.callIdString = callIdString;
            ci.setting = setting.copy();
            ci.state = state;
            ci.stateText = STATE_TEXT[state];
            ci.lastStatusCode = lastStatusCode;
            ci.lastReason = lastReason;
            ci.remAudioCount = remAudioCount;
            ci.remVideoCount = remVideoCount;
            ci.media = mediaLines();
            // provMedia is the same list as media here, while the library keeps provisional media
            // apart.
            ci.provMedia = mediaLines();
            return ci;
        }
    }

    String dump(boolean withMedia, String indent) {
        CallInfo ci = info();
        StringBuilder sb = new StringBuilder();
        sb.append(indent).append("Call ").append(ci.id).append(" ").append(ci.stateText)
                .append(" ").append(ci.localUri).append(" -> ").append(ci.remoteUri)
                .append(" last ").append(ci.lastStatusCode).append(" ").append(ci.lastReason);
        if (withMedia) {
            for (CallMediaInfo m : ci.media) {
                sb.append("\n").append(indent).append(indent).append("media ").append(m.getIndex())
                        .append(m.getType() == 1 ? " audio" : " video").append(" status ").append(m.getStatus());
            }
        }
        return sb.toString();
    }

    Media media(long index) {
        synchronized (ep.lock) {
            return index == 0 && audioStatus != ABSENT ? audio : null;
        }
    }

    private CallMediaInfoVector mediaLines() {
        CallMediaInfoVector lines = new CallMediaInfoVector();
        // Before the answer the lines on offer are listed with no status yet.
        boolean negotiated = state >= CONNECTING;
        // An incoming leg lists what the caller offered. With a caller's audio count of 1 and
        // video count of 0, before the answer it shows a single audio line with status MEDIA_NONE
        // and direction 0.
        long offeredAudio = incoming ? remAudioCount : setting.getAudioCount();
        long offeredVideo = incoming ? remVideoCount : setting.getVideoCount();
        int audio = negotiated ? audioStatus : (offeredAudio > 0 ? MEDIA_NONE : ABSENT);
        int video = negotiated ? videoStatus : (offeredVideo > 0 ? MEDIA_NONE : ABSENT);
        if (audio != ABSENT) {
            lines.add(new CallMediaInfo(lines.size(), 1, dirOf(audio), audio, -1, -1));
        }
        if (video != ABSENT) {
            // No remote video window exists here, hence window id -1.
            lines.add(new CallMediaInfo(lines.size(), 2, dirOf(video), video, -1, capDev));
        }
        return lines;
    }

    private static int dirOf(int status) {
        switch (status) {
            case MEDIA_ACTIVE:
                return 3;
            case MEDIA_LOCAL_HOLD:
                return 1;
            case MEDIA_REMOTE_HOLD:
                return 2;
            default:
                return 0;
        }
    }

    private void checkConfirmed() throws Exception {
        if (state != CONFIRMED) {
            throw new Exception("Invalid operation: call " + id + " is " + STATE_TEXT[state]);
        }
    }

    // Caller holds ep.lock.
    private void setState(int newState, int code) {
        state = newState;
        lastStatusCode = code;
        lastReason = reasonOf(code);
    }

    // Caller holds ep.lock.
    private void disconnect(int code) {
        setState(DISCONNECTED, code);
        audioStatus = audioStatus == ABSENT ? ABSENT : MEDIA_NONE;
        videoStatus = videoStatus == ABSENT ? ABSENT : MEDIA_NONE;
        // Once the id leaves ep.calls, a later Call(acc, id) finds nothing and stays empty.
        ep.calls.remove(id);
    }

    private static void report(CallLeg leg) {
        if (leg != null) {
            leg.reportState();
        }
    }

    private void reportState() {
        final Call call = owner;
        if (call != null) {
            // Every state report carries a bare TSX_STATE event, whatever caused the change.
            ep.invoke(() -> call.onCallState(new OnCallStateParam(new SipEvent(SipEvent.TSX_STATE))));
        }
    }

    private void reportMedia() {
        final Call call = owner;
        if (call != null) {
            ep.invoke(() -> call.onCallMediaState(new OnCallMediaStateParam()));
        }
    }
}
