/*
 * Responds to the permission request for image picking. When it is granted, it opens a chooser
 * built from the camera intent, with an openable-content intent for `imageMimeType` attached as
 * `EXTRA_INTENT`. When it is denied, it reports a cancelled upload.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.app.Activity
import android.content.Intent

import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback

class ChooserPermissionCallback(
    private val handler: EduWebFragment.UploadHandler,
    private val imageMimeType: String?,
    private val fragment: EduWebFragment
) : OnPermissionCallback {
    override fun onDenied() {
        // A null `mUploadHandler` on the fragment means no cancellation is delivered.
        fragment.mUploadHandler?.onResult(Activity.RESULT_CANCELED, null)
    }

    override fun onGranted() {
        val intent = handler.createChooserIntent(handler.createCameraIntent())
        // This replaces any `EXTRA_INTENT` that `createChooserIntent` may already have set, so the
        // openable intent is the one the chooser uses.
        intent.putExtra(Intent.EXTRA_INTENT, handler.createOpenableIntent(imageMimeType))
        handler.startActivity(intent)
    }
}
