/*
 * Handles the camera and audio permission result for video recording. Denial shows a short toast,
 * and a grant starts recording.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import com.blankj.utilcode.util.ToastUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.edu.jsbridge.OnPermissionCallback

class RecordVideoPermissionCallback(private val fragment: EduWebFragment) : OnPermissionCallback {
    override fun onDenied() {
        ToastUtils.showShort(R.string.txt_start_camera_audio)
    }

    override fun onGranted() {
        fragment.recordVideo()
    }
}
