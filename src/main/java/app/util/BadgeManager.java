package app.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Unread count on the launcher icon. Android has no common API for it, so each launcher family
 * is told its own way; launchers that understand none of them just show nothing.
 */
public class BadgeManager {

    private static final String TAG = "BadgeManager";
    private static final BadgeManager INSTANCE = new BadgeManager();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    /** Class name of the app's launcher activity, or null when it has none. */
    public static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty() && list.get(0).activityInfo != null) {
            return list.get(0).activityInfo.name;
        }
        return null;
    }

    /** Sets the count shown on the icon; 0 clears it. */
    public void showBadgeNum(Context context, int count) {
        if (context == null) {
            return;
        }
        String launcher = getLauncherClassName(context);
        if (launcher == null) {
            return;
        }
        int badge = Math.max(0, count);
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        try {
            if (maker.contains("huawei") || maker.contains("honor")) {
                Bundle extras = new Bundle();
                extras.putString("package", context.getPackageName());
                extras.putString("class", launcher);
                extras.putInt("badgenumber", badge);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extras);
            } else {
                // The broadcast Samsung and several other launchers listen for.
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", badge);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcher);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            AppLog.e2(TAG, "showBadgeNum: " + e);
        }
    }

    public void updateBadge(Context context, int count) {
        showBadgeNum(context, count);
    }

    /** MIUI takes the count from the message notification itself. */
    public void setXiaomiBadge(Notification notification, int count) {
        if (notification == null) {
            return;
        }
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extra = field.get(notification);
            Method method = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extra, Math.max(0, count));
        } catch (Exception e) {
            // Not MIUI: the notification has no such field.
        }
    }
}
