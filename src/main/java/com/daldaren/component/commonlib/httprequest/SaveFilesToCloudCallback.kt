/*
 * Saves batches of file URLs to the cloud, sending one request per batch. Each call stores its
 * HTTP status in a shared IntRef that the completion object later reads.
 */
package com.daldaren.component.commonlib.httprequest

import com.daldaren.component.commonlib.api.disk.DiskRecentFavorite
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.BatchExecutor.BatchCallback
import app.util.JsonUtils
import kotlin.jvm.internal.Ref

internal class SaveFilesToCloudCallback(
    private val client: JsonHttpClient,
    private val statusRef: Ref.IntRef
) : BatchCallback<String> {

    override suspend fun process(batch: List<String>): Boolean {
        val request = DiskRecentFavorite.Request().apply {
            urls = batch
        }
        val requestConfig = Disk.saveFileToCloud
        val response = client.request(
            requestConfig,
            JsonUtils.toJson(request)
        )
        // Each batch overwrites this value, so only the final status survives.
        statusRef.element = response.statusCode
        if (response.isSuccessful()) {
            val parsedResponse = DiskRecentFavorite.parseResponse(response.json)
            // A successful HTTP status is not enough. A null parse or a count mismatch fails the
            // batch, for example when 5 URLs are sent and 4 come back.
            if (parsedResponse != null && parsedResponse.urls.size == request.urls.size) {
                return true
            }
        }
        return false
    }
}
