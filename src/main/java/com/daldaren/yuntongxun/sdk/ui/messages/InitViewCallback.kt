/*
 * Clears the temp and cache directories whenever its callback receives data, and ignores the
 * received Int, which may be null.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.http.AsyncTaskMgr
import app.util.AppConstants
import app.util.FileUtils

class InitViewCallback : AsyncTaskMgr.ConsumerCallback<Int?>() {
    override fun onReceived(data: Int?) {
        FileUtils.clear(AppConstants.getTempPath())
        FileUtils.clear(AppConstants.getCacheDirPath())
    }
}
