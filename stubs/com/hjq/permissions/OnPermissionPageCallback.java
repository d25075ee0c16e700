// Stand-in for XXPermissions' OnPermissionPageCallback: the result of a trip to the settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    void onGranted();

    default void onDenied() {
    }
}
