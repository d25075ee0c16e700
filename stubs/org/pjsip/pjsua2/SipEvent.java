// Stand-in for pjsua2's SipEvent: the event behind a call state change.
package org.pjsip.pjsua2;

public class SipEvent {
    // Values follow pjsip_event_id_e: 3 transaction state, 4 message received, 8 user event.
    public static final int TSX_STATE = 3;
    public static final int RX_MSG = 4;
    public static final int USER = 8;

    private final int type;

    SipEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
