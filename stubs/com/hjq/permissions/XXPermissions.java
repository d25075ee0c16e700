// Stand-in for XXPermissions: builds a permission request and runs it through the Activity permission API.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Context context;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(null, fragment);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * When everything is granted already the interceptor hears so at once (skipRequest true);
     * otherwise it launches the request.
     */
    public void request(OnPermissionCallback callback) {
        Activity activity = fragment != null ? fragment.getActivity() : findActivity(context);
        if (activity == null) {
            if (fragment == null) {
                throw new IllegalArgumentException("The context must be an activity to request permissions");
            }
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // This stub never checks that the permissions are declared in the manifest, unlike the
        // XXPermissions library, which does so in debug builds.
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        IPermissionInterceptor current = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        List<String> all = new ArrayList<>(permissions);
        if (getDenied(activity, all).isEmpty()) {
            current.grantedPermissionRequest(activity, all, all, true, callback);
            current.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        current.launchPermissionRequest(activity, all, callback);
    }

    public static boolean isGranted(Context context, String... names) {
        return getDenied(context, Arrays.asList(names)).isEmpty();
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isGranted(context, group)) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDenied(Context context, List<String> names) {
        List<String> denied = new ArrayList<>();
        for (String name : names) {
            if (!granted(context, name)) {
                denied.add(name);
            }
        }
        return denied;
    }

    /** Special permissions are granted on a settings page, not through the runtime dialog. */
    public static boolean isSpecial(String permission) {
        // Only these four count as special in this stub, while the XXPermissions library also
        // grants others, such as PACKAGE_USAGE_STATS, on a settings page.
        return MANAGE_EXTERNAL_STORAGE.equals(permission) || SYSTEM_ALERT_WINDOW.equals(permission)
                || WRITE_SETTINGS.equals(permission) || REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /**
     * Opens the settings page for the permissions (the special permission's own page when it is
     * the only one, else the app's details page) and reports whether they are granted on return.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionPageFragment.launch(activity, new ArrayList<>(permissions), callback);
    }

    static boolean granted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        switch (permission) {
            case MANAGE_EXTERNAL_STORAGE:
                return Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager()
                        : ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            case SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case WRITE_SETTINGS:
                return Settings.System.canWrite(context);
            case REQUEST_INSTALL_PACKAGES:
                return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** The settings screen for one special permission, or the app details screen. */
    static Intent settingsIntent(Context context, List<String> permissions) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        String action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        if (permissions.size() == 1) {
            switch (permissions.get(0)) {
                case MANAGE_EXTERNAL_STORAGE:
                    if (Build.VERSION.SDK_INT >= 30) {
                        action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
                    }
                    break;
                case SYSTEM_ALERT_WINDOW:
                    action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                    break;
                case WRITE_SETTINGS:
                    action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
                    break;
                case REQUEST_INSTALL_PACKAGES:
                    if (Build.VERSION.SDK_INT >= 26) {
                        action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
                    }
                    break;
                default:
                    break;
            }
        }
        return new Intent(action, pkg);
    }

    /** Starts the settings page, falling back to the app details page where the first is missing. */
    static void startSettings(android.app.Fragment host, List<String> permissions, int requestCode) {
        Intent intent = settingsIntent(host.getActivity(), permissions);
        try {
            host.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            host.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + host.getActivity().getPackageName())), requestCode);
        }
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }
}
