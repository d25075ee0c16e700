// Stand-in for Honor push's HonorPushClient (device push service): token requests fail, nothing registers.
package com.hihonor.push.sdk;

import android.content.Context;
import android.util.Log;

public final class HonorPushClient {
    /** Failure code of this stand-in: there is no Honor push service. */
    private static final int NO_SERVICE = -1;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isAutoInit) {
        Log.i("HonorPushClient", "init: no Honor push service on this device");
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback != null) {
            callback.onFailure(NO_SERVICE, "Honor push service is not available on this device");
        }
    }
}
