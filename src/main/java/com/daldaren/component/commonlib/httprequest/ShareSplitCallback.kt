/*
 * Shares files with a list of recipients, split into persons and groups in chunks of 100, one
 * request per chunk. Each response's status goes into a shared IntRef, so the caller can read the
 * last status afterwards.
 */
package com.daldaren.component.commonlib.httprequest

import app.util.JsonUtils
import com.daldaren.component.commonlib.api.disk.DiskFileShareToPersons
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.JsonHttpClient
import kotlin.jvm.internal.Ref

internal class ShareSplitCallback(
    private val client: JsonHttpClient,
    private val statusCode: Ref.IntRef,
) : suspend (List<String>, List<String>) -> Boolean {
    // Sends one share request per batch; stops at the first failed request. Takes the shape of
    // BatchExecutor.executePairedBatch's action.
    override suspend fun invoke(
        first: List<String>,
        second: List<String>,
    ): Boolean {
        // Persons and groups apart, 100 a request as in Disk.share.
        val split = first.groupBy { EduContacts.isPerson(it) }.values.flatMap { it.chunked(100) }
        for (list in split) {
            if (list == null || list.size <= 0) continue
            val request = DiskFileShareToPersons.Request()
            // Every chunk carries the same file ids.
            request.ids = second
            // Each chunk comes from a single groupBy key, so its first id gives the type of the
            // whole chunk; 150 persons and 30 groups give chunks of 100, 50 and 30.
            if (EduContacts.isPerson(list[0])) {
                request.usernames = list
            } else {
                request.groupIds = list
            }
            val body = JsonUtils.toJson(request)
            val response = client.request(Disk.shareFileToPersons, body)
            // The status is stored before the success check, so a failing status stays visible to
            // the caller.
            statusCode.element = response.statusCode
            // Returning false here leaves every later chunk unsent.
            if (!response.isSuccessful) return false
        }
        return true
    }
}
