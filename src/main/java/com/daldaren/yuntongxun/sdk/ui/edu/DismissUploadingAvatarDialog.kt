/*
 * Closes the avatar-upload dialog on the main thread, so coroutines running elsewhere can call it.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EduWebFragment.dismissUploadingAvatarDialog() {
    withContext(Dispatchers.Main) {
        mUploadingAvatarDialog?.dismiss()
    }
}
