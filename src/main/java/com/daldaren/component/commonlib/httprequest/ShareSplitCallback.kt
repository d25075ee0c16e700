package com.daldaren.component.commonlib.httprequest

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.disk.DiskFileShareToPersons
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.utils.A
import kotlin.jvm.internal.Ref

internal class ShareSplitCallback(
    private val client: JsonHttpClient,
    private val statusCode: Ref.IntRef,
) : A.SplitCallback {
    // Sends one share request per batch; stops at the first failed request.
    override suspend fun process(
        first: List<String>,
        second: List<String>,
    ): Boolean {
        // A null batch split means there is nothing to send, and it counts as success.
        val split = EduContacts.splitIntoBatches(first) ?: return true
        for (list in split) {
            if (list == null || list.size <= 0) continue
            val request = DiskFileShareToPersons.Request()
            request.ids = second
            // The first entry decides whether the whole batch goes out as usernames or as group
            // ids, so a batch must not mix the two kinds.
            if (EduContacts.isUsername(list[0])) {
                request.usernames = list
            } else {
                request.groupIds = list
            }
            val body = JsonUtils.toJson(request)
            val response = client.request(Disk.shareFileToPersonsEndpoint, body)
            // The last response's code is kept even on failure, so the caller sees the code of the
            // request that stopped the loop.
            statusCode.element = response.statusCode
            if (!response.isSuccessful) return false
        }
        return true
    }
}
