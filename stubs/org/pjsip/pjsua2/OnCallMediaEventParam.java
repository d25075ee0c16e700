// Stand-in for pjsua2's OnCallMediaEventParam: argument of Call.onCallMediaEvent.
package org.pjsip.pjsua2;

/**
 * Media index and event, fixed when built.
 */
public class OnCallMediaEventParam {
    private final long medIdx;
    private final MediaEvent ev;

    OnCallMediaEventParam(long medIdx, MediaEvent ev) {
        this.medIdx = medIdx;
        this.ev = ev;
    }

    public long getMedIdx() {
        return medIdx;
    }

    public MediaEvent getEv() {
        return ev;
    }
}
