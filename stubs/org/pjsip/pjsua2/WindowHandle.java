// Stand-in for pjsua2's WindowHandle: the native window (an Android Surface) to render into.
package org.pjsip.pjsua2;

public class WindowHandle {
    private Object window;

    public Object getWindow() {
        return window;
    }

    public void setWindow(Object window) {
        this.window = window;
    }
}
