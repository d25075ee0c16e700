package com.daldaren.yuntongxun.sdk.ui.edu.jsbridge

/**
 * Outcome of a runtime permission request made for a web page (camera, storage, recording).
 */
interface OnPermissionCallback {

    fun onGranted()

    fun onDenied() {
    }
}
