/*
 * Tinker host application: the constructor names the application-like delegate and loader by
 * string, and SdkInitializer.a runs in both attachBaseContext and onCreate, before Analytics.d.
 */
package com.prirora.app;

import android.content.Context;

import com.tencent.tinker.loader.app.TinkerApplication;

import lib.stats.sdk.core.Analytics;
import lib.stats.sdk.core.SdkInitializer;

public class CloudApplication extends TinkerApplication {

    public CloudApplication() {
        // Both class names are plain strings, so renaming either class without updating them here
        // breaks loading.
        super(15, "com.prirora.app.CloudApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkInitializer.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.a(this);
        Analytics.d();
    }
}
