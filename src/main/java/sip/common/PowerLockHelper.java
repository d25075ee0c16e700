package sip.common;

import android.os.PowerManager;

/** Holds the power manager for the stack's wake locks. */
public class PowerLockHelper {
    private final PowerManager powerManager;

    public PowerLockHelper(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    public PowerManager getPowerManager() {
        return powerManager;
    }
}
