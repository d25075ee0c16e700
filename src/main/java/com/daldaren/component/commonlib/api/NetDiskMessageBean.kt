/*
 * Uploads the file behind a net-disk message and rewrites the message to point at the uploaded
 * copy. The constructor parses the JSON body into a NetDiskMessage and keeps its local path.
 * Before a send or resend, uploadFile pushes that file through FileUploader. On success the JSON
 * is rewritten with the download URL and no local path; on failure the message becomes unsendable
 * and its row gets type 5. The resulting body is then written back to the stored message row.
 */
package com.daldaren.component.commonlib.api

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import sip.pjsip.PjSipService
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.component.commonlib.http.FileUploader

class NetDiskMessageBean(
    message: String,
    pjSipService: PjSipService,
    callee: String,
    context: Context,
    type: String
) : MessageBean(pjSipService, callee, context) {

    var netDiskMessage: NetDiskMessage? = null
    /**
     * Stays empty until an upload succeeds, so an empty value is how both prepare methods detect a
     * failed upload.
     */
    internal var remoteFilePath: String? = ""
    /**
     * Stays empty when the JSON has no localPath or does not parse, and then both prepare methods
     * return without uploading or updating anything.
     */
    internal var uploadFilePath: String = ""

    init {
        mimeType = type
        body = message
        content = content
        netDiskMessage = JsonUtils.fromJson(message, NetDiskMessage::class.java)
        if (netDiskMessage != null) {
            if (!TextUtils.isEmpty(netDiskMessage!!.localPath)) {
                uploadFilePath = netDiskMessage!!.localPath!!
            }
        }
    }

    override suspend fun prepareForReSend(contact: Long) {
        if (TextUtils.isEmpty(uploadFilePath)) {
            return
        }
        // The contact id serves as both the session id and the upload tag.
        sessionId =contact.toString() + ""
        val id = contact.toString() + ""
        uploadFile(id)
        val values = ContentValues()
        // Put first so the update still carries a body when the upload fails and the branch below
        // adds only the type.
        values.put("body",body)
        if (TextUtils.isEmpty(remoteFilePath)) {
            //failed to upload file, set to failed
            isSendable = false
            values.put("type", 5)
        } else {
            netDiskMessage?.let {
                it.url=remoteFilePath
                it.localPath=null
                content=JsonUtils.toJson(it)
                body = content
                values.put("body", content)
            }
           //file uploaded, set body to updated message
        }
        try {
            updateMessage(values);
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e);
        }
    }
    override suspend fun prepareForSend(uri: Uri?) {
        super.prepareForSend(uri)
        if (TextUtils.isEmpty(uploadFilePath)) {
            return
        }
        if (uri == null || uri.lastPathSegment == null) {
            return
        }
        // The URI's last segment is both the file name for prepareFile and the upload tag; for
        // ".../messages/42" that is "42".
        val file = uri.lastPathSegment
        if (file != null) {
            prepareFile(context, file, uri)
            uploadFile(file)
        }
        val values = ContentValues()
        values.put("body", content)
        if (TextUtils.isEmpty(remoteFilePath)) {
            //failed to upload file, set to failed
            isSendable = false
            values.put("type", 5)
        } else {
            netDiskMessage?.let {
                it.url=remoteFilePath
                it.localPath=null
                content=JsonUtils.toJson(it)
                body = content
                values.put("body", content)
            }
        }

        try {
            context.contentResolver.update(uri, values, null, null);
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e);
        }
    }


    /**
     * The result goes back to the caller either way; a failed upload leaves remoteFilePath as it
     * was.
     */
    suspend fun uploadFile(tag: String): FileUploader.RequestResult {
        val result = FileUploader.uploadToRecent(tag, context, uploadFilePath, callee)
        if (result.isSuccessful) {
            remoteFilePath=(result.downloadUrl)
        }
        return result
    }


}
