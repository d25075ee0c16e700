// Stand-in for OPPO/HeyTap push's HeytapPushManager (device push service): push is reported unsupported.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    /** Failure code of this stand-in: there is no OPPO push service. */
    private static final int NO_SERVICE = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean needLog) {
        Log.i("HeytapPushManager", "init: no OPPO push service on this device");
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(NO_SERVICE, null);
        }
    }
}
