/*
 * Reads the running package's own metadata from the PackageManager and keeps several results in
 * static fields, so later calls skip the lookup. getPackageInfo2 is the shared lookup for every
 * getter except getAppLabel, and it turns any failure into a logged null. Getters that take no
 * Context use the application-wide context from MyApplication, so that context must already be
 * available. The label, package name, version name and icon id are stored once found, and each
 * getter checks its own field before querying.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;

public class AppInfo {
    public static final String LOG_TAG = "com.daldaren.yuntongxun.sdk";
    private static String cachedVersionName;
    /**
     * -1 marks the version code as not yet known, and getVersionCode tests against exactly this
     * value.
     */
    private static int cachedVersionCode = -1;
    private static String cachedPackageName;
    private static String cachedAppLabel;
    /**
     * 0 means no icon id is cached; getIconResId only trusts values above 0.
     */
    private static int cachedIconResId;

    /**
     * Static synchronized, so it shares the class lock with getAppLabel and the cached label is
     * read and written under that lock.
     */
    public static synchronized String getAppName() {
        return getAppLabel(MyApplication.getApp().getContext());
    }

    /**
     * A null or empty cache triggers the lookup: the app's label resource id is resolved through
     * the context's resources and then stored. Any exception, such as a missing resource, is
     * logged and gives null, which leaves the cache empty so the next call retries.
     */
    public static synchronized String getAppLabel(Context context) {
        try {
            if (!TextUtils.isEmpty(cachedAppLabel)) {
                return cachedAppLabel;
            }
            int res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;

            return cachedAppLabel = context.getResources().getString(res);
        } catch (Exception e) {
            AppLog.errorWithTrace("", "", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        } else {
            PackageInfo info = getPackageInfo2(context);
            if (info != null) {
                return info.versionCode;
            }
        }
        // Fallback of 1 when the package info cannot be read.
        return 1;
    }

    public static int getIconResId() {
        if (cachedIconResId > 0) {
            return cachedIconResId;
        } else {
            PackageInfo info = getPackageInfo2(MyApplication.getApp().getContext());
            // The assignment inside the ternary stores the id only when package info was found; a
            // stored 0 still counts as uncached on the next call.
            return  info != null ? cachedIconResId = info.applicationInfo.icon : 0;
        }
    }

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            AppLog.w("com.daldaren.yuntongxun.sdk", "getPackageInfo exception " + e.fillInStackTrace());
            return null;
        }
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        } else {
            PackageInfo info = getPackageInfo2(MyApplication.getApp().getContext());
            return info != null ? cachedPackageName = info.packageName : null;
        }
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        } else {
            PackageInfo info = getPackageInfo2(context);
            return info != null ? cachedVersionName = info.versionName : null;
        }
    }
}
