/*
 * Removes the cache row tied to a worker job, using the id from that job's WorkerArgs.
 */
package com.daldaren.component.commonlib.utils

import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.http.AsyncTaskMgr
import com.daldaren.component.commonlib.utils.CircleCacheUtils.WorkerArgs

class DeleteCacheForWorkerCallback: AsyncTaskMgr.ConsumerCallback<WorkerArgs>() {

    override fun onReceived(workerArgs: WorkerArgs) {
        val dao = MyApplication.getApp().getRoomDatabase().circleCacheDao()
        // If circleCache is null, a null id is still passed to deleteById.
        dao.deleteById(workerArgs.circleCache?.id)
    }
}
