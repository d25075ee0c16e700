/*
 * Maps each permission string to the system's label for it, falling back to the text after the
 * last dot, and keeps each name once in first-seen order. listToText joins the names with the
 * ideographic comma, and describePermissions chains the two.
 */
package permission.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Readable names of permissions for the denial hints of DescriptionInterceptor, taken from the
 * system's permission labels.
 */
public final class PermissionNames {

    private PermissionNames() {
    }

    public static List<String> getPermissionNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        // A null list gives an empty list, which joins to an empty string.
        if (permissions == null) {
            return names;
        }
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            String name;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                name = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown to the system: the constant's last part stands for it.
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            // Different permissions can share one label; this check keeps that label from
            // appearing twice in the hint.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public static String listToText(Context context, List<String> names) {
        return android.text.TextUtils.join("、", names);
    }

    public static String describePermissions(Context context, List<String> permissions) {
        return listToText(context, getPermissionNames(context, permissions));
    }
}
