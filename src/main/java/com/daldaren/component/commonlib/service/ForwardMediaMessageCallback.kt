/*
 * Handles the reply to sharing a forwarded image or video's cloud file with the receiver. On a 200
 * reply with content, it writes the returned expiry into the message body held in the shared refs,
 * then sends that body through forwardMessageCompletion. The refs are created by forwardMessage:
 * message holds the body, and resultRef receives what was sent. An error reply or empty content
 * only shows a failure toast, and onSuccess and onFailure do nothing.
 */
package com.daldaren.component.commonlib.service

import android.text.TextUtils

import com.daldaren.component.commonlib.R
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.utils.HttpMessageUtils

import app.util.JsonUtils

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ForwardMediaMessageCallback(
    private val contentType: String,
    private val message: Ref.ObjectRef<String?>,
    private val body: Ref.ObjectRef<String?>,
    private val videoMessageRef: Ref.ObjectRef<VideoMessage?>,
    private val service: SipService,
    private val sendTo: String,
    private val resultRef: Ref.ObjectRef<String?>
) : ProcessNotifyInterface {
    override fun onSuccess(content: String) {

    }

    override fun onComplete(statusCode: Int, content: String?) {
        if (statusCode == 200 && !TextUtils.isEmpty(content)) {
            val response = DiskRecentSendCloudFile.parseResponse(content)
            // If the reply cannot be parsed or its expiry is 0 or less, the original body is sent
            // unchanged.
            if (response != null && response.expires > 0) {
                // update message
                if ("image/jpeg" == contentType) {
                    // For images, body.element holds the URL taken from the original body, and the
                    // message is rebuilt from that URL plus the image data carrying the new
                    // expiry.
                    val imageData = HttpMessageUtils.getImageData(
                        message.element
                    )
                    if (imageData != null) {
                        imageData.expires = response.expires
                    }
                    message.element = HttpMessageUtils.formFullMessageBody(
                        body.element,
                        JsonUtils.toJson(imageData)
                    )
                } else {
                    val videoMsgInfo = HttpMessageUtils.getVideoMsgData(
                        message.element
                    )
                    if (videoMsgInfo != null) {
                        videoMsgInfo.expires = response.expires
                    }
                    // A video body is a serialized VideoMessage, so its info is replaced before
                    // the whole object is serialized again.
                    val videoMessage = videoMessageRef.element
                    videoMessage?.let { videoMessage.setInfo(JsonUtils.toJson(videoMsgInfo)) }
                    message.element = JsonUtils.toJson(videoMessageRef.element)
                }
            }
            // forwardMessageCompletion is a suspend function, so it runs in a coroutine on the IO
            // dispatcher instead of on the callback's thread.
            GlobalScope.launch(Dispatchers.IO) {
                forwardMessageCompletion(
                    service, sendTo, contentType, message, resultRef
                )
            }
        } else {
            service.toast(service, R.string.txt_forward_failded)
        }
    }

    override fun onFailure(statusCode: Int) {

    }
}
