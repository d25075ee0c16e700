package com.daldaren.yuntongxun.sdk.ui.messages

import app.util.AppLog
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper

class FileDownloadCompleteListener(
    private val adapter: MessageRecordAdapter
) : FileDownloadHelper.OnFileDownLoadCompleteListener {
    override fun onFileDownLoadComplete(token: Int, cookie: Any?, filePresent: Boolean) {
        // A false flag is ignored, so a failed download neither logs nor refreshes anything.
        if (filePresent) {
            AppLog.d2(MessageRecordAdapter.TAG, "mOnFileDownLoadCompleteListener onFileDownLoadComplete")
            adapter.notifyDataSetChanged()
        }
    }
}
