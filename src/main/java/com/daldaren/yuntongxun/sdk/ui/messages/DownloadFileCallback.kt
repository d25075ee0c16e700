/*
 * Bridges a transfer listener to a media callback, reporting only on completion whether the status
 * code was 200.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.utils.web.FileDownloadHelper

class DownloadFileCallback( val callback: FileDownloadHelper.MediaCallback) : ProcessNotifyInterface {

    override fun onSuccess(content: String) {

    }

    override fun onFailure(statusCode: Int) {

    }

    override fun onComplete(statusCode: Int, content: String?) {
        // Any other status, even another 2xx code, is reported as failure.
        callback.onResult(0, null, statusCode == 200)
    }
}
