/*
 * Responds to the camera permission request for taking a photo. When it is granted, it launches
 * the handler's camera intent. When it is denied, it reports a cancelled upload with no data.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.app.Activity

import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback

class CameraPermissionCallback(
    private val handler: EduWebFragment.UploadHandler,
    private val fragment: EduWebFragment
) : OnPermissionCallback {
    override fun onDenied() {
        // Goes through the fragment's `mUploadHandler` field rather than `handler`. A null field
        // means the denial is dropped silently.
        fragment.mUploadHandler?.onResult(Activity.RESULT_CANCELED, null)
    }

    override fun onGranted() {
        handler.startActivity(handler.createCameraIntent())
    }
}
