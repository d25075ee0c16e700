package com.daldaren.component.commonlib.service

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.TextMessageBean
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.httprequest.Disk
import com.daldaren.component.commonlib.sipapi.MessageEntity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Forwards a stored message as it is. Images, videos and image-text parts live in the sender's
 * cloud area, so they are first shared with the receiver (Disk.sendCloudFile); the callbacks then
 * send the body with the new expiry.
 */
suspend fun SipService.forwardMessage(entity: MessageEntity) {
    val to = entity.to
    val type = entity.mimeType ?: "text/plain"
    val body = entity.body ?: ""
    val message = Ref.ObjectRef<String?>().also { it.element = body }
    val result = Ref.ObjectRef<String?>()
    val request = DiskRecentSendCloudFile.Request()
    request.receiver = to
    when (type) {
        "image/jpeg" -> {
            val url = HttpMessageUtils.getBodyFromMessage(body)
            val urlRef = Ref.ObjectRef<String?>().also { it.element = url }
            request.urls = listOf(url)
            Disk.sendCloudFile(this, request, ForwardMediaMessageCallback(type, message, urlRef, Ref.ObjectRef(), this, to, result))
        }
        "video/mpeg" -> {
            val video = Ref.ObjectRef<VideoMessage?>().also { it.element = JsonUtils.fromJson(body, VideoMessage::class.java) }
            request.urls = listOf(video.element?.video)
            Disk.sendCloudFile(this, request, ForwardMediaMessageCallback(type, message, Ref.ObjectRef(), video, this, to, result))
        }
        "text/imagetext" -> {
            val bean = ImageTextBean.fromJson(body)
            val images = ArrayList(bean?.content?.filter { "image" == it.type } ?: emptyList())
            if (bean == null || images.isEmpty()) {
                commonMsgForward(to, this, type, body, body, to)
                return
            }
            request.urls = images.map { it.content }
            val text = Ref.ObjectRef<String>().also { it.element = body }
            val key = Ref.ObjectRef<String>().also { it.element = to }
            Disk.sendCloudFile(this, request, ForwardMessageCallback(images, to, key, text, bean, this,
                HashMap<String, ImageTextContent>(), type, Ref.IntRef()))
        }
        else -> commonMsgForward(to, this, type, body, body, to)
    }
}

/** Sends a forwarded body as it is, under its own mime type. */
suspend fun commonMsgForward(callee: String, service: SipService, mimeType: String, body: String, content: String, receiverKey: String?) {
    val bean = TextMessageBean(body, null, service.pjService!!, callee, service, mimeType)
    bean.content = content
    bean.send()
    service.notifyForwardSent()
}

/** Sends a forwarded image or video once its cloud file was shared with the receiver. */
suspend fun forwardMessageCompletion(service: SipService, sendTo: String, contentType: String, message: Ref.ObjectRef<String?>,
                                     resultRef: Ref.ObjectRef<String?>) {
    val body = message.element ?: return
    commonMsgForward(sendTo, service, contentType, body, body, sendTo)
    resultRef.element = body
}

/** The upload fallback of an image-text forward, started from a callback thread. */
fun SipService.forwardImageTextUploadSendVia(keyValuePairs: HashMap<String, ImageTextContent>, callee: String, message: String,
                                             mimeType: String, index: Int) {
    GlobalScope.launch(Dispatchers.IO) {
        forwardImageTextUploadSend(message, keyValuePairs, callee, mimeType)
    }
}
