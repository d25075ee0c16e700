/*
 * Prepares an image-text message for sending: if its body is long, the body is uploaded as a text
 * file and the message carries only the returned download URL. Both prepare methods run
 * uploadLongText first and then read the isSendable flag it sets, so that call must come before
 * the row update. On success the local row gets the rewritten body; on failure it gets type 5.
 */
package com.daldaren.component.commonlib.api.message

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.daldaren.component.commonlib.api.MessageBean
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.utils.HttpMessageUtils

import sip.pjsip.PjSipService

import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils

import org.apache.commons.io.FileUtils as FileCopier

import java.io.File
import java.io.IOException

class ImageTextMessageBean(message: String, atNumbers: String?, pjSipService: PjSipService, callee: String, context: Context, msgType: String) : MessageBean(pjSipService, callee, context) {

    init {
        this.atNumbers = atNumbers
        this.mimeType = msgType
        // Body and sendContent start out equal, so a short message is sent unchanged because
        // neither prepare method touches sendContent.
        body = message
        sendContent = body
    }


    /**
     * 长文本作为文件上传至扩展服务器，message body为网页url
     */
    private suspend fun uploadLongText() {
        // A fresh UUID in the cache file name keeps each attempt from overwriting another
        // attempt's file.
        val localPath = FileUtils.getCachePath(HttpMessageUtils.generateUuid() + ".longtext.out")
        AppLog.i2(logTag, "uploadLongText localPath=" + localPath)

        // Reset before each attempt so a failure here, including the IOException path, leaves
        // isSendable false and the caller marks type 5.
        isSendable = false
        // write txt file
        try {
            FileCopier.writeStringToFile(File(localPath), body)
            val fileUploader = FileUploader.uploadLocalFile(context, localPath)
            if (fileUploader.isSuccessful) {
                isSendable = true
                val downloadUrl = fileUploader.downloadUrl
                // If the body does not parse as ImageTextBean, the body stays as it was, but
                // sendContent is still replaced with the URL-only JSON.
                val imagTextBean = ImageTextBean.fromJson(body)
                if (imagTextBean != null) {
                    imagTextBean.url = downloadUrl
                }
                if (imagTextBean != null) {
                    body = JsonUtils.toJson(imagTextBean)
                }
                // The outgoing content carries only the URL, while the locally stored body keeps
                // its other fields plus the URL.
                val newImageTextBean = ImageTextBean()
                newImageTextBean.url = downloadUrl
                sendContent = JsonUtils.toJson(newImageTextBean)
            } else {
                AppLog.e2(logTag, "try to forward longtext sms uploadToRecent fail")
            }
            FileUtils.deleteFile(localPath)
        } catch (e: IOException) {
            AppLog.errorWithTrace(logTag, "forward longtext msg write file fail", e)
        }
    }

    override suspend fun prepareForReSend(contact: Long) {
        // message body长度 < 2500 发送文本，不需要预处理
        if (HttpMessageUtils.getMessageBodyLength(body) < 2500) {
            return
        }
        // A body that does not parse returns without an upload or a database update.
        val imageTextBean = ImageTextBean.fromJson(body) ?: return
        // 已有url时直接使用，不再上传
        if (!TextUtils.isEmpty(imageTextBean.url)) {
            val result = ImageTextBean()
            result.url = imageTextBean.url
            sendContent =
                JsonUtils.toJson(
                    result
                )
            return
        }
        val values = ContentValues()

        // 1.上传服务器,换取downloadUrl
        uploadLongText()

        // 2.更新本地当前message，上传失败时type置为5
        if (!isSendable) {
            values.put("type", 5)
        } else {
            values.put("body", body)
        }
        try {
            // Failures to update are logged and swallowed, so resending goes ahead either way.
            updateMessage(values)
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    override suspend fun prepareForSend(uri: Uri?) {
        // message body长度 < 2500 发送文本，不需要预处理
        if (HttpMessageUtils.getMessageBodyLength(body) < 2500) {
            return
        }
        // 1.上传服务器
        uploadLongText()

        val values = ContentValues()

        // 2.更新本地当前message，上传失败时type置为5
        if (isSendable) {
            values.put("body", body)
        } else {
            values.put("type", 5)
        }
        // With a null uri the upload and the in-memory changes to body and sendContent still
        // stand; only the row write is skipped.
        if (uri == null) {
            return
        }
        try {
            context.contentResolver
                .update(uri, values, null, null)
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }
}
