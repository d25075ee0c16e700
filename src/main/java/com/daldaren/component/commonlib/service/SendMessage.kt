package com.daldaren.component.commonlib.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.commonlib.message.AnnouncementMessageBean
import app.commonlib.message.ApiMessageBean
import app.commonlib.message.ApproveMessageBean
import app.commonlib.message.CircleMessageBean
import app.commonlib.message.LocMessageBean
import app.commonlib.message.ReceiptResponseMessage
import app.commonlib.message.TextCancelMessage
import app.commonlib.message.TextCustomMessage
import app.commonlib.message.WebNativeMessage
import app.commonlib.codec.ContactActionUtil
import app.sip.SipManager2
import app.util.AppLog
import com.daldaren.component.commonlib.api.AudioMessageBean
import com.daldaren.component.commonlib.api.FileMessageEntity
import com.daldaren.component.commonlib.api.ImageMessageBean
import com.daldaren.component.commonlib.api.ImageMessageEntity
import com.daldaren.component.commonlib.api.MessageBean
import com.daldaren.component.commonlib.api.NetDiskMessageBean
import com.daldaren.component.commonlib.api.ReceipteMessageBean
import com.daldaren.component.commonlib.api.TextMessageBean
import com.daldaren.component.commonlib.api.TextMessageEntity
import com.daldaren.component.commonlib.api.VideoMessageBean
import com.daldaren.component.commonlib.api.VideoMessageEntity
import com.daldaren.component.commonlib.api.message.CallMessageBean
import com.daldaren.component.commonlib.api.message.ImageTextMessageBean
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipCallSession
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.dravino.liteav.model.TRTCAVCallImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The message bean that sends an entity of the chat screens, chosen by its class and mime type. */
fun SipService.messageBean(entity: MessageEntity): MessageBean {
    val pj = pjService!!
    val to = entity.to
    val body = entity.body ?: ""
    val type = entity.mimeType ?: "text/plain"
    return when {
        entity is VideoMessageEntity -> VideoMessageBean(body.ifEmpty { entity.filePath }, entity.filePath,
            entity.thumbnailPath, entity.data, pj, to, this, type)
        entity is ImageMessageEntity -> {
            val burn = "text/burnAway" == type
            val bean = ImageMessageBean(body.ifEmpty { entity.filePath }, entity.filePath, entity.data, pj, to, this,
                entity.isNeedCompress, if (burn || "image/jpeg" == type) null else type)
            if (burn) bean.setBrunMimeType(type)
            bean
        }
        // A voice clip; other file entities (a disk file, a collect sent on) go by their mime type below.
        entity is FileMessageEntity && type == "audio/basic" -> AudioMessageBean(entity.filePath, entity.filePath, entity.data, pj, to, this)
        type == "text/receipt" -> ReceipteMessageBean(body, pj, to, this, null)
        type == "text/netdisk" || type == "text/secretFile" -> NetDiskMessageBean(body, pj, to, this, type)
        type == "text/imagetext" -> ImageTextMessageBean(body, null, pj, to, this, type)
        type == "text/cancel" -> TextCancelMessage(body, pj, to, this)
        type == "text/custom" -> TextCustomMessage(body, pj, to, this)
        type == "text/webNative" -> WebNativeMessage(body, pj, to, this)
        type == "text/receiptResponse" -> ReceiptResponseMessage(body, pj, to, this)
        type == "text/loc" -> LocMessageBean(body, pj, to, this)
        type == "text/approve" -> ApproveMessageBean(body, pj, to, this)
        type == "text/announcement" -> AnnouncementMessageBean(body, pj, to, this)
        type == "text/circle" -> CircleMessageBean(body, pj, to, this)
        // An action (pin, input state...): like the cancel and receipt response, no row in the chat.
        type == "text/api" -> ApiMessageBean(body, pj, to, this).apply { isDisplayable = false }
        // An emoji reply, or a 1:1 TRTC call's invite or reject (TRTCAVCallImpl): a signal, no row in the chat.
        type == "text/emojiReply" || type == "text/call" && CallMessageBean.fromJson(body)?.action.let { it == TRTCAVCallImpl.ACTION_INVITE || it == TRTCAVCallImpl.ACTION_REJECT } ->
            TextMessageBean(body, null, pj, to, this, type).apply { isDisplayable = false }
        else -> TextMessageBean(body, (entity as? TextMessageEntity)?.atNumber, pj, to, this, type)
    }
}

suspend fun SipService.sendMessage(entity: MessageEntity) {
    messageBean(entity).send()
}

/** Sends a stored message again under its own row, found by its x_msgid. */
suspend fun SipService.reSendMessage(body: String, entity: MessageEntity) {
    entity.body = body
    val rowId = contentResolver.query(SipMessage.MESSAGE_URI, arrayOf(SipMessage.FIELD_ID), "x_msgid = ?",
        arrayOf(entity.xmsgId ?: ""), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }
    val bean = messageBean(entity)
    if (rowId == null) bean.send() else bean.reSend(rowId)
}

/** Takes the messages and calls the screens hand over (HttpMessageUtils.sendMessageEntityBroadcast, forwardMessage, ComCallsUtils). */
fun SipService.registerSendReceiver(): BroadcastReceiver {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SipManager.ACTION_MAKE_CALL_WITH_OPTIONS == intent.action) {
                val options = intent.getBundleExtra("options")
                // The screens name the callee by user name; the stack calls its SIP address.
                SipManager2.makeCall(ContactActionUtil.toContactId(intent.getStringExtra("callee")),
                    options?.getBoolean(SipCallSession.TRANSFER_VIDEO) ?: false)
                return
            }
            val entity = intent.getParcelableExtra<MessageEntity>(HttpMessageUtils.EXTRA_MESSAGE_ENTITY) ?: return
            AppLog.d2(SipService.getTag(), "send ${entity.mimeType} to ${entity.to}")
            GlobalScope.launch(Dispatchers.IO) {
                when {
                    SipManager.ACTION_FORWARD_MESSAGE == intent.action -> forwardMessageWhenReady(entity)
                    entity.needInsertDb == 0 -> reSendMessageWhenReady(entity.body, entity)
                    else -> sendMessageWhenReady(entity)
                }
            }
        }
    }
    val filter = IntentFilter(SipManager.ACTION_SEND_MESSAGE)
    filter.addAction(SipManager.ACTION_FORWARD_MESSAGE)
    filter.addAction(SipManager.ACTION_MAKE_CALL_WITH_OPTIONS)
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    return receiver
}
