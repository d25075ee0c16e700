/*
 * Builds a cache record for a new post, stores the serialized request in it, then returns the post
 * to the caller as an activity result and closes the screen. When an attachment exists, it is
 * serialized into the request's file list before the request itself is serialized, so the cached
 * content includes it. The coordinator calls this on the main thread.
 */
package com.daldaren.share.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.daldaren.component.commonlib.api.circle.CircleAttachment
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.utils.CircleCacheUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import app.util.JsonUtils
import kotlin.jvm.internal.Ref

/**
 * 保存动态缓存并返回发布结果。
 */
internal class PublishNewsSaveTask(
    private val attachmentRef: Ref.ObjectRef<CircleAttachment?>,
    private val activity: WriteShareActivity,
) {

    fun run() {
        val circleCache = CircleCache(HttpMessageUtils.generateUuid(), 1)
        val attachment = attachmentRef.element
        if (attachment != null) {
            val json = JsonUtils.toJson(attachment)
            // An empty serialization leaves the request's existing files unchanged.
            if (!TextUtils.isEmpty(json)) {
                val files: MutableList<String> = java.util.ArrayList()
                files.add(json)
                activity.getCircleRequest().files = files.toTypedArray()
            }
        }
        circleCache.content = JsonUtils.toJson(activity.getCircleRequest())
        CircleCacheUtils.saveCache(activity.context, circleCache)

        activity.dismissWaitDialog()
        val intent = Intent()
        val circle_id = circleCache.circle_id
        // The generated circle_id links the returned news item to the cached record; getUserNameOf
        // must not return null here, because the !! would throw.
        val circleNews = CircleOrWorkDataEM.processToCircleNews(activity.context, 1, circle_id, activity.getCircleRequest(), activity.getUserNameOf()!!)
        intent.putExtra("key_write_share", circleNews)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
