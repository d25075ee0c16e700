// Stand-in for pjsua2's VideoWindowHandle: wraps the WindowHandle of a video window or preview.
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    private final WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }
}
