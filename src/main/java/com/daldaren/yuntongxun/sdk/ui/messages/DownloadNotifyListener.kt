package com.daldaren.yuntongxun.sdk.ui.messages

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper

class DownloadNotifyListener(
    private val callback: FileDownloadHelper.OnFileDownLoadCompleteListener
) : ProcessNotifyInterface {
    override fun onComplete(statusCode: Int, content: String?) {
        // Status 200 reports the file as present and any other code reports false, always with
        // token 0 and a null cookie.
        callback.onFileDownLoadComplete(0, null, statusCode == 200)
    }

    override fun onFailure(statusCode: Int) {

    }

    override fun onSuccess(content: String) {

    }
}
