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

import lib.common.io.file.FileCopier

import java.io.File
import java.io.IOException

class TextMessageBean(message: String, atNumbers: String?, pjSipService: PjSipService, callee: String, context: Context, msgType: String) : MessageBean(pjSipService, callee, context) {
    init {
        setAtNumbers(atNumbers)
        // Bodies of 2500 or more (as measured by getMessageBodyLength) are sent as long text; the
        // full text travels as an uploaded file and the body carries only a preview plus its
        // download URL.
        if (HttpMessageUtils.getMessageBodyLength(message) >= 2500) {
            setMimeType("text/longplain")
            val msgObject = JsonUtils.fromJson(message, LongTextMessage::class.java)
            if (msgObject == null) {
                //无法解析为超长文本消息时，整体作为超长文本内容包装
                content = JsonUtils.toJson(LongTextMessage(message, null))
            } else {
                // A body holding both text and url was already uploaded, so the message is reused
                // unchanged and never uploaded again.
                if (!TextUtils.isEmpty(msgObject.text) && !TextUtils.isEmpty(msgObject.url)) {
                    //已包含文本和下载地址的超长消息，直接沿用
                    content = message
                    setBody(MessageTextUtils.getInstance().buildLongTextContent(message, msgObject.url))
                } else if (!TextUtils.isEmpty(msgObject.text) && TextUtils.isEmpty(msgObject.url)) {
                    val text = msgObject.text
                    content = JsonUtils.toJson(LongTextMessage(text, null))
                }
            }
        } else {
            val text = message
            setMimeType(msgType)
            setBody(text)
            content = displayText
        }
        // Emoji replies never carry the reply flag, whatever MessageBean set.
        if ("text/emojiReply" == getMimeType()) {
            replyFlag = false
        }
    }

    override suspend fun prepareForReSend(contact: Long) {
        super.prepareForReSend(contact)
        // Only long text with an empty displayText needs a new upload on resend; anything else
        // keeps its stored body.
        if ("text/longplain" != getMimeType() || !TextUtils
                        .isEmpty(displayText)) {
            return
        }
        uploadLongText()

        val values: ContentValues = ContentValues()
        values.put("body", getBody())
        if (!isOutgoing()) {
            //非外发消息，类型置为 5
            values.put("type", 5)
        }
        try {
            updateMessage(values)
        } catch (e: Exception) {
            AppLog.errorWithTrace(getLogTag(), "", e)
        }
    }

    override suspend fun prepareForSend(uri: Uri?) {
        if ("text/longplain" == getMimeType()) {
            uploadLongText()
        }
        val values: ContentValues = ContentValues()
        values.put("body", getBody())
        values.put("mime_type", getMimeType())
        if (!isOutgoing()) {
            //非外发消息，类型置为 5
            values.put("type", 5)
        }

        try {
            if (uri != null) {
                context.contentResolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {
            AppLog.errorWithTrace(getLogTag(), "", e)
        }
    }

    private suspend fun uploadLongText() {
        val msgObject = JsonUtils
                .fromJson(getBody(), LongTextMessage::class.java)
        val text = msgObject?.text
        val path = FileUtils.toCachePath(
                HttpMessageUtils.generateUuid() + ".longtext.out")

        // A failed local write skips the upload, so url stays null and the message is marked as
        // not sent.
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
            // The cache file is deleted whether or not the upload succeeded, but only when it was
            // written.
            FileUtils.deleteFile(path)
        }
        // content is rewritten even when the upload fails, keeping the text with a null url so a
        // later resend can try again.
        content = JsonUtils.toJson(LongTextMessage(text, url))
        if (url != null) {
            setBody(MessageTextUtils.getInstance().buildLongTextContent(text, url))
        } else {
            setLongTextSent(false)
        }
    }
}
