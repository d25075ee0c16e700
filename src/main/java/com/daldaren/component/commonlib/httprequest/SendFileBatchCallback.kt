/*
 * Sends batches of cloud file URLs to a receiver. Each batch is built from the receiver and
 * needSave of a template request, with a fresh url list. Each call stores its status and, on
 * success, the raw response JSON in shared refs for the completion object.
 */
package com.daldaren.component.commonlib.httprequest

import com.daldaren.component.commonlib.api.disk.DiskRecentSendCloudFile
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.BatchExecutor.BatchCallback
import app.chat.socket.HttpRequestConfig
import app.util.JsonUtils
import kotlin.jvm.internal.Ref

internal class SendFileBatchCallback(
    private val sourceRequest: DiskRecentSendCloudFile.Request,
    private val client: JsonHttpClient,
    private val config: HttpRequestConfig,
    private val statusRef: Ref.IntRef,
    private val jsonRef: Ref.ObjectRef<String>
) : BatchCallback<String> {

    override suspend fun process(batch: List<String>): Boolean {
        // A new request is built per batch, so the template's own urls are never assigned.
        val request = DiskRecentSendCloudFile.Request().apply {
            receiver = sourceRequest.receiver
            urls = batch
            needSave = sourceRequest.needSave
        }
        val response = client.request(
            config,
            JsonUtils.toJson(request)
        )
        statusRef.element = response.statusCode
        if (response.isSuccessful()) {
            // This is stored before the URL count check, so a batch that then fails the check
            // still leaves its JSON. A later successful batch replaces it.
            jsonRef.element = response.json
            val parsedResponse = DiskRecentSendCloudFile.parseResponse(response.json)
            // The returned list must match batch.size: sending 20 URLs and receiving 19 fails the
            // batch.
            if (parsedResponse.urls != null && parsedResponse.urls!!.size == batch.size) {
                return true
            }
        }
        return false
    }
}
