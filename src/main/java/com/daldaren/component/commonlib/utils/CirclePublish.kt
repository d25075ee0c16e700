/*
 * Publishes a pending circle post. It returns when there is no request, and otherwise uploads the
 * first attachment unless the cache entry is marked good, replacing that entry with the returned
 * URL. It then sends the request through CircleOrWorkDataEM, with a PublishCallback that holds the
 * same listener, request, profile, cache and utils and handles the server outcome.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import android.text.TextUtils
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile

suspend fun publishCircle(
    requestPublish: NCircleNews.RequestPublish?,
    circleCache: CircleCache?,
    activeProfile: SipProfile,
    utils: CircleCacheUtils,
    listener: CircleCacheUtils.PublishListener,
    context: Context?
) {

    if (requestPublish == null) {
        return
    }

    // Upload the first attachment before publishing unless the cache is already marked good
    val files: Array<String>? = requestPublish.files
    // circleCache must be non-null whenever a request is given, since !! throws here; only
    // files[0] is uploaded, and any further entries are sent unchanged.
    if (!circleCache!!.isGood && files != null && files.isNotEmpty()) {
        val attachment = JsonUtils.fromJson(files[0], CircleAttachment::class.java)
        val url =
            CircleOrWorkDataEM.updateLoadData(activeProfile.username, activeProfile.data, attachment)
        // An empty or null URL stops the publish and reports status 5052 to the listener.
        if (TextUtils.isEmpty(url)) {
            utils.onPublishResult(5052, listener)
            return
        }
        // This writes into the request's own array, so both the publish call and PublishCallback
        // see the URL instead of the attachment JSON.
        requestPublish.files[0] = url
    }

    AppLog.d2(CircleCacheUtils.getTag(), "publishCircle,circleId:${circleCache.circle_id},content:${requestPublish.content}")

    CircleOrWorkDataEM.publishACircleOrWorkData(
        3,
        context!!,
        requestPublish,
        null,
        PublishCallback(listener,context,requestPublish,activeProfile,circleCache,utils)
    )
}
