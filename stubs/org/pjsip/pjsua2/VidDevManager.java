// Stand-in for pjsua2's VidDevManager: keeps the capture orientation asked for each device.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

public class VidDevManager {
    private final Map<Integer, Integer> orientations = new HashMap<>();

    public void setCaptureOrient(int devId, int orient, boolean keep) throws Exception {
        synchronized (orientations) {
            orientations.put(devId, orient);
        }
    }

    public int getCaptureOrient(int devId) {
        synchronized (orientations) {
            Integer orient = orientations.get(devId);
            return orient == null ? 0 : orient;
        }
    }
}
