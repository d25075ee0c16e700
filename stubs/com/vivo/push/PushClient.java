// Stand-in for vivo push's PushClient (device push service): turning push on fails, there is no reg id.
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {
    /** Any state but 0 is a failure; this one means there is no vivo push service. */
    private static final int STATE_NO_SERVICE = -1;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        Log.i("PushClient", "initialize: no vivo push service on this device");
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NO_SERVICE);
        }
    }

    public String getRegId() {
        return null;
    }
}
