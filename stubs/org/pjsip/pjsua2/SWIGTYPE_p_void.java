// Stand-in for pjsua2's SWIGTYPE_p_void: an opaque user-data value carried by a request.
package org.pjsip.pjsua2;

public class SWIGTYPE_p_void {
    private final long cPtr;

    protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
        this.cPtr = cPtr;
    }

    protected SWIGTYPE_p_void() {
        this.cPtr = 0;
    }

    public static long getCPtr(SWIGTYPE_p_void obj) {
        return obj == null ? 0 : obj.cPtr;
    }
}
