// Stand-in for pjsua2's MediaEventData: payload of a media event.
package org.pjsip.pjsua2;

public class MediaEventData {
    private final MediaFmtChangedEvent fmtChanged;

    MediaEventData(MediaFmtChangedEvent fmtChanged) {
        this.fmtChanged = fmtChanged;
    }

    public MediaFmtChangedEvent getFmtChanged() {
        return fmtChanged;
    }
}
