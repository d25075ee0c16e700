// Stand-in for pjsua2's MediaEvent: an event raised by a media stream.
package org.pjsip.pjsua2;

public class MediaEvent {
    private final int type;
    private final MediaEventData data;

    MediaEvent(int type, MediaEventData data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public MediaEventData getData() {
        return data;
    }
}
