/*
 * Builds an outgoing text message and, when the body measures 2500 or more by HttpMessageUtils,
 * turns it into a long-text message whose text is uploaded as a file and referenced by download
 * URL. The constructor sets mimeType, content and body from the raw message. prepareForSend and
 * prepareForReSend later run uploadLongText for long text and store the body in the message row.
 * content carries LongTextMessage JSON between the constructor and uploadLongText, which reads the
 * text from it and writes it back with the URL.
 */
package com.daldaren.component.commonlib.api

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import sip.pjsip.PjSipService
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.MessageTextUtils

import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.utils.HttpMessageUtils

import org.apache.commons.io.FileUtils as FileCopier

import java.io.File
import java.io.IOException

class TextMessageBean(message: String, atNumbers: String?, pjSipService: PjSipService, callee: String, context: Context, msgType: String) : MessageBean(pjSipService, callee, context) {
    init {
        this.atNumbers = atNumbers
        if (HttpMessageUtils.getMessageBodyLength(message) >= 2500) {
            mimeType = "text/longplain"
            val msgObject = JsonUtils.fromJson(message, LongTextMessage::class.java)
            // A long message that is not LongTextMessage JSON is wrapped whole as the text with a
            // null URL; body is not set here, so uploadLongText supplies it.
            if (msgObject == null) {
                //无法解析为超长文本消息时，整体作为超长文本内容包装
                content = JsonUtils.toJson(LongTextMessage(message, null))
            } else {
                if (!TextUtils.isEmpty(msgObject.text) && !TextUtils.isEmpty(msgObject.url)) {
                    //已包含文本和下载地址的超长消息，直接沿用
                    content = message
                    body = MessageTextUtils.getInstance().buildLongTextContent(message, msgObject.url)
                } else if (!TextUtils.isEmpty(msgObject.text) && TextUtils.isEmpty(msgObject.url)) {
                    val text = msgObject.text
                    content = JsonUtils.toJson(LongTextMessage(text, null))
                }
            }
        } else {
            // Short messages keep the caller's msgType as their MIME type.
            val text = message
            mimeType = msgType
            body = text
            content = displayBody
        }
        if ("text/emojiReply" == mimeType) {
            replyFlag = false
        }
    }

    override suspend fun prepareForReSend(contact: Long) {
        super.prepareForReSend(contact)
        // Only long text with an empty displayBody needs a new upload on resend; anything else
        // keeps its stored body.
        if ("text/longplain" != mimeType || !TextUtils
                        .isEmpty(displayBody)) {
            return
        }
        uploadLongText()

        // Only the rebuilt body, plus type 5 when the upload gave no URL, is written back; update
        // failures are logged, not thrown.
        val values: ContentValues = ContentValues()
        values.put("body", body)
        if (!isSendable) {
            //非外发消息，类型置为 5
            values.put("type", 5)
        }
        try {
            updateMessage(values)
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    override suspend fun prepareForSend(uri: Uri?) {
        if ("text/longplain" == mimeType) {
            uploadLongText()
        }
        val values: ContentValues = ContentValues()
        values.put("body", body)
        values.put("mime_type", mimeType)
        if (!isSendable) {
            //非外发消息，类型置为 5
            values.put("type", 5)
        }

        try {
            // With a null uri the upload has still run and content and body change in memory, but
            // nothing is stored.
            if (uri != null) {
                context.contentResolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    private suspend fun uploadLongText() {
        val msgObject = JsonUtils
                .fromJson(content, LongTextMessage::class.java)
        val text = msgObject?.text
        // A fresh UUID in the name gives each upload its own cache file.
        val path = FileUtils.getCachePath(
                HttpMessageUtils.generateUuid() + ".longtext.out")

        var isSuccess = true
        try {
            FileCopier.writeStringToFile(File(path), text)
        } catch (e: IOException) {
            isSuccess = false
            AppLog.errorWithTrace("", "", e)
        }
        var url: String? = null
        if (isSuccess) {
            val resp = FileUploader.uploadLocalFile(
                    context, path)
            if (resp.isSuccessful) {
                url = resp.downloadUrl
            }
            // The temporary file is removed after the upload whether it succeeded or not.
            FileUtils.deleteFile(path)
        }
        content = JsonUtils.toJson(LongTextMessage(text, url))
        if (url != null) {
            body = MessageTextUtils.getInstance().buildLongTextContent(text, url)
        } else {
            // With no URL the message is marked unsendable, which both prepare methods store as
            // type 5.
            isSendable = false
        }
    }
}
