/*
 * Responds to the camera permission request for video capture. When it is granted, it launches the
 * handler's camcorder intent. When it is denied, it reports a cancelled upload with no data.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.app.Activity

import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback

class CamcorderPermissionCallback(
    private val handler: EduWebFragment.UploadHandler,
    private val fragment: EduWebFragment
) : OnPermissionCallback {
    override fun onDenied() {
        // Cancellation goes through the fragment's current `mUploadHandler`, not the constructor
        // `handler`. If that field is null, nothing is reported.
        fragment.mUploadHandler?.onResult(Activity.RESULT_CANCELED, null)
    }

    override fun onGranted() {
        handler.startActivity(handler.createCamcorderIntent())
    }
}
