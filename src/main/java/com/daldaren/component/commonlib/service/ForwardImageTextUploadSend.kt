/*
 * Uploads each local file named by a key of keyValuePairs, rewrites the message to point at the
 * uploaded URLs, then sends the result to the callee as an ImageTextMessageBean. The loop stops at
 * the first failed upload and shows a toast, so nothing is sent when any upload fails.
 */
package com.daldaren.component.commonlib.service

import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.api.message.ImageTextMessageBean
import com.daldaren.component.commonlib.http.FileUploader
import app.util.AppLog
import app.util.FileUtils

suspend fun SipService.forwardImageTextUploadSend(
    message: String,
    keyValuePairs: HashMap<String, ImageTextContent>,
    callee: String,
    mimeType: String
) {
    var message1 = message
    // Each key is a local file path, and each value's content is the text in the message that gets
    // swapped for that file's download URL.
    for ((localPath, value) in keyValuePairs) {
        val result = FileUploader.uploadToRecent(localPath, this, localPath, callee)
        if (!result.isSuccessful) {
            AppLog.e2(SipService.getTag(), "upload imagetext image failure")
            toast(this,R.string.txt_forward_failded)
            return
        }
        // Copies the file into the callee's cache under its uploaded URL, so no download is needed.
        FileUtils.copyFile(
            localPath, ImageTextBean.build(
                result.downloadUrl,
                callee
            )
        )
        message1 = message1.replace(value.content, result.downloadUrl, false)
        value.data?.let {
            // The old expires field is rewritten to the upload's expires only when the value
            // carries data.
            message1 = message1.replace("\"expires\":${value.data?.expires}", "\"expires\":${result.expires}", false)
        }
    }

    // getPjService() must be non-null here, or the !! throws.
    ImageTextMessageBean(
        message1, null,
        getPjService()!!, callee, this,
        mimeType
    ).send()
}
