package com.daldaren.component.commonlib.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.message.SipMessage
import com.daldaren.component.commonlib.api.message.UrgentMessageBean
import app.util.AppLog
import app.util.IdGenerator
import app.util.ToastUtils2
import android.content.Intent
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.AppConstants
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.WebNativeBean
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.sipapi.SipManager
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.daldaren.yuntongxun.sdk.config.CoreConfig
import com.daldaren.component.commonlib.MyApplication
import java.io.File
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Message-store actions shared by the screens: open a chat, mark read, delete conversations.
 * The store is DBProvider (SipMessage URIs); deleting a thread also deletes its messages.
 */
object HttpMessageUtils {
    const val TAG = "HttpMessageUtils"

    /** Opens the chat with number (route /conversation/message of MessageActivity). */
    @JvmStatic
    fun gotoMessageActivity(number: String, name: String?, extras: Bundle?, context: Context) {
        val args = IdGenerator.createArguments(number, null)
        args.putString("name", name)
        if (extras != null) {
            args.putAll(extras)
        }
        ARouter.getInstance().build("/conversation/message").with(args).navigation(context)
    }

    /** Marks every received message of one conversation read. */
    @JvmStatic
    fun markConversationRead(context: Context, number: String) {
        val cv = ContentValues()
        cv.put(SipMessage.FIELD_READ, true)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "sender = ? AND type = ? AND read = 0",
            arrayOf(number, SipMessage.MESSAGE_TYPE_INBOX.toString()))
    }

    /** Marks every received message read. */
    @JvmStatic
    fun markAllMessagesRead(context: Context) {
        val cv = ContentValues()
        cv.put(SipMessage.FIELD_READ, true)
        val count = context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "read = 0", null)
        AppLog.d2(TAG, "markAllMessagesRead $count")
    }

    /**
     * Asks, then deletes the conversation of account with its messages. With a null account it
     * deletes every conversation (in meeting mode only the meeting ones).
     */
    @JvmStatic
    fun confirmDeleteThread(account: String?, activity: Activity, meetingMode: Boolean, conversationType: String?) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.menu_delete)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val resolver = activity.contentResolver
                if (account != null) {
                    resolver.delete(Uri.withAppendedPath(SipMessage.THREAD_ID_URI_BASE, account), null, null)
                } else if (meetingMode) {
                    resolver.delete(SipMessage.THREAD_URI, "conversation_type = ?", arrayOf("meeting"))
                } else {
                    resolver.delete(SipMessage.THREAD_URI, null, null)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The same object, for callers that write HttpMessageUtils.instance. */
    @JvmField
    val instance: HttpMessageUtils = this

    /** Between the "data:" part and the "body:" part of a full message body. */
    const val BODY_DELIMITER = "\n"
    private const val DATA_PREFIX = "data:"
    private const val BODY_PREFIX = "body:"
    const val MAX_NUM_OF_PIXELS = 1280 * 1280
    /** Extra of the ACTION_SEND_MESSAGE broadcast that carries the MessageEntity. */
    const val EXTRA_MESSAGE_ENTITY = "message_entity"

    class ImageSize2(var width: Int, var height: Int)

    private val msgCounter = AtomicLong(System.currentTimeMillis())

    @JvmStatic
    fun generateUuid(): String = UUID.randomUUID().toString().replace("-", "")

    @JvmStatic
    fun createXMsgId(): String = generateUuid()

    @JvmStatic
    fun nextMessageId(): String = msgCounter.incrementAndGet().toString()

    /** A new file path in the temp dir with the given suffix (".jpg", ".amr"...). */
    @JvmStatic
    fun generateTmpPath(suffix: String): String {
        val dir = File(AppConstants.getTempPath())
        dir.mkdirs()
        return File(dir, generateUuid() + suffix).path
    }

    @JvmStatic
    fun generateTmpImagePath(): String = generateTmpPath(".jpg")

    /** "data:<data>" + BODY_DELIMITER + "body:<body>". */
    @JvmStatic
    fun formFullMessageBody(body: String?, data: String?): String =
        DATA_PREFIX + (data ?: "") + BODY_DELIMITER + BODY_PREFIX + (body ?: "")

    @JvmStatic
    fun formatCircleData(body: String?, data: Any?): String = formFullMessageBody(body, data?.toString())

    /** The body part of a full message body; a body without the data part is returned as is. */
    @JvmStatic
    fun getBodyFromMessage(message: String?): String? {
        if (message == null || !message.startsWith(DATA_PREFIX)) return message
        val i = message.indexOf(BODY_DELIMITER + BODY_PREFIX)
        return if (i < 0) message else message.substring(i + BODY_DELIMITER.length + BODY_PREFIX.length)
    }

    /** Where a picture, voice or video message's file is on the server: a video names it in its JSON, the others in their body. */
    @JvmStatic
    fun getMediaUrl(mimeType: String?, bodyContent: String?): String? {
        val video = if ("video/mpeg" == mimeType) JsonUtils.fromJson(bodyContent, com.daldaren.component.commonlib.api.VideoMessage::class.java) else null
        return video?.video ?: getBodyFromMessage(bodyContent)
    }

    /** The data part of a full message body, or "" when there is none. */
    @JvmStatic
    fun getDataFromMsgBody(message: String?): String {
        if (message == null || !message.startsWith(DATA_PREFIX)) return ""
        val i = message.indexOf(BODY_DELIMITER + BODY_PREFIX)
        return if (i < 0) message.substring(DATA_PREFIX.length) else message.substring(DATA_PREFIX.length, i)
    }

    /** The data part as a number (the seconds of an audio message); 0 when it is not one. */
    @JvmStatic
    fun getDataFromMessageBody(message: String?): Int = getDataFromMsgBody(message).trim().toIntOrNull() ?: 0

    /** The image data (size, expiry...) of an image message body. */
    @JvmStatic
    fun getImageData(message: String?): com.daldaren.component.commonlib.api.ImageData? =
        JsonUtils.fromJson(getDataFromMsgBody(message), com.daldaren.component.commonlib.api.ImageData::class.java)

    /** The info (size, expiry...) of a video message body. */
    @JvmStatic
    fun getVideoMsgData(message: String?): com.daldaren.component.commonlib.api.VideoMsgInfo? =
        JsonUtils.fromJson(JsonUtils.fromJson(message, com.daldaren.component.commonlib.api.VideoMessage::class.java)?.info,
            com.daldaren.component.commonlib.api.VideoMsgInfo::class.java)

    /** Length in UTF-8 bytes, which is what the message size limits count. */
    @JvmStatic
    fun getMessageBodyLength(body: String?): Int = body?.toByteArray(Charsets.UTF_8)?.size ?: 0

    @JvmStatic
    fun getOrginalBitmapOptions(path: String?): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options
    }

    /** Bounds and MIME type of the image; quality is the JPEG quality the caller will write at. */
    @JvmStatic
    @JvmOverloads
    fun getBitmapOptions(path: String?, quality: Int = 100): BitmapFactory.Options? {
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        return getOrginalBitmapOptions(path)
    }

    @JvmStatic
    fun getImageSize(path: String): ImageSize2 {
        val o = getOrginalBitmapOptions(path)
        return ImageSize2(o.outWidth, o.outHeight)
    }

    private fun sampleSize(width: Int, height: Int, maxPixels: Int): Int {
        var sample = 1
        while (maxPixels > 0 && width.toLong() * height / (sample.toLong() * sample) > maxPixels) sample *= 2
        return sample
    }

    /** Decodes the image at a power-of-two sample size so it has at most maxPixels pixels. */
    @JvmStatic
    fun getMaxDisplayBitmap(path: String?, maxPixels: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val o = getOrginalBitmapOptions(path)
        if (o.outWidth <= 0 || o.outHeight <= 0) return null
        val d = BitmapFactory.Options()
        d.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxPixels)
        return BitmapFactory.decodeFile(path, d)
    }

    @JvmStatic
    fun getMaxDisplayBitmapFromPath(path: String?): Bitmap? = getMaxDisplayBitmap(path, MAX_NUM_OF_PIXELS)

    @JvmStatic
    fun getMaxDisplayBitmapFromDrawable(res: Resources, resId: Int): Bitmap? {
        val o = BitmapFactory.Options()
        o.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, o)
        val d = BitmapFactory.Options()
        d.inSampleSize = sampleSize(o.outWidth, o.outHeight, MAX_NUM_OF_PIXELS)
        return BitmapFactory.decodeResource(res, resId, d)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBitmap(path: String?, maxSide: Int = 0): Bitmap? =
        getMaxDisplayBitmap(path, if (maxSide > 0) maxSide * maxSide else MAX_NUM_OF_PIXELS)

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    @JvmStatic
    fun compressJPGFile(bitmap: Bitmap?, path: String?): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        } catch (e: IOException) {
            AppLog.e2(TAG, "compressJPGFile $e")
            false
        }
    }

    /** A scaled-down JPEG copy of the image in the temp dir; the original path if it cannot be made. */
    @JvmStatic
    fun getScaledImagePath(path: String?): String? {
        val bitmap = getMaxDisplayBitmap(path, MAX_NUM_OF_PIXELS) ?: return path
        val out = generateTmpImagePath()
        val ok = compressJPGFile(bitmap, out)
        recycleBitmap(bitmap)
        return if (ok) out else path
    }

    /** The path itself when it holds a decodable image, else null. */
    @JvmStatic
    fun getAvaliableImagePath(path: String?): String? =
        if (!path.isNullOrEmpty() && getOrginalBitmapOptions(path).outWidth > 0) path else null

    /** After a download: an image of a chat (".jdat") gets its thumbnail, as a sent one does. */
    @JvmStatic
    fun processDownloadedFile(path: String) {
        if (path.endsWith(".jdat")) {
            generateThumbnailImg(path)
        }
    }

    /** Writes a thumbnail of the image next to it (path + ".thumb") and returns its path. */
    @JvmStatic
    fun generateThumbnailImg(path: String?): String? {
        val bitmap = getMaxDisplayBitmap(path, 200 * 200) ?: return null
        val out = "$path.thumb"
        val ok = compressJPGFile(bitmap, out)
        recycleBitmap(bitmap)
        return if (ok) out else null
    }

    /**
     * Video re-encoding needs the device's MediaCodec; here the file is copied to the target
     * unchanged. Returns whether the target was written.
     */
    @JvmStatic
    fun compressVideo(context: Context, source: String?, target: String?): Boolean {
        if (source.isNullOrEmpty() || target.isNullOrEmpty() || !File(source).isFile) return false
        return try {
            File(target).parentFile?.mkdirs()
            File(source).copyTo(File(target), true)
            true
        } catch (e: IOException) {
            AppLog.e2(TAG, "compressVideo $e")
            false
        }
    }

    /** Hands the message to the SIP service, which sends and stores it. */
    @JvmStatic
    fun sendMessageEntityBroadcast(context: Context, entity: MessageEntity) {
        val intent = Intent(SipManager.ACTION_SEND_MESSAGE)
        intent.setPackage(context.packageName)
        intent.putExtra(EXTRA_MESSAGE_ENTITY, entity)
        context.sendBroadcast(intent)
    }

    /** After a share went to [to]: the "has sent" toast, as forwarding shows. */
    @JvmStatic
    fun notifyMessageSent(context: Context, to: String) {
        AppLog.d2(TAG, "shared to $to")
        ToastUtils2.show(context, R.string.txt_has_send)
    }

    /** Opens the detail page of a meeting of a chat's meeting message (its minutes and records). */
    @JvmStatic
    fun openMeetingDetail(activity: Activity?, meetingId: String?, extras: Bundle?) {
        val postcard = ARouter.getInstance().build("/meeting/AIMeetingDetailActivity").withString("key_join_meeting_data", meetingId)
        if (extras != null) postcard.with(extras)
        postcard.navigation(activity)
    }

    /** Hands a stored message to the SIP service to forward; its cloud files are shared first. */
    @JvmStatic
    fun forwardMessage(context: Context, entity: MessageEntity) {
        val intent = Intent(SipManager.ACTION_FORWARD_MESSAGE)
        intent.setPackage(context.packageName)
        intent.putExtra(EXTRA_MESSAGE_ENTITY, entity)
        context.sendBroadcast(intent)
    }

    /** A text/webNative message to the user's own account, read by the web client. */
    @JvmStatic
    fun sendWebNativeMessage(context: Context, webNative: WebNativeBean) {
        val me = SipProfile.getActiveProfileUsername() ?: return
        sendMessageEntityBroadcast(context, MessageEntity("text/webNative", JsonUtils.toJson(webNative), me))
    }

    /** The collected form of an audio item: its AudioMessage as JSON. */
    @JvmStatic
    fun buildAudioContent(body: String?, data: Int): String =
        JsonUtils.toJson(com.daldaren.component.commonlib.api.AudioMessage().setBody(body).setData(data))

    /** Tells the user's web client that the friend list changed. */
    @JvmStatic
    fun sendFriendChangeWebNativeMessage(context: Context) {
        val bean = WebNativeBean()
        bean.action = WebNativeBean.WebAction.FRIENDS_CHANGED
        sendWebNativeMessage(context, bean)
    }

    /** The text/api "friends" action to the new friend, so their side refreshes its friend list. */
    @JvmStatic
    fun sendAddFriendMessage(context: Context, username: String) {
        val bean = com.daldaren.component.commonlib.api.message.ApiActionMessageBean()
        bean.action = com.daldaren.component.commonlib.api.message.ApiActionMessageBean.ACTION_FRIEND
        sendMessageEntityBroadcast(context, MessageEntity("text/api", JsonUtils.toJson(bean), username))
    }

    @JvmStatic
    fun webOnline(context: Context) {
        CoreConfig.Common.webOnline = true
        context.sendBroadcast(Intent(WebNativeBean.ACTION_WEBONLINE).setPackage(context.packageName))
    }

    /** Marks the web client offline; with notifyWeb (on logout) the web client is told too. */
    @JvmStatic
    fun webOffline(context: Context, notifyWeb: Boolean) {
        if (notifyWeb && CoreConfig.Common.webOnline) {
            val bean = WebNativeBean()
            bean.action = WebNativeBean.WebAction.WEB_OFFLINE
            sendWebNativeMessage(context, bean)
        }
        CoreConfig.Common.webOnline = false
        context.sendBroadcast(Intent(WebNativeBean.ACTION_WEBOFFLINE).setPackage(context.packageName))
    }

    /** Puts the account's cached unconfirmed messages (MessageCache rows) back into the process's memory cache. */
    @JvmStatic
    fun loadHttpMessages(context: Context) {
        val app = MyApplication.getApp()
        app.roomDatabase.messageCacheDao().findByCurrentUsername(SipProfile.getCurrentAccountUsername())
            ?.forEach { app.cacheMessage(it.id, it) }
    }

    /** The text the urgent-message window shows for the message. */
    @JvmStatic
    fun getUrgentMessage(context: Context, bean: UrgentMessageBean): String =
        formatMessageBody(bean.type, bean.body, context.resources)

    /**
     * Keeps whether the urgent message [id] (its x_msgid) is read in messages.urgent, which the urgent
     * thread lists while "read":false; a read one also leaves the urgent table.
     */
    @JvmStatic
    fun setUrgentMessageRead(context: Context, id: String?, read: Boolean) {
        if (id == null) return
        if (read) MyApplication.getApp().roomDatabase.getUrgentMessageDao().deleteById(id)
        val old = queryMessageById(context, id, null) ?: return
        val urgent = com.daldaren.component.commonlib.api.message.UrgentDbBean.parse(old.urgent)
            ?: com.daldaren.component.commonlib.api.message.UrgentDbBean()
        urgent.read = read
        val values = ContentValues()
        values.put("urgent", JsonUtils.toJson(urgent))
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ?", arrayOf(id))
    }

    /** The stored message with that x_msgid, or null. */
    @JvmStatic
    fun queryMessageById(context: Context, id: String?, projection: Array<String>?): SipMessage? =
        context.contentResolver.query(SipMessage.MESSAGE_URI, projection, "x_msgid = ?", arrayOf(id ?: ""), null)?.use {
            if (it.moveToFirst()) SipMessage(it) else null
        }

    /** Opens the chat and scrolls to the message with that row id. */
    @JvmStatic
    fun gotoMessagePage(context: Context, number: String?, messageId: Int) {
        if (number == null) return
        ARouter.getInstance().build("/conversation/message")
            .with(IdGenerator.createArguments(number, messageId.toString())).navigation(context)
    }

    @JvmStatic
    fun openMessageActivity(context: Context, number: String?, name: String?) {
        if (number != null) gotoMessageActivity(number, name, null, context)
    }

    @JvmStatic
    fun openChat(context: Context?, number: String?, name: String?) {
        if (context != null) openMessageActivity(context, number, name)
    }

    @JvmStatic
    fun startChat(context: Context, number: String) {
        gotoMessageActivity(number, null, null, context)
    }

    /** The text a list shows for a message: the body of text, a [type] label for the rest. */
    @JvmStatic
    @JvmOverloads
    fun formatMessageBody(mimeType: String?, body: String?, r: Resources?, proportion: Int = 100,
                          from: String? = null, incoming: Boolean = true): String {
        // A text type whose body is a JSON object (a file, place, card...) reads as its label too.
        if (mimeType == null || mimeType.startsWith("text/") && ("text/plain" == mimeType || body?.trimStart()?.startsWith("{") != true)) {
            return body ?: ""
        }
        return "[" + mimeType.substringAfter('/') + "]"
    }

    /** The text of an image-text message, each picture shown by its label. */
    @JvmStatic
    fun getImageTextContent(body: String?, r: Resources): String =
        com.daldaren.component.commonlib.api.message.ImageTextBean.fromJson(body)?.content?.joinToString("") {
            if ("IMAGE" == it.type) r.getString(R.string.image_message) else it.content ?: ""
        } ?: ""

    @JvmStatic
    fun getMessageBodyByMimeType(context: Context, mimeType: String?, body: String?): String =
        formatMessageBody(mimeType, body, context.resources)

    @JvmStatic
    fun formatMessageContent(mimeType: String, body: String, r: Resources, proportion: Int, conversationId: String?): String =
        formatMessageBody(mimeType, body, r, proportion)

    /** Clears every @me mark. */
    @JvmStatic
    fun clearAtMe(context: Context) {
        val cv = ContentValues()
        cv.put("isAt2", false)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "isAt2 = ?", arrayOf("1"))
    }

    /** Marks one later-process message handled; the later-process list names it by its x_msgid. */
    @JvmStatic
    fun deleteLaterProcessMessageById(context: Context, messageId: String?) {
        val cv = ContentValues()
        cv.put("resolved", true)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "x_msgid = ?", arrayOf(messageId ?: ""))
    }

    /** Keeps one message (its row id) for later: resolved = 0 lists it in the later-process thread. */
    @JvmStatic
    fun addLaterProcessMessage(context: Context, rowId: String?) = updateMessage(context, "resolved", 0, "id", rowId)

    /** Images and videos of one conversation, oldest first, for the media preview (row id as _id, as it reads it). */
    @JvmStatic
    fun queryAllImgAndVideo(context: Context, account: String?, number: String?): android.database.Cursor? =
        context.contentResolver.query(SipMessage.MESSAGE_URI, arrayOf("id AS _id", "*"),
            "(sender = ? OR receiver = ?) AND mime_type IN ('image/jpeg', 'video/mpeg', 'text/imagetext')",
            arrayOf(number ?: "", number ?: ""), "date ASC")

    @JvmStatic
    fun markAudioMessageRead(context: Context, rowId: Long) = updateMessage(context, "audio_read", 1, "id", rowId.toString())

    /** show_calendar: 0 dismissed, 1 shown. */
    @JvmStatic
    fun updateShowCalendar(context: Context, xMsgId: String?, show: Int) = updateMessage(context, "show_calendar", show, "x_msgid", xMsgId)

    /** The @me mark of one message is cleared once it has been seen. */
    @JvmStatic
    fun updateMessageForAtMe(context: Context, xMsgId: String?) = updateMessage(context, "isAt2", 0, "x_msgid", xMsgId)

    private fun updateMessage(context: Context, column: String, value: Int, key: String, id: String?) {
        val cv = ContentValues()
        cv.put(column, value)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "$key = ?", arrayOf(id ?: ""))
    }

    /** The first web link in a text, or null. */
    @JvmStatic
    fun extractUrl(text: String?): String? {
        val m = android.util.Patterns.WEB_URL.matcher(text ?: return null)
        return if (m.find()) m.group() else null
    }

    /** Fetches the link preview of a text message and keeps it in url_content; the list reloads on the change. */
    @JvmStatic
    fun cacheMessageUrlContent(context: Context, message: SipMessage) {
        val appContext = context.applicationContext
        kotlinx.coroutines.GlobalScope.launch {
            val bean = com.daldaren.yuntongxun.sdk.ui.messages.UrlParseUtils.parseUrlByGet(message.body) ?: return@launch
            val cv = ContentValues()
            cv.put("url_content", JsonUtils.toJson(bean))
            appContext.contentResolver.update(SipMessage.MESSAGE_URI, cv, "x_msgid = ?", arrayOf(message.x_msgid ?: ""))
        }
    }

    /** Clears the chat history of one conversation on this device. */
    @JvmStatic
    fun deleteConversationMessages(context: Context, number: String?) {
        context.contentResolver.delete(SipMessage.MESSAGE_URI, "sender = ? OR receiver = ?", arrayOf(number ?: "", number ?: ""))
    }

    /** Removes one message row from this device's chat. */
    @JvmStatic
    fun deleteMessage(context: Context, message: SipMessage) {
        context.contentResolver.delete(SipMessage.MESSAGE_URI, "id = ?", arrayOf(message.id ?: ""))
    }

    /** Marks every later-process message handled. */
    @JvmStatic
    fun deleteLaterProcessMessage(context: Context) {
        val cv = ContentValues()
        cv.put("resolved", true)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "resolved = ?", arrayOf("0"))
    }

    /** Deletes the chat-robot session on the server (its conversation memory). */
    @JvmStatic
    suspend fun deleteConversation(context: Context, sessionId: String): JsonHttpResponse =
        JsonHttpClient.getInstance().request(
            HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST),
            JsonUtils.toJson(arrayListOf(sessionId))
        )

    /** Stores a message row (e.g. an AI chat question or answer) and returns its uri. */
    @JvmStatic
    fun insertMessage(context: Context, message: SipMessage): android.net.Uri? =
        context.contentResolver.insert(SipMessage.MESSAGE_URI, message.contentValues)

    /** Rewrites the body of the message with that x_msgid (streamed AI answers, vote results). */
    @JvmStatic
    fun updateMessageBody(context: Context, xMsgId: String?, body: String?) {
        val cv = ContentValues()
        cv.put("body", body)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "x_msgid = ?", arrayOf(xMsgId ?: ""))
    }

    /** Marks an incoming receipt message read here ("1"), so its read receipt is not sent again. */
    @JvmStatic
    fun markReceiptReadByXmsgId(context: Context, xmsgId: String?) {
        if (xmsgId.isNullOrEmpty()) return
        val cv = ContentValues()
        cv.put("receipt_unread", "1")
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "x_msgid = ?", arrayOf(xmsgId))
    }

    /** The receipt_unread value of the message carrying that receipt id, or null. */
    @JvmStatic
    fun queryReceiptUnread(context: Context, receiptId: String): String? =
        context.contentResolver.query(SipMessage.MESSAGE_URI, arrayOf("receipt_unread"), "receipt_id = ?", arrayOf(receiptId), null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }

    /** Sent receipts keep their read count in receipt_unread (the chat shows it as "n read"). */
    @JvmStatic
    fun updateReceiptMsgReads(context: Context, receiptId: String?, reads: Int) {
        val cv = ContentValues()
        cv.put("receipt_unread", reads.toString())
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "receipt_id = ?", arrayOf(receiptId ?: ""))
    }

    /** Sends a cached message (MessageCache row [id]) again; the row goes when the server confirms it. */
    @JvmStatic
    fun sendContactMessageBroadcast(context: Context, id: String, entity: MessageEntity) {
        AppLog.d2(TAG, "resend cached message $id")
        sendMessageEntityBroadcast(context, entity)
    }

    /** Title, description and preview image of a shared web page. */
    class ShareUrlInfo(var title: String? = null, var content: String? = null, var imageUrl: String? = null)

    /** Reads them from the page's head (og: meta, else title/description); empty on failure. Blocks: call off the main thread. */
    fun parseShareUrl(url: String): ShareUrlInfo {
        val info = ShareUrlInfo()
        try {
            val html = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute()
                .use { it.body?.string() } ?: return info
            fun meta(name: String) = Regex("<meta[^>]+(?:property|name)=[\"']$name[\"'][^>]+content=[\"']([^\"']*)",
                RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)
            info.title = meta("og:title") ?: Regex("<title>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)
            info.content = meta("og:description") ?: meta("description")
            info.imageUrl = meta("og:image")
        } catch (e: Exception) {
            AppLog.e2(TAG, "parseShareUrl $e")
        }
        return info
    }

    /** Decode options that scale a streamed image down to at most [maxPixels] pixels; the stream is consumed and closed. */
    @JvmStatic
    fun getComputedBitmapSampleOptionsUseStream(input: java.io.InputStream?, outPadding: android.graphics.Rect?, maxPixels: Int): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        input?.use { BitmapFactory.decodeStream(it, outPadding, options) }
        var sample = 1
        while (maxPixels > 0 && options.outWidth.toLong() * options.outHeight / (sample * sample) > maxPixels) sample *= 2
        options.inSampleSize = sample
        options.inJustDecodeBounds = false
        return options
    }

    /** The stream's image decoded with [options]; the stream is closed. */
    @JvmStatic
    fun loadBitmapUseStream(input: java.io.InputStream?, outPadding: android.graphics.Rect?, options: BitmapFactory.Options?): Bitmap? =
        input?.use { BitmapFactory.decodeStream(it, outPadding, options) }

    /**
     * The recall went through: the recalled row (x_msgid = the text/cancel body) becomes a notice;
     * its old content is kept for re-edit when [reedit] (the sender's own message).
     */
    @JvmStatic
    @JvmOverloads
    fun cancelMessage(context: Context, from: String, to: String, body: String?, text: String, reedit: Boolean = true) {
        val old = queryMessageById(context, body, null) ?: return
        val values = ContentValues()
        if (reedit) {
            values.put("original_body", old.body)
            values.put("original_mimetype", old.mimeType)
        }
        values.put("body", text)
        values.put("mime_type", "text/notify")
        values.put("cancel_time", System.currentTimeMillis())
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ? AND sender = ?", arrayOf(body, from))
        AppLog.d2(TAG, "cancelMessage to:$to x_msgid:$body")
    }

    /** A delivered reply counts on the message it refers to (messages.replyCount). */
    @JvmStatic
    fun processReplyMessage(context: Context, body: String) {
        val referId = com.daldaren.component.commonlib.api.reply.ReplyMessageBean.parseJsonString(body)?.referContent?.id ?: return
        val old = queryMessageById(context, referId, null) ?: return
        val values = ContentValues()
        values.put("replyCount", old.replyCount + 1)
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ?", arrayOf(referId))
    }

    /** The user an urgent push reached joins the urgent users kept with the message (messages.urgent). */
    @JvmStatic
    fun addUrgentUser(context: Context, bean: UrgentMessageBean, to: String) {
        val old = queryMessageById(context, bean.id, null) ?: return
        val urgent = com.daldaren.component.commonlib.api.message.UrgentDbBean.parse(old.urgent)
            ?: com.daldaren.component.commonlib.api.message.UrgentDbBean()
        val user = bean.urgentUser ?: com.daldaren.component.commonlib.api.message.UrgentUserBean(to, to)
        if (urgent.urgentUsers.none { it.id == user.id }) urgent.urgentUsers.add(user)
        val values = ContentValues()
        values.put("urgent", JsonUtils.toJson(urgent))
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ?", arrayOf(bean.id))
    }

    /** Pin/unPin: the pin JSON (action, x_msgid, from) is kept on the pinned message (messages.pin). */
    @JvmStatic
    fun processPinMessage(context: Context, bean: com.daldaren.component.commonlib.api.message.ApiActionMessageBean) {
        val pin = JsonUtils.fromJson(bean.content, com.daldaren.component.commonlib.api.message.PinMessageBean::class.java) ?: return
        val values = ContentValues()
        values.put("pin", bean.content)
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ?", arrayOf(pin.x_msgid))
    }

    /**
     * An emoji reply (text/emojiReply body: ReferContentBean with id = the message's x_msgid, name = who,
     * data = the emoji) joins the reactions kept with that message (messages.emoji_reply_content), once per user.
     */
    @JvmStatic
    fun processEmojiReply(context: Context, from: String?, body: String?) {
        val reply = JsonUtils.fromJson(body, com.daldaren.component.commonlib.api.reply.ReferContentBean::class.java) ?: return
        val emoji = reply.data ?: return
        val old = queryMessageById(context, reply.id, null) ?: return
        val content = com.daldaren.component.commonlib.api.reply.EmojiReplyContent.parseJsonString(old.emojiReplyContent)
            ?: com.daldaren.component.commonlib.api.reply.EmojiReplyContent()
        val users = content.emojiDataDict.getOrPut(emoji) { content.emojiOrderData.add(emoji); ArrayList() }
        if (users.any { it.id == from }) return
        users.add(com.daldaren.component.commonlib.api.reply.ReferContentBean(from, reply.name, emoji, reply.mimeType))
        val values = ContentValues()
        values.put("emoji_reply_content", JsonUtils.toJson(content))
        context.contentResolver.update(SipMessage.MESSAGE_URI, values, "x_msgid = ?", arrayOf(reply.id))
    }

    /** True while a webOffline notice to the web client is still unconfirmed (in the message cache). */
    @JvmStatic
    fun hasWebOfflineMessage(context: Context): Boolean =
        MyApplication.getApp().roomDatabase.messageCacheDao().findByCurrentUsername(SipProfile.getCurrentAccountUsername())
            ?.any { it.mimetype == "text/webNative" && it.body?.contains(WebNativeBean.WebAction.WEB_OFFLINE) == true } ?: false
}
