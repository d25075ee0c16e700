// Stand-in for pjsua2's Media: a media port of a call or device.
package org.pjsip.pjsua2;

public class Media {
    // 1 audio, 2 video, as in CallMediaInfo.getType.
    private final int type;

    Media(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
