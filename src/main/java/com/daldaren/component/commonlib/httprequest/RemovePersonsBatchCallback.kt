/*
 * Sends one request per batch of usernames to remove them from the share identified by id. Each
 * call writes its HTTP status into a shared IntRef that the completion step reads once batching
 * ends.
 */
package com.daldaren.component.commonlib.httprequest

import com.daldaren.component.commonlib.api.disk.DiskFileShareDelPersons
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.BatchExecutor.BatchCallback
import app.util.JsonUtils
import kotlin.jvm.internal.Ref

internal class RemovePersonsBatchCallback(
    private val id: String,
    private val client: JsonHttpClient,
    private val statusRef: Ref.IntRef
) : BatchCallback<String> {

    override suspend fun process(batch: List<String>): Boolean {
        val request = DiskFileShareDelPersons.Request().apply {
            this.id = this@RemovePersonsBatchCallback.id
            usernames = batch
        }
        val requestConfig = Disk.removeSharePersons
        val response = client.request(
            requestConfig,
            JsonUtils.toJson(request)
        )
        // This is overwritten by every batch, so after several batches only the last status
        // remains, even if an earlier batch failed.
        statusRef.element = response.statusCode
        // The status is stored before this check, so a failed batch still records its code.
        return response.isSuccessful()
    }
}
