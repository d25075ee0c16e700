// Stand-in for pjsua2's VidCodecParam: encoding and decoding formats of a video codec.
package org.pjsip.pjsua2;

public class VidCodecParam {
    private MediaFormatVideo encFmt = new MediaFormatVideo();
    private MediaFormatVideo decFmt = new MediaFormatVideo();

    VidCodecParam copy() {
        VidCodecParam c = new VidCodecParam();
        c.encFmt = encFmt.copy();
        c.decFmt = decFmt.copy();
        return c;
    }

    // Getters hand out copies, so a changed format must be set back.
    public MediaFormatVideo getEncFmt() {
        return encFmt.copy();
    }

    public void setEncFmt(MediaFormatVideo fmt) {
        encFmt = fmt.copy();
    }

    public MediaFormatVideo getDecFmt() {
        return decFmt.copy();
    }

    public void setDecFmt(MediaFormatVideo fmt) {
        decFmt = fmt.copy();
    }
}
