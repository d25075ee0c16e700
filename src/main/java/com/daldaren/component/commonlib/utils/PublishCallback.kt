/*
 * Receives the server outcome of a circle publish. onSuccess stores the returned content under a
 * preference key, then runs an AsyncTaskMgr chain that turns the request into circle data, saves
 * it for the user, deletes the pending CircleCache row and hands the result to
 * PublishCircleCallback. onFailure passes the status and cache id to
 * CircleCacheUtils.onPublishFailure, and onComplete reports the status through onPublishResult and
 * logs the content as the new id.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import storage.prefs.MmkvPreferences

class PublishCallback(
    private val listener: CircleCacheUtils.PublishListener,
    private val context: Context,
    private val requestPublish: NCircleNews.RequestPublish,
    private val activeProfile:SipProfile,
    private val circleCache:CircleCache,
    private val utils:CircleCacheUtils) : ProcessNotifyInterface {

    override fun onSuccess(content: String) {

        MmkvPreferences
            .getInstance(listener.getContext())
            .edit()
            .putString("key_circle_publish_id", content)

        // The emitted 1 only starts the chain; saveCircleData ignores it and returns true.
        AsyncTaskMgr.just(1)
            .subscribeOnMain()
            .map {
                return@map saveCircleData(context,content,requestPublish,activeProfile,circleCache,it)
            }.subscribeOnIo()
            .subscribe(PublishCircleCallback(CircleCacheUtils.WorkerArgs().also { it.circleCache = circleCache },content,utils))
    }

    // Stores the published circle locally and removes its pending cache entry
    private fun saveCircleData(
        context: Context,
        content: String,
        requestPublish: NCircleNews.RequestPublish,
        activeProfile:SipProfile,
        circleCache: CircleCache,
        integer: Int
    ):Boolean{

        val circleData =  CircleOrWorkDataEM.processToCircleNews(
            context,
            0,
            content,
            requestPublish,
            activeProfile.username
        )

        // A non-null carbonCopy is serialized to JSON into visibleStr before saving; otherwise
        // visibleStr keeps whatever processToCircleNews set.
        circleData.carbonCopy?.let {
            circleData.visibleStr = JsonUtils.toJson(it)
        }

        CircleOrWorkDataEM.updateCircleData(circleData,activeProfile.username)

        // The pending entry is deleted by its row id only after the circle data has been saved for
        // the user.
        MyApplication.getApp().roomDatabase.circleCacheDao().deleteById(circleCache.id)

        return true
    }

    //发布失败
    override fun onFailure(statusCode: Int) {

        utils.onPublishFailure(statusCode, circleCache.id)
    }

    override fun onComplete(statusCode: Int, content: String?) {
        utils.onPublishResult(statusCode,listener)

        AppLog.d2(CircleCacheUtils.getTag(), "publishCircle onComplete,statusCode:$statusCode,Circle_id:${circleCache.circle_id},newId:$content")
    }

}
