// Stand-in for pjsua2's CodecInfo: a codec id with its priority.
package org.pjsip.pjsua2;

public class CodecInfo {
    private final String codecId;
    private final short priority;

    CodecInfo(String codecId, short priority) {
        this.codecId = codecId;
        this.priority = priority;
    }

    public String getCodecId() {
        return codecId;
    }

    public short getPriority() {
        return priority;
    }
}
