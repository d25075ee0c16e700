/*
 * Splits a list of cached circle entries into separate worker jobs, one per entry, and queues each
 * job on the given WorkerHandler.
 */
package com.daldaren.component.commonlib.utils

import com.daldaren.component.commonlib.db.room.entity.CircleCache
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerHandler

class ProcessCacheListCallback(
    private val workerArgs: WorkerArgs,
    private val workerHandler: WorkerHandler
) : AsyncTaskMgr.ConsumerCallback<List<CircleCache>>() {

    override fun onReceived(circleCaches: List<CircleCache>) {
        // An empty list enqueues nothing.
        if (circleCaches.isNotEmpty()) {
            for (cache in circleCaches) {
                // Each entry gets a fresh WorkerArgs, so queued jobs share no object. For example,
                // three entries give three jobs with the same circleId, content and type, each
                // holding its own circleCache.
                val newArgs = WorkerArgs()
                newArgs.circleId = workerArgs.circleId
                newArgs.content = workerArgs.content
                newArgs.type = workerArgs.type
                newArgs.circleCache = cache
                WorkerHandler.enqueue(workerHandler, newArgs)
            }
        }
    }
}
