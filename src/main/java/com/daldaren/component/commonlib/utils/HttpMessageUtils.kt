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
import app.util.AppLog
import app.util.IdGenerator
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
import java.io.File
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
    fun getBitmapSampleOptions(path: String?): BitmapFactory.Options? = getBitmapOptions(path)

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

    @JvmStatic
    fun getUploadScaledImagePath(path: String?): String? = getScaledImagePath(path)

    /** The path itself when it holds a decodable image, else null. */
    @JvmStatic
    fun getAvaliableImagePath(path: String?): String? =
        if (!path.isNullOrEmpty() && getOrginalBitmapOptions(path).outWidth > 0) path else null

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

    @JvmStatic
    fun sendMessageBroadcast(context: Context, entity: MessageEntity) = sendMessageEntityBroadcast(context, entity)

    @JvmStatic
    fun sendMessage(context: Context, entity: MessageEntity) = sendMessageEntityBroadcast(context, entity)

    /** A text/webNative message to the user's own account, read by the web client. */
    @JvmStatic
    fun sendWebNativeMessage(context: Context, webNative: WebNativeBean) {
        val me = SipProfile.getActiveProfileUsername() ?: return
        sendMessageEntityBroadcast(context, MessageEntity("text/webNative", JsonUtils.toJson(webNative), me))
    }

    @JvmStatic
    fun sendWebNative(context: Context, webNative: WebNativeBean) = sendWebNativeMessage(context, webNative)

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

    @JvmStatic
    fun startChatAtMessage(context: Context, number: String, messageId: Int) {
        gotoMessagePage(context, number, messageId)
    }

    /** The text a list shows for a message: the body of text, a [type] label for the rest. */
    @JvmStatic
    @JvmOverloads
    fun formatMessageBody(mimeType: String?, body: String?, r: Resources?, proportion: Int = 100,
                          from: String? = null, incoming: Boolean = true): String {
        if (mimeType == null || mimeType.startsWith("text/")) {
            return body ?: ""
        }
        return "[" + mimeType.substringAfter('/') + "]"
    }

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

    /** Marks one later-process message handled. */
    @JvmStatic
    fun deleteLaterProcessMessageById(context: Context, messageId: String?) {
        val cv = ContentValues()
        cv.put("resolved", true)
        context.contentResolver.update(SipMessage.MESSAGE_URI, cv, "id = ?", arrayOf(messageId ?: ""))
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
        JsonHttpClient.getInstance().requestSuspend(
            HttpRequestConfig(ApiUrls.getDeleteAiChatUrl(), JsonHttpClient.RequestType.POST),
            JsonUtils.toJson(arrayListOf(sessionId))
        )
}
