/*
 * After a successful download, writes the received content as a secret file named fileName in the
 * runnable's downloadPath, using the message's secret key; completion and failure are ignored.
 */
package com.daldaren.component.commonlib.pjsip

import app.transfer.ProcessNotifyInterface
import app.util.FileUtils
import com.daldaren.component.commonlib.api.VideoMessage
import java.io.File

class SecretMessageCallback(
    private val message: VideoMessage,
    private val runnable: UAStateReceiver.OnPagerRunnable,
    private val fileName: String
) : ProcessNotifyInterface {
    override fun onSuccess(content: String) {
        FileUtils.writeSecretFile(
            message.getSecretKey(),
            content,
            runnable.downloadPath + File.separator + fileName
        )
    }

    override fun onComplete(statusCode: Int, content: String?) {
        // Do nothing
    }

    override fun onFailure(statusCode: Int) {
        // Do nothing
    }
}
