/*
 * Wraps an XXPermissions request builder in a chain of calls: a helper is made from an activity or
 * fragment, permissions are added, an optional description installs DescriptionInterceptor, and
 * request starts it. The callback passed to request logs every denied permission and forwards
 * denials, but forwards grants only when all requested permissions were granted. The nested
 * PermissionChecks holds no state and answers grant questions through XXPermissions.isGranted, and
 * it can also create helpers.
 */
package permission.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppLog;

import java.util.List;

public final class PermissionHelper {
    /**
     * Shared instance for the grant checks and the with factories of PermissionChecks.
     */
    @NotNull
    public static final PermissionChecks companion = new PermissionChecks();
    @NotNull
    private XXPermissions xxPermissions;
    /**
     * Used as the log tag for the denial lines written in request.
     */
    @NotNull
    private final String tag = "MyePermissionUtils";

    /**
     * Each helper owns one XXPermissions builder, so permissions added through the chain all go
     * into the same request.
     */
    private PermissionHelper(Activity activity) {
        this.xxPermissions = XXPermissions.with(activity);
    }

    private PermissionHelper(Fragment fragment) {
        this.xxPermissions = XXPermissions.with(fragment);
    }

    public static PermissionHelper with(@NotNull Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(@NotNull Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    @NotNull
    public final String getTag() {
        return this.tag;
    }

    /**
     * Replaces the builder's interceptor with a DescriptionInterceptor carrying this text; it must
     * be called before request to affect that request.
     */
    @NotNull
    public final PermissionHelper setDescription(@NotNull String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        PermissionHelper permissionHelper = this;
        permissionHelper.xxPermissions.interceptor(new DescriptionInterceptor(description));
        return permissionHelper;
    }

    @NotNull
    public final PermissionHelper addPermissions(@NotNull String... permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // Wrapped in an outer array so the whole varargs array is passed to the builder as one
        // group.
        this.xxPermissions.permission(new String[][]{permissions});
        return this;
    }

    @NotNull
    public final PermissionHelper addCameraPermission() {
        this.xxPermissions.permission("android.permission.CAMERA");
        return this;
    }

    @NotNull
    public final PermissionHelper addLocationPermission() {
        this.xxPermissions.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        return this;
    }

    @NotNull
    public final PermissionHelper addContactsPermission() {
        this.xxPermissions.permission("android.permission.READ_CONTACTS");
        return this;
    }

    @NotNull
    public final PermissionHelper addAudioPermission() {
        this.xxPermissions.permission("android.permission.RECORD_AUDIO");
        return this;
    }

    /**
     * Adds the library's predefined storage group as one group.
     */
    @NotNull
    public final PermissionHelper addStoragePermission() {
        this.xxPermissions.permission(new String[][]{Permission.Group.STORAGE});
        return this;
    }

    @NotNull
    public final PermissionHelper addCameraAndAudioPermission() {
        this.xxPermissions.permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        return this;
    }

    /**
     * Starts the request built so far; a null callback still gets denials logged, but nothing is
     * forwarded.
     */
    public final void request(@Nullable PermissionCallback callback) {
        this.xxPermissions.request(new OnPermissionCallback() {
            @Override
            public void onDenied(@NotNull List<String> permissions, boolean doNotAskAgain) {
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                // One debug line per denied permission, each with the same doNotAskAgain flag.
                for (String permission : permissions) {
                    AppLog.d2(PermissionHelper.this.getTag(), "onDenied permission: " + permission + ", doNotAskAgain: " + doNotAskAgain);
                }

                PermissionCallback permissionCallback = callback;
                if (permissionCallback != null) {
                    permissionCallback.onDenied(permissions, doNotAskAgain);
                }

            }

            @Override
            public void onGranted(@NotNull List<String> permissions, boolean allGranted) {
                Intrinsics.checkNotNullParameter(permissions, "permissions");
                // Only report back once every requested permission has been granted
                if (allGranted) {
                    PermissionCallback permissionCallback = callback;
                    if (permissionCallback != null) {
                        permissionCallback.onGranted(permissions, allGranted);
                    }
                }

            }
        });
    }

    /**
     * Its private constructor lets outside code reach it only through the companion field.
     */
    public static final class PermissionChecks {
        private PermissionChecks() {
        }

        /**
         * Lists only the missing camera and microphone permissions between a fixed prefix and
         * suffix; the other checks below do not take part.
         */
        @NotNull
        public final String buildMissingPermissionsMessage(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // For example, with both missing the text grows to 需要访问相机、麦克风、 before the suffix is
            // added; the last separator is then removed.
            StringBuilder permissionsStr = new StringBuilder("需要");
            if (!this.hasCameraPermission(context)) {
                permissionsStr.append("访问相机、");
            }
            if (!this.hasRecordAudioPermission(context)) {
                permissionsStr.append("麦克风、");
            }

            // The suffix contains no separator, so lastIndexOf below still finds the one after the
            // last listed permission.
            permissionsStr.append("的权限");
            // Drop the trailing separator of the last listed permission
            int separatorIndex = permissionsStr.lastIndexOf("、");
            // With nothing missing no separator was added, lastIndexOf returns -1 and the text
            // stays 需要的权限; with only the camera missing it becomes 需要访问相机的权限.
            if (separatorIndex >= 0) {
                permissionsStr.replace(separatorIndex, separatorIndex + 1, "");
            }
            return permissionsStr.toString();
        }

        /**
         * Checks fine and coarse location together as one set, in a single isGranted call.
         */
        public final boolean hasLocationPermission(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.isGranted(context, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        }

        public final boolean hasRecordAudioPermission(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.isGranted(context, "android.permission.RECORD_AUDIO");
        }

        public final boolean hasStoragePermission(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.isGranted(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        public final boolean hasCameraPermission(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.isGranted(context, "android.permission.CAMERA");
        }

        public final boolean hasCameraAndAudioPermission(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return this.isGranted(context, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        }

        /**
         * Every has* check delegates here, passing its permission names as one group to
         * XXPermissions.isGranted.
         */
        public final boolean isGranted(@NotNull Context context, @NotNull String... permissions) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            return XXPermissions.isGranted(context, new String[][]{permissions});
        }

        /**
         * Same as the static PermissionHelper.with, reachable through the companion instance.
         */
        @NotNull
        public final PermissionHelper with(@NotNull Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            return new PermissionHelper(activity);
        }

        @NotNull
        public final PermissionHelper with(@NotNull Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            return new PermissionHelper(fragment);
        }
    }
}
