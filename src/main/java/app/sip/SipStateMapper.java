/*
 * Checks pjsua2 state numbers against the ranges of the SipCallSession constants. Values inside
 * the range pass through unchanged, because both use the same numbering.
 */
package app.sip;

import com.daldaren.component.commonlib.sipapi.SipCallSession;

/** pjsua2 invite and media states to the SipCallSession constants (same numbering as pjsip). */
public final class SipStateMapper {
    private SipStateMapper() {
    }

    public static int mapCallState(int pjState) {
        // An invite state outside NULL to DISCONNECTED, for example one above DISCONNECTED,
        // becomes INVALID.
        if (pjState < SipCallSession.InvState.NULL || pjState > SipCallSession.InvState.DISCONNECTED) {
            return SipCallSession.InvState.INVALID;
        }
        return pjState;
    }

    public static int mapMediaStatus(int pjStatus) {
        // A media status outside NONE to ERROR is reported as ERROR.
        if (pjStatus < SipCallSession.MediaState.NONE || pjStatus > SipCallSession.MediaState.ERROR) {
            return SipCallSession.MediaState.ERROR;
        }
        return pjStatus;
    }
}
