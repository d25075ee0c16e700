/*
 * Opens an image message's local file in the image editor and suspends until the editor returns.
 * If the editor reports edit type 1, the message is pointed at the new file, its image metadata is
 * rewritten with expires set to 0, and it is sent through MessageFragment.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.app.Activity
import android.content.Intent
import app.inlineresult.startForResult
import app.util.FileUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.imagepicker.photoeditor.IMGEditActivity

suspend fun editImage(
    message: SipMessage,
    fragment: MessageFragment
) {
    // If the local file is missing, the call ends silently and no editor is opened.
    if (!FileUtils.fileExists(message.filePath)) {
        return
    }
    val intent = Intent(fragment.context, IMGEditActivity::class.java)
    intent.putExtra("IMAGE_PATH", message.filePath)
    // The editor writes its output to a fresh temporary .jpg path, which replaces filePath only
    // after a successful type-1 edit.
    val savePath = HttpMessageUtils.generateTmpPath(".jpg")
    intent.putExtra("IMAGE_SAVE_PATH", savePath)
    intent.putExtra("IMAGE_EDIT_TYPE", 1)
    fragment.startForResult(intent)?.let { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val editType = result.data?.getIntExtra(
                "IMAGE_EDIT_TYPE", 0
            )
            // the editor reports the edit type back; only type 1 replaces the image
            if (editType == 1) {
                message.filePath = savePath
                val imageData = HttpMessageUtils.getImageData(message.body)
                // A null image-data result stays null and is still serialised into the rebuilt
                // body.
                imageData?.expires = 0
                val info = JsonUtils.toJson(imageData)
                message.body = HttpMessageUtils.formFullMessageBody(
                    HttpMessageUtils.getDataFromMsgBody(message.body), info
                )
                MessageFragment.sendEditedImage(fragment, message)
            }
        }
    }
}
