// Stand-in for pjsua2's Call: a call of an account, carried in process to another account; no media flows.
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    volatile CallLeg leg;

    public Call(Account acc) {
        this(acc, -1);
    }

    // With an id, this object takes over the incoming call of that id.
    public Call(Account acc, int callId) {
        account = acc;
        if (callId < 0) {
            return;
        }
        try {
            Endpoint ep = Endpoint.instance();
            synchronized (ep.lock) {
                CallLeg existing = ep.calls.get(callId);
                if (existing != null && existing.owner == null) {
                    existing.owner = this;
                    leg = existing;
                }
            }
        } catch (Exception e) {
            // No library: the Call stays empty, as for an unknown id.
        }
    }

    public int getId() {
        CallLeg l = leg;
        return l == null ? -1 : l.id;
    }

    public boolean isActive() {
        CallLeg l = leg;
        return l != null && l.state != CallLeg.DISCONNECTED;
    }

    public CallInfo getInfo() throws Exception {
        return requireLeg().info();
    }

    public Media getMedia(long medIdx) {
        CallLeg l = leg;
        return l == null ? null : l.media(medIdx);
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.started();
        if (leg != null) {
            throw new Exception("Call already made");
        }
        if (account == null || !account.isValid()) {
            throw new Exception("Invalid account");
        }
        leg = CallLeg.makeCall(ep, this, account, dstUri, prm.getOpt());
    }

    public void answer(CallOpParam prm) throws Exception {
        requireLeg().answer(prm.getStatusCode(), prm.getOpt());
    }

    public void hangup(CallOpParam prm) throws Exception {
        requireLeg().hangup(prm.getStatusCode());
    }

    /**
     * prm is not read, and hold takes effect on both legs at once, where the library sends a
     * re-INVITE that uses these options.
     */
    public void setHold(CallOpParam prm) throws Exception {
        requireLeg().setHold();
    }

    public void reinvite(CallOpParam prm) throws Exception {
        requireLeg().reinvite(prm.getOpt().getFlag());
    }

    public void xfer(String dest, CallOpParam prm) throws Exception {
        requireLeg().xfer(dest);
    }

    public void dialDtmf(String digits) throws Exception {
        requireLeg().dialDtmf(digits);
    }

    public void vidSetStream(int op, CallVidSetStreamParam param) throws Exception {
        requireLeg().vidSetStream(op, param);
    }

    public String dump(boolean withMedia, String indent) throws Exception {
        // Returns a one-line summary from CallLeg, not the library's full call dump.
        return requireLeg().dump(withMedia, indent);
    }

    /**
     * A Call that never took over its leg, or has lost it, leaves the call untouched when deleted.
     */
    public void delete() {
        CallLeg l = leg;
        if (l != null && l.owner == this) {
            l.release();
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onCallMediaEvent(OnCallMediaEventParam prm) {
    }

    public void onDtmfDigit(OnDtmfDigitParam prm) {
    }

    private CallLeg requireLeg() throws Exception {
        CallLeg l = leg;
        if (l == null) {
            throw new Exception("Call not found");
        }
        return l;
    }
}
