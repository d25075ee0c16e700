/*
 * Sends a receipt-style text message. Before a send or resend, it asks the server for a new
 * receipt id and wraps the text and that id into a JSON body. Bodies measured at 2500 or more are
 * written to a cache file, uploaded, and replaced by long-text content that points to the download
 * URL. A failed step clears isSendable instead of throwing, and the collected values are written
 * to the message row.
 */
package com.daldaren.component.commonlib.api

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.daldaren.component.commonlib.http.FileUploader
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.ReceiptMsgEM
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.commonlib.codec.ContactActionUtil
import app.util.AppLog
import app.util.FileUtils
import app.util.JsonUtils
import app.util.Md5Utils
import app.util.MessageTextUtils
import sip.pjsip.PjSipService
import java.io.File
import java.io.IOException

class ReceipteMessageBean(
    message: String,
    pjSipService: PjSipService,
    callee: String,
    context: Context,
    atNumbers: String?
) :
    MessageBean(pjSipService, callee, context) {
    private suspend fun getFinalContentValues(): ContentValues {
        val contentValues = ContentValues()
        // This do-while(false) block acts as a breakable section: each failure sets isSendable to
        // false and breaks, so the group-chat type below is still added and any values collected
        // so far are returned.
        do {
            val response: JsonHttpResponse =
                ReceiptMsgEM.syncReceiptNew(context, ContactActionUtil.getUserName(callee))
            if (!response.isSuccessful) {
                isSendable = false
                break
            }
            val receiptNewResponse = ReceiptMsg.parseNewResponse(response.json)
            if (receiptNewResponse == null || TextUtils.isEmpty(receiptNewResponse.id)) {
                isSendable = false
                break
            }
            val body: ReceiptMsg.ReceiptMsgBody = ReceiptMsg.ReceiptMsgBody()
            body.receipt_content = content
            body.receipt_id = receiptNewResponse.id
            this.body = JsonUtils.toJson(body)
            // receipt_id is stored before the length check, so it is returned even if the later
            // upload fails.
            contentValues.put("receipt_id", receiptNewResponse.id)
            if (HttpMessageUtils.instance.getMessageBodyLength(this.body) < 2500) {
                break
            }
            // Long content is uploaded as a file and replaced by a link to it
            val localPath = FileUtils.getCachePath(Md5Utils.md5(content) + ".longtext.out")
            val written = try {
                File(localPath).writeText(content ?: "")
                true
            } catch (e: IOException) {
                AppLog.errorWithTrace("", "", e)
                false
            }
            if (!written) {
                isSendable = false
                break
            }
            val response1 = FileUploader.uploadLocalFile(this.context, localPath)
            var downloadFileUrl: String? = null
            if (response1.isSuccessful) downloadFileUrl = response1.downloadUrl
            // The local copy is deleted whether or not the upload succeeded.
            FileUtils.deleteFile(localPath)
            if (downloadFileUrl != null) {
                body.receipt_content =
                    MessageTextUtils.getInstance().buildLongTextContent(content, downloadFileUrl)
                this.body = JsonUtils.toJson(body)
                break
            }
            isSendable = false
        } while (false)
        if (!isSingleChat) {
            contentValues.put("type", 5)
        }
        return contentValues
    }

    override suspend fun prepareForReSend(contact: Long) {
        // The contact argument is not used; the row gets the same freshly built values as on a
        // first send.
        updateMessage(getFinalContentValues())
    }

    override suspend fun prepareForSend(uri: Uri?) {
        if (uri == null) return
        try {
            val contentResolver = context.contentResolver
            // getFinalContentValues runs inside the try, so exceptions from it, as well as from
            // the update, are only logged.
            contentResolver.update(uri, getFinalContentValues(), null, null)
        } catch (e: Exception) {
            AppLog.errorWithTrace(logTag, "", e)
        }
    }

    init {
        mimeType = "text/receipt"
        body = message
        // displayBody keeps the plain message text, while body is later replaced by the receipt
        // JSON.
        displayBody = body
        this.atNumbers = atNumbers
    }
}
