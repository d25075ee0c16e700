package com.daldaren.component.commonlib.api

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.commonlib.codec.ContactActionUtil
import app.util.AppLog
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import sip.pjsip.PjSipService
import java.io.File

/**
 * Base of the outgoing message types: send() stores the message as queued, lets the subclass
 * prepare it (uploads, body rewrites) and hands it to the SIP stack. The delivery status comes
 * back through InstantMessageStatusTask, keyed by the row id.
 */
abstract class MessageBean(var pjSipService: PjSipService?, var callee: String, val context: Context) {
    /** What the chat stores. */
    var body: String? = null
    /** What is sent, unless sendContent is set; the body until it is given. */
    var content: String? = null
        get() = field ?: body
    /** What the chat shows when it differs from body. */
    var displayBody: String? = null
        get() = field ?: body
    var sendContent: String? = null
    /** The message as the caller gave it. */
    var originalMessage: String? = null
    var mimeType: String? = null
    var atNumbers: String? = null
    /** The local file of an attachment. */
    var sourcePath: String? = null
    var replyFlag = false
    var needCompress = false
    var isEncrypted = true
    /** False once a step failed: the message is then stored as failed and not sent. */
    var isSendable = true
    /** Control messages are sent without a row in the chat. */
    var isDisplayable = true
    var isFlagged = false
    var isDownloaded = true
    /** The row id of a message being resent. */
    var sessionId: String? = null
    var uri: Uri? = null
    val logTag: String = javaClass.simpleName
    val isSingleChat: Boolean
        get() = !EduContacts.isGroup(callee)
    val fileName: String
        get() = File(sourcePath ?: "").name

    open suspend fun prepareForSend(uri: Uri?) {
        this.uri = uri
    }

    open suspend fun prepareForReSend(contact: Long) {
        sessionId = contact.toString()
    }

    fun isInvalidMessage(message: String?): Boolean = TextUtils.isEmpty(message)

    /** Points the message row at the local file, so the chat shows it while it uploads. */
    fun prepareFile(context: Context, tag: String, uri: Uri? = null) {
        AppLog.d2(logTag, "prepareFile $tag")
        if (uri != null) this.uri = uri
        val values = ContentValues()
        values.put("file_path", sourcePath ?: tag)
        updateMessage(values)
    }

    /** Writes values to this message's row, or stores a new row when it has none yet. */
    fun updateMessage(values: ContentValues) {
        val target = uri ?: sessionId?.toLongOrNull()?.let { ContentUris.withAppendedId(SipMessage.MESSAGE_ID_URI_BASE, it) }
        if (target != null) {
            context.contentResolver.update(target, values, null, null)
        } else {
            val all = newRow().contentValues
            if (atNumbers != null) all.put("at_number", atNumbers)
            all.putAll(values)
            uri = context.contentResolver.insert(SipMessage.MESSAGE_URI, all)
            // An outgoing row's contact is its own id, the id the send passes on: the send status
            // (InstantMessageStatusTask) finds the row by it.
            uri?.let { context.contentResolver.update(it, ContentValues().apply {
                put(SipMessage.FIELD_CONTACT, ContentUris.parseId(it).toString()) }, null, null) }
        }
    }

    private fun newRow(): SipMessage {
        val now = System.currentTimeMillis()
        val row = SipMessage(SipMessage.SELF, callee, callee, body ?: content, mimeType, now, SipMessage.MESSAGE_TYPE_QUEUED,
            callee, sourcePath, 0, true, null, SipProfile.getCurrentAccountUsername(context))
        row.x_msgid = HttpMessageUtils.createXMsgId()
        return row
    }

    suspend fun send() {
        if (isDisplayable) updateMessage(ContentValues())
        prepareForSend(uri)
        sendPrepared()
    }

    suspend fun reSend(messageId: Long) {
        sessionId = messageId.toString()
        prepareForReSend(messageId)
        sendPrepared()
    }

    private fun sendPrepared() {
        val rowId = uri?.let { ContentUris.parseId(it) } ?: sessionId?.toLongOrNull() ?: -1L
        val content = sendContent ?: content
        // The row's own x_msgid goes out, so what the peer stores matches the row (recall, receipts).
        val xMsgId = context.contentResolver.query(SipMessage.MESSAGE_URI, arrayOf("x_msgid"), "${SipMessage.FIELD_ID} = ?",
            arrayOf(rowId.toString()), null)?.use { if (it.moveToFirst()) it.getString(0) else null }?.ifEmpty { null }
        // A row a prepare step or an earlier failure left failed is queued again: the send status
        // (InstantMessageStatusTask) updates queued rows only.
        if (isSendable && rowId >= 0) updateMessage(ContentValues().apply { put(SipMessage.FIELD_TYPE, SipMessage.MESSAGE_TYPE_QUEUED) })
        val sent = isSendable && !TextUtils.isEmpty(content) && pjSipService?.sendMessage(
            ContactActionUtil.toContactId(callee), xMsgId ?: HttpMessageUtils.createXMsgId(), mimeType, content, rowId, atNumbers) == true
        AppLog.i2(logTag, "send $mimeType to $callee: $sent")
        if (!sent && rowId >= 0) {
            val values = ContentValues()
            values.put(SipMessage.FIELD_TYPE, SipMessage.MESSAGE_TYPE_FAILED)
            updateMessage(values)
        }
    }
}
