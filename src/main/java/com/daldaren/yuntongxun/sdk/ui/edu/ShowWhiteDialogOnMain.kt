/*
 * Shows the white-screen dialog on the main thread, so background coroutines can call it.
 */
package com.daldaren.yuntongxun.sdk.ui.edu

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EduWebFragment.showWhiteDialogOnMain() {
    withContext(Dispatchers.Main) {
        showWhiteDialog()
    }
}
