/*
 * Starts an upload for a message fragment. Progress and results are reported to the given notifier
 * and listener.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import com.daldaren.component.commonlib.sipapi.SipProfile

import app.transfer.FileTransfer
import app.transfer.ProcessNotifyInterface
import app.transfer.ProgressListener2

suspend fun uploadLargeFile(isSecret:Boolean,fileTransfer:FileTransfer, localPath:String,
                            remotePath:String?, remoteName:String,
                            notifier:ProcessNotifyInterface,
                            progressListener:ProgressListener2,
                            fragment: MessageFragment){

    // A secret upload goes to the current SIP account's secret cloud under remotePath, which must
    // be non-null or !! throws. Other uploads ignore remotePath and use the fragment's contact id.
    if (isSecret) {
        val user = SipProfile.getCurrentAccountUsername()
        fileTransfer.uploadToSecretCloud(
            localPath, user, remotePath!!,"secretFile", remoteName,
            notifier, progressListener
        )
    } else {
        fileTransfer.uploadToCloudRecent(
            localPath, fragment.getContactId(),
            remoteName, notifier, progressListener, true
        )
    }
}
