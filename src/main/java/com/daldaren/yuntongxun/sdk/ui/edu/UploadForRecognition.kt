package com.daldaren.yuntongxun.sdk.ui.edu

import androidx.lifecycle.lifecycleScope
import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uploads a photo for recognition off the main thread; the notifier gets the server's answer.
 */
fun uploadForRecognition(fragment: EduWebFragment, imagePath: String, notifier: ProcessNotifyInterface) {
    fragment.lifecycleScope.launch(Dispatchers.IO) {
        FileTransfer.getInstance().uploadToCloud(imagePath, notifier, ProgressListener2 { _, _, _ -> })
    }
}
