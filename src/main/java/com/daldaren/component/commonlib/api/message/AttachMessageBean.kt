/*
 * Base class for attachment messages: it uploads a local file, keeps the returned download URL,
 * and writes the outcome back to the stored message. Both send and resend call uploadFile, then
 * check remoteFilePath. If that path is empty, they clear isSendable and store type 5. uploadFile
 * sets remoteFilePath only on success, so later steps depend on that shared field.
 */
package com.daldaren.component.commonlib.api.message

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import sip.pjsip.PjSipService
import app.util.AppLog
import app.util.FileUtils

import com.daldaren.component.commonlib.api.MessageBean
import com.daldaren.component.commonlib.http.FileUploader

/**
 *<pre>
 *功能：附件格式消息的父类
 *</pre>
 */
open class AttachMessageBean : MessageBean {

    var data: Int = 0
    internal var uploadFilePath: String = ""
    /**
     * An empty check on this field treats null and the empty string alike.
     */
    internal var remoteFilePath: String? = ""


    constructor(message: String, data: Int, pjSipService: PjSipService, callee: String, context: Context) : super(pjSipService, callee, context) {
        this.data = data
        // The message text serves as both originalMessage and body.
        originalMessage = message
        body = originalMessage
    }

    override suspend fun prepareForReSend(contact: Long) {
        // When isInvalidMessage rejects the original text, nothing is uploaded or updated.
        if (isInvalidMessage(originalMessage)) {
            return
        }
        // The contact id, as a string, is used as both the session id and the upload tag.
        sessionId = "" + contact
        uploadFile("" + contact)
        val values = ContentValues()
        values.put("body", body)
        // A failed upload leaves any earlier value here, because uploadFile only overwrites this
        // field on success.
        if (TextUtils.isEmpty(remoteFilePath)) {
            isSendable = false
            values.put("type", 5)
        }
        try {
            updateMessage(values)
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    override suspend fun prepareForSend(uri: Uri?) {
        // Secret images take a separate path: the file is prepared under fileName, which also
        // serves as the upload tag, and no content update is made against the uri.
        if ("image/jpegSecret" == mimeType) {
            prepareFile(context, fileName)
            uploadFile(fileName)
            if (TextUtils.isEmpty(remoteFilePath)) {
                isSendable = false
                val values = ContentValues()
                values.put("type", 5)
                updateMessage(values)
            }
        } else if (uri != null && uri.lastPathSegment != null) {
            val lastPathSegment = uri.lastPathSegment
            if (lastPathSegment != null) {
                prepareFile(context, lastPathSegment, uri)
                uploadFile(lastPathSegment)
            }
            val values = ContentValues()
            values.put("body", body)
            if (TextUtils.isEmpty(remoteFilePath)) {
                isSendable = false
                values.put("type", 5)
            }
            try {
                values.put("mime_type", mimeType)
                // Body, type and mime type are written straight to the uri's row, and a failure is
                // only logged.
                context.getContentResolver().update(uri, values, null, null)
            } catch (e: Exception) {
                AppLog.errorWithTrace(logTag, "", e)
            }
        }
    }

    protected open suspend fun uploadFile(tag: String): FileUploader.RequestResult {
        val result = FileUploader.uploadToRecent(tag, context, uploadFilePath, callee)
        if (result.isSuccessful) {
            // The local file is deleted only after a successful upload, so a failed upload leaves
            // it in place.
            FileUtils.deleteFile(uploadFilePath)
            remoteFilePath = result.downloadUrl
        }
        return result
    }
}
