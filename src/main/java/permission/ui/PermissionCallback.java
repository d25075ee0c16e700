package permission.ui;

import java.util.List;

/**
 * Result of a {@link PermissionHelper} request. onGranted comes only when everything asked for was
 * granted; a denial needs no handling unless the caller wants it.
 */
public interface PermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
