// Stand-in for Xiaomi MiPush's MiPushClient (device push service): registers nothing, has no reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** The Xiaomi push service is not here, so no register result ever arrives. */
    public static void registerPush(Context context, String appID, String appKey) {
        Log.i("MiPushClient", "registerPush " + appID + ": no Xiaomi push service on this device");
    }

    public static String getRegId(Context context) {
        return null;
    }
}
