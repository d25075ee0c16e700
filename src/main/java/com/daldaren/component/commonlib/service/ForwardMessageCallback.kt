/*
 * Handles the result of a request whose response parses into an expires value, and uses it to
 * decide whether a forward can reuse files already sent or must upload them again. On an OK,
 * non-empty response with a positive expires, it stamps that expiry into each content, copies
 * cached files from the receiverKey owner's key to the callee's key, writes bean as JSON into the
 * shared message and sends it on the main thread. Every other outcome falls back to
 * forwardImageTextUploadSendVia. The Ref holders share message, receiverKey and index with whoever
 * built this callback.
 */
package com.daldaren.component.commonlib.service

import android.text.TextUtils
import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile
import com.daldaren.component.commonlib.api.message.ImageTextBean
import com.daldaren.component.commonlib.api.message.ImageTextContent
import com.daldaren.component.commonlib.api.message.ImageTextMessageBean
import app.transfer.ProcessNotifyInterface
import app.util.FileUtils
import app.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref

class ForwardMessageCallback(
    private val contents: ArrayList<ImageTextContent>,
    private val callee: String,
    private val receiverKey: Ref.ObjectRef<String>,
    private val message: Ref.ObjectRef<String>,
    private val bean: ImageTextBean,
    private val service: SipService,
    private val keyValuePairs: HashMap<String, ImageTextContent>,
    private val mimeType: String,
    private val index: Ref.IntRef
) : ProcessNotifyInterface {
    override fun onSuccess(content: String) {

    }

    override fun onFailure(code: Int) {

    }

    override fun onComplete(code: Int, content: String?) {
        if (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(content)) {
            val response = DiskRecentSendCloudFile.parseResponse(content!!)
            // A response that fails to parse, or one whose expires is zero or below, also goes
            // back to uploading. For example, expires = 0 takes this branch.
            if (response == null || response.expires <= 0L) {
                service.forwardImageTextUploadSendVia(
                    keyValuePairs,
                    callee,
                    message.element!!, mimeType, index.element
                )
            } else {
                contents.forEach {
                    it.data?.expires = response.expires
                    if (callee != receiverKey.element) { // store the cached entry again for the callee
                        // A file is copied only when the owner's key appears in keyValuePairs. If
                        // receiverKey is null, no copy happens for any content.
                        receiverKey.element?.let { keyOwner ->
                            val key = ImageTextBean.build(it.content, keyOwner)
                            if (keyValuePairs.containsKey(key)) {
                                FileUtils.copyFile(
                                    key,
                                    ImageTextBean.build(it.content, callee)
                                )
                            }
                        }
                    }
                }
                // The new JSON is written into the shared message Ref, and the send launched below
                // reads it back from there.
                message.element = JsonUtils.toJson(bean)
                // GlobalScope ties the send to no lifecycle, so it runs even if the caller has
                // gone away.
                GlobalScope.launch(Dispatchers.Main) {
                    ImageTextMessageBean(message.element!!,
                            null,
                            service.getPjService()!!,
                            callee,
                            service,
                            mimeType
                        ).send()
                }
            }
        } else {
            // A non-OK code or an empty body falls back to the upload path, passing the current
            // message and index.
            service.forwardImageTextUploadSendVia(
                keyValuePairs,
                callee,
                message.element!!, mimeType, index.element
            )
        }
    }

}
