// Stand-in for the obfuscated stats SDK's initializer (lib.stats): records the start, sends nothing.
package lib.stats.sdk.core;

import android.content.Context;
import android.util.Log;

public final class SdkInitializer {
    private static volatile Context appContext;

    private SdkInitializer() {
    }

    /** Called from attachBaseContext and again from onCreate; only the first call counts. */
    public static void a(Context context) {
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            Log.i("StatsSdk", "initialized (stand-in, no data is collected or sent)");
        }
    }

    static boolean isInitialized() {
        return appContext != null;
    }
}
