/*
 * Starts the cloud upload of path, sending results to notifyee and progress updates to listener.
 */
package com.daldaren.share.ui

import app.transfer.FileTransfer
import app.transfer.ProgressListener2

suspend fun uploadLargeFile(
    fileTransfer: FileTransfer,
    path: String,
    notifyee: ShareUploadNotifier,
    listener: ProgressListener2?
) {
    fileTransfer.uploadToCloud(path, notifyee, listener)
}
