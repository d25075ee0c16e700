package app.util;

import android.content.Context;

/** The device id sent with the SDK licence request. */
public final class DeviceIdProvider {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
