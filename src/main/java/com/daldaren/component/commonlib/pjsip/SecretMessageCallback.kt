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
    /**
     * Writes the received content into the runnable's download directory, keyed by the message's
     * secret key.
     */
    override fun onSuccess(arg0: String) {
        FileUtils.writeSecretFile(
            message.getSecretKey(),
            arg0,
            runnable.downloadPath + File.separator + fileName
        )
    }

    override fun onComplete(arg0: Int, arg1: String?) {
        // Do nothing
    }

    override fun onFailure(arg0: Int) {
        // Do nothing
    }
}
