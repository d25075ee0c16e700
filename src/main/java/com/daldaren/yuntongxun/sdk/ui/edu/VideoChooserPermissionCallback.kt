/*
 * Responds to the permission request for video picking. When it is granted, it opens a chooser
 * built from the camcorder intent, with an openable-content intent for `videoMimeType` set as
 * `EXTRA_INTENT`. When it is denied, it reports a cancelled upload.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import android.app.Activity
import android.content.Intent

import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback

class VideoChooserPermissionCallback(
    private val handler: EduWebFragment.UploadHandler,
    private val videoMimeType: String?,
    private val fragment: EduWebFragment
) : OnPermissionCallback {
    override fun onDenied() {
        // Reports through the fragment's `mUploadHandler`, and does nothing if that field is null.
        fragment.mUploadHandler?.onResult(Activity.RESULT_CANCELED, null)
    }

    override fun onGranted() {
        val intent = handler.createChooserIntent(handler.createCamcorderIntent())
        // This overrides any `EXTRA_INTENT` already placed by `createChooserIntent`.
        intent.putExtra(Intent.EXTRA_INTENT, handler.createOpenableIntent(videoMimeType))
        handler.startActivity(intent)
    }
}
