// Stand-in for the obfuscated stats SDK's Analytics entry (lib.stats): no collection, no network.
package lib.stats.sdk.core;

import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    /** Starts the SDK's reporting in the real library; here it only notes the call. */
    public static void d() {
        Log.d("StatsSdk", "Analytics.d() " + (SdkInitializer.isInitialized() ? "after init" : "before init"));
    }
}
