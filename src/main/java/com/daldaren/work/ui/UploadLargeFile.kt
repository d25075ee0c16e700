package com.daldaren.work.ui

import app.transfer.FileTransfer
import app.transfer.ProgressListener2

/**
 * Hands the local file to the transfer, with the given listener receiving progress and the
 * callback receiving the result.
 */
private suspend fun WriteWorkActivity.uploadLargeFile(
    fileTransfer: FileTransfer,
    localPath: String,
    cb: WriteWorkActivity.UploadCallback,
    progressListener: ProgressListener2
) {
    fileTransfer.uploadToCloud(localPath, cb, progressListener)
}
