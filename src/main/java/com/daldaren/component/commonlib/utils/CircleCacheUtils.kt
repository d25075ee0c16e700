package com.daldaren.component.commonlib.utils

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.util.AppLog
import app.util.JsonUtils
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.httprequest.CircleOrWorkDataEM
import com.daldaren.component.commonlib.sipapi.SipProfile
import kotlinx.coroutines.runBlocking

/**
 * Circle actions (publish, good, comment, delete) are kept in the circle cache table and sent from a
 * worker thread; a row is removed once the server accepted it, and rows left over are sent again
 * when the account comes back online.
 */
class CircleCacheUtils(looper: Looper) : Handler(looper) {

    interface PublishListener {
        fun getContext(): Context
        fun onPublishResult(statusCode: Int)
    }

    class WorkerArgs {
        var circleId: String? = null
        var content: String? = null
        var type: Int = 0
        var circleCache: CircleCache? = null
    }

    /** Sends one cached action to the server; the callbacks report back to [utils]. */
    class WorkerHandler(looper: Looper, private val context: Context, private val utils: CircleCacheUtils) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            val args = msg.obj as WorkerArgs
            val cache = args.circleCache ?: return
            when (cache.type) {
                CircleCache.GOOD -> if (cache.isGood) {
                    CircleOrWorkDataEM.addGood(3, context, cache.circle_id, GoodCallback(args, utils))
                } else {
                    CircleOrWorkDataEM.cancleGood(3, context, cache.circle_id, CancelGoodCallback(args, utils))
                }
                // Callers queue a comment as good=true with its text, a removal as good=false with the comment id.
                CircleCache.COMMENT -> if (cache.isGood) {
                    val request = NCircleNews.RequestComment()
                    request.shareId = cache.circle_id
                    request.content = cache.content
                    CircleOrWorkDataEM.addComment(3, context, request, null, AddCommentCallback(args, utils))
                } else {
                    val request = NCircleNews.RemoveComment()
                    request.shareId = cache.circle_id
                    request.commentId = cache.content
                    CircleOrWorkDataEM.removeComents(3, context, null, request, RemoveCommentCallback(args, utils))
                }
                CircleCache.SHARE -> {
                    val request = JsonUtils.fromJson(cache.content, NCircleNews.RequestPublish::class.java)
                    val listener = object : PublishListener {
                        override fun getContext(): Context = context
                        override fun onPublishResult(statusCode: Int) {
                            AppLog.d2(TAG, "cached publish result:$statusCode")
                        }
                    }
                    runBlocking {
                        publishCircle(request, cache, SipProfile.getActiveProfile(), utils, listener, context)
                    }
                }
                CircleCache.DELETE_CIRCLE -> CircleOrWorkDataEM.removeCircleNews(3, context, cache.circle_id, DeleteCircleCallback(args, utils))
                else -> AppLog.d2(TAG, "no request for cache type " + cache.type)
            }
        }

        companion object {
            @JvmStatic
            fun enqueue(handler: WorkerHandler, args: WorkerArgs) {
                handler.sendMessage(Message.obtain(handler, 0, args))
            }
        }
    }

    private var worker: WorkerHandler? = null

    private fun worker(context: Context): WorkerHandler {
        return worker ?: WorkerHandler(looper, context.applicationContext, this).also { worker = it }
    }

    /** A reply the server accepted: the cache row is done. */
    override fun handleMessage(msg: Message) {
        val args = msg.obj as? WorkerArgs ?: return
        AsyncTaskMgr.just(args).subscribeOnIo().subscribe(DeleteCacheForWorkerCallback())
    }

    /** Sends every cached action again; [key] is carried as the circle id of the jobs. */
    fun refresh(context: Context, key: String) {
        val args = WorkerArgs()
        args.circleId = key
        AsyncTaskMgr.just(1)
            .map<List<CircleCache>> { MyApplication.getApp().roomDatabase.circleCacheDao().getAll() }
            .subscribeOnIo()
            .subscribe(ProcessCacheListCallback(args, worker(context)))
    }

    fun onPublishResult(statusCode: Int, listener: PublishListener) {
        listener.onPublishResult(statusCode)
    }

    fun onPublishFailure(statusCode: Int, id: String) {
        AppLog.e2(TAG, "publish failed,statusCode:$statusCode,cacheId:$id")
    }

    companion object {
        const val TAG = "CircleCacheUtils"
        const val DEFAULT_KEY = ""
        const val STATUS_OFFLINE = 0
        const val STATUS_ONLINE = 1

        @JvmField
        val INSTANCE = CircleCacheUtils(HandlerThread(TAG).apply { start() }.looper)

        @Volatile
        private var status = STATUS_OFFLINE

        fun getTag(): String = TAG

        /** Stores the action and sends it now when online; else it is sent on the next refresh. */
        @JvmStatic
        fun saveCache(context: Context, circleCache: CircleCache) {
            addCache(context, circleCache)
        }

        /** Stores the action and sends it now when online. */
        @JvmStatic
        fun addCache(context: Context, circleCache: CircleCache) {
            AsyncTaskMgr.just(circleCache).subscribeOnIo().subscribe(InsertCircleCacheCallback())
            if (status == STATUS_ONLINE) {
                val args = WorkerArgs()
                args.circleId = circleCache.circle_id
                args.type = circleCache.type
                args.circleCache = circleCache
                WorkerHandler.enqueue(INSTANCE.worker(context), args)
            }
        }

        @JvmStatic
        fun updateStatus(context: Context, newStatus: Int) {
            status = newStatus
            if (newStatus == STATUS_ONLINE) {
                INSTANCE.refresh(context, DEFAULT_KEY)
            }
        }

        fun notifyComplete(utils: CircleCacheUtils, statusCode: Int, workerArgs: WorkerArgs) {
            AppLog.d2(TAG, "complete,statusCode:$statusCode,circleId:${workerArgs.circleCache?.circle_id}")
        }

        /** The row stays, so the action is sent again on the next refresh. */
        fun notifyFailure(utils: CircleCacheUtils, statusCode: Int, id: String) {
            AppLog.e2(TAG, "failure,statusCode:$statusCode,cacheId:$id")
        }
    }
}
